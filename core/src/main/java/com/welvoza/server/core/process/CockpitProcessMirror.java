package com.welvoza.server.core.process;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.task.IdentityLink;
import org.camunda.bpm.model.bpmn.instance.FlowElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.welvoza.aps.taskmanagement.facade.ITASK_PublicService;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype.PROCESS_activitytype;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.process.process_activity.PROCESS_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_tasktype.TASK_TaskTypeRepository;

import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.TASKTaskImpl;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;

/**
 * Keeps the program's objects in step with the engine: a started process instance gets an
 * execution store (PROCEX_ExecutionStore, linked by the engine's process instance id), each user
 * task a TASK_Task of that store (linked by the engine's task id), and both are closed when the
 * engine ends them.
 */
@Component
public class CockpitProcessMirror {

	private static final Logger LOGGER = LoggerFactory.getLogger(CockpitProcessMirror.class);

	/** The context code of the objects that mirror the engine's instances and tasks (their record id is the engine's id). */
	public static final String CONTEXT_CODE = "PROCESSENGINE";

	/** The process variable that holds the id of the execution store of an instance. */
	public static final String VAR_EXECUTIONSTORE = "executionStoreId";

	/** The process variable that names the object (its id) a process was started for. */
	public static final String VAR_OBJECTINSTANCE = "objectInstance";

	/** The task type of the user tasks of processes. */
	public static final String TASKTYPE_USERTASK = "USERTASK_DEFAULT";

	@Autowired
	private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	@Autowired
	private PROCESS_ActivityRepository pROCESS_ActivityRepository;

	@Autowired
	private TASK_TaskRepository tASK_TaskRepository;

	@Autowired
	private TASK_TaskTypeRepository tASK_TaskTypeRepository;

	@Autowired
	private ClassManager classManager;

	/** The execution store of the engine's process instance with this id; null when there is none. */
	public PROCEX_ExecutionStore getExecutionStore(String processInstanceId) {
		return pROCEX_ExecutionStoreRepository.findFirstOrNoneByExternalKey(CONTEXT_CODE, processInstanceId, AccessFor.FIND_INTERNAL);
	}

	/** The task that mirrors the engine's task with this id; null when there is none. */
	public TASK_Task getTask(String engineTaskId) {
		return tASK_TaskRepository.findFirstOrNoneByExternalKey(CONTEXT_CODE, engineTaskId, AccessFor.FIND_INTERNAL);
	}

	/** The description of the process with this key (processid); null when there is none. */
	public PROCESS_ProcessDescription getProcessDescription(String processKey) {
		if (StringUtils.isBlank(processKey)) {
			return null;
		}
		PROCESS_ProcessDescription example = new PROCESS_ProcessDescription(false);
		example.setProcessid(processKey);
		return pROCESS_ProcessDescriptionRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
	}

	/** A new process instance: its execution store, for the process's description and the object it was started for. */
	public void onProcessStart(DelegateExecution execution) {
		if (!execution.getId().equals(execution.getProcessInstanceId()) || getExecutionStore(execution.getProcessInstanceId()) != null) {
			return;
		}
		PROCEX_ExecutionStore store = pROCEX_ExecutionStoreRepository.getNewWithDefaults();
		store.setObjexternalcontextcode(CONTEXT_CODE);
		store.setObjexternalcontentproviderrecordid(execution.getProcessInstanceId());
		store.setObjexternalkey(execution.getProcessBusinessKey());
		String processKey = execution.getProcessDefinitionId() != null ? StringUtils.substringBefore(execution.getProcessDefinitionId(), ":") : null;
		store.setProcessDescription(getProcessDescription(processKey));
		String name = execution.getBpmnModelElementInstance() != null && execution.getBpmnModelElementInstance().getModelInstance() != null
				? processName(execution, processKey) : processKey;
		store.setSubjectMLString_de(name);
		store.setSubjectMLString_en(name);
		Object objectInstance = execution.getVariable(VAR_OBJECTINSTANCE);
		store.setObjectInstance(objectInstance != null ? objectInstance.toString() : null);
		store.setIsActive(Boolean.TRUE);
		store.setIsEnded(Boolean.FALSE);
		store.setIsSuspended(Boolean.FALSE);
		store.setIsError(Boolean.FALSE);
		store.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
		store = pROCEX_ExecutionStoreRepository.save(store);
		execution.setVariable(VAR_EXECUTIONSTORE, store.getId());
		LOGGER.info("Process {} started: instance {}, execution store {}", processKey, execution.getProcessInstanceId(), store.getId());
	}

