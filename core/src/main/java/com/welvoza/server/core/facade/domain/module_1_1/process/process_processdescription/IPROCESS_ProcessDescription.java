package com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The description of a process.
 */
public interface IPROCESS_ProcessDescription extends IBASE_Object {

	String getProcessid();

	void setProcessid(String processid);
}
