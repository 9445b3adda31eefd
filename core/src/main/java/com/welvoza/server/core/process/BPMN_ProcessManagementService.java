/*
 * Links the program's process objects to the embedded engine. Execution stores and process tasks
 * point at the engine through their external record id, which holds the engine's process instance
 * id or task id. Descriptions are found by process id, object id or the id of an execution. Their
 * BPMN XML is deployed and each resulting definition is mirrored once as PROCEX_ProcessDefinition,
 * and forms are built from start events and user tasks through CockpitProcessForms. Variables come
 * from the runtime while an instance runs and from the history service after it ends. Task status
 * and action events drive completion and signals, whereas submitting a form only stores variables.
 */
package com.welvoza.server.core.process;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.history.HistoricActivityInstance;
import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.repository.Deployment;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.BoundaryEvent;
import org.camunda.bpm.model.bpmn.instance.Signal;
import org.camunda.bpm.model.bpmn.instance.SignalEventDefinition;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.UserTask;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaFormField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

import com.google.gson.JsonParseException;
import com.welvoza.server.core.ICockpitBpmnConverter;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinition;
import com.welvoza.server.core.domain.module_1_1.testing.testing_servicemock.TESTING_ServiceMock;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.event.module_1_1.task.task_statusupdate.TASK_StatusUpdateEvent;
import com.welvoza.server.core.event.module_1_1.task.task_taskaction.TASK_TaskActionEvent;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.forms.ICockpitFormSupport;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.repository.module_1_1.process.process_activity.PROCESS_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinitionRepository;
import com.welvoza.server.core.service.testing.TESTING_Service;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.FORMSFormDefinitionImpl;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.FORMSFormFieldDefinitionImpl;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition;
import io.promind.adapter.facade.domain.module_1_1.process.process_activity.IPROCESSActivity;
import io.promind.adapter.facade.domain.module_1_1.process.process_activity.PROCESSActivityImpl;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_stepguide.IUSERXPStepGuide;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;

/**
 * The program's facade over the embedded Camunda 7 engine (bean bpmn_ProcessManagementService):
 * deploys the BPMN models of the process descriptions, reads the forms of their start events and
 * user tasks, gives the forms of process tasks with their actions and moves the engine's task on
 * when the process task is completed or an action is triggered on it, and reads the variables and
 * the history of executions.
 */
@Service("bpmn_ProcessManagementService")
@Transactional
public class BPMN_ProcessManagementService implements ICockpitProcessMgmtFacade, ICockpitHistory, ICockpitFormSupport {

	private static final Logger LOGGER = LoggerFactory.getLogger(BPMN_ProcessManagementService.class);

	/**
	 * Entity key of execution stores, the only entity this service gives history for.
	 */
	private static final String EXECUTIONSTORE_ENTITY = "module_1_1-procex-procex_executionstore";

	@Autowired
	private ProcessEngine processEngine;

	/**
	 * Used by deployBpmn2Model to run the deployment in a separate transaction.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;

	/**
	 * Supplies the description for a deployed process whose key differs from the deployed
	 * description's process id.
	 */
	@Autowired
	private CockpitProcessMirror cockpitProcessMirror;

	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	@Autowired
	private PROCESS_ActivityRepository pROCESS_ActivityRepository;

	/**
	 * Resolves execution store ids to the engine's process instance ids through their record id.
	 */
	@Autowired
	private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

	@Autowired
	private PROCEX_ProcessDefinitionRepository pROCEX_ProcessDefinitionRepository;

	/**
	 * Holds the test profiles whose mocked service responses prefill forms.
	 */
	@Autowired
	private TESTING_Service testing_Service;

	/**
	 * Injected lazily, so the bean is resolved on first use instead of when this service is
	 * created.
	 */
	@Autowired
	@Lazy
	@Qualifier("dataexchange_Bpmn20AdapterService")
	private ICockpitBpmnConverter dataexchange_Bpmn20AdapterService;