	private static String processName(DelegateExecution execution, String processKey) {
		org.camunda.bpm.model.bpmn.instance.Process process = execution.getBpmnModelElementInstance().getModelInstance().getModelElementById(processKey);
		return process != null && StringUtils.isNotBlank(process.getName()) ? process.getName() : processKey;
	}

	/** An ended process instance: its execution store is closed. */
	public void onProcessEnd(DelegateExecution execution) {
		if (!execution.getId().equals(execution.getProcessInstanceId())) {
			return;
		}
		PROCEX_ExecutionStore store = getExecutionStore(execution.getProcessInstanceId());
		if (store != null) {
			store.setIsActive(Boolean.FALSE);
			store.setIsEnded(Boolean.TRUE);
			store.setCurrentstategroup(STATE_statusgroup.COMPLETED);
			pROCEX_ExecutionStoreRepository.save(store);
		}
	}

	/** A new user task: a TASK_Task of the instance's execution store, for the activity of the process it stands for. */
	public void onTaskCreate(DelegateTask delegateTask) {
		PROCEX_ExecutionStore store = getExecutionStore(delegateTask.getProcessInstanceId());
		TASK_Task task = tASK_TaskRepository.getNewWithDefaults();
		task.setObjexternalcontextcode(CONTEXT_CODE);
		task.setObjexternalcontentproviderrecordid(delegateTask.getId());
		String name = StringUtils.defaultIfBlank(delegateTask.getName(), delegateTask.getTaskDefinitionKey());
		task.setSubjectMLString_de(name);
		task.setSubjectMLString_en(name);
		if (StringUtils.isNotBlank(delegateTask.getDescription())) {
			task.setDescriptionMLString_de(delegateTask.getDescription());
			task.setDescriptionMLString_en(delegateTask.getDescription());
		}
		task.setProcessinstance(store);
		task.setProcessactivity(getActivity(delegateTask));
		if (store != null) {
			task.setObjectInstance(store.getObjectInstance());
		}
		task.setFollowUpDate(delegateTask.getFollowUpDate());
		TASK_TaskType taskType = tASK_TaskTypeRepository.getByExternalKey(TASKTYPE_USERTASK, AccessFor.FIND_INTERNAL);
		if (taskType == null) {
			// the first user task of a process makes the type its tasks are found by
			taskType = tASK_TaskTypeRepository.getNewWithDefaults();
			taskType.setObjexternalkey(TASKTYPE_USERTASK);
			taskType.setSubjectMLString_de("Prozessaufgabe");
			taskType.setSubjectMLString_en("Process task");
			taskType = tASK_TaskTypeRepository.save(taskType);
		}
		task.setTasktype(taskType);
		task.setCurrentstategroup(STATE_statusgroup.OPEN);
		addCandidates(task, delegateTask);
		task = tASK_TaskRepository.save(task);
		if (store != null) {
			store.addProcessTasks(task);
			pROCEX_ExecutionStoreRepository.save(store);
		}
	}

