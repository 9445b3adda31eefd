package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processor;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A processor that handles personal data on behalf of the controller.
 */
public interface IPRIVACY_Processor extends IPRIVACY_Base {
}
