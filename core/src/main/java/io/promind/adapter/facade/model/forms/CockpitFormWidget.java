package io.promind.adapter.facade.model.forms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget as a dashboard or the widget catalogue shows it: its position and size in the grid, the
 * control that draws it, its data (content, or the address to load it from) and its actions.
 */
public class CockpitFormWidget implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The id of the widget on its dashboard (of its widget assignment). */
	private String id;

	/** The id of the catalogue widget. */
	private String itemIdentifier;

	private String name;

	private String title;

	private String description;

	private String icon;

	/** The client control that draws the widget (e.g. CALENDAR, STATIC_CONTENT…). */
	private String control;

	/** Its column in the dashboard grid. */
	private Integer colId;

	/** Its row in the dashboard grid. */
	private Integer rowId;

	private Integer colSpan;

	private Integer rowSpan;

	/** Seconds. */
	private Integer refreshInterval;

	private Integer sortOrder;

	/** The address the client loads the widget's data from; without one the data comes with the widget (content). */
	private String contentURI;

	private Object content;

	private io.promind.adapter.facade.model.ObjectRef primaryImageRef;

	private io.promind.adapter.facade.model.ObjectRef primaryPostRef;

	private List<CockpitFormAction> formActions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getControl() {
		return control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public Integer getColId() {
		return colId;
	}

	public void setColId(Integer colId) {
		this.colId = colId;
	}

	public Integer getRowId() {
		return rowId;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public Integer getColSpan() {
		return colSpan;
	}

	public void setColSpan(Integer colSpan) {
		this.colSpan = colSpan;
	}

	public Integer getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(Integer rowSpan) {
		this.rowSpan = rowSpan;
	}

	public Integer getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(Integer refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getContentURI() {
		return contentURI;
	}

	public void setContentURI(String contentURI) {
		this.contentURI = contentURI;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public io.promind.adapter.facade.model.ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	public void setPrimaryImageRef(io.promind.adapter.facade.model.ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	public io.promind.adapter.facade.model.ObjectRef getPrimaryPostRef() {
		return primaryPostRef;
	}

	public void setPrimaryPostRef(io.promind.adapter.facade.model.ObjectRef primaryPostRef) {
		this.primaryPostRef = primaryPostRef;
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void addFormAction(CockpitFormAction formAction) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}
}
