/*
 * Integration tests that deploy small BPMN models built with the Camunda model API, start them
 * through the public process service, and then follow each running instance both in the engine and
 * in the program's mirrored objects. Every deployment goes through deployed, which stores the XML
 * in a process model, links that model to a description under the process id, and asks the
 * management service to deploy that id. A process can only be started after this step. started
 * returns the execution store, whose external record id is the engine's process instance id. Tests
 * use it to query engine tasks and map them back to program tasks through the mirror.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.processmgmt.facade.ICockpitProcessValidation;
import com.welvoza.apps.cms.service.CMS_PublicService;
import com.welvoza.apps.processmgmt.service.PROCESS_PublicService;
import com.welvoza.apps.processmgmt.service.PROCEX_PublicService;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.process.CockpitProcessMirror;
import com.welvoza.server.core.repository.module_1_1.poll.poll_poll.POLL_PollRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_activity.PROCESS_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processmodel.PROCESS_ProcessModelRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Signal;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;

/**
 * Process management, the process engine: deploy, start and message a process, its user
 * tasks as the program's tasks, the external tasks of outside workers, start forms, the designer's
 * variables and validation, the execution's history and the element templates.
 */
class ProcessEngineTest extends CockpitTestBase {

	/**
	 * The tests also cast this bean to the form-support and history interfaces, so they depend on
	 * the bean behind this qualifier implementing both.
	 */
	@Autowired
	@Qualifier("bpmn_ProcessManagementService")
	private ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

	/**
	 * Reads the variables and rule findings from BPMN XML for the designer test.
	 */
	@Autowired
	@Qualifier("bpmn_ValidateProcessService")
	private ICockpitProcessValidation bpmn_ValidateProcessService;

	@Autowired
	private PROCESS_PublicService process_PublicService;

	/**
	 * Direct engine access, used to check the state that the REST calls should have changed: open
	 * tasks, external task retries and instance variables.
	 */
	@Autowired
	private ProcessEngine processEngine;

	@Autowired
	private CMS_PublicService cms_PublicService;

	@Autowired
	private POLL_PollRepository pollRepository;

	/**
	 * Turns engine task and process instance ids into the program's task and execution store
	 * objects.
	 */
	@Autowired
	private CockpitProcessMirror cockpitProcessMirror;

	@Autowired
	private PROCESS_ProcessDescriptionRepository descriptionRepository;

	@Autowired
	private PROCESS_ProcessModelRepository modelRepository;

	@Autowired
	private PROCEX_ExecutionStoreRepository executionStoreRepository;

	@Autowired
	private PROCESS_ActivityRepository activityRepository;

	@Autowired
	private PROCEX_PublicService procex_PublicService;

	/** A description of the process with its model, deployed to the engine. */
	private PROCESS_ProcessDescription deployed(String processId, BpmnModelInstance bpmn) {
		// The model must be saved before the description can reference it. The deploy call takes
		// only the process id, so it finds the model through the saved description. A failed
		// deployment fails the test here rather than later at the start.
		PROCESS_ProcessModel model = modelRepository.getNewWithDefaults();
		model.setBpmn_xml(Bpmn.convertToString(bpmn));
		model = modelRepository.save(model);
		PROCESS_ProcessDescription description = descriptionRepository.getNewWithDefaults();
		description.setProcessid(processId);
		description.setProcessmodel(model);
		description = descriptionRepository.save(description);
		assertThat(bpmn_ProcessManagementService.deployBpmn2Model(processId).isSuccess()).isTrue();
		return description;
	}

	/**
	 * Creates a long amount field on the start event, a user task review with a boolean approved
	 * field, an external service task on the given topic, and an end event. The element ids start,
	 * review, notify and done are the ones the history assertion later expects, in that order.
	 */
	private static BpmnModelInstance orderProcess(String processId, String topic) {
		return Bpmn.createExecutableProcess(processId).name("Order").startEvent("start").camundaFormField().camundaId("amount").camundaLabel("Amount")
				.camundaType("long").camundaFormFieldDone().userTask("review").name("Review order").camundaFormField().camundaId("approved")
				.camundaType("boolean").camundaFormFieldDone().serviceTask("notify").camundaExternalTask(topic).endEvent("done").done();
	}

