package com.welvoza.server.core.repository.module_1_1.dam.dam_detailtype;

import com.welvoza.server.core.domain.module_1_1.dam.dam_detailtype.DAM_DetailType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_DetailType objects.
 */
public interface DAM_DetailTypeRepository extends Repository<DAM_DetailType, String> {
}
