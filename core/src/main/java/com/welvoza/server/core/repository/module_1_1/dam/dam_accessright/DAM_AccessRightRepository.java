package com.welvoza.server.core.repository.module_1_1.dam.dam_accessright;

import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_AccessRight objects.
 */
public interface DAM_AccessRightRepository extends Repository<DAM_AccessRight, String> {
}
