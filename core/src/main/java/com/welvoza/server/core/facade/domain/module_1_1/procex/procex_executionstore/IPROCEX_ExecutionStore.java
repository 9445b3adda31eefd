package com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The stored state of a process execution.
 */
public interface IPROCEX_ExecutionStore extends IBASE_Object {
}
