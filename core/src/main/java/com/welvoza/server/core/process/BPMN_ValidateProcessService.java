/*
 * Parses a BPMN model, given as XML text, with the Camunda model API and serves it to the process
 * designer in three ways. It can list the model's variables, build one form per element, or list
 * the faults it finds. Only start events and user tasks that carry Camunda form fields count as
 * form elements, and each field id is a variable. The two internal ids from CockpitProcessMirror
 * are added after the model's own fields. Each call parses the text again, so no state is kept
 * between calls.
 */
package com.welvoza.server.core.process;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.FlowElement;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.ServiceTask;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaFormField;
import org.springframework.stereotype.Service;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessValidation;
import com.welvoza.apps.processmgmt.facade.model.ProcessElement;
import com.welvoza.apps.processmgmt.facade.model.ProcessValidationResult;
import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormType;

/**
 * Reads the variables of a BPMN model (Camunda dialect) for the process designer and checks the
 * model: the form fields of start events and user tasks are the process's variables, the ids the
 * program sets itself are its internal ones.
 */
@Service("bpmn_ValidateProcessService")
public class BPMN_ValidateProcessService implements ICockpitProcessValidation {

	/** The variables the program sets on every process instance. */
	private static final String[] INTERNAL_VARIABLES = { CockpitProcessMirror.VAR_EXECUTIONSTORE, CockpitProcessMirror.VAR_OBJECTINSTANCE };

	/**
	 * The text is encoded as UTF-8 before parsing. A null string throws at getBytes, and a
	 * malformed model makes the parser throw a RuntimeException, which validateProcessVariables
	 * turns into its single MODEL_READABLE result.
	 */
	private static BpmnModelInstance read(String processModel) {
		return Bpmn.readModelFromStream(new ByteArrayInputStream(processModel.getBytes(StandardCharsets.UTF_8)));
	}

	/** The start events and user tasks of the model that have forms. */
	private static List<BaseElement> getFormElements(BpmnModelInstance model) {
		// Start events are added before user tasks, so forms and variables list every start event
		// ahead of any user task.
		List<BaseElement> elements = new ArrayList<>();
		elements.addAll(model.getModelElementsByType(StartEvent.class));
		elements.addAll(model.getModelElementsByType(UserTask.class));
		// Elements without form fields are dropped, so callers read each kept element's fields a
		// second time.
		elements.removeIf(element -> CockpitProcessForms.getFormFields(element).isEmpty());
		return elements;
	}

	/**
	 * Prefers a non-blank name and falls back to the id. For example, a user task with id "Task_1"
	 * and name "  " yields "Task_1".
	 */
	private static String nameOf(BaseElement element) {
		return element instanceof FlowElement && StringUtils.isNotBlank(((FlowElement) element).getName()) ? ((FlowElement) element).getName() : element.getId();
	}

	@Override
	public List<ProcessVariable> getProcessVariables(String processModel) {
		// Variables are keyed by field id, in the order first seen, so one id used in several
		// elements becomes one variable.
		Map<String, ProcessVariable> variables = new LinkedHashMap<>();
		// A blank model gives an empty list, without even the internal variables.
		if (StringUtils.isBlank(processModel)) {
			return new ArrayList<>();
		}
		for (BaseElement element : getFormElements(read(processModel))) {
			for (CamundaFormField field : CockpitProcessForms.getFormFields(element)) {
				// Fields without an id are left out here and reported by validateProcessVariables.
				if (StringUtils.isBlank(field.getCamundaId())) {
					continue;
				}
				// The first occurrence fixes the type and label; later ones only add a usage. For
				// example, "amount" as "long" in a start event and as "string" in a user task
				// gives one variable of type "LONG" used in both. A blank type becomes "STRING"
				// and a blank label becomes the id.
				ProcessVariable variable = variables.computeIfAbsent(field.getCamundaId(), id -> new ProcessVariable(id,
						StringUtils.defaultIfBlank(field.getCamundaType(), "string").toUpperCase(), StringUtils.defaultIfBlank(field.getCamundaLabel(), id), false));
				variable.addUsedIn(new ProcessElement(element.getId(), element.getElementType().getTypeName(), nameOf(element)));
			}
		}
		// If a form field already uses an internal id, that field's entry stays and gets no
		// internal entry with true.
		for (String internal : INTERNAL_VARIABLES) {
			variables.putIfAbsent(internal, new ProcessVariable(internal, "STRING", internal, true));
		}
		return new ArrayList<>(variables.values());
	}