	/**
	 * The candidate groups and users and the assignee of the BPMN user task (ids, references or external
	 * keys of process roles, assignments and business units), resolved by the task service onto the task.
	 */
	private void addCandidates(TASK_Task task, DelegateTask delegateTask) {
		ITASK_PublicService taskService = AppContext.getAvailableBeansOfType(ITASK_PublicService.class).values().stream().findFirst().orElse(null);
		if (taskService == null) {
			return;
		}
		ITASKTask candidates = new TASKTaskImpl();
		for (IdentityLink link : delegateTask.getCandidates()) {
			if (link.getGroupId() != null) {
				taskService.processCandidates(candidates, link.getGroupId(), "candidateGroups");
			} else {
				taskService.processCandidates(candidates, link.getUserId(), "candidateUsers");
			}
		}
		taskService.processCandidates(candidates, delegateTask.getAssignee(), "assignee");
		if (task.getCandidateProcessRoles() == null) {
			task.setCandidateProcessRoles(new ArrayList<>());
		}
		if (task.getCandidateAssignments() == null) {
			task.setCandidateAssignments(new ArrayList<>());
		}
		if (task.getCandidateBusinessUnits() == null) {
			task.setCandidateBusinessUnits(new ArrayList<>());
		}
		addResolved(task.getCandidateProcessRoles(), PROCESS_Role.class, candidates.getCandidateProcessRolesRef());
		addResolved(task.getCandidateAssignments(), ORGANIZATION_Assignment.class, candidates.getCandidateAssignmentsRef());
		addResolved(task.getCandidateBusinessUnits(), ORGANIZATION_BusinessUnit.class, candidates.getCandidateBusinessUnitsRef());
		if (candidates.getAssignedToAssignmentRef() != null) {
			List<ORGANIZATION_Assignment> assignee = new ArrayList<>();
			addResolved(assignee, ORGANIZATION_Assignment.class, List.of(candidates.getAssignedToAssignmentRef()));
			if (!assignee.isEmpty()) {
				task.setAssignedToAssignment(assignee.get(0));
			}
		}
	}

	private <T> void addResolved(List<T> target, Class<T> type, List<ObjectRef> refs) {
		if (refs == null) {
			return;
		}
		for (ObjectRef ref : refs) {
			Object resolved = ref != null && StringUtils.isNotBlank(ref.getCockpitId()) ? classManager.getObjectById(ref.getCockpitId(), false) : null;
			if (type.isInstance(resolved) && !target.contains(resolved)) {
				target.add(type.cast(resolved));
			}
		}
	}

	/** The activity of the process that the task stands for (made from the BPMN element when the process has none yet). */
	private PROCESS_Activity getActivity(DelegateTask delegateTask) {
		String processKey = StringUtils.substringBefore(delegateTask.getProcessDefinitionId(), ":");
		PROCESS_Activity example = new PROCESS_Activity(false);
		example.setActivityid(delegateTask.getTaskDefinitionKey());
		example.setProcessid(processKey);
		List<PROCESS_Activity> activities = pROCESS_ActivityRepository.find(example, AccessFor.FIND_INTERNAL);
		if (!activities.isEmpty()) {
			return activities.get(0);
		}
		PROCESS_Activity activity = pROCESS_ActivityRepository.getNewWithDefaults();
		activity.setActivityid(delegateTask.getTaskDefinitionKey());
		activity.setProcessid(processKey);
		activity.setActivitytype(PROCESS_activitytype.TASK_USERTASK);
		activity.setSubjectMLString_de(delegateTask.getName());
		activity.setSubjectMLString_en(delegateTask.getName());
		FlowElement element = delegateTask.getBpmnModelElementInstance();
		if (element != null && !element.getDocumentations().isEmpty()) {
			String documentation = element.getDocumentations().iterator().next().getTextContent();
			activity.setDescriptionMLString_de(documentation);
			activity.setDescriptionMLString_en(documentation);
		}
		return pROCESS_ActivityRepository.save(activity);
	}

	/** A completed (or, with completed false, deleted) user task: its TASK_Task is resolved. */
	public void onTaskEnd(DelegateTask delegateTask, boolean completed) {
		TASK_Task task = getTask(delegateTask.getId());
		if (task != null && (!STATE_statusgroup.COMPLETED.equals(task.getCurrentstategroup()) || task.getResolutionDate() == null)) {
			task.setCurrentstategroup(STATE_statusgroup.COMPLETED);
			task.setResolutionDate(new Date());
			tASK_TaskRepository.save(task);
		}
	}
}
