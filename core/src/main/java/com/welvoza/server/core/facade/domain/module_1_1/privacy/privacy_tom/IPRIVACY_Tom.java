package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_tom;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A technical or organisational measure (TOM) protecting personal data.
 */
public interface IPRIVACY_Tom extends IPRIVACY_Base {
}
