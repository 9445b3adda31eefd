package io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain data of an adapter object with subjects, descriptions and custom field values.
 */
public class BASEObjectMLImpl extends BASEObjectImpl implements IBASEObjectML {

	private static final long serialVersionUID = 1L;

	private Integer sortOrder;

	private String subjectMLString_de;
	private String subjectMLString_en;
	private String descriptionMLString_de;
	private String descriptionMLString_en;
	private List<IBASECustomFieldValue> customFields = new ArrayList<>();

	@Override
	public String getSubjectMLString() {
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

	public List<IBASECustomFieldValue> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<IBASECustomFieldValue> customFields) {
		this.customFields = customFields;
	}

	@Override
	public void setSubjectMLString(String subject) {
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
}
