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

	public FORMS_FormDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FORMS_FormDefinition(boolean initDefaults) {
		super(initDefaults);
	}
}
