package com.welvoza.server.core.repository.module_1_1.data.data_object;

import com.welvoza.server.core.domain.module_1_1.data.data_object.DATA_Object;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DATA_Object objects.
 */
public interface DATA_ObjectRepository extends Repository<DATA_Object, String> {
}