	/**
	 * Looks the activity up without ACL check and returns a light copy: base fields through the
	 * converter, plus the BPMN activity id as item identifier. A blank id or an unknown activity
	 * gives an unsuccessful response with a message and no result.
	 */
	@Override
	public CockpitRestResponse<IPROCESSActivity> getProcessActivity(String activityId) {
		CockpitRestResponse<IPROCESSActivity> response = new CockpitRestResponse<>();
		PROCESS_Activity activity = StringUtils.isNotBlank(activityId) ? pROCESS_ActivityRepository.getByIdSkipAclCheck(activityId) : null;
		if (activity != null) {
			PROCESSActivityImpl converted = new PROCESSActivityImpl();
			ORGANIZATION_AdapterConverter.convertBase(activity, converted);
			converted.setItemIdentifier(activity.getActivityid());
			response.setResult(converted);
			response.setSuccess(true);
		} else {
			response.setMessage("Activity " + activityId + " not found");
		}
		return response;
	}

	/**
	 * Tries three lookups with the key in turn and stops at the first hit. First a description
	 * whose process id equals the key, then a description whose object id is the key, then the
	 * description of an execution store with that id. skipAclCheck switches every lookup to
	 * internal access, and a blank key skips them all and reports not found.
	 */
	@Override
	public CockpitRestResponse<IPROCESS_ProcessDescription> getProcessDescription(String key, boolean skipAclCheck) {
		CockpitRestResponse<IPROCESS_ProcessDescription> response = new CockpitRestResponse<>();
		PROCESS_ProcessDescription description = null;
		if (StringUtils.isNotBlank(key)) {
			PROCESS_ProcessDescription example = new PROCESS_ProcessDescription(false);
			example.setProcessid(key);
			description = pROCESS_ProcessDescriptionRepository.findFirstOrNone(example, skipAclCheck ? AccessFor.FIND_INTERNAL : AccessFor.READ);
			if (description == null) {
				description = skipAclCheck ? pROCESS_ProcessDescriptionRepository.getByIdSkipAclCheck(key) : pROCESS_ProcessDescriptionRepository.getById(key, AccessFor.READ);
			}
			if (description == null) {
				// the id of an execution gives the description of its process
				PROCEX_ExecutionStore store = skipAclCheck ? pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(key) : pROCEX_ExecutionStoreRepository.getById(key, AccessFor.READ);
				description = store != null ? store.getProcessDescription() : null;
			}
		}
		if (description != null) {
			response.setResult(description);
			response.setSuccess(true);
		} else {
			response.setMessage("Process " + key + " not found");
		}
		return response;
	}

