package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_requirement;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;

/**
 * The data of a requirement as an adapter reads or writes it.
 */
public interface ICCMRequirement extends ICCMBase {
}
