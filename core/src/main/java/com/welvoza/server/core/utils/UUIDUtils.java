package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ObjectRef;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the cockpit id (the UUID) of an object, a client's data, a reference or a text.
 */
public class UUIDUtils {

	/**
	 * The id of a stored object or of a client's data or reference; a text is the id itself, or
	 * the id part of "entity::id". Null for null.
	 */
	public static String getCockpitId(Object instance) {
		if (instance == null) {
			return null;
		}
		if (instance instanceof IBASE_Object) {
			return ((IBASE_Object) instance).getId();
		}
		if (instance instanceof IBASEObject) {
			return ((IBASEObject) instance).getCockpitId();
		}
		if (instance instanceof ObjectRef) {
			return ((ObjectRef) instance).getCockpitId();
		}
		String text = instance.toString();
		return text.contains(ClassManager.REF_SEPARATOR) ? StringUtils.substringAfterLast(text, ClassManager.REF_SEPARATOR) : text;
	}
}