	/**
	 * Deploys in a transaction of its own, so that a model the engine refuses leaves the caller's
	 * transaction intact; the deployed definitions are then stored as PROCEX_ProcessDefinition.
	 */
	@Override
	public CockpitRestResponse<IUSERXPStepGuide> deployBpmn2Model(String key) {
		CockpitRestResponse<IUSERXPStepGuide> response = new CockpitRestResponse<>();
		// This log entry collects the deployment steps and is added to the response as details on
		// every return path.
		ILogEntry details = new LogEntry(null);
		details.setTitle("Deploy " + key);
		// The description is read without ACL check, and the cast expects the repository's
		// PROCESS_ProcessDescription.
		PROCESS_ProcessDescription description = (PROCESS_ProcessDescription) getProcessDescription(key, true).getResult();
		String bpmnXml = description != null && description.getProcessmodel() != null ? description.getProcessmodel().getBpmn_xml() : null;
		// A missing description, model or XML stops here with an error detail and a danger
		// notification, and nothing is deployed.
		if (StringUtils.isBlank(bpmnXml)) {
			response.setMessage("Process " + key + " has no model to deploy");
			details.addChildEntry(Severity.ERROR, "No model", response.getMessage());
			response.addDetails(details);
			response.addPostFormAction(CockpitFormActionHelper.notify(response.getMessage(), "DANGER"));
			return response;
		}
		String processKey = description.getProcessid();
		List<ProcessDefinition> definitions;
		try {
			// REQUIRES_NEW suspends the caller's transaction during the engine calls, so an
			// exception rolls back only this inner one.
			TransactionTemplate deployTransaction = new TransactionTemplate(transactionManager);
			deployTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			definitions = deployTransaction.execute(status -> {
				// Duplicate filtering stops the engine from deploying an unchanged resource again
				// under the same name, so repeated deploys of one model add no new versions.
				Deployment deployment = processEngine.getRepositoryService().createDeployment().name(processKey).source("cockpit")
						.addString(processKey + ".bpmn", bpmnXml).enableDuplicateFiltering(true).deploy();
				return processEngine.getRepositoryService().createProcessDefinitionQuery().deploymentId(deployment.getId()).list();
			});
		} catch (RuntimeException e) {
			LOGGER.warn("Deploying process {} failed: {}", processKey, e.getMessage());
			response.setMessage(e.getMessage());
			details.addChildEntry(Severity.ERROR, "Deployment failed", e.getMessage());
			response.addDetails(details);
			response.addPostFormAction(CockpitFormActionHelper.notify("Deployment failed: " + e.getMessage(), "DANGER"));
			return response;
		}
		// Each definition is looked up by its engine id. Only a definition not yet mirrored gets a
		// new entry, and existing entries are left unchanged.
		for (ProcessDefinition definition : definitions) {
			PROCEX_ProcessDefinition example = new PROCEX_ProcessDefinition(false);
			example.setItemIdentifier(definition.getId());
			PROCEX_ProcessDefinition stored = pROCEX_ProcessDefinitionRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
			if (stored == null) {
				stored = pROCEX_ProcessDefinitionRepository.getNewWithDefaults();
				stored.setItemIdentifier(definition.getId());
				stored.setItemIdentifierUser(definition.getKey());
				// The engine's integer version, e.g. 3, is stored as the text "3".
				stored.setProcessVersion(String.valueOf(definition.getVersion()));
				// A process without a name shows its key in both languages.
				String name = StringUtils.defaultIfBlank(definition.getName(), definition.getKey());
				stored.setSubjectMLString_de(name);
				stored.setSubjectMLString_en(name);
				stored.setBpmn_xml(bpmnXml);
				// One model can hold several processes. Only the process whose key equals the
				// description's process id is tied to this description; the others get the
				// description the mirror finds for their key.
				stored.setProcessDescription(definition.getKey().equals(processKey) ? description : cockpitProcessMirror.getProcessDescription(definition.getKey()));
				pROCEX_ProcessDefinitionRepository.save(stored);
			}
			details.addChildEntry(Severity.INFO, "Deployed", definition.getKey() + " version " + definition.getVersion());
		}
		if (!definitions.isEmpty()) {
			// the deployed model becomes the description's activities, flows and links
			dataexchange_Bpmn20AdapterService.transformBpmn2Model(description, null);
		}
		// Success needs at least one definition. So a model the engine accepted but which holds no
		// executable process is reported as a failure with a danger notification.
		response.setSuccess(!definitions.isEmpty());
		response.setMessage(definitions.isEmpty() ? "The model of " + key + " holds no executable process" : "Process " + key + " deployed");
		response.addDetails(details);
		response.addPostFormAction(CockpitFormActionHelper.notify(response.getMessage(), definitions.isEmpty() ? "DANGER" : "SUCCESS"));
		return response;
	}

	/** The BPMN of the process: the latest version deployed, else the description's model; null without either. */
	private BpmnModelInstance getModel(IPROCESS_ProcessDescription description) {
		if (description == null) {
			return null;
		}
		if (StringUtils.isNotBlank(description.getProcessid())) {
			// latestVersion narrows the query to the newest definition of the key, e.g. version 3
			// when versions 1 to 3 exist, so singleResult returns one definition.
			ProcessDefinition definition = processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(description.getProcessid())
					.latestVersion().singleResult();
			if (definition != null) {
				return processEngine.getRepositoryService().getBpmnModelInstance(definition.getId());
			}
		}
		if (description.getProcessmodel() != null && StringUtils.isNotBlank(description.getProcessmodel().getBpmn_xml())) {
			// A model that was never deployed is parsed from the stored XML, encoded as UTF-8
			// bytes.
			return Bpmn.readModelFromStream(new ByteArrayInputStream(description.getProcessmodel().getBpmn_xml().getBytes(StandardCharsets.UTF_8)));
		}
		return null;
	}

	@Override
	public CockpitForm getProcessStartForm(IPROCESS_ProcessDescription processDescription, String successPageKey, String failurePageKey, String formTarget) {
		// Same form as the full overload, without prefilled values.
		return getProcessStartForm(processDescription, successPageKey, failurePageKey, formTarget, null);
	}

