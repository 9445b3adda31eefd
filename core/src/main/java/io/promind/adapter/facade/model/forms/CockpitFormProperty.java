package io.promind.adapter.facade.model.forms;

import io.promind.communication.facade.data.CockpitAttrValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a form: the item identifier its value is handed on under, its label (name), control,
 * tooltip, whether it is required, its value and the values it allows.
 */
public class CockpitFormProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;
	private String name;
	private String controlName;
	private String tooltip;
	private boolean required;
	private Object value;
	private List<CockpitAttrValue> allowedValues = new ArrayList<>();
	private boolean dummyField;
	private String separatorBefore;
	private boolean reuseRow = true;
	private Integer rowSpan;
	private Integer controlWidth;
	private boolean triggerFormUpdate;
	private String formUpdateExpression;
	private boolean multiple;
	private CockpitForm subform;
	private Object defaultValue;

	public CockpitFormProperty() {
	}

	public CockpitFormProperty(String itemIdentifier, String name, boolean required) {
		this.itemIdentifier = itemIdentifier;
		this.name = name;
		this.required = required;
	}

	/** A property shown with the control (e.g. input, subform) and holding the value. */
	public CockpitFormProperty(String itemIdentifier, String name, String controlName, Object value, boolean required) {
		this(itemIdentifier, name, required);
		this.controlName = controlName;
		this.value = value;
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

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public List<CockpitAttrValue> getAllowedValues() {
		return allowedValues;
	}

	/** A field that shows or runs something and holds no value of the object (static text, separator, expression). */
	public boolean isDummyField() {
		return dummyField;
	}

	public void setDummyField(boolean dummyField) {
		this.dummyField = dummyField;
	}

	/** The heading shown above this field. */
	public String getSeparatorBefore() {
		return separatorBefore;
	}

	public void setSeparatorBefore(String separatorBefore) {
		this.separatorBefore = separatorBefore;
	}

	/** Whether the field goes on the row of the field before it. */
	public boolean isReuseRow() {
		return reuseRow;
	}

	public void setReuseRow(boolean reuseRow) {
		this.reuseRow = reuseRow;
	}

	public Integer getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(Integer rowSpan) {
		this.rowSpan = rowSpan;
	}

	/** The width of the control in percent of the row. */
	public Integer getControlWidth() {
		return controlWidth;
	}

	public void setControlWidth(Integer controlWidth) {
		this.controlWidth = controlWidth;
	}

	/** Whether a change of the field asks for the form again (presubmit). */
	public boolean isTriggerFormUpdate() {
		return triggerFormUpdate;
	}

	public void setTriggerFormUpdate(boolean triggerFormUpdate) {
		this.triggerFormUpdate = triggerFormUpdate;
	}

	/** The expression run when the form is updated for this field. */
	public String getFormUpdateExpression() {
		return formUpdateExpression;
	}

	public void setFormUpdateExpression(String formUpdateExpression) {
		this.formUpdateExpression = formUpdateExpression;
	}

	/** Whether the property holds a list of values (e.g. several rows of a subform). */
	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	/** The form of each value of a subform property. */
	public CockpitForm getSubform() {
		return subform;
	}

	public void setSubform(CockpitForm subform) {
		this.subform = subform;
	}

	/** The value a new entry starts with. */
	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** The longest value the property takes; below 0 the value is a list (several references). */
	private int maxlength;

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	/** Whether the field is shown for reading only. */
	private boolean readonly;

	/** The entities (endpoint names, comma separated) a reference field may point to. */
	private String entitiesFilter;

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getEntitiesFilter() {
		return entitiesFilter;
	}

	public void setEntitiesFilter(String entitiesFilter) {
		this.entitiesFilter = entitiesFilter;
	}
}
