package com.welvoza.server.core.facade.domain.module_1_1.process.process_processmodel;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The BPMN 2.0 model of a process.
 */
public interface IPROCESS_ProcessModel extends IBASE_Object {

	/** The model as BPMN 2.0 XML. */
	String getBpmn_xml();

	void setBpmn_xml(String bpmn_xml);

	String getProcessid();

	void setProcessid(String processid);

	String getBpmn_svg();
}
