package io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * An adapter object with a subject and a description in German and English, and the values of its custom
 * fields.
 */
public interface IBASEObjectML extends IBASEObject {

	/**
	 * The German subject, or the English one when there is no German one.
	 */
	String getSubjectMLString();

	String getSubjectMLString_de();

	void setSubjectMLString_de(String subjectMLString_de);

	String getSubjectMLString_en();

	void setSubjectMLString_en(String subjectMLString_en);

	String getDescriptionMLString_de();

	void setDescriptionMLString_de(String descriptionMLString_de);

	String getDescriptionMLString_en();

	void setDescriptionMLString_en(String descriptionMLString_en);

	List<IBASECustomFieldValue> getCustomFields();

	void setCustomFields(List<IBASECustomFieldValue> customFields);

	/** Sets the German subject. */
	void setSubjectMLString(String subject);

	/** The place of the object among its siblings (e.g. in an org chart); null when it has none. */
	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	BASESyntax getDescriptionMLStringSyntax();

	void setDescriptionMLStringSyntax(BASESyntax descriptionMLStringSyntax);

	String getDescriptionMLStringOrig_de();

	void setDescriptionMLStringOrig_de(String descriptionMLStringOrig_de);

	String getDescriptionMLStringOrig_en();

	void setDescriptionMLStringOrig_en(String descriptionMLStringOrig_en);

	List<ObjectRef> getCustomFieldsRef();

	void setCustomFieldsRef(List<ObjectRef> customFieldsRef);

	/** Sets the description in the first language. */
	void setDescriptionMLString(String description);
}
