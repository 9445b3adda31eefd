package com.welvoza.apps.processmgmt.service;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.apps.processmgmt.facade.IPROCESS_PublicService;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinition;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_processdefinition.IPROCEX_ProcessDefinition;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.process.CockpitProcessMirror;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.AppContext;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.TASKTaskImpl;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Status;
import io.promind.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.externaltask.ExternalTask;
import org.camunda.bpm.engine.externaltask.LockedExternalTask;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.engine.runtime.MessageCorrelationBuilder;
import org.camunda.bpm.engine.runtime.MessageCorrelationResult;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The process management's public service (bean process_PublicService, $process in expressions):
 * starts processes on the engine and sends them messages, lists their descriptions, deployed
 * definitions and executions, deletes them, collects the designer's element templates and serves
 * the external tasks that outside workers fetch, lock and complete.
 */
@Service("process_PublicService")
@Transactional
public class PROCESS_PublicService extends CockpitPublicServiceBase implements IPROCESS_PublicService {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(PROCESS_PublicService.class);

	/** How many tasks a worker gets at most on one fetch. */
	private static final int MAX_TASKS_PER_FETCH = 10;

	/** How many times a failed external task is tried, and how long the engine waits before the next try. */
	private static final int EXTERNALTASK_RETRIES = 3;
	private static final long EXTERNALTASK_RETRY_TIMEOUT_MS = 60_000L;

	@Autowired
	private ProcessEngine processEngine;

	@Autowired
	@Qualifier("bpmn_ProcessManagementService")
	private ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

	@Autowired
	private CockpitProcessMirror cockpitProcessMirror;

	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	@Autowired
	private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

	@Autowired
	private PROCEX_ProcessDefinitionRepository pROCEX_ProcessDefinitionRepository;

	@Autowired
	private TASK_TaskRepository tASK_TaskRepository;

	@Override
	public Help getHelp() {
		return new Help(this.getClass().getSimpleName(), "Prozesse", "Startet Prozesse, sendet ihnen Nachrichten und liest ihre Ausführungen.",
				"Processes", "Starts processes, sends them messages and reads their executions.");
	}

	/** "getelementtemplates" (from the BPMN adapter) gives the element templates of every provider; other names as the base runs them. */
	@Override
	public Object invoke(String methodName, Object... params) {
		if (StringUtils.equalsIgnoreCase(methodName, "getelementtemplates")) {
			return getElementTemplatesForProcess(null, false);
		}
		return super.invoke(methodName, params);
	}

	/** The process definitions deployed to the engine. */
	public List<IPROCEX_ProcessDefinition> getDeployedProcesses() {
		return new ArrayList<>(pROCEX_ProcessDefinitionRepository.find(AccessFor.FIND));
	}

	/** The description of the process with this key (processid or id); null when there is none or it may not be read. */
	@Override
	public IPROCESS_ProcessDescription getProcessDescription(String key) {
		return bpmn_ProcessManagementService.getProcessDescription(key, false).getResult();
	}

	/** The description of the process with this processid; null when there is none or it may not be read. */
	public IPROCESS_ProcessDescription getProcessDescriptionByProcessId(String processId) {
		if (StringUtils.isBlank(processId)) {
			return null;
		}
		PROCESS_ProcessDescription example = new PROCESS_ProcessDescription(false);
		example.setProcessid(processId);
		return pROCESS_ProcessDescriptionRepository.findFirstOrNone(example, AccessFor.FIND);
	}

	/** The executions of the process (all of them). */
	public List<IPROCEX_ExecutionStore> getProcessesByProcessDescription(String key) {
		return getProcessesByProcessDescription(key, false);
	}

	@Override
	public List<IPROCEX_ExecutionStore> getProcessesByProcessDescription(String key, boolean activeOnly) {
		List<IPROCEX_ExecutionStore> executions = new ArrayList<>();
		IPROCESS_ProcessDescription description = getProcessDescription(key);
		if (description instanceof PROCESS_ProcessDescription) {
			PROCEX_ExecutionStore example = new PROCEX_ExecutionStore(false);
			example.setProcessDescription((PROCESS_ProcessDescription) description);
			if (activeOnly) {
				example.setIsActive(Boolean.TRUE);
			}
			executions.addAll(pROCEX_ExecutionStoreRepository.find(example, AccessFor.FIND));
		}
		return executions;
	}

