package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_legalbasis;

import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

/**
 * A legal basis on which personal data is processed.
 */
public interface IPRIVACY_LegalBasis extends IPRIVACY_Base {
}
