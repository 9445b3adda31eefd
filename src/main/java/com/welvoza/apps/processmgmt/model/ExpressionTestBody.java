package com.welvoza.apps.processmgmt.model;

import io.promind.adapter.facade.model.forms.CockpitForm;

import java.util.Map;

/**
 * The body of a designer expression test: the form, its data and the expression to run.
 */
public class ExpressionTestBody {

	private CockpitForm form;

	private Map<String, Object> data;

	private String expression;

	public CockpitForm getForm() {
		return form;
	}

	public void setForm(CockpitForm form) {
		this.form = form;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