	/** The executions started for the object with this id. */
	public List<PROCEX_ExecutionStore> getExecutionsForObject(String cockpitId) {
		if (StringUtils.isBlank(cockpitId)) {
			return new ArrayList<>();
		}
		PROCEX_ExecutionStore example = new PROCEX_ExecutionStore(false);
		example.setObjectInstance(cockpitId);
		return pROCEX_ExecutionStoreRepository.find(example, AccessFor.FIND);
	}

	@Override
	public CockpitHttpResponse<Object> startProcess(String process) {
		return startProcessWithVariables(process, null, null);
	}

	/** Starts the process with the title as the name of its execution. */
	@Override
	public CockpitHttpResponse<Object> startProcess(String process, String title, ICockpitPersistable bObject) {
		CockpitHttpResponse<Object> response = startProcessWithVariables(process, bObject, null);
		if (response.isSuccess() && response.getResult() instanceof PROCEX_ExecutionStore && StringUtils.isNotBlank(title)) {
			PROCEX_ExecutionStore store = (PROCEX_ExecutionStore) response.getResult();
			store.setSubjectMLString_de(title);
			store.setSubjectMLString_en(title);
			pROCEX_ExecutionStoreRepository.save(store);
		}
		return response;
	}

	/** Starts the process with uniqueKey as business key, unless an instance with that key is running: then its execution is the answer. */
	@Override
	public CockpitHttpResponse<Object> startProcessUnique(String process, String uniqueKey, ICockpitPersistable bObject) {
		ProcessInstance running = StringUtils.isBlank(uniqueKey) ? null
				: processEngine.getRuntimeService().createProcessInstanceQuery().processDefinitionKey(process).processInstanceBusinessKey(uniqueKey).active()
						.listPage(0, 1).stream().findFirst().orElse(null);
		if (running != null) {
			return new CockpitHttpResponse<>(cockpitProcessMirror.getExecutionStore(running.getId()));
		}
		return start(process, uniqueKey, bObject, null);
	}

	/** Starts the process unless an instance of it is running: then the running one's execution is the answer. */
	@Override
	public CockpitHttpResponse<Object> startProcessUniqueActive(String process, Map<String, Object> data) {
		ProcessInstance running = processEngine.getRuntimeService().createProcessInstanceQuery().processDefinitionKey(process).active().listPage(0, 1).stream()
				.findFirst().orElse(null);
		if (running != null) {
			LOGGER.info("Process {} is running already (instance {}): not started again", process, running.getId());
			return new CockpitHttpResponse<>(cockpitProcessMirror.getExecutionStore(running.getId()));
		}
		return start(process, null, null, data);
	}

	/** Starts the latest deployed version of the process for the object with the variables; the answer holds the new execution store. */
	@Override
	public CockpitHttpResponse<Object> startProcessWithVariables(String process, ICockpitPersistable bObject, Map<String, Object> data) {
		return start(process, null, bObject, data);
	}

	private CockpitHttpResponse<Object> start(String process, String businessKey, ICockpitPersistable bObject, Map<String, Object> data) {
		ProcessDefinition definition = StringUtils.isBlank(process) ? null
				: processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(process).latestVersion().singleResult();
		if (definition == null) {
			LOGGER.warn("Process {} is not deployed: not started", process);
			return new CockpitHttpResponse<>(Status.FAILURE_CANCELLED, "Process " + process + " is not deployed");
		}
		if (definition.isSuspended()) {
			return new CockpitHttpResponse<>(Status.FAILURE_CANCELLED, "Process " + process + " is suspended");
		}
		Map<String, Object> variables = new HashMap<>();
		if (data != null) {
			variables.putAll(data);
		}
		if (bObject != null && StringUtils.isNotBlank(bObject.getId())) {
			variables.put(CockpitProcessMirror.VAR_OBJECTINSTANCE, bObject.getId());
		}
		ProcessInstance instance = processEngine.getRuntimeService().startProcessInstanceById(definition.getId(), businessKey, variables);
		PROCEX_ExecutionStore store = cockpitProcessMirror.getExecutionStore(instance.getId());
		LOGGER.info("Process {} started: instance {}", process, instance.getId());
		return new CockpitHttpResponse<>(store);
	}

