package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_safeguard;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A safeguard for transfers of personal data.
 */
public interface IPRIVACY_Safeguard extends IPRIVACY_Base {
}
