/*
 * JPA entity for one field of a form definition, linked many-to-one to its FORMS_FormDefinition.
 * The named query forms_formfielddefinition.forForm selects a form's fields by that form's id in
 * ascending sortOrder. This makes sortOrder the order in which the query returns the fields. The
 * default value and the allowed values are large-object text, so they can hold long content. The
 * remaining members only hold and return values.
 */
package com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMS_FormFieldDefinition;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * One field of a form definition: its item identifier (the key its value is handed on under), title, control, tooltip, whether it is required, its default value (may hold an expression) and its allowed values (one "key=Name" a line).
 */
@Entity
@NamedQuery(name = "forms_formfielddefinition.forForm", query = "SELECT f FROM FORMS_FormFieldDefinition f WHERE f.formDefinition.id = :formId ORDER BY f.sortOrder")
public class FORMS_FormFieldDefinition extends BASE_Object implements IFORMS_FormFieldDefinition {

	private static final long serialVersionUID = 1L;

	/**
	 * The only link to the form; forForm filters on its id, so a field with no form definition is
	 * never returned by that query.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition formDefinition;

	/**
	 * The sort key of forForm; equal or null values leave the relative order to the database.
	 */
	private Integer sortOrder;

	private String itemIdentifier;

	private String fieldTitle;

	private String fieldControl;

	private String fieldTooltip;

	/**
	 * A Boolean, so null is possible besides true and false; callers decide how to treat it.
	 */
	private Boolean fieldRequired;

	/**
	 * Stored as a LOB because the default may be an expression of any length.
	 */
	@Lob
	private String fieldDefaultValue;

	/**
	 * Stored as a LOB holding one key=Name pair per line; nothing in this class splits or checks
	 * those lines.
	 */
	@Lob
	private String fieldAllowedValues;

	public FORMS_FormFieldDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FORMS_FormFieldDefinition(boolean initDefaults) {
		// Only forwards the flag, since this entity has no collections to prepare.
		super(initDefaults);
	}

	@Override
	public FORMS_FormDefinition getFormDefinition() {
		return formDefinition;
	}

	@Override
	public void setFormDefinition(FORMS_FormDefinition formDefinition) {
		this.formDefinition = formDefinition;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public String getFieldTitle() {
		return fieldTitle;
	}

	@Override
	public void setFieldTitle(String fieldTitle) {
		this.fieldTitle = fieldTitle;
	}

	@Override
	public String getFieldControl() {
		return fieldControl;
	}

	@Override
	public void setFieldControl(String fieldControl) {
		this.fieldControl = fieldControl;
	}

	@Override
	public String getFieldTooltip() {
		return fieldTooltip;
	}

	@Override
	public void setFieldTooltip(String fieldTooltip) {
		this.fieldTooltip = fieldTooltip;
	}

	@Override
	public Boolean getFieldRequired() {
		return fieldRequired;
	}

	@Override
	public void setFieldRequired(Boolean fieldRequired) {
		this.fieldRequired = fieldRequired;
	}

	@Override
	public String getFieldDefaultValue() {
		return fieldDefaultValue;
	}

	@Override
	public void setFieldDefaultValue(String fieldDefaultValue) {
		this.fieldDefaultValue = fieldDefaultValue;
	}

	@Override
	public String getFieldAllowedValues() {
		return fieldAllowedValues;
	}

	@Override
	public void setFieldAllowedValues(String fieldAllowedValues) {
		this.fieldAllowedValues = fieldAllowedValues;
	}
}