	@Override
	public CockpitForm getProcessStartForm(IPROCESS_ProcessDescription processDescription, String successPageKey, String failurePageKey, String formTarget,
			Map<String, Object> values) {
		// Without a model or a matching start event, the caller gets an empty create form named
		// after the process id, or with no name when the description is null.
		BpmnModelInstance model = getModel(processDescription);
		StartEvent startEvent = model != null ? CockpitProcessForms.getStartEvent(model, processDescription.getProcessid()) : null;
		if (startEvent == null) {
			return new CockpitForm(CockpitFormType.CREATE, processDescription != null ? processDescription.getProcessid() : null);
		}
		// The start form is editable (readOnly false) and is prefilled from values, which may be
		// null.
		CockpitForm form = CockpitProcessForms.toForm(startEvent, CockpitFormType.CREATE, values, false);
		form.setFormName(processDescription.getProcessid());
		return form;
	}

	@Override
	public CockpitForm getProcessStartFormWithTestProfile(IPROCESS_ProcessDescription processDescription, String testProfileId) {
		// The test profile's mock is looked up under the process id, so a profile prefills the
		// start form of one process by its key.
		return getProcessStartForm(processDescription, null, null, null, getTestProfileValues(testProfileId, processDescription != null ? processDescription.getProcessid() : null));
	}

	/** The values the test profile's mock of the service key holds (a JSON object); none without a mock. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getTestProfileValues(String testProfileId, String serviceKey) {
		// Both ids must be non-blank; the mock's service response text supplies the values.
		TESTING_ServiceMock mock = StringUtils.isNotBlank(testProfileId) && StringUtils.isNotBlank(serviceKey) ? testing_Service.getProfileEntry(testProfileId, serviceKey) : null;
		if (mock == null || StringUtils.isBlank(mock.getServiceResponse())) {
			return null;
		}
		try {
			// Text that is not a JSON object raises JsonParseException, and the catch below turns
			// that into a warning and no values.
			return GsonCockpit.createDefault().fromJson(mock.getServiceResponse(), Map.class);
		} catch (JsonParseException e) {
			LOGGER.warn("Test profile {}: the mock of {} is no JSON object", testProfileId, serviceKey);
			return null;
		}
	}

	@Override
	public Map<String, IFORMSFormDefinition> getProcessForms(InputStream bpmn) {
		BpmnModelInstance model = Bpmn.readModelFromStream(bpmn);
		Map<String, IFORMSFormDefinition> forms = new LinkedHashMap<>();
		for (StartEvent startEvent : model.getModelElementsByType(StartEvent.class)) {
			addFormDefinition(forms, startEvent, "START");
		}
		for (UserTask userTask : CockpitProcessForms.getUserTasks(model)) {
			addFormDefinition(forms, userTask, "TASK");
		}
		return forms;
	}

	/**
	 * Each form field becomes a field definition with its id, a title taken from its label or else
	 * its id, and its type as field control; an element with no fields adds nothing.
	 */
	private static void addFormDefinition(Map<String, IFORMSFormDefinition> forms, BaseElement element, String formType) {
		List<CamundaFormField> fields = CockpitProcessForms.getFormFields(element);
		if (fields.isEmpty()) {
			return;
		}
		FORMSFormDefinitionImpl form = new FORMSFormDefinitionImpl();
		form.setFormType(formType);
		List<IFORMSFormFieldDefinition> formFields = new ArrayList<>();
		for (CamundaFormField field : fields) {
			FORMSFormFieldDefinitionImpl formField = new FORMSFormFieldDefinitionImpl();
			formField.setItemIdentifier(field.getCamundaId());
			formField.setFieldTitle(StringUtils.defaultIfBlank(field.getCamundaLabel(), field.getCamundaId()));
			formField.setFieldControl(field.getCamundaType());
			formFields.add(formField);
		}
		form.setFormFields(formFields);
		forms.put(element.getId(), form);
	}

	@Override
	public List<CockpitForm> getAllTaskForms(InputStream bpmn, boolean withStartForm, String successPageKey, String failurePageKey, boolean skipExpressions) {
		BpmnModelInstance model = Bpmn.readModelFromStream(bpmn);
		List<CockpitForm> forms = new ArrayList<>();
		// Start forms are added only on request and only for start events that have fields,
		// whereas every user task gives an edit form, even one without fields.
		if (withStartForm) {
			for (StartEvent startEvent : model.getModelElementsByType(StartEvent.class)) {
				if (!CockpitProcessForms.getFormFields(startEvent).isEmpty()) {
					forms.add(CockpitProcessForms.toForm(startEvent, CockpitFormType.CREATE, null, false));
				}
			}
		}
		for (UserTask userTask : CockpitProcessForms.getUserTasks(model)) {
			forms.add(CockpitProcessForms.toForm(userTask, CockpitFormType.EDIT, null, false));
		}
		return forms;
	}

