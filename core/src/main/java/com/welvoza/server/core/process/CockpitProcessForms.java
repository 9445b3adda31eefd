package com.welvoza.server.core.process;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaConstraint;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaFormData;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaFormField;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaValue;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.communication.facade.data.CockpitAttrValue;

/**
 * The forms of a BPMN model in Camunda's dialect: the camunda:formField entries of a start event or
 * user task as a CockpitForm (id, label, type as control, default value, required and readonly
 * constraints, the values of an enum as allowed values).
 */
public final class CockpitProcessForms {

	private CockpitProcessForms() {
	}

	/** The form fields of the element (none when it has no form data). */
	public static List<CamundaFormField> getFormFields(BaseElement element) {
		List<CamundaFormField> fields = new ArrayList<>();
		ExtensionElements extensionElements = element != null ? element.getExtensionElements() : null;
		if (extensionElements != null) {
			for (CamundaFormData formData : extensionElements.getChildElementsByType(CamundaFormData.class)) {
				fields.addAll(formData.getCamundaFormFields());
			}
		}
		return fields;
	}

	/** The element's form, named after the element (its id); values fill the fields they name. */
	public static CockpitForm toForm(BaseElement element, CockpitFormType formType, Map<String, Object> values, boolean readOnly) {
		CockpitForm form = new CockpitForm(formType, element.getId());
		for (CamundaFormField field : getFormFields(element)) {
			CockpitFormProperty property = new CockpitFormProperty(field.getCamundaId(), StringUtils.defaultIfBlank(field.getCamundaLabel(), field.getCamundaId()),
					field.getCamundaType(), null, false);
			property.setDefaultValue(field.getCamundaDefaultValue());
			property.setValue(values != null && values.containsKey(field.getCamundaId()) ? values.get(field.getCamundaId()) : field.getCamundaDefaultValue());
			if (field.getCamundaValidation() != null) {
				for (CamundaConstraint constraint : field.getCamundaValidation().getCamundaConstraints()) {
					if ("required".equalsIgnoreCase(constraint.getCamundaName())) {
						property.setRequired(true);
					} else if ("readonly".equalsIgnoreCase(constraint.getCamundaName())) {
						property.setReadonly(true);
					} else if ("maxlength".equalsIgnoreCase(constraint.getCamundaName()) && StringUtils.isNumeric(constraint.getCamundaConfig())) {
						property.setMaxlength(Integer.parseInt(constraint.getCamundaConfig()));
					}
				}
			}
			for (CamundaValue value : field.getCamundaValues()) {
				CockpitAttrValue allowedValue = new CockpitAttrValue();
				allowedValue.setKey(value.getCamundaId());
				allowedValue.setName(StringUtils.defaultIfBlank(value.getCamundaName(), value.getCamundaId()));
				property.getAllowedValues().add(allowedValue);
			}
			if (readOnly) {
				property.setReadonly(true);
			}
			form.addFormProperty(property);
		}
		return form;
	}

	/** The start event with a form of the process with this id (else of the first process); the first start event when none has a form; null without any. */
	public static StartEvent getStartEvent(BpmnModelInstance model, String processId) {
		Process process = StringUtils.isNotBlank(processId) && model.getModelElementById(processId) instanceof Process
				? (Process) model.getModelElementById(processId) : null;
		Collection<StartEvent> startEvents = process != null ? process.getChildElementsByType(StartEvent.class) : model.getModelElementsByType(StartEvent.class);
		StartEvent first = null;
		for (StartEvent startEvent : startEvents) {
			if (!getFormFields(startEvent).isEmpty()) {
				return startEvent;
			}
			if (first == null && startEvent.getEventDefinitions().isEmpty()) {
				first = startEvent;
			}
		}
		return first != null ? first : startEvents.stream().findFirst().orElse(null);
	}

	/** The user tasks of the model. */
	public static Collection<UserTask> getUserTasks(BpmnModelInstance model) {
		return model.getModelElementsByType(UserTask.class);
	}
}