	/** A form per start event and user task with its variables as fields, plus one of the internal variables when includeInternal is true. */
	@Override
	public List<CockpitForm> getProcessVariablesAsFormProperties(String processModel, Boolean includeInternal) {
		List<CockpitForm> forms = new ArrayList<>();
		if (StringUtils.isBlank(processModel)) {
			return forms;
		}
		for (BaseElement element : getFormElements(read(processModel))) {
			// A start event's form is a CREATE form and a user task's is an EDIT form. No values
			// and no read-only flag are passed, so the fields show their defaults.
			forms.add(CockpitProcessForms.toForm(element, element instanceof StartEvent ? CockpitFormType.CREATE : CockpitFormType.EDIT, null, false));
		}
		// A null includeInternal counts as false.
		if (Boolean.TRUE.equals(includeInternal)) {
			CockpitForm internalForm = new CockpitForm(CockpitFormType.VIEW, "internal");
			for (String internal : INTERNAL_VARIABLES) {
				CockpitFormProperty property = new CockpitFormProperty(internal, internal, "string", null, false);
				property.setReadonly(true);
				internalForm.addFormProperty(property);
			}
			forms.add(internalForm);
		}
		return forms;
	}

	/**
	 * The faults found: form fields without id, a variable used with two types, an exclusive gateway
	 * whose outgoing flows lack conditions (ENGINE-09005 at run time), a service task that does
	 * nothing; an unreadable model is one fault.
	 */
	@Override
	public List<ProcessValidationResult> validateProcessVariables(String processModel) {
		List<ProcessValidationResult> results = new ArrayList<>();
		BpmnModelInstance model;
		try {
			model = read(processModel);
		} catch (RuntimeException e) {
			// An unreadable model ends the check at once, so the other checks never run on it.
			results.add(new ProcessValidationResult(false, "MODEL_READABLE", null, null, "The model cannot be read: " + e.getMessage()));
			return results;
		}
		Map<String, String> typeById = new LinkedHashMap<>();
		for (BaseElement element : getFormElements(model)) {
			for (CamundaFormField field : CockpitProcessForms.getFormFields(element)) {
				if (StringUtils.isBlank(field.getCamundaId())) {
					results.add(new ProcessValidationResult(false, "FORMFIELD_ID", element.getId(), nameOf(element), "A form field has no id"));
					continue;
				}
				// A blank type counts as "string" here as well.
				String type = StringUtils.defaultIfBlank(field.getCamundaType(), "string");
				// The first type seen for an id is kept; putIfAbsent returns it on each later use.
				String known = typeById.putIfAbsent(field.getCamundaId(), type);
				// The comparison ignores case, so "Long" and "long" agree. Each mismatching later
				// field adds one result at its own element. For example, "amount" is "long" at the
				// start and "string" in a task, so the task gets "Variable amount is string here
				// and long elsewhere".
				if (known != null && !known.equalsIgnoreCase(type)) {
					results.add(new ProcessValidationResult(false, "VARIABLE_TYPE", element.getId(), nameOf(element),
							"Variable " + field.getCamundaId() + " is " + type + " here and " + known + " elsewhere"));
				}
			}
		}
		for (ExclusiveGateway gateway : model.getModelElementsByType(ExclusiveGateway.class)) {
			// Gateways with fewer than two outgoing flows are not checked.
			if (gateway.getOutgoing().size() < 2) {
				continue;
			}
			for (SequenceFlow flow : gateway.getOutgoing()) {
				// A flow without a condition passes only if it is the gateway's default flow. The
				// result names the flow by id and the gateway by nameOf.
				if (flow.getConditionExpression() == null && !flow.equals(gateway.getDefault())) {
					results.add(new ProcessValidationResult(false, "GATEWAY_CONDITION", flow.getId(), nameOf(gateway),
							"Outgoing flow " + flow.getId() + " of gateway " + nameOf(gateway) + " has no condition and is not the default flow"));
				}
			}
		}
		for (ServiceTask serviceTask : model.getModelElementsByType(ServiceTask.class)) {
			// A task passes if any of class, expression, delegate expression or topic is
			// non-blank, or if it has any extension elements at all.
			if (StringUtils.isAllBlank(serviceTask.getCamundaClass(), serviceTask.getCamundaExpression(), serviceTask.getCamundaDelegateExpression(),
					serviceTask.getCamundaTopic()) && serviceTask.getExtensionElements() == null) {
				results.add(new ProcessValidationResult(false, "SERVICETASK_IMPLEMENTATION", serviceTask.getId(), nameOf(serviceTask),
						"Service task " + nameOf(serviceTask) + " has no implementation"));
			}
		}
		// An empty list means no fault was found.
		return results;
	}
}
