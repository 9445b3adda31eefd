package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.utils.model.DiffList;

import java.util.Objects;

/**
 * Builds the list of changes shown with an object.
 */
public class DiffUtils {

	/**
	 * Adds the change of the attribute from one value to the other, when there is one (at least one
	 * value set, and the two differ); objects are given with their ids and names.
	 */
	public static void addDiffToList(DiffList diffList, String attribute, Object fromValue, Object toValue) {
		if (diffList == null || (fromValue == null && toValue == null) || Objects.equals(fromValue, toValue)) {
			return;
		}
		diffList.addDiff(attribute, idOf(fromValue), idOf(toValue), nameOf(fromValue), nameOf(toValue));
	}

	private static String idOf(Object value) {
		return value instanceof IBASE_Object ? ((IBASE_Object) value).getId() : null;
	}

	private static Object nameOf(Object value) {
		return value instanceof IBASE_Object ? ((IBASE_Object) value).getObjname() : value;
	}
}
