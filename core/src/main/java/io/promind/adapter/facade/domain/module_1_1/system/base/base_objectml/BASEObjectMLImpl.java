/*
 * Adds subjects and descriptions in German and English, the description syntax and original texts,
 * a sort order, and custom field values held both as objects and as references. getSubjectMLString
 * prefers the German subject; the single-language subject and description setters write only the
 * German fields. Both lists start empty, but their setters accept null; addCustomFields copes with
 * that, while the reference list has no such guard.
 */
package io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASEObjectWithCustomFields;
import io.promind.adapter.facade.domain.module_1_1.system.system_objectclass.ISYSTEMObjectClass;

import java.util.ArrayList;
import java.util.List;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The plain data of an adapter object with subjects, descriptions and custom field values.
 */
public class BASEObjectMLImpl extends BASEObjectImpl implements IBASEObjectML, IBASEObjectWithCustomFields, ISYSTEMObjectClass {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the object has no place among its siblings; no range check is made.
	 */
	private Integer sortOrder;

	private String subjectMLString_de;
	private String subjectMLString_en;
	private String descriptionMLString_de;
	private String descriptionMLString_en;
	private List<IBASECustomFieldValue> customFields = new ArrayList<>();

	@Override
	public String getSubjectMLString() {
		// Example: German "" with English "Task" returns "Task"; German "Aufgabe" returns
		// "Aufgabe" whatever the English holds; both null returns null. A German value of only
		// spaces counts as present.
		return subjectMLString_de != null && !subjectMLString_de.isEmpty() ? subjectMLString_de : subjectMLString_en;
	}

	public String getSubjectMLString_de() {
		return subjectMLString_de;
	}

	public void setSubjectMLString_de(String subjectMLString_de) {
		this.subjectMLString_de = subjectMLString_de;
	}

	public String getSubjectMLString_en() {
		return subjectMLString_en;
	}

	public void setSubjectMLString_en(String subjectMLString_en) {
		this.subjectMLString_en = subjectMLString_en;
	}

	public String getDescriptionMLString_de() {
		return descriptionMLString_de;
	}

	public void setDescriptionMLString_de(String descriptionMLString_de) {
		this.descriptionMLString_de = descriptionMLString_de;
	}

	public String getDescriptionMLString_en() {
		return descriptionMLString_en;
	}

	public void setDescriptionMLString_en(String descriptionMLString_en) {
		this.descriptionMLString_en = descriptionMLString_en;
	}

	/**
	 * Returns the live list, so callers that add to it change this object. It may be null after
	 * setCustomFields(null).
	 */
	public List<IBASECustomFieldValue> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<IBASECustomFieldValue> customFields) {
		this.customFields = customFields;
	}

	@Override
	public void setSubjectMLString(String subject) {
		// Writes German only and leaves English as it was. Setting "" or null makes
		// getSubjectMLString fall back to the English subject.
		this.subjectMLString_de = subject;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void addCustomFields(IBASECustomFieldValue customField) {
		// Needed because setCustomFields can store null; without it the add would throw. No
		// duplicate check is made.
		if (getCustomFields() == null) {
			setCustomFields(new ArrayList<IBASECustomFieldValue>());
		}
		getCustomFields().add(customField);
	}

	private BASESyntax descriptionMLStringSyntax;

	public BASESyntax getDescriptionMLStringSyntax() {
		return descriptionMLStringSyntax;
	}

	public void setDescriptionMLStringSyntax(BASESyntax descriptionMLStringSyntax) {
		this.descriptionMLStringSyntax = descriptionMLStringSyntax;
	}

	/**
	 * The original description texts are separate from the description fields; nothing here copies
	 * between them.
	 */
	private String descriptionMLStringOrig_de;

	public String getDescriptionMLStringOrig_de() {
		return descriptionMLStringOrig_de;
	}

	public void setDescriptionMLStringOrig_de(String descriptionMLStringOrig_de) {
		this.descriptionMLStringOrig_de = descriptionMLStringOrig_de;
	}

	private String descriptionMLStringOrig_en;

	public String getDescriptionMLStringOrig_en() {
		return descriptionMLStringOrig_en;
	}

	public void setDescriptionMLStringOrig_en(String descriptionMLStringOrig_en) {
		this.descriptionMLStringOrig_en = descriptionMLStringOrig_en;
	}

	/**
	 * Starts empty, but setCustomFieldsRef may replace it with null, and no method here re-creates
	 * it.
	 */
	private List<ObjectRef> customFieldsRef = new ArrayList<>();

	public List<ObjectRef> getCustomFieldsRef() {
		return customFieldsRef;
	}

	public void setCustomFieldsRef(List<ObjectRef> customFieldsRef) {
		this.customFieldsRef = customFieldsRef;
	}

	/**
	 * Writes the German description only, leaving the English one unchanged.
	 */
	public void setDescriptionMLString(String description) {
		setDescriptionMLString_de(description);
	}
}
