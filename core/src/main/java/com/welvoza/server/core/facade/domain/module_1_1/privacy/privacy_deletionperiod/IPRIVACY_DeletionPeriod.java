package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_deletionperiod;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A period after which personal data is deleted.
 */
public interface IPRIVACY_DeletionPeriod extends IPRIVACY_Base {
}
