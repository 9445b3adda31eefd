package com.welvoza.server.core.repository.module_1_1.privacy.privacy_legalbasis;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_legalbasis.PRIVACY_LegalBasis;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_LegalBasis objects.
 */
public interface PRIVACY_LegalBasisRepository extends Repository<PRIVACY_LegalBasis, String> {
}