	/**
	 * Correlates the message with every execution waiting for it (of the business key's instance when
	 * one is given) and starts the processes whose start event it is; the result is how many it reached.
	 */
	public CockpitRestResponse<Integer> sendMessage(String messageName, String businessKey, Map<String, Object> variables) {
		CockpitRestResponse<Integer> response = new CockpitRestResponse<>();
		if (StringUtils.isBlank(messageName)) {
			response.setMessage("No message name");
			return response;
		}
		MessageCorrelationBuilder correlation = processEngine.getRuntimeService().createMessageCorrelation(messageName);
		if (StringUtils.isNotBlank(businessKey)) {
			correlation.processInstanceBusinessKey(businessKey);
		}
		if (variables != null) {
			correlation.setVariables(variables);
		}
		List<MessageCorrelationResult> results = correlation.correlateAllWithResult();
		response.setResult(results.size());
		response.setSuccess(true);
		response.setMessage(results.isEmpty() ? "No execution waits for message " + messageName : "Message " + messageName + " reached " + results.size());
		return response;
	}

	/**
	 * The element templates of every provider (ICockpitProcessElementTemplate beans) for the process's
	 * level group when forProcessLevel, else for the providers' default level.
	 */
	public List<ProcessDesignerElementTemplate> getElementTemplatesForProcess(String processDescriptionId, boolean forProcessLevel) {
		PROCESS_LevelGroup levelGroup = null;
		if (forProcessLevel && StringUtils.isNotBlank(processDescriptionId)) {
			IPROCESS_ProcessDescription description = bpmn_ProcessManagementService.getProcessDescription(processDescriptionId, true).getResult();
			if (description != null && description.getProcesslevel() != null) {
				levelGroup = description.getProcesslevel().getLevelGroup();
			}
		}
		List<ProcessDesignerElementTemplate> templates = new ArrayList<>();
		for (Map.Entry<String, ICockpitProcessElementTemplate> provider : AppContext.getAvailableBeansOfType(ICockpitProcessElementTemplate.class).entrySet()) {
			try {
				List<ProcessDesignerElementTemplate> provided = provider.getValue().getElementTemplates(levelGroup);
				if (provided != null) {
					templates.addAll(provided);
				}
			} catch (RuntimeException e) {
				LOGGER.warn("Element templates of {} could not be read: {}", provider.getKey(), e.getMessage());
			}
		}
		return templates;
	}

	/** Deletes the process: its deployments (with their running instances), its deployed definitions and executions, and the description. */
	public CockpitRestResponse<Object> delete(CockpitRestResponse<IPROCESS_ProcessDescription> processDescription) {
		CockpitRestResponse<Object> response = new CockpitRestResponse<>();
		if (processDescription == null || !(processDescription.getResult() instanceof PROCESS_ProcessDescription)) {
			response.setMessage("Process not found");
			return response;
		}
		PROCESS_ProcessDescription description = (PROCESS_ProcessDescription) processDescription.getResult();
		if (StringUtils.isNotBlank(description.getProcessid())) {
			List<String> deploymentIds = new ArrayList<>();
			for (ProcessDefinition definition : processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(description.getProcessid()).list()) {
				if (!deploymentIds.contains(definition.getDeploymentId())) {
					deploymentIds.add(definition.getDeploymentId());
				}
			}
			for (String deploymentId : deploymentIds) {
				processEngine.getRepositoryService().deleteDeployment(deploymentId, true);
			}
		}
		PROCEX_ProcessDefinition definitionExample = new PROCEX_ProcessDefinition(false);
		definitionExample.setProcessDescription(description);
		for (PROCEX_ProcessDefinition definition : pROCEX_ProcessDefinitionRepository.find(definitionExample, AccessFor.FIND_INTERNAL)) {
			pROCEX_ProcessDefinitionRepository.delete(definition);
		}
		PROCEX_ExecutionStore storeExample = new PROCEX_ExecutionStore(false);
		storeExample.setProcessDescription(description);
		for (PROCEX_ExecutionStore store : pROCEX_ExecutionStoreRepository.find(storeExample, AccessFor.FIND_INTERNAL)) {
			deleteStore(store);
		}
		pROCESS_ProcessDescriptionRepository.delete(description);
		response.setResult(description.getId());
		response.setSuccess(true);
		return response;
	}

