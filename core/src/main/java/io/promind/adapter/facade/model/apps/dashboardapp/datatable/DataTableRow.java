package io.promind.adapter.facade.model.apps.dashboardapp.datatable;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a data table: the cell values by column key.
 */
public class DataTableRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, DataTableCellValue> cells = new LinkedHashMap<>();

	public Map<String, DataTableCellValue> getCells() {
		return cells;
	}

	public void setCells(Map<String, DataTableCellValue> cells) {
		this.cells = cells;
	}

	/** Sets the value of the cell in the column. */
	public void addCellValue(DataTableColumn column, DataTableCellValue value) {
		cells.put(column.getKey(), value);
	}
}