	@Override
	public CockpitForm getTaskFormForTaskById(InputStream bpmn, String processKey, String taskId, boolean readOnly, String testProfileId, String action,
			String searchEndpoint, String formTarget, boolean skipExpressions) {
		BpmnModelInstance model = Bpmn.readModelFromStream(bpmn);
		// taskId is a BPMN element id here, not an engine task id. A user task gives an edit form,
		// a start event gives a create form, and any other or unknown id gives null. Test values
		// are looked up under the element id.
		Object element = StringUtils.isNotBlank(taskId) ? model.getModelElementById(taskId) : null;
		if (!(element instanceof UserTask) && !(element instanceof StartEvent)) {
			return null;
		}
		return CockpitProcessForms.toForm((BaseElement) element, element instanceof StartEvent ? CockpitFormType.CREATE : CockpitFormType.EDIT,
				getTestProfileValues(testProfileId, taskId), readOnly);
	}

	/** The engine's process instance id of an execution store id (or the id itself when it names no store). */
	private String getProcessInstanceId(String executionId) {
		PROCEX_ExecutionStore store = StringUtils.isNotBlank(executionId) ? pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(executionId) : null;
		// A store whose record id is empty yields null, which callers treat as having no process
		// instance.
		return store != null ? store.getObjexternalcontentproviderrecordid() : executionId;
	}

	@Override
	public Map<String, Object> getExecutionStoreVariables(String executionId) {
		String processInstanceId = getProcessInstanceId(executionId);
		Map<String, Object> variables = new LinkedHashMap<>();
		if (StringUtils.isBlank(processInstanceId)) {
			return variables;
		}
		// Counting first avoids asking the runtime for the variables of an instance that has
		// already ended, which the engine would refuse.
		if (processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceId(processInstanceId).count() > 0) {
			variables.putAll(processEngine.getRuntimeService().getVariables(processInstanceId));
		} else {
			// Once the instance has ended, the history supplies the variables. An entry with a
			// name already in the map overwrites the earlier value.
			for (HistoricVariableInstance variable : processEngine.getHistoryService().createHistoricVariableInstanceQuery().processInstanceId(processInstanceId).list()) {
				variables.put(variable.getName(), variable.getValue());
			}
		}
		return variables;
	}

	@Override
	public List<String> getHistoryProviderFor() {
		// This service answers history requests for execution stores only.
		return Collections.singletonList(EXECUTIONSTORE_ENTITY);
	}

