package com.welvoza.server.core.facade.domain.module_1_1.process.process_processgroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A group of process descriptions, nested in a tree of groups.
 */
public interface IPROCESS_ProcessGroup extends IBASE_Object {

	com.welvoza.server.core.domain.module_1_1.process.process_processgroup.PROCESS_ProcessGroup getParent();
}
