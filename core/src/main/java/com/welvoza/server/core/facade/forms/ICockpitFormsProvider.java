package com.welvoza.server.core.facade.forms;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition.IBASE_ObjectClassDefinition;

import io.promind.adapter.facade.model.forms.AccessFor;

/**
 * The forms of the program's classes (bean cockpitFormsService).
 */
public interface ICockpitFormsProvider {

	/**
	 * The class definition (form settings, default workflow …) of the instance's class; null when the
	 * class has none or, checked for accessFor, the user may not read it.
	 *
	 * @param createIfMissing whether a definition is made (and stored) for a class that has none yet
	 */
	IBASE_ObjectClassDefinition getClassDefinitionForInstance(IBASE_Object instance, AccessFor accessFor, boolean createIfMissing);
}
