package com.welvoza.server.core.repository.module_1_1.dam.dam_identitytype;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identitytype.DAM_IdentityType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_IdentityType objects.
 */
public interface DAM_IdentityTypeRepository extends Repository<DAM_IdentityType, String> {
}
