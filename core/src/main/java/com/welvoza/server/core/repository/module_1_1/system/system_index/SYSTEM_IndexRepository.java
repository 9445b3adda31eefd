package com.welvoza.server.core.repository.module_1_1.system.system_index;

import com.welvoza.server.core.domain.module_1_1.system.system_index.SYSTEM_Index;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SYSTEM_Index objects.
 */
public interface SYSTEM_IndexRepository extends Repository<SYSTEM_Index, String> {
}
