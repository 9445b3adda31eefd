package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype;

/**
 * The kind of value a custom field holds.
 */
public enum BASECustomFieldType {
	STRING, BOOLEAN, OBJECT;
}
