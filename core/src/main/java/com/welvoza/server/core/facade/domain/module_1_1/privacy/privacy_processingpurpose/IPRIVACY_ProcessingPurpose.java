package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingpurpose;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A purpose for which personal data is processed.
 */
public interface IPRIVACY_ProcessingPurpose extends IPRIVACY_Base {
}
