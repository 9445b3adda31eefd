/*
 * Describes one column of a DataTable. DataTable.addColumn builds it through the three-argument
 * constructor and appends it. DataTableRow then stores each cell value under this column's key.
 */
package io.promind.adapter.facade.model.apps.dashboardapp.datatable;

import java.io.Serializable;

/**
 * A column of a data table: its position, key, title, alignment and the custom cell type it is shown with.
 */
public class DataTableColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer index;
	/**
	 * Rows keep their cells in a map under this key, so two columns with the same key share one
	 * cell per row, and the later value replaces the earlier.
	 */
	private String key;
	private String title;
	private String align;
	private String customCellType;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getCustomCellType() {
		return customCellType;
	}

	public void setCustomCellType(String customCellType) {
		this.customCellType = customCellType;
	}

	public DataTableColumn() {
	}

	/**
	 * Sets only index, key and title, so align and customCellType stay null until their setters
	 * run.
	 */
	public DataTableColumn(Integer index, String key, String title) {
		this.index = index;
		this.key = key;
		this.title = title;
	}
}