	/** Deletes the execution: its running instance in the engine and the execution store. */
	public CockpitRestResponse<Object> delete(IPROCEX_ExecutionStore executionStore) {
		CockpitRestResponse<Object> response = new CockpitRestResponse<>();
		if (!(executionStore instanceof PROCEX_ExecutionStore)) {
			response.setMessage("Execution not found");
			return response;
		}
		PROCEX_ExecutionStore store = (PROCEX_ExecutionStore) executionStore;
		String processInstanceId = store.getObjexternalcontentproviderrecordid();
		if (StringUtils.isNotBlank(processInstanceId)
				&& processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceId(processInstanceId).count() > 0) {
			processEngine.getRuntimeService().deleteProcessInstance(processInstanceId, "Deleted");
		}
		deleteStore(store);
		response.setResult(store.getId());
		response.setSuccess(true);
		return response;
	}

	/** Deletes the execution with this id (of its execution store, or the engine's process instance id). */
	public CockpitRestResponse<Object> delete(String executionId) {
		PROCEX_ExecutionStore store = StringUtils.isNotBlank(executionId) ? pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(executionId) : null;
		if (store == null && StringUtils.isNotBlank(executionId)) {
			store = cockpitProcessMirror.getExecutionStore(executionId);
		}
		if (store == null) {
			CockpitRestResponse<Object> response = new CockpitRestResponse<>();
			response.setMessage("Execution " + executionId + " not found");
			return response;
		}
		return delete(store);
	}

	/** Removes the store; its tasks stay, no longer linked to it. */
	private void deleteStore(PROCEX_ExecutionStore store) {
		TASK_Task taskExample = new TASK_Task(false);
		taskExample.setProcessinstance(store);
		for (TASK_Task task : tASK_TaskRepository.find(taskExample, AccessFor.FIND_INTERNAL)) {
			task.setProcessinstance(null);
			tASK_TaskRepository.save(task);
		}
		store.setProcessTasks(null);
		pROCEX_ExecutionStoreRepository.delete(store);
	}

	/**
	 * Fetches the external tasks of the topic and locks them for the worker for lockDuration minutes;
	 * each comes as a task whose id is the external task's id, with the process variables as custom fields.
	 */
	public CockpitHttpResponse<ITASKTask> getTasksForTopic(String topic, String workerId, Integer lockDuration) {
		CockpitHttpResponse<ITASKTask> response = new CockpitHttpResponse<>();
		if (StringUtils.isBlank(topic) || StringUtils.isBlank(workerId)) {
			response.setError("Topic and worker are required");
			return response;
		}
		long lockMillis = (lockDuration != null ? lockDuration.longValue() : 10L) * 60_000L;
		List<LockedExternalTask> lockedTasks = processEngine.getExternalTaskService().fetchAndLock(MAX_TASKS_PER_FETCH, workerId).topic(topic, lockMillis).execute();
		List<ITASKTask> tasks = new ArrayList<>();
		for (LockedExternalTask lockedTask : lockedTasks) {
			tasks.add(convert(lockedTask.getId(), topic, lockedTask.getActivityId(), lockedTask.getProcessInstanceId(), lockedTask.getVariables()));
		}
		response.setResultList(tasks);
		response.setResponseStatus(Status.SUCCESS);
		return response;
	}

