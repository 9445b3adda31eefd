package com.welvoza.server.core.repository.module_1_1.dam.dam_identity;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_Identity objects.
 */
public interface DAM_IdentityRepository extends Repository<DAM_Identity, String> {
}
