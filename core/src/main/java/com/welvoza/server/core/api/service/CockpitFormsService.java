package com.welvoza.server.core.api.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectclassdefinition.BASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectclassdefinition.IBASE_ObjectClassDefinition;
import com.welvoza.server.core.facade.forms.ICockpitFormsProvider;
import com.welvoza.server.core.repository.module_1_1.system.base.base_objectclassdefinition.BASE_ObjectClassDefinitionRepository;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.AppContext;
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
	 * variables filled into the fields of the same item identifier; without form and instance, a new
	 * edit form with a field for each variable. When presubmit names a field (the form is asked for
	 * again), the fields' default expressions are not evaluated anew. Null when the instance has no form.
	 */
	public CockpitForm processForm(Object instance, CockpitForm form, String presubmit, Map<String, Object> variables) {
		if (form == null && instance instanceof IBASE_Object) {
			form = getForm((IBASE_Object) instance, StringUtils.isNotBlank(presubmit));
		} else if (form == null && instance == null) {
			form = new CockpitForm(io.promind.adapter.facade.model.forms.CockpitFormType.EDIT, "");
			for (String name : variables != null ? variables.keySet() : java.util.Set.<String>of()) {
				form.addFormProperty(new CockpitFormProperty(name, name, false));
			}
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

	/**
	 * The form of an entity (e.g. module_1_1-task-task_task) for its object: a field for each of
	 * its attributes and references (in the order of the class), with the object's values (a
	 * reference as the JSON of its reference, {"cockpitId": …}, as the parts read it), read-only
	 * when asked, with a save action when asked; the variables and form parameters are filled into
	 * the fields of the same name.
	 */
	public CockpitForm getForm(IBASE_Object parentInstance, IBASE_Object instance, String formId, String entity, boolean readOnly, String presubmit,
			Map<String, Object> variables, boolean withActions, Map<String, Object> formParams) {
		io.promind.adapter.facade.model.forms.ICockpitMetaData metaData = CockpitAdapterConverter.getClassMetadataForEndpoint(entity);
		if (metaData == null) {
			return null;
		}
		CockpitForm form = new CockpitForm(io.promind.adapter.facade.model.forms.CockpitFormType.EDIT, StringUtils.defaultIfBlank(formId, entity));
		for (io.promind.adapter.facade.model.forms.CockpitObjectAttribute attribute : metaData.getAttributes()) {
			if (io.promind.adapter.facade.model.forms.CockpitAttrType.Association.equals(attribute.getAttrType())) {
				continue;
			}
			CockpitFormProperty property = new CockpitFormProperty(attribute.getAttrId(), attribute.getAttrId(), false);
			property.setControlName(attribute.getAttrTargetRefClass() != null ? "reference" : "input");
			if (attribute.getAttrTargetRefClass() != null) {
				property.getAllowedValues().addAll(getFilteredChoices(attribute.getAttrTargetRefClass(), instance));
			}
			if (instance != null) {
				Object value = ClassUtils.invokeGetterMethod(instance, attribute.getAttrId());
				property.setValue(value instanceof IBASE_Object
						? io.promind.adapter.facade.gson.GsonCockpit.createDefault().toJson(com.welvoza.server.core.utils.ObjectRefUtils.newRef((IBASE_Object) value))
						: value);
			}
			property.setReadonly(readOnly);
			form.getFormProperties().add(property);
		}
		if (withActions && !readOnly) {
			io.promind.adapter.facade.model.forms.CockpitFormAction saveAction = new io.promind.adapter.facade.model.forms.CockpitFormAction();
			saveAction.setItemIdentifier("save");
			saveAction.setName("save");
			form.addFormAction(saveAction);
		}
		processForm(instance, form, presubmit, variables);
		return processForm(instance, form, presubmit, formParams);
	}

	/**
	 * The objects a reference field to the class offers, where a filter method bean answers for it:
	 * get&lt;Name&gt;sForUser, the class's name without its prefix (getContentProviderContextsForUser for a
	 * DTX_ContentProviderContext), asked with the object of the form; none when no bean answers.
	 */
	@SuppressWarnings("unchecked")
	private List<io.promind.communication.facade.data.CockpitAttrValue> getFilteredChoices(String refClass, IBASE_Object instance) {
		String filterMethod = "get" + StringUtils.substringAfter(refClass, "_") + "sForUser";
		for (com.welvoza.server.core.facade.ICockpitFilterMethod bean : AppContext.getAvailableBeansOfType(com.welvoza.server.core.facade.ICockpitFilterMethod.class).values()) {
			Object choices = bean.invoke(filterMethod, instance);
			if (choices instanceof List) {
				return AppContext.getBean(com.welvoza.server.core.utils.CockpitFormActionUtils.class).convertToAllowedValues((List<IBASE_Object>) choices, 0);
			}
		}
		return new java.util.ArrayList<>();
	}

	/** The forms of the entity of the metadata: its edit form. */
	public List<CockpitForm> getForms(io.promind.adapter.facade.model.forms.ICockpitMetaData metaData, IBASE_Object instance, String formId, Map<String, Object> variables) {
		List<CockpitForm> forms = new java.util.ArrayList<>();
		if (metaData != null) {
			CockpitForm form = getForm(null, instance, formId, metaData.getRestEndpoint(), false, null, variables, true, null);
			if (form != null) {
				forms.add(form);
			}
		}
		return forms;
	}

	/**
	 * Evaluates the fields whose value is an expression (holds "$") about the instance, with the
	 * variables; each result goes into the variables under the field's item identifier.
	 */
	public CockpitForm processFormExpressionsForInstance(IBASE_Object instance, CockpitForm form, Object parentInstance, String formId, String presubmit,
			String presubmitParent, String presubmitAction, Map<String, Object> variables, boolean skipEvaluation) {
		if (form != null && !skipEvaluation) {
			for (CockpitFormProperty property : form.getFormProperties()) {
				if (property.getValue() instanceof String && StringUtils.contains((String) property.getValue(), "$")) {
					variables.put(property.getItemIdentifier(), expressionEvaluationService.evaluateDirect((String) property.getValue(), instance, variables));
				}
			}
		}
		return form;
	}

	/** The form with the values of the variables filled into the fields of the same item identifier; null without a form. */
	public CockpitForm setFormValues(CockpitForm form, Map<String, Object> variables) {
		return form != null ? processForm(null, form, null, variables) : null;
	}

	/** The form without the values of its sensitive fields (passwords). */
	public CockpitForm removeSensitiveFormFields(CockpitForm form) {
		if (form != null) {
			for (CockpitFormProperty property : form.getFormProperties()) {
				if (StringUtils.containsIgnoreCase(property.getControlName(), "password") || StringUtils.containsIgnoreCase(property.getItemIdentifier(), "password")) {
					property.setValue(null);
				}
			}
		}
		return form;
	}

	/** The form for reading only when it is shown inline. */
	public CockpitForm adjustViewMode(CockpitForm form, boolean inline) {
		return form != null && inline ? form.convertToInline() : form;
	}

	/** The form in the format asked for: "json" (or "data") gives its values by item identifier, any other format the form itself. */
	public Object convertFormToFormat(CockpitForm form, String format, String objId) {
		if (form != null && (StringUtils.equalsIgnoreCase(format, "json") || StringUtils.equalsIgnoreCase(format, "data"))) {
			io.promind.adapter.facade.gson.GenericInstanceContainer values = new io.promind.adapter.facade.gson.GenericInstanceContainer();
			values.put("cockpitId", objId);
			for (CockpitFormProperty property : form.getFormProperties()) {
				values.put(property.getItemIdentifier(), property.getValue());
			}
			return values;
		}
		return form;
	}

	/**
	 * The form asked for again after the field presubmit changed: the values of the body (a JSON
	 * object of item identifiers and values) are filled in, and each field whose value changed is
	 * listed among the form's property changes.
	 */
	public CockpitForm presubmitForm(String objId, CockpitForm form, String presubmit, String presubmitParent, String presubmitAction, Integer presubmitRowIndex,
			String requestBody) {
		if (form == null) {
			return null;
		}
		Map<String, Object> variables = new HashMap<>();
		if (io.promind.utils.JsonUtils.isJson(requestBody)) {
			variables = com.welvoza.server.core.utils.CockpitRestUtils.processBodySingle(requestBody);
		}
		form.getFormPropertyChanges().clear();
		for (CockpitFormProperty property : form.getFormProperties()) {
			if (variables.containsKey(property.getItemIdentifier()) && !java.util.Objects.equals(property.getValue(), variables.get(property.getItemIdentifier()))) {
				property.setValue(variables.get(property.getItemIdentifier()));
				form.getFormPropertyChanges().add(new io.promind.adapter.facade.model.forms.CockpitFormPropertyChange(property.getItemIdentifier(), property.getValue()));
			}
		}
		return form;
	}

	/**
	 * Adds one property per field definition to the form, in their order: the field's item
	 * identifier, its title (else the identifier), its control (else "string"), whether it is
	 * required or read only, and the value the variables hold under its identifier. The metadata
	 * and instances describe the class the fields belong to and do not change the properties.
	 */
	public CockpitForm processFormFields(Object parentInstance, Object instance, CockpitForm form,
			io.promind.adapter.facade.model.forms.ICockpitMetaData metaData,
			List<io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition> fields, Map<String, Object> variables) {
		if (form == null || fields == null) {
			return form;
		}
		for (io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition field : fields) {
			CockpitFormProperty property = new CockpitFormProperty();
			property.setItemIdentifier(field.getItemIdentifier());
			property.setName(StringUtils.defaultIfBlank(field.getFieldTitle(), field.getItemIdentifier()));
			property.setControlName(StringUtils.defaultIfBlank(field.getFieldControl(), "string"));
			property.setRequired(Boolean.TRUE.equals(field.getIsRequired()));
			property.setReadonly(Boolean.TRUE.equals(field.getIsReadonly()));
			if (variables != null && variables.containsKey(field.getItemIdentifier())) {
				property.setValue(variables.get(field.getItemIdentifier()));
			}
			form.getFormProperties().add(property);
		}
		return form;
	}

	/**
	 * The form after the field presubmit changed: the variables (item identifier to value) are filled
	 * into the fields, each field whose value changed is listed among the form's property changes,
	 * then the expression fields are evaluated (unless skipEvaluation) about the parent instance.
	 */
	public CockpitForm processFormExpressions(String formId, CockpitForm form, String presubmit, String presubmitParent, String presubmitAction,
			Integer presubmitRowIndex, Object parentInstance, Map<String, Object> variables, boolean skipEvaluation) {
		if (form == null) {
			return null;
		}
		Map<String, Object> values = variables != null ? new HashMap<>(variables) : new HashMap<>();
		applyValues(form, values);
		IBASE_Object evaluationInstance = parentInstance instanceof IBASE_Object ? (IBASE_Object) parentInstance : null;
		processFormExpressionsForInstance(evaluationInstance, form, parentInstance, formId, presubmit, presubmitParent, presubmitAction, values, skipEvaluation);
		for (CockpitFormProperty property : form.getFormProperties()) {
			if (values.containsKey(property.getItemIdentifier()) && !java.util.Objects.equals(property.getValue(), values.get(property.getItemIdentifier()))) {
				property.setValue(values.get(property.getItemIdentifier()));
				form.getFormPropertyChanges().add(new io.promind.adapter.facade.model.forms.CockpitFormPropertyChange(property.getItemIdentifier(), property.getValue()));
			}
		}
		return form;
	}

	/** As above, with the expression fields evaluated. */
	public CockpitForm processFormExpressions(String formId, CockpitForm form, String presubmit, String presubmitParent, String presubmitAction,
			Integer presubmitRowIndex, Object parentInstance, Map<String, Object> variables) {
		return processFormExpressions(formId, form, presubmit, presubmitParent, presubmitAction, presubmitRowIndex, parentInstance, variables, false);
	}

	/**
	 * The designer's test of an expression on a form: the variables are filled in as a presubmit
	 * does, then the expression is evaluated (Velocity) about the instance with the variables, and
	 * its result is listed as the property change of the field presubmitField (the field the
	 * expression belongs to).
	 */
	public CockpitForm processFormExpressionsForInstance(IBASE_Object instance, CockpitForm form, String presubmit, String presubmitParent, String presubmitAction,
			Integer presubmitRowIndex, Object parentInstance, Map<String, Object> variables, boolean skipEvaluation, String presubmitField, String expression) {
		if (form == null) {
			return null;
		}
		Map<String, Object> values = variables != null ? new HashMap<>(variables) : new HashMap<>();
		applyValues(form, values);
		processFormExpressionsForInstance(instance, form, parentInstance, null, presubmit, presubmitParent, presubmitAction, values, skipEvaluation);
		if (StringUtils.isNotBlank(expression)) {
			String result = expressionEvaluationService.evaluateDirect(expression, instance, values);
			form.getFormPropertyChanges().add(new io.promind.adapter.facade.model.forms.CockpitFormPropertyChange(presubmitField, result));
		}
		return form;
	}

	private static void applyValues(CockpitForm form, Map<String, Object> values) {
		form.getFormPropertyChanges().clear();
		for (CockpitFormProperty property : form.getFormProperties()) {
			if (values.containsKey(property.getItemIdentifier()) && !java.util.Objects.equals(property.getValue(), values.get(property.getItemIdentifier()))) {
				property.setValue(values.get(property.getItemIdentifier()));
				form.getFormPropertyChanges().add(new io.promind.adapter.facade.model.forms.CockpitFormPropertyChange(property.getItemIdentifier(), property.getValue()));
			}
		}
	}

	/**
	 * Runs an action of a form field (of the form formKey of the process or form processKey): "search"
	 * finds the objects the field refers to, those of the entity its control names (e.g.
	 * "association:module_1_1-crm-crm_person" or the entity itself), matching the query text (all
	 * without one), as references. Fails for a missing field, a field that names no entity, or another
	 * action.
	 */
	public io.promind.communication.facade.data.CockpitRestResponse<List<io.promind.adapter.facade.model.ObjectRef>> performAction(String processKey, String formKey,
			io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition formField,
			io.promind.adapter.facade.utils.UserContextClientType clientType, String action, String queryString) {
		io.promind.communication.facade.data.CockpitRestResponse<List<io.promind.adapter.facade.model.ObjectRef>> response = new io.promind.communication.facade.data.CockpitRestResponse<>();
		if (formField == null) {
			response.setMessage("No field of form " + formKey + " of " + processKey);
			return response;
		}
		if (!StringUtils.equalsIgnoreCase(action, "search")) {
			response.setMessage("The action " + action + " is not offered by field " + formField.getItemIdentifier());
			return response;
		}
		String control = formField.getFieldControl();
		String entity = StringUtils.contains(control, ":") ? StringUtils.substringAfterLast(control, ":") : control;
		com.welvoza.server.core.utils.ClassManager classManager = com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.utils.ClassManager.class);
		Class<?> entityClass = entity != null ? classManager.getEntityClass(entity) : null;
		if (entityClass == null) {
			response.setMessage("The field " + formField.getItemIdentifier() + " refers to no entity");
			return response;
		}
		com.welvoza.server.core.utils.Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(entityClass);
		List<IBASE_Object> found = StringUtils.isNotBlank(queryString) ? repository.find(queryString) : repository.find(AccessFor.FIND);
		response.setResult(com.welvoza.server.core.utils.ObjectRefUtils.convertListToRefs(found));
		response.setSuccess(true);
		return response;
	}
}