	private static ITASKTask convert(String externalTaskId, String topic, String activityId, String processInstanceId, Map<String, Object> variables) {
		TASKTaskImpl task = new TASKTaskImpl();
		task.setCockpitId(externalTaskId);
		task.setItemIdentifier(activityId);
		task.setItemIdentifierUser(topic);
		task.setObjexternalcontentproviderrecordid(processInstanceId);
		task.setSubjectMLString_de(activityId);
		task.setSubjectMLString_en(activityId);
		if (variables != null) {
			List<IBASECustomFieldValue> customFields = new ArrayList<>();
			for (Map.Entry<String, Object> variable : variables.entrySet()) {
				BASECustomFieldValueImpl field = new BASECustomFieldValueImpl();
				field.setItemIdentifier(variable.getKey());
				field.setStringValue(variable.getValue() != null ? variable.getValue().toString() : null);
				customFields.add(field);
			}
			task.setCustomFields(customFields);
		}
		return task;
	}

	/** The external task when it is locked by the worker; else the answer says why not. */
	private ExternalTask getLockedTask(String taskId, String workerId, CockpitHttpResponse<ITASKTask> response) {
		ExternalTask task = StringUtils.isNotBlank(taskId) ? processEngine.getExternalTaskService().createExternalTaskQuery().externalTaskId(taskId).singleResult() : null;
		if (task == null) {
			response.setError("External task " + taskId + " not found");
			return null;
		}
		if (!StringUtils.equals(workerId, task.getWorkerId())) {
			response.setError("External task " + taskId + " is not locked by worker " + workerId);
			return null;
		}
		return task;
	}

	/** Completes the external task the worker locked, with the variables as process variables. */
	public CockpitHttpResponse<ITASKTask> complete(String taskId, String workerId, Map<String, Object> variables) {
		CockpitHttpResponse<ITASKTask> response = new CockpitHttpResponse<>();
		ExternalTask task = getLockedTask(taskId, workerId, response);
		if (task != null) {
			processEngine.getExternalTaskService().complete(taskId, workerId, variables);
			response.setSuccess(convert(taskId, task.getTopicName(), task.getActivityId(), task.getProcessInstanceId(), variables), "Completed");
		}
		return response;
	}

	/** Reports the BPMN error with the code for the external task the worker locked; the process goes on at the error's boundary event. */
	public CockpitHttpResponse<ITASKTask> handleError(String taskId, String workerId, String errorCode, Map<String, Object> variables) {
		CockpitHttpResponse<ITASKTask> response = new CockpitHttpResponse<>();
		ExternalTask task = getLockedTask(taskId, workerId, response);
		if (task != null) {
			processEngine.getExternalTaskService().handleBpmnError(taskId, workerId, errorCode, null, variables);
			response.setSuccess(convert(taskId, task.getTopicName(), task.getActivityId(), task.getProcessInstanceId(), variables), "Error " + errorCode);
		}
		return response;
	}

	/**
	 * Reports a failure of the external task the worker locked: it goes back to the pool and is tried
	 * again later while tries are left; with none left the execution is marked as failed.
	 */
	public CockpitHttpResponse<ITASKTask> handleFailure(String taskId, String workerId, String errorMessage, String errorDetails, Map<String, Object> variables) {
		CockpitHttpResponse<ITASKTask> response = new CockpitHttpResponse<>();
		ExternalTask task = getLockedTask(taskId, workerId, response);
		if (task != null) {
			int retries = (task.getRetries() != null ? task.getRetries() : EXTERNALTASK_RETRIES) - 1;
			processEngine.getExternalTaskService().handleFailure(taskId, workerId, errorMessage, errorDetails, Math.max(retries, 0), EXTERNALTASK_RETRY_TIMEOUT_MS,
					variables, null);
			if (retries <= 0) {
				PROCEX_ExecutionStore store = cockpitProcessMirror.getExecutionStore(task.getProcessInstanceId());
				if (store != null) {
					store.setIsError(Boolean.TRUE);
					store.setErrorDetails(StringUtils.shortenString(errorMessage + (errorDetails != null ? ": " + errorDetails : ""), 3500));
					pROCEX_ExecutionStoreRepository.save(store);
				}
			}
			Map<String, Object> failure = new LinkedHashMap<>();
			failure.put("retries", Math.max(retries, 0));
			response.setSuccess(convert(taskId, task.getTopicName(), task.getActivityId(), task.getProcessInstanceId(), failure), "Failure reported");
		}
		return response;
	}
}
