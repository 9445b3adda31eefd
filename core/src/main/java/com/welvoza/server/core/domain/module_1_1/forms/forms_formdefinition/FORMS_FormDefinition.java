package com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;

import javax.persistence.Entity;

/**
 * A form definition: the named set of fields a service, task or page asks for.
 */
@Entity
public class FORMS_FormDefinition extends BASE_Object implements IFORMS_FormDefinition {

	private static final long serialVersionUID = 1L;

	/** The entity (endpoint name, e.g. module_1_1-system-numerator-numerator_numerator) whose objects the form shows; none for a form of its own. */
	private String forEntity;

	/** The kind of the form for its entity (e.g. edit, create). */
	private String formType;

	public FORMS_FormDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FORMS_FormDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getForEntity() {
		return forEntity;
	}

	@Override
	public void setForEntity(String forEntity) {
		this.forEntity = forEntity;
	}

	@Override
	public String getFormType() {
		return formType;
	}

	@Override
	public void setFormType(String formType) {
		this.formType = formType;
	}
}
