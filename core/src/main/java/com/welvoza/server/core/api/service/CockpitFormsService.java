package com.welvoza.server.core.api.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectclassdefinition.BASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition.IBASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.forms.ICockpitFormsProvider;
import com.welvoza.server.core.repository.module_1_1.system.base.base_objectclassdefinition.BASE_ObjectClassDefinitionRepository;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.communication.facade.data.CockpitAttrValue;
import io.promind.utils.ClassUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the forms of objects from their form definitions.
 */
@Service("cockpitFormsService")
public class CockpitFormsService implements ICockpitFormsProvider {

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private FORMS_FormDefinitionRepository fORMS_FormDefinitionRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private BASE_ObjectClassDefinitionRepository bASE_ObjectClassDefinitionRepository;

	/**
	 * The form of the instance's form definition (its baseForm): one property per field, in the
	 * fields' order. A field's default value is evaluated as an expression about the instance
	 * unless skipFormFieldExpressionEvaluation is set. Null when the instance has no form
	 * definition.
	 */
	public CockpitForm getForm(IBASE_Object instance, boolean skipFormFieldExpressionEvaluation) {
		Object baseForm = ClassUtils.invokeGetterMethod(instance, "baseForm");
		if (!(baseForm instanceof IFORMS_FormDefinition)) {
			return null;
		}
		// loaded anew, as the reference may be a proxy of a closed session
		IFORMS_FormDefinition formDefinition = fORMS_FormDefinitionRepository.getByIdSkipAclCheck(((IFORMS_FormDefinition) baseForm).getId());
		if (formDefinition == null) {
			return null;
		}
		Map<String, Object> queryParams = new HashMap<>();
		queryParams.put("formId", formDefinition.getId());
		List<FORMS_FormFieldDefinition> fields = base_QueryService.runNamedQuery("forms_formfielddefinition.forForm", queryParams);

		CockpitForm form = new CockpitForm();
		form.setFormName(formDefinition.getObjname());
		for (FORMS_FormFieldDefinition field : fields) {
			CockpitFormProperty property = new CockpitFormProperty();
			property.setItemIdentifier(field.getItemIdentifier());
			property.setName(StringUtils.defaultIfBlank(field.getFieldTitle(), field.getItemIdentifier()));
			property.setControlName(StringUtils.defaultIfBlank(field.getFieldControl(), "string"));
			property.setTooltip(field.getFieldTooltip());
			property.setRequired(Boolean.TRUE.equals(field.getFieldRequired()));
			String value = field.getFieldDefaultValue();
			if (!skipFormFieldExpressionEvaluation && StringUtils.isNotBlank(value)) {
				value = expressionEvaluationService.evaluateDirect(value, instance, new HashMap<>());
			}
			property.setValue(value);
			if (StringUtils.isNotBlank(field.getFieldAllowedValues())) {
				for (String line : field.getFieldAllowedValues().split("\\r?\\n")) {
					if (StringUtils.isNotBlank(line)) {
						CockpitAttrValue allowedValue = new CockpitAttrValue();
						allowedValue.setKey(StringUtils.substringBefore(line, "=").trim());
						allowedValue.setName(line.contains("=") ? StringUtils.substringAfter(line, "=").trim() : line.trim());
						property.getAllowedValues().add(allowedValue);
					}
				}
			}
			form.getFormProperties().add(property);
		}
		return form;
	}

	/**
	 * The given form, else the form of the instance's form definition, with the values of the
	 * variables filled into the fields of the same item identifier. When presubmit names a field
	 * (the form is asked for again), the fields' default expressions are not evaluated anew. Null
	 * when there is no form.
	 */
	public CockpitForm processForm(Object instance, CockpitForm form, String presubmit, Map<String, Object> variables) {
		if (form == null && instance instanceof IBASE_Object) {
			form = getForm((IBASE_Object) instance, StringUtils.isNotBlank(presubmit));
		}
		if (form != null && variables != null) {
			for (CockpitFormProperty property : form.getFormProperties()) {
				if (variables.containsKey(property.getItemIdentifier())) {
					property.setValue(variables.get(property.getItemIdentifier()));
				}
			}
		}
		return form;
	}

	/**
	 * The class definition of the instance's class (BASE_ObjectClassDefinition whose className is the
	 * class's entity name, e.g. module_1_1-comm-comm_newsentry), read as accessFor says; with
	 * createIfMissing a class without one gets a new, stored one.
	 */
	@Override
	public IBASE_ObjectClassDefinition getClassDefinitionForInstance(IBASE_Object instance, AccessFor accessFor, boolean createIfMissing) {
		if (instance == null) {
			return null;
		}
		String className = CockpitAdapterConverter.getAdapterEndpointName(instance);
		BASE_ObjectClassDefinition example = new BASE_ObjectClassDefinition(false);
		example.setClassName(className);
		BASE_ObjectClassDefinition classDefinition = bASE_ObjectClassDefinitionRepository.findFirstOrNone(example,
				accessFor != null ? accessFor : AccessFor.FIND);
		if (classDefinition == null && createIfMissing) {
			classDefinition = bASE_ObjectClassDefinitionRepository.getNewWithDefaults();
			classDefinition.setClassName(className);
			classDefinition.setObjname(className);
			classDefinition = bASE_ObjectClassDefinitionRepository.save(classDefinition);
		}
		return classDefinition;
	}
}
