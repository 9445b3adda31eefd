package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;

/**
 * The data of a work item (task, defect …) as an adapter reads or writes it.
 */
public interface ICCMWorkItem extends ICCMBase {
}
