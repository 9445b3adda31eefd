package com.welvoza.server.core.domain.module_1_1.system.base.base_objectclassdefinition;

import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition.IBASE_ObjectClassDefinition;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The definition of a class of objects (className: its entity name, e.g. module_1_1-comm-comm_newsentry): the workflow its new objects run through.
 */
@Entity
public class BASE_ObjectClassDefinition extends BASE_Object implements IBASE_ObjectClassDefinition {

	private static final long serialVersionUID = 1L;

	private String className;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_Workflow defaultworkflow;

	public BASE_ObjectClassDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BASE_ObjectClassDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public STATE_Workflow getDefaultworkflow() {
		return defaultworkflow;
	}

	@Override
	public void setDefaultworkflow(STATE_Workflow defaultworkflow) {
		this.defaultworkflow = defaultworkflow;
	}
}
