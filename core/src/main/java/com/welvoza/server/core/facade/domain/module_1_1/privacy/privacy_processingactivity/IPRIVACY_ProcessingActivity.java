package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingactivity;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A processing activity of the data-protection register (numbered PA-…).
 */
public interface IPRIVACY_ProcessingActivity extends IPRIVACY_Base {
}
