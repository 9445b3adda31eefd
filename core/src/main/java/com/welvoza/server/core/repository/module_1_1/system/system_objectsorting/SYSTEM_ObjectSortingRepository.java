package com.welvoza.server.core.repository.module_1_1.system.system_objectsorting;

import com.welvoza.server.core.domain.module_1_1.system.system_objectsorting.SYSTEM_ObjectSorting;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SYSTEM_ObjectSorting objects.
 */
public interface SYSTEM_ObjectSortingRepository extends Repository<SYSTEM_ObjectSorting, String> {
}
