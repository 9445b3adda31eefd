package com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a form definition: the named set of fields a service, task or page asks for.
 */
public interface IFORMS_FormDefinition extends IBASE_Object {

	/** The entity (endpoint name) whose objects the form shows. */
	String getForEntity();

	void setForEntity(String forEntity);

	/** The kind of the form for its entity (e.g. edit, create). */
	String getFormType();

	void setFormType(String formType);
}
