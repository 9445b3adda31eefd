package com.welvoza.server.core.repository.module_1_1.organization.organization_signuptoken;

import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ORGANIZATION_SignupToken objects.
 */
public interface ORGANIZATION_SignupTokenRepository extends Repository<ORGANIZATION_SignupToken, String> {
}
