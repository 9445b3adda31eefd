package io.promind.adapter.facade.model.forms;

/**
 * The kind of an attribute of a class: a value, a reference to one object, or an association with many.
 */
public enum CockpitAttrType {
	Attribute, Reference, Association;
}
