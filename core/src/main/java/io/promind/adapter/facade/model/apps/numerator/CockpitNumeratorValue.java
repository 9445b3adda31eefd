package io.promind.adapter.facade.model.apps.numerator;

import java.io.Serializable;

/**
 * A number handed out by a numerator: its value and its text in the numerator's output format.
 */
public class CockpitNumeratorValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer value;

	private String formattedValue;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public String getFormattedValue() {
		return formattedValue;
	}

	public void setFormattedValue(String formattedValue) {
		this.formattedValue = formattedValue;
	}
}