	/** The activities an execution has passed and is in, in the order they started (the engine's history). */
	@Override
	public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		List<CockpitHistoryEntry> entries = new ArrayList<>();
		// The loaded object's id takes precedence over objId. Either may be a store id, or an
		// engine id used as it is.
		String processInstanceId = getProcessInstanceId(objectInstance != null ? objectInstance.getId() : objId);
		if (StringUtils.isBlank(processInstanceId)) {
			return entries;
		}
		for (HistoricActivityInstance activity : processEngine.getHistoryService().createHistoricActivityInstanceQuery().processInstanceId(processInstanceId)
				.orderByHistoricActivityInstanceStartTime().asc().orderPartiallyByOccurrence().asc().list()) {
			CockpitHistoryEntry entry = new CockpitHistoryEntry();
			entry.setCockpitId(activity.getId());
			entry.setForItemIdentifier(activity.getActivityId());
			entry.setName(StringUtils.defaultIfBlank(activity.getActivityName(), activity.getActivityId()));
			entry.setTitle(entry.getName());
			entry.setTimestampFrom(activity.getStartTime());
			entry.setTimestampTo(activity.getEndTime());
			// An activity without an end time is one the execution is still in.
			entry.setInProgress(activity.getEndTime() == null);
			entries.add(entry);
		}
		return entries;
	}

	/** The engine's task of a process task (TASK_Task); null for any other object or a task the engine no longer holds. */
	private Task getEngineTask(IBASE_Object instance) {
		if (!(instance instanceof TASK_Task) || StringUtils.isBlank(((TASK_Task) instance).getObjexternalcontentproviderrecordid())) {
			return null;
		}
		// singleResult yields null once the task is completed, because the task query only finds
		// open tasks.
		return processEngine.getTaskService().createTaskQuery().taskId(((TASK_Task) instance).getObjexternalcontentproviderrecordid()).singleResult();
	}

	@Override
	public CockpitForm getForm(IBASE_Object instance) {
		return getForm(instance, false);
	}

	@Override
	public CockpitForm getForm(IBASE_Object instance, String signalOrActionId) {
		// Returns the same form as getForm(instance), whatever action id is given.
		return getForm(instance, false);
	}

	/** The form of the user task from its BPMN element, filled with the task's variables; an empty form for a task the engine no longer holds. */
	@Override
	public CockpitForm getForm(IBASE_Object instance, boolean skipFormFieldExpressionEvaluation) {
		String recordId = instance instanceof TASK_Task ? ((TASK_Task) instance).getObjexternalcontentproviderrecordid() : null;
		Task task = getEngineTask(instance);
		String definitionId = task != null ? task.getProcessDefinitionId() : null;
		String taskDefinitionKey = task != null ? task.getTaskDefinitionKey() : null;
		// Variables are read through the task, so they include those visible from its process
		// instance scope.
		Map<String, Object> values = task != null ? processEngine.getTaskService().getVariables(task.getId()) : null;
		// A completed task is found in the history, which gives its definition and element for a
		// read-only form without values.
		if (task == null && StringUtils.isNotBlank(recordId)) {
			HistoricTaskInstance historicTask = processEngine.getHistoryService().createHistoricTaskInstanceQuery().taskId(recordId).singleResult();
			if (historicTask != null) {
				definitionId = historicTask.getProcessDefinitionId();
				taskDefinitionKey = historicTask.getTaskDefinitionKey();
			}
		}
		// When neither the runtime nor the history knows the task, the result is an empty edit
		// form named task.
		if (definitionId == null) {
			return new CockpitForm(CockpitFormType.EDIT, "task");
		}
		Object element = processEngine.getRepositoryService().getBpmnModelInstance(definitionId).getModelElementById(taskDefinitionKey);
		// A key that names no element in the model also gives an empty form, named after that key.
		if (!(element instanceof BaseElement)) {
			return new CockpitForm(CockpitFormType.EDIT, taskDefinitionKey);
		}
		CockpitForm form = CockpitProcessForms.toForm((BaseElement) element, CockpitFormType.EDIT, values, task == null);
		// Only an open task gets actions, each posted under the task's id: save with weight 10,
		// complete with 20, and one per signal with 30.
		if (task != null) {
			String endpoint = "/taskapp/task/" + instance.getId() + "/";
			form.addFormAction(taskAction("save", "Speichern", endpoint + "apply", 10));
			form.addFormAction(taskAction("complete", "Abschließen", endpoint + "complete", 20));
			// Boundary events are collected from the whole model, and only those attached to this
			// task element are kept.
			for (BoundaryEvent boundaryEvent : ((BaseElement) element).getModelInstance().getModelElementsByType(BoundaryEvent.class)) {
				if (boundaryEvent.getAttachedTo() != element) {
					continue;
				}
				for (SignalEventDefinition definition : boundaryEvent.getChildElementsByType(SignalEventDefinition.class)) {
					if (definition.getSignal() != null) {
						// Each signal definition becomes an action named after the boundary event,
						// or after the signal when the event has no name. Its id is the signal's
						// action id, e.g. Signal_Escalate for a signal whose id is Escalate.
						String actionId = signalActionId(definition.getSignal());
						form.addFormAction(taskAction(actionId, StringUtils.defaultIfBlank(boundaryEvent.getName(), definition.getSignal().getName()),
								endpoint + "action?actionId=" + actionId, 30));
					}
				}
			}
		}
		return form;
	}

	/** An action of a task form: its values are posted to the task's endpoint. */
	private static CockpitFormAction taskAction(String actionId, String name, String endpoint, int weight) {
		CockpitFormAction action = new CockpitFormAction();
		action.setItemIdentifier(actionId);
		action.setName(name);
		action.setType(USERXPActionType.submitForm);
		action.setPostResultToEndpoint(endpoint);
		action.setWeight(weight);
		return action;
	}

	/** The action id of a signal: its BPMN id, which starts with "Signal_" (the prefix is added when it does not). */
	private static String signalActionId(Signal signal) {
		// The prefix check is case-sensitive, so an id such as signal_x becomes Signal_signal_x.
		return StringUtils.prependIfMissing(signal.getId(), "Signal_");
	}

	@Override
	public CockpitRestResponse<Object> submitForm(IBASE_Object instance, String signalOrActionId, Map<CockpitFormProperty, Object> variables) {
		// Same as the full overload, without params or test profile.
		return submitForm(instance, signalOrActionId, variables, null, null);
	}

	/**
	 * Stores the submitted values (by field id) as process variables through the engine's task of the
	 * process task; the task moves on when it is completed or an action is triggered on it.
	 */
	@Override
	public CockpitRestResponse<Object> submitForm(IBASE_Object instance, String signalOrActionId, Map<CockpitFormProperty, Object> variables,
			Map<String, String> params, String testProfileKey) {
		CockpitRestResponse<Object> response = new CockpitRestResponse<>();
		Task task = getEngineTask(instance);
		// Without an open engine task, nothing is stored and the response stays unsuccessful.
		if (task == null) {
			response.setMessage("The task is not open in the process engine");
			return response;
		}
		Map<String, Object> taskVariables = new LinkedHashMap<>();
		if (variables != null) {
			variables.forEach((property, value) -> {
				// Properties without an item identifier are dropped. The rest are keyed by it, so
				// of two properties with the same identifier the one iterated last wins.
				if (property != null && StringUtils.isNotBlank(property.getItemIdentifier())) {
					taskVariables.put(property.getItemIdentifier(), value);
				}
			});
		}
		// A task-level setVariables writes each variable to the scope where it already exists,
		// otherwise to the outermost scope, the process instance.
		processEngine.getTaskService().setVariables(task.getId(), taskVariables);
		// The result is the object that was passed in, and the engine's task stays open.
		response.setResult(instance);
		response.setSuccess(true);
		return response;
	}

	/** A process task set to completed completes the engine's task. */
	@EventListener
	public void onTaskStatusUpdate(TASK_StatusUpdateEvent event) {
		Object instance = event.getEventContainer().getInstance();
		// Only the COMPLETED status group triggers completion; other states leave the engine's
		// task as it is.
		if (instance instanceof TASK_Task && STATE_statusgroup.COMPLETED.equals(((TASK_Task) instance).getCurrentstategroup())) {
			performTaskAction((TASK_Task) instance, "complete");
		}
	}

	/** An action triggered on a process task: complete, or a signal (Signal_…) that a boundary event of the task catches. */
	@EventListener
	public void onTaskAction(TASK_TaskActionEvent event) {
		Object instance = event.getEventContainer().getInstance();
		if (instance instanceof TASK_Task) {
			// The event name is the action id, e.g. complete or Signal_Escalate.
			performTaskAction((TASK_Task) instance, event.getEventContainer().getEventName());
		}
	}

	/**
	 * Completes the engine's task, or sends a signal for a Signal_ action id. A blank id, any
	 * other id or a task the engine no longer holds does nothing.
	 */
	private void performTaskAction(TASK_Task instance, String actionId) {
		Task task = getEngineTask(instance);
		if (task == null || StringUtils.isBlank(actionId)) {
			return;
		}
		// complete is matched ignoring case, so Complete works as well.
		if ("complete".equalsIgnoreCase(actionId)) {
			processEngine.getTaskService().complete(task.getId());
		} else if (StringUtils.startsWithIgnoreCase(actionId, "Signal_")) {
			for (Signal signal : processEngine.getRepositoryService().getBpmnModelInstance(task.getProcessDefinitionId()).getModelElementsByType(Signal.class)) {
				// The action id must equal a signal's action id exactly before that signal is
				// sent.
				if (signalActionId(signal).equals(actionId)) {
					// The signal goes only to executions of this task's process instance that are
					// subscribed to its name, so a catch elsewhere in that instance fires too, but
					// other instances are not reached.
					processEngine.getRuntimeService().createEventSubscriptionQuery().eventType("signal").eventName(signal.getName())
							.processInstanceId(task.getProcessInstanceId()).list()
							.forEach(subscription -> processEngine.getRuntimeService().signalEventReceived(signal.getName(), subscription.getExecutionId()));
				}
			}
		}
	}
}
