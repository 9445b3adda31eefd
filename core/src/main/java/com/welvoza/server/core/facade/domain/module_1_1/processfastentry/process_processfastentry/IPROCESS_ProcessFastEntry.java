package com.welvoza.server.core.facade.domain.module_1_1.processfastentry.process_processfastentry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A process written down in the fast-entry text, one element a line, from which its BPMN model is
 * generated.
 */
public interface IPROCESS_ProcessFastEntry extends IBASE_Object {

	String getProcessid();

	void setProcessid(String processid);

	/** The fast-entry text of the process flow. */
	String getProcessflow();

	void setProcessflow(String processflow);
}
