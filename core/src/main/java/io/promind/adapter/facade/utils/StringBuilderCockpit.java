package io.promind.adapter.facade.utils;

import io.promind.utils.ClassUtils;

/**
 * Builds a one-line log text from a title and the named properties of an object, e.g.
 * "Status entry: stringValueRead_statusName=Open, transferValueAssignmentEntryFound=true".
 */
public class StringBuilderCockpit {

	private final Object bean;
	private final StringBuilder text;
	private boolean first = true;

	public StringBuilderCockpit(Object bean, String title) {
		this.bean = bean;
		this.text = new StringBuilder(title != null ? title : "").append(":");
	}

	/** Adds the property with its value read from the object (null when it cannot be read). */
	public StringBuilderCockpit add(String property) {
		Object value = bean != null ? ClassUtils.invokeGetterMethod(bean, property) : null;
		text.append(first ? " " : ", ").append(property).append("=").append(value);
		first = false;
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
