package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_recipient;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A recipient to whom personal data is disclosed.
 */
public interface IPRIVACY_Recipient extends IPRIVACY_Base {
}
