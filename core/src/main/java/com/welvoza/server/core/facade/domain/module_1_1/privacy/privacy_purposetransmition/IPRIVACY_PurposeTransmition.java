package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_purposetransmition;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A transmission of personal data for a purpose.
 */
public interface IPRIVACY_PurposeTransmition extends IPRIVACY_Base {
}
