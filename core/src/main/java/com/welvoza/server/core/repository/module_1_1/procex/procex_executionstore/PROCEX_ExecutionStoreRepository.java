package com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore;

import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCEX_ExecutionStore objects.
 */
public interface PROCEX_ExecutionStoreRepository extends Repository<PROCEX_ExecutionStore, String> {
}
