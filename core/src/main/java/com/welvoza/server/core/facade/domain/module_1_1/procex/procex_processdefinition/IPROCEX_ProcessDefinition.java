/*
 * Links one deployed version of a process to its process description and holds that version's BPMN
 * XML along with an item identifier and its user-facing form. The description's id is available
 * read-only, beside the settable reference.
 */
package com.welvoza.server.core.facade.domain.module_1_1.procex.procex_processdefinition;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A process definition deployed to the process engine (a version of a process model).
 */
public interface IPROCEX_ProcessDefinition extends IBASE_Object {

	PROCESS_ProcessDescription getProcessDescription();

	void setProcessDescription(PROCESS_ProcessDescription processDescription);

	String getProcessVersion();

	void setProcessVersion(String processVersion);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getItemIdentifierUser();

	void setItemIdentifierUser(String itemIdentifierUser);

	/**
	 * The BPMN XML is held on the definition itself, next to the version it belongs to.
	 */
	String getBpmn_xml();

	void setBpmn_xml(String bpmn_xml);

	String getProcessDescriptionId();
}