	private PROCEX_ExecutionStore started(String processId, Map<String, Object> variables) {
		// Variables may be null. The result is cast because the response carries an untyped
		// object, and a start that is not successful fails the test.
		CockpitHttpResponse<Object> started = process_PublicService.startProcessWithVariables(processId, null, variables);
		assertThat(started.isSuccess()).isTrue();
		return (PROCEX_ExecutionStore) started.getResult();
	}

	@Test
	void userTaskBecomesATaskAndExternalTaskIsFetchedAndCompletedByAWorker() throws Exception {
		PROCESS_ProcessDescription description = deployed("P1_ORDER", orderProcess("P1_ORDER", "p1notify"));
		assertThat(process_PublicService.getDeployedProcesses()).anyMatch(definition -> "P1_ORDER".equals(definition.getItemIdentifierUser()));
		assertThat(bpmn_ProcessManagementService.getProcessStartForm(description, null, null, null).getFormProperties()).extracting("itemIdentifier")
				.containsExactly("amount");

		PROCEX_ExecutionStore store = started("P1_ORDER", Map.of("amount", 5L));
		assertThat(store.getIsActive()).isTrue();
		assertThat(process_PublicService.getProcessesByProcessDescription("P1_ORDER", true)).extracting("id").contains(store.getId());

		// the user task is a task of the execution, with the form of the BPMN element, and is completed through the task REST API
		String engineTaskId = processEngine.getTaskService().createTaskQuery().processInstanceId(store.getObjexternalcontentproviderrecordid()).singleResult().getId();
		// The mirror maps the engine task to the program's task, which points back to the
		// execution store and carries the BPMN task name as its German subject.
		TASK_Task task = cockpitProcessMirror.getTask(engineTaskId);
		assertThat(task.getProcessinstance().getId()).isEqualTo(store.getId());
		assertThat(task.getSubjectMLString_de()).isEqualTo("Review order");
		assertThat(((com.welvoza.server.core.facade.forms.ICockpitFormSupport) bpmn_ProcessManagementService).getForm(task).getFormProperties())
				.extracting("itemIdentifier").containsExactly("approved");
		// The JSON body becomes the approved form variable, which shows up later among the
		// execution store's variables as true.
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "/complete").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"approved\":true}"))
				.andExpect(status().isOk());
		assertThat(cockpitProcessMirror.getTask(engineTaskId).getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(cockpitProcessMirror.getTask(engineTaskId).getResolutionDate()).isNotNull();

		// the worker fetches and locks the external task, then completes it with its data
		String fetched = mvc.perform(get("/rest/processapp/externaltasks").param("topic", "p1notify").param("workerId", "vm01").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[0].itemIdentifier").value("notify")).andReturn().getResponse().getContentAsString();
		// This is the id of the locked external task. A second fetch by another worker must return
		// nothing while vm01 holds the lock, and a completion sent by vm02 is refused.
		String externalTaskId = JsonPath.read(fetched, "$.result[0].cockpitId");
		mvc.perform(get("/rest/processapp/externaltasks").param("topic", "p1notify").param("workerId", "vm02").with(admin()))
				.andExpect(jsonPath("$.result").isEmpty());
		mvc.perform(post("/rest/processapp/externaltasks/task/" + externalTaskId + "/complete").param("workerId", "vm02").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{}")).andExpect(jsonPath("$.success").value(false));
		// Only the locking worker's completion succeeds. The entries of the data map become
		// process variables, here result with the value sent.
		mvc.perform(post("/rest/processapp/externaltasks/task/" + externalTaskId + "/complete").param("workerId", "vm01").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"data\":{\"result\":\"sent\"}}")).andExpect(jsonPath("$.success").value(true));

		// The store is read again because the object returned at the start was loaded before the
		// process ended.
		PROCEX_ExecutionStore ended = executionStoreRepository.getByIdSkipAclCheck(store.getId());
		assertThat(ended.getIsEnded()).isTrue();
		assertThat(ended.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		// Besides the variables of both steps, a responseBody variable is expected as well.
		assertThat(bpmn_ProcessManagementService.getExecutionStoreVariables(store.getId())).containsEntry("result", "sent").containsEntry("approved", true)
				.containsKey("responseBody");
		// The execution store's history holds one entry per BPMN element passed.
		// containsSubsequence checks the order start, review, notify, done while allowing other
		// entries between them.
		assertThat(((ICockpitHistory) bpmn_ProcessManagementService).getHistoryEntries("module_1_1-procex-procex_executionstore", store.getId(), null, null,
				null, null, null)).extracting("forItemIdentifier").containsSubsequence("start", "review", "notify", "done");
	}

	@Test
	void workerErrorCodeGoesToTheBoundaryEventAndFailureRetries() throws Exception {
		deployed("P1_CALL", Bpmn.createExecutableProcess("P1_CALL").startEvent().serviceTask("call").camundaExternalTask("p1call").endEvent()
				.moveToActivity("call").boundaryEvent("failed").error("E42").userTask("fix").name("Fix call").endEvent().done());

		PROCEX_ExecutionStore store = started("P1_CALL", null);
		String fetched = mvc.perform(get("/rest/processapp/externaltasks").param("topic", "p1call").param("workerId", "vm01").with(admin()))
				.andReturn().getResponse().getContentAsString();
		String externalTaskId = JsonPath.read(fetched, "$.result[0].cockpitId");

		// a failure puts the task back with one try less
		mvc.perform(post("/rest/processapp/externaltasks/task/" + externalTaskId + "/failure").param("workerId", "vm01").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("script failed")).andExpect(jsonPath("$.success").value(true));
		// One failure leaves two retries, following the rule of one try less per failure.
		assertThat(processEngine.getExternalTaskService().createExternalTaskQuery().externalTaskId(externalTaskId).singleResult().getRetries()).isEqualTo(2);

		// an error code in the data switches complete to error: the boundary event leads to the fixing task
		mvc.perform(post("/rest/processapp/externaltasks/task/" + externalTaskId + "/complete").param("workerId", "vm01").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"data\":{\"errorcode\":\"E42\"}}")).andExpect(jsonPath("$.success").value(true));
		// After the error, fix is the only open user task. It is reached through the boundary
		// event failed, so the service task's normal path to the end was not taken.
		assertThat(processEngine.getTaskService().createTaskQuery().processInstanceId(store.getObjexternalcontentproviderrecordid()).singleResult()
				.getTaskDefinitionKey()).isEqualTo("fix");
	}

	/** The form of a process task offers save, complete and the signals of its boundary events; the CMS lists them as button links of a polled object. */
	@Test
	void taskFormActionsSaveSignalAndComplete() throws Exception {
		// The user task approve has a days field and a normal end called approved. Its signal
		// boundary event, withdrawn, leads to archive.
		BpmnModelInstance bpmn = Bpmn.createExecutableProcess("P1_LEAVE").startEvent().userTask("approve").name("Approve leave").camundaFormField()
				.camundaId("days").camundaType("long").camundaFormFieldDone().endEvent("approved").moveToActivity("approve").boundaryEvent("withdrawn")
				.name("Withdraw").signal("withdraw").userTask("archive").endEvent().done();
		// The fluent builder gives the signal a generated id. Fixing it to Signal_withdraw sets
		// the action id that both the button link suffix and the action endpoint use.
		bpmn.getModelElementsByType(Signal.class).forEach(signal -> signal.setId("Signal_withdraw"));
		deployed("P1_LEAVE", bpmn);
		PROCEX_ExecutionStore store = started("P1_LEAVE", null);
		String processInstanceId = store.getObjexternalcontentproviderrecordid();
		TASK_Task task = cockpitProcessMirror.getTask(processEngine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult().getId());

		POLL_Poll poll = pollRepository.getNewWithDefaults();
		// The poll pointing at the task is the polled object whose form actions the CMS turns into
		// button links.
		poll.setProcexmontask(task);
		poll = pollRepository.save(poll);
		// Each targetUri is the given prefix, then the task id, then an action suffix. For task id
		// T this gives /page/task?id=T_complete and /page/task?id=T_Signal_withdraw, in that
		// order, and there is no link for save.
		String links = cms_PublicService.getFormActionsAsButtonLinksJson(poll.getId(), "/page/task?id=");
		assertThat(JsonPath.<List<String>>read(links, "$[*].targetUri")).containsExactly("/page/task?id=" + task.getId() + "_complete",
				"/page/task?id=" + task.getId() + "_Signal_withdraw");
		// The complete button carries the German label Abschließen, and the signal button carries
		// its boundary event's name.
		assertThat(JsonPath.<List<String>>read(links, "$[*].title")).containsExactly("Abschließen", "Withdraw");

		// save keeps the task open with the values stored; the signal takes the boundary path
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "/apply").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"days\":3}"))
				.andExpect(status().isOk());
		// After apply, the same approve task is still the only open task.
		assertThat(processEngine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult().getTaskDefinitionKey())
				.isEqualTo("approve");
		// The value arrives as the double 3.0 parsed from JSON, not as a long, even though the
		// form field is declared long.
		assertThat(processEngine.getRuntimeService().getVariable(processInstanceId, "days")).isEqualTo(3.0);
		// The action id is the signal id set above. Throwing it triggers the boundary event and
		// moves the instance to archive.
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "/action").param("actionId", "Signal_withdraw").with(admin())).andExpect(status().isOk());
		assertThat(processEngine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult().getTaskDefinitionKey())
				.isEqualTo("archive");
	}

	@Test
	void messagesStartAndReachProcessesAndUniqueStartsAreKept() throws Exception {
		deployed("P1_MSG", Bpmn.createExecutableProcess("P1_MSG").startEvent().message("p1order").userTask("wait").receiveTask("confirm").message("p1confirm")
				.endEvent().done());

		assertThat(process_PublicService.sendMessage("p1order", "ORDER-1", Map.of("customer", "ACME")).getResult()).isEqualTo(1);
		assertThat(process_PublicService.sendMessage("p1nobody", null, null).getResult()).isZero();
		// The business key sent with the message becomes the engine instance's business key and
		// the execution store's external key.
		String instanceId = processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceBusinessKey("ORDER-1").singleResult().getId();
		assertThat(cockpitProcessMirror.getExecutionStore(instanceId).getObjexternalkey()).isEqualTo("ORDER-1");

		// only one running instance for a unique start; a process that is not deployed does not start
		CockpitHttpResponse<Object> first = process_PublicService.startProcessUniqueActive("P1_MSG", null);
		CockpitHttpResponse<Object> second = process_PublicService.startProcessUniqueActive("P1_MSG", null);
		assertThat(((PROCEX_ExecutionStore) second.getResult()).getId()).isEqualTo(((PROCEX_ExecutionStore) first.getResult()).getId());
		// Starting an undeployed process id is reported through the response's success flag, not
		// by an exception.
		assertThat(process_PublicService.startProcessWithVariables("P1_NOT_DEPLOYED", null, null).isSuccess()).isFalse();

		// a deleted execution is gone from the engine
		assertThat(process_PublicService.delete(cockpitProcessMirror.getExecutionStore(instanceId).getId()).isSuccess()).isTrue();
		assertThat(processEngine.getRuntimeService().createProcessInstanceQuery().processInstanceId(instanceId).count()).isZero();

		// a message without listener and body starts the fallback process, and the answer says so
		mvc.perform(post("/rest/processapp/signal/message/p1nobody").param("noListenerStartProcess", "P1_MSG").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result").value("Process started"));
	}

	@Test
	void designerReadsVariablesValidatesAndListsElementTemplates() {
		String xml = Bpmn.convertToString(Bpmn.createExecutableProcess("P1_CHECK").startEvent().camundaFormField().camundaId("amount").camundaType("long")
				.camundaFormFieldDone().exclusiveGateway("gw").condition("big", "${amount > 10}").userTask("a").endEvent().moveToNode("gw").userTask("b")
				.camundaFormField().camundaId("amount").camundaType("string").camundaFormFieldDone().endEvent().done());

		// The variable list holds the form variable and also the mirror's execution store
		// variable, which the model never declares.
		assertThat(bpmn_ValidateProcessService.getProcessVariables(xml)).extracting("id").contains("amount", CockpitProcessMirror.VAR_EXECUTIONSTORE);
		assertThat(bpmn_ValidateProcessService.validateProcessVariables(xml)).extracting("ruleKey").contains("GATEWAY_CONDITION", "VARIABLE_TYPE");
		// Text that is not BPMN yields only MODEL_READABLE, so no other rule reports on a model
		// that cannot be read.
		assertThat(bpmn_ValidateProcessService.validateProcessVariables("<no-bpmn/>")).extracting("ruleKey").containsExactly("MODEL_READABLE");

		// The cast passes a null varargs array, meaning no arguments, instead of an array holding
		// one null argument.
		assertThat(process_PublicService.invoke("getelementtemplates", (Object[]) null)).asList().isNotEmpty();
	}

	/** Deploying reads the model into the description's activities; an execution's model comes annotated with its history, its tasks are listed and are its unresolved user tasks. */
	@Test
	void deployedModelFillsActivitiesAndExecutionShowsHistoryAndTasks() throws Exception {
		// The element ids Start_1, Task_check and End_1 become the activityid values of the
		// activities that deployment creates for this process id.
		deployed("P1_CLAIM", Bpmn.createExecutableProcess("P1_CLAIM").startEvent("Start_1").userTask("Task_check").name("Check claim").endEvent("End_1").done());
		// An activity holding only the process id serves as the example that find filters on.
		PROCESS_Activity example = new PROCESS_Activity(false);
		example.setProcessid("P1_CLAIM");
		assertThat(activityRepository.find(example, AccessFor.FIND_INTERNAL)).extracting("activityid").containsExactlyInAnyOrder("Start_1", "Task_check", "End_1");

		PROCEX_ExecutionStore store = started("P1_CLAIM", null);
		// The annotated model of a running execution marks the waiting task with the highlight
		// color code 006BCB.
		mvc.perform(get("/rest/processapp/process/module_1_1-procex-procex_executionstore/" + store.getId() + "/annotatedmodel").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.annotations[?(@.elementId == 'Task_check')].highlightColorCode", hasItem("006BCB")));
		// An unknown execution id answers 404 instead of returning an empty model.
		mvc.perform(get("/rest/processapp/process/module_1_1-procex-procex_executionstore/no-execution/annotatedmodel").with(admin()))
				.andExpect(status().isNotFound());
		// The tasks query takes the execution store id as forObjId and lists the open task under
		// its BPMN name.
		mvc.perform(get("/rest/query/$procex.executionStoreTasks").param("forObjId", store.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", hasItem("Check claim")));
		// Check claim is the only unresolved task, because the instance waits on that single user
		// task.
		assertThat(procex_PublicService.unresolvedTasksForProcex(store.getId()).getResult()).extracting("subjectMLString_de").containsExactly("Check claim");
	}

	/** The start form comes with its expression fields evaluated about the values given. */
	@Test
	void startFormEvaluatesItsExpressionFields() throws Exception {
		// The default value Hello $name is an expression over the payload values, so when name is
		// set, the field greeting comes back as Hello followed by that name.
		deployed("P1_GREET", Bpmn.createExecutableProcess("P1_GREET").startEvent().camundaFormField().camundaId("greeting").camundaType("string")
				.camundaDefaultValue("Hello $name").camundaFormFieldDone().endEvent().done());
		// With format=json the form is answered as a flat JSON object keyed by field id, which is
		// why $.greeting reads the field directly.
		mvc.perform(get("/rest/processapp/process/P1_GREET/form").param("payload", "{\"name\":\"Ada\"}").param("format", "json").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.greeting").value("Hello Ada"));
	}
}
