package com.welvoza.server.core.repository.module_1_1.data.data_objecttype;

import com.welvoza.server.core.domain.module_1_1.data.data_objecttype.DATA_ObjectType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DATA_ObjectType objects.
 */
public interface DATA_ObjectTypeRepository extends Repository<DATA_ObjectType, String> {
}
