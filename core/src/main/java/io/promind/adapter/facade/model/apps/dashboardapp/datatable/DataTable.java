package io.promind.adapter.facade.model.apps.dashboardapp.datatable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A table a dashboard shows: its columns and rows.
 */
public class DataTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DataTableColumn> columns = new ArrayList<>();
	private List<DataTableRow> rows = new ArrayList<>();

	public List<DataTableColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<DataTableColumn> columns) {
		this.columns = columns;
	}

	public List<DataTableRow> getRows() {
		return rows;
	}

	public void setRows(List<DataTableRow> rows) {
		this.rows = rows;
	}

	/** Adds a column at the index (position) with its key and title and returns it. */
	public DataTableColumn addColumn(int index, String key, String title) {
		DataTableColumn column = new DataTableColumn(index, key, title);
		columns.add(column);
		return column;
	}

	/** Adds a new, empty row and returns it. */
	public DataTableRow addRow() {
		DataTableRow row = new DataTableRow();
		rows.add(row);
		return row;
	}
}
