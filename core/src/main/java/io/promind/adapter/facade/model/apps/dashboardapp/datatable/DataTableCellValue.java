package io.promind.adapter.facade.model.apps.dashboardapp.datatable;

import java.io.Serializable;
import java.util.Map;

/**
 * The value of a data table cell: text or number (with its formatted text) and the parameters of a custom cell type.
 */
public class DataTableCellValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valueText;
	private Number valueNumber;
	private String valueNumberFormatted;
	private Map<String, Object> customCellParams;

	public String getValueText() {
		return valueText;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public Number getValueNumber() {
		return valueNumber;
	}

	public void setValueNumber(Number valueNumber) {
		this.valueNumber = valueNumber;
	}

	public String getValueNumberFormatted() {
		return valueNumberFormatted;
	}

	public void setValueNumberFormatted(String valueNumberFormatted) {
		this.valueNumberFormatted = valueNumberFormatted;
	}

	public Map<String, Object> getCustomCellParams() {
		return customCellParams;
	}

	public void setCustomCellParams(Map<String, Object> customCellParams) {
		this.customCellParams = customCellParams;
	}
}
