package com.welvoza.server.core.repository.module_1_1.data.data_type;

import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DATA_Type objects.
 */
public interface DATA_TypeRepository extends Repository<DATA_Type, String> {
}
