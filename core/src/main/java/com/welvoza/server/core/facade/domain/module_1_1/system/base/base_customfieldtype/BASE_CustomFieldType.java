package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype;

/**
 * The kind of value a custom field holds; an OBJECT value is the id of a stored object.
 */
public enum BASE_CustomFieldType {
	STRING, NUMBER, BOOLEAN, DATE, OBJECT;
}
