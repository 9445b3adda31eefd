package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition;

import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The definition of a class of objects (className: its entity name, e.g. module_1_1-comm-comm_newsentry): the workflow its new objects run through.
 */
public interface IBASE_ObjectClassDefinition extends IBASE_Object {

	String getClassName();

	void setClassName(String className);

	STATE_Workflow getDefaultworkflow();

	void setDefaultworkflow(STATE_Workflow defaultworkflow);
}
