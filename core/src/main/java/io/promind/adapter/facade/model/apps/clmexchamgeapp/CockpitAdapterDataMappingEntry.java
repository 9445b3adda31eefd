package io.promind.adapter.facade.model.apps.clmexchamgeapp;

import java.io.Serializable;

/**
 * One entry of a data mapping between the program and an outside tool: the field (or custom field, by
 * name or identifier) it sets, the value and the expression the value goes through.
 */
public class CockpitAdapterDataMappingEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String customFieldName;
	private String customFieldIdentifier;
	private Object value;
	private String conversionExpr;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCustomFieldName() {
		return customFieldName;
	}

	public void setCustomFieldName(String customFieldName) {
		this.customFieldName = customFieldName;
	}

	public String getCustomFieldIdentifier() {
		return customFieldIdentifier;
	}

	public void setCustomFieldIdentifier(String customFieldIdentifier) {
		this.customFieldIdentifier = customFieldIdentifier;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getConversionExpr() {
		return conversionExpr;
	}

	public void setConversionExpr(String conversionExpr) {
		this.conversionExpr = conversionExpr;
	}

	/** The name the mapped value is given in the result (e.g. custom_field1). */
	private String resultName;

	public String getResultName() {
		return resultName;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
}
