package io.promind.adapter.facade.model.forms;

import java.util.List;

/**
 * What is known about a class: the REST endpoint (entity name) it is reached by, its attributes and the
 * methods that can be invoked on its objects.
 */
public interface ICockpitMetaData {

	String getRestEndpoint();

	List<CockpitObjectAttribute> getAttributes();

	List<CockpitClassMethod> getClassMethods();

	/** The roles of which a user needs one to work with the class's objects; none that is known by default. */
	default List<String> getRequiredRoles() {
		return java.util.Collections.emptyList();
	}

	/** The attributes of the class a user of the roles sees (each user of the class sees all). */
	default List<CockpitObjectAttribute> getAttributeList(List<String> roles) {
		return new java.util.ArrayList<>(getAttributes());
	}

	/**
	 * The stored forms of the class (FORMS_FormDefinition for its endpoint) with their fields in
	 * their order; a form carries no roles of its own, so a user of the roles sees all.
	 */
	default List<io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition> getForms(List<String> roles) {
		List<io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition> forms = new java.util.ArrayList<>();
		javax.persistence.EntityManager entityManager = com.welvoza.server.core.utils.AppContext.getBean(javax.persistence.EntityManager.class);
		List<com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition> definitions = entityManager
				.createQuery("SELECT f FROM FORMS_FormDefinition f WHERE f.forEntity = :entity AND (f.objdeleted IS NULL OR f.objdeleted = FALSE) ORDER BY f.objcreation",
						com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition.class)
				.setParameter("entity", getRestEndpoint()).getResultList();
		for (com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition definition : definitions) {
			io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.FORMSFormDefinitionImpl form = new io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.FORMSFormDefinitionImpl();
			form.setFormType(definition.getFormType());
			List<io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition> fields = new java.util.ArrayList<>();
			for (com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition fieldDefinition : entityManager
					.createNamedQuery("forms_formfielddefinition.forForm", com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition.class)
					.setParameter("formId", definition.getId()).getResultList()) {
				io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.FORMSFormFieldDefinitionImpl field = new io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.FORMSFormFieldDefinitionImpl();
				field.setItemIdentifier(fieldDefinition.getItemIdentifier());
				field.setFieldTitle(fieldDefinition.getFieldTitle());
				field.setFieldControl(fieldDefinition.getFieldControl());
				fields.add(field);
			}
			form.setFormFields(fields);
			forms.add(form);
		}
		return forms;
	}

	/** The first stored form of the class of this kind (e.g. edit); null without one. */
	default io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition getFormByType(String formType, List<String> roles) {
		for (io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition form : getForms(roles)) {
			if (formType != null && formType.equalsIgnoreCase(form.getFormType())) {
				return form;
			}
		}
		return null;
	}
}
