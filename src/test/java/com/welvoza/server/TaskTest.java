/*
 * Integration tests for task management that drive the started application through MockMvc REST
 * calls, direct repository saves, the task public service, the expression engine and a deployed
 * Camunda process. Several tests build their tasks with the task helper, which saves a task from
 * the repository defaults with a German subject and a status group. Tests that need a signed-in
 * user during a save put an admin authentication into the SecurityContextHolder and clear it in a
 * finally block, so no sign-in carries into later tests on the same thread. Work that reads lazy
 * relations runs under @Transactional or inside the injected TransactionTemplate.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.apps.taskmanagement.service.TASK_PublicService;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Task management: the task board REST API, the task queries and change sets, the
 * public task service (status, context tasks and checklists) and the user task element template.
 */
class TaskTest extends CockpitTestBase {

	@Autowired
	private TASK_TaskRepository taskRepository;

	@Autowired
	private TASK_PublicService task_PublicService;

	/**
	 * The qualifier picks the bean named task_TaskETService, because more than one
	 * ICockpitProcessElementTemplate may be registered; the tests read its element templates and
	 * their candidate choices.
	 */
	@Autowired
	@Qualifier("task_TaskETService")
	private ICockpitProcessElementTemplate task_TaskETService;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private DTX_ContentProviderContextRepository contextRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository roleRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.process.process_processmodel.PROCESS_ProcessModelRepository modelRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository descriptionRepository;

	/**
	 * Also chosen by bean name; it deploys the BPMN model stored under a process description's
	 * processid.
	 */
	@Autowired
	@Qualifier("bpmn_ProcessManagementService")
	private com.welvoza.server.core.ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

	@Autowired
	private com.welvoza.apps.processmgmt.service.PROCESS_PublicService process_PublicService;

	@Autowired
	private org.camunda.bpm.engine.ProcessEngine processEngine;

	@Autowired
	private com.welvoza.server.core.process.CockpitProcessMirror cockpitProcessMirror;

	@Autowired
	private org.springframework.transaction.support.TransactionTemplate transactionTemplate;

	/**
	 * Answers the saved instance, so callers hold its id for URLs and lookups. If the caller has
	 * put an authentication into the security context, the save runs as that user.
	 */
	private TASK_Task task(String subject, STATE_statusgroup stateGroup) {
		TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de(subject);
		task.setCurrentstategroup(stateGroup);
		return taskRepository.save(task);
	}

	/** A task duplicated through the framework's form save takes what the hook copies from its source, but not its number; the values sent win. */
	@Test
	void duplicatedTaskIsFilledByTheHookFromItsSource() throws Exception {
		// The source gets a number so that the copy's null number shows the number is not carried
		// over.
		TASK_Task source = taskRepository.getNewWithDefaults();
		source.setSubjectMLString_de("Wartung planen");
		source.setOutcome_de("Plan steht");
		source.setCurrentnumber("WO-1001");
		source = taskRepository.save(source);

		// duplicateCockpitId names the source. The body sends only a subject, so every other value
		// on the copy must come from the source, while the subject sent overrides the source's.
		String saved = mvc.perform(post("/rest/domainapp/module_1_1-task-task_task/form/save").param("duplicateCockpitId", source.getId()).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Wartung planen (Kopie)\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		// The save response carries the new object's id at $.result.cockpitId; the lookup skips
		// the ACL check so the read does not depend on the test's rights.
		TASK_Task copy = taskRepository.getByIdSkipAclCheck(com.jayway.jsonpath.JsonPath.<String>read(saved, "$.result.cockpitId"));
		assertThat(copy.getId()).isNotEqualTo(source.getId());
		// The outcome was not in the request body, so this value can only come from the source.
		assertThat(copy.getOutcome_de()).isEqualTo("Plan steht");
		assertThat(copy.getSubjectMLString_de()).isEqualTo("Wartung planen (Kopie)");
		// the copy does not share its source's number
		assertThat(copy.getCurrentnumber()).isNull();
	}

	/** A reference of the task's form reads back as the task app reads it: the object of the assignment, with its name. */
	@Test
	void referenceOfTheTaskFormIsReadBackAsObject() throws Exception {
		// The assignment gets a name so the reference read can be recognised by its objname.
		com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setObjname("Teamleitung");
		assignment = assignmentRepository.save(assignment);
		TASK_Task task = task("Angebot pruefen", STATE_statusgroup.OPEN);
		task.setAssignedToAssignment(assignment);
		task = taskRepository.save(task);

		// The segment after /data/ names the reference field; the result is expected to be the
		// referenced assignment, not just its id.
		mvc.perform(get("/rest/taskapp/task/" + task.getId() + "/data/assignedToAssignment").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.result.objname").value("Teamleitung"));
	}

	/**
	 * Walks the board endpoints in order: the grouping list offers currentstategroup, that
	 * grouping offers INPROGRESS among its groups, the default search is my_tasks, and a move is
	 * applied only when fromGroupId names the task's current group.
	 */
	@Test
	void boardGroupsAndMovesOverRest() throws Exception {
		TASK_Task task = task("Angebot schreiben", STATE_statusgroup.OPEN);

		mvc.perform(get("/rest/taskapp/group").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("currentstategroup")));
		mvc.perform(get("/rest/taskapp/group/currentstategroup").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].id", hasItem("INPROGRESS")));
		mvc.perform(get("/rest/taskapp/search").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result.id").value("my_tasks"));

		// a move from a group the task is not in is refused
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "/move/currentstategroup").param("fromGroupId", "COMPLETED").param("toGroupId", "DEFERRED")
				.with(admin())).andExpect(jsonPath("$.success").value(false));
		// OPEN is the group the helper gave the task, so this move is accepted.
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "/move/currentstategroup").param("fromGroupId", "OPEN").param("toGroupId", "INPROGRESS")
				.with(admin())).andExpect(status().isOk());
		// Rereads the stored task, so the check covers the persisted value and not a response
		// field.
		assertThat(taskRepository.getByIdSkipAclCheck(task.getId()).getCurrentstategroup()).isEqualTo(STATE_statusgroup.INPROGRESS);
	}

	/**
	 * Three tasks separate the query's two conditions: the completed one is left out by its
	 * status, and the third by having no assignment. Only the first one should appear.
	 */
	@Test
	@Transactional
	void openTasksQueryListsTheOpenTasksOfMyAssignment() throws Exception {
		// made by the admin: the create hook assigns them to the admin's assignment
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
		try {
			TASK_Task open = task("Rechnung prüfen", STATE_statusgroup.OPEN);
			TASK_Task done = task("Rechnung buchen", STATE_statusgroup.COMPLETED);
			TASK_Task other = task("Rechnung mahnen", STATE_statusgroup.OPEN);
			// Confirms the hook did assign the tasks; without it, clearing the third task's
			// assignment would prove nothing.
			assertThat(open.getAssignedToAssignment()).isNotNull();
			// Cleared after the hook ran, so this task is open but belongs to no assignment.
			other.setAssignedToAssignment(null);
			taskRepository.save(other);

			// The body is searched as plain text for the ids, without depending on the JSON shape
			// of the query result.
			String body = mvc.perform(get("/rest/query/$task.myopentasks").with(admin())).andExpect(status().isOk()).andReturn().getResponse()
					.getContentAsString();
			assertThat(body).contains(open.getId()).doesNotContain(done.getId()).doesNotContain(other.getId());
		} finally {
			// Runs even when an assertion fails, so the admin sign-in cannot leak into other
			// tests.
			SecurityContextHolder.clearContext();
		}
	}

	/** A task made with an assignee keeps it: the create hook gives the creator's assignment only to a task without one. */
	@Test
	@Transactional
	void newTaskKeepsTheAssigneeItIsMadeWith() {
		com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setObjname("Einkauf");
		assignment = assignmentRepository.save(assignment);
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
		try {
			TASK_Task task = taskRepository.getNewWithDefaults();
			task.setSubjectMLString_de("Bestellung pruefen");
			task.setAssignedToAssignment(assignment);
			task = taskRepository.save(task);
			// Rereads from the repository, so the check is on what was stored after the create
			// hook ran. @Transactional rolls all of this back after the test.
			assertThat(taskRepository.getByIdSkipAclCheck(task.getId()).getAssignedToAssignmentId()).isEqualTo(assignment.getId());
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	/** A member without process roles sees the task assigned to them today on their day. */
	@Test
	void aTaskOfAMemberWithoutProcessRolesIsOnTheirDay() throws Exception {
		// Creates a member with a login through the organization app; the response's cockpitId is
		// the member's assignment.
		String member = mvc.perform(post("/rest/organizationapp/assignment").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"companyName\":\"Tagtest AG\",\"businessUnitName\":\"Vertrieb\",\"firstname\":\"Tina\",\"lastname\":\"Tag\",\"email\":\"tina@tasktest.example\",\"password\":\"tina-secret\"}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// Saved as admin through the generic form, with the reference field set to the member's
		// assignment id.
		String task = mvc.perform(post("/rest/domainapp/module_1_1-task-task_task/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"subjectMLString_de\":\"Angebot nachfassen\",\"assignedToAssignment\":\"" + com.jayway.jsonpath.JsonPath.<String>read(member, "$.result.cockpitId") + "\"}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The day view is fetched with HTTP Basic as the member, so it is built with the member's
		// own rights; the check passes when the task's id appears anywhere in the response text.
		mvc.perform(get("/rest/history/module_1_1-activitylog-activity_logentry/myday")
				.with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic("tina@tasktest.example", "tina-secret")))
				.andExpect(status().isOk()).andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content()
						.string(org.hamcrest.Matchers.containsString(com.jayway.jsonpath.JsonPath.<String>read(task, "$.result.cockpitId"))));
	}

	/** An action posted for the task's id with the action's id appended (taskId_actionId) finds the task. */
	@Test
	void actionOnTheTaskIdWithItsActionIdFindsTheTask() throws Exception {
		TASK_Task task = task("Angebot freigeben", STATE_statusgroup.OPEN);
		// Only the success flag is checked; the task's state after the action is not.
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "_Signal_Freigabe/action").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true));
	}

	@Test
	void changeSetCompletesTask() throws Exception {
		TASK_Task task = task("Vertrag senden", STATE_statusgroup.OPEN);
		// The change set names the task by objid; fieldId addresses the status group with the
		// customFields. prefix, and oldValue matches the group the task was saved with.
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"entries\":[{\"objid\":\"" + task.getId()
				+ "\",\"data\":[{\"fieldId\":\"customFields.currentstategroup\",\"oldValue\":\"OPEN\",\"newValue\":\"COMPLETED\"}]}]}"))
				.andExpect(status().isOk());
		TASK_Task stored = taskRepository.getByIdSkipAclCheck(task.getId());
		assertThat(stored.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		// A resolution date is expected once the task reaches COMPLETED through the change set.
		assertThat(stored.getResolutionDate()).isNotNull();
	}

	@Test
	@Transactional
	void publicServiceKeepsStatusContextTasksAndChecklists() {
		TASK_Task task = task("Lieferung prüfen", STATE_statusgroup.OPEN);
		// The status is given as the status group's name, as a string.
		task_PublicService.updateStatus(task.getId(), "INPROGRESS");
		assertThat(task_PublicService.isInStateGroup(task.getId(), "INPROGRESS")).isTrue();
		// evaluateDirect answers text, so the boolean comes back as "false"; the task is
		// INPROGRESS by now.
		assertThat(expressionEvaluationService.evaluateDirect("$task.isInStateGroup('" + task.getId() + "', 'OPEN')", null, new HashMap<>())).isEqualTo("false");

		// A content provider context with the external key ERP must exist before createWithContext
		// refers to it by that key.
		DTX_ContentProviderContext erp = contextRepository.getNewWithDefaults();
		erp.setObjexternalkey("ERP");
		contextRepository.save(erp);
		ITASK_Task contextTask = task_PublicService.createWithContext("ERP", "PO-4711", "Bestellung freigeben", null, "OPEN");
		// The same context key and external id answer the existing task rather than a new one,
		// even with a null status.
		assertThat(task_PublicService.createWithContext("ERP", "PO-4711", "Bestellung freigeben", null, null).getId()).isEqualTo(contextTask.getId());
		// The checklist entry is found through the task's context and external id, gets its own
		// key, and is created directly in COMPLETED.
		ITASK_ChecklistEntry entry = task_PublicService.addChecklistEntry("ERP", "PO-4711", "POS-1", "Position 1", null, "COMPLETED");
		assertThat(entry.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		// Rereads the task to show the new entry was attached to the context task's checklist.
		assertThat(taskRepository.getByIdSkipAclCheck(contextTask.getId()).getChecklistentries()).extracting(ITASK_ChecklistEntry::getId).contains(entry.getId());
	}

	@Test
	void userTaskTemplateBindsCandidates() {
		// Exactly one template is expected, with two properties.
		assertThat(task_TaskETService.getElementTemplates(null)).singleElement().satisfies(template -> {
			assertThat(template.getId()).isEqualTo("cockpit365.task_task.DefaultUserTask");
			assertThat(template.getProperties()).hasSize(2);
		});
	}

	/** The candidate group chosen in the designer's user task template: the process's user task is the role holders' task, on their day, with its form. */
	@Test
	void aProcessUserTaskForACandidateGroupIsOnTheHoldersDayWithItsForm() throws Exception {
		// a member of a business unit, holding the role
		String member = mvc.perform(post("/rest/organizationapp/assignment").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"companyName\":\"Tasktest AG\",\"businessUnitName\":\"Logistik\",\"firstname\":\"Dora\",\"lastname\":\"Dispo\",\"email\":\"dora@tasktest.example\",\"password\":\"dora-secret\"}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// Runs in its own committed transaction, so the role and its holder are visible to the
		// template lookup, the process engine and the REST calls that follow.
		String roleId = transactionTemplate.execute(status -> {
			com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role dispatchers = new com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role(true);
			dispatchers.setSubjectMLString_de("Disponenten");
			dispatchers.setObjexternalkey("TT-DISPATCH");
			dispatchers = roleRepository.save(dispatchers);
			// The member's assignment is loaded by the id from the REST response and given the new
			// role.
			com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment assignment = assignmentRepository
					.getByIdSkipAclCheck(com.jayway.jsonpath.JsonPath.<String>read(member, "$.result.cockpitId"));
			assignment.addProcessRoles(dispatchers);
			assignmentRepository.save(assignment);
			return dispatchers.getId();
		});
		// the designer offers the role (with its one holder) as candidate group
		String candidateGroup = task_TaskETService.getElementTemplates(null).get(0).getProperties().stream()
				.flatMap(property -> property.getChoices() == null ? java.util.stream.Stream.empty() : property.getChoices().stream())
				.filter(choice -> choice.getName().startsWith("Disponenten (1 ")).findFirst().orElseThrow().getValue();

		// Built with the Camunda fluent API: start event, a user task with that candidate group
		// and a string form field truck defaulting to LKW 1, then an end event.
		org.camunda.bpm.model.bpmn.BpmnModelInstance bpmn = org.camunda.bpm.model.bpmn.Bpmn.createExecutableProcess("TT_DISPATCH").startEvent()
				.userTask("dispatch").name("Lieferung disponieren").camundaCandidateGroups(candidateGroup).camundaFormField().camundaId("truck")
				.camundaType("string").camundaDefaultValue("LKW 1").camundaFormFieldDone().endEvent().done();
		// The BPMN is stored as XML on a process model, linked from a process description whose
		// processid equals the BPMN process key, which deployBpmn2Model then takes.
		com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel model = modelRepository.getNewWithDefaults();
		model.setBpmn_xml(org.camunda.bpm.model.bpmn.Bpmn.convertToString(bpmn));
		com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription description = descriptionRepository.getNewWithDefaults();
		description.setProcessid("TT_DISPATCH");
		description.setProcessmodel(modelRepository.save(model));
		descriptionRepository.save(description);
		assertThat(bpmn_ProcessManagementService.deployBpmn2Model("TT_DISPATCH").isSuccess()).isTrue();
		// started by the administrator: the task belongs to the administrator's client domain
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
		try {
			assertThat(process_PublicService.startProcessWithVariables("TT_DISPATCH", null, new HashMap<>()).isSuccess()).isTrue();
		} finally {
			SecurityContextHolder.clearContext();
		}

		// singleResult expects exactly one open engine task for this definition; Camunda throws if
		// there are more.
		String engineTaskId = processEngine.getTaskService().createTaskQuery().processDefinitionKey("TT_DISPATCH").singleResult().getId();
		String taskId = transactionTemplate.execute(status -> {
			// The mirror answers the task for the engine's task id; its candidate role and the
			// resolved candidates, the member's assignment, are checked inside one transaction.
			TASK_Task task = cockpitProcessMirror.getTask(engineTaskId);
			assertThat(task.getCandidateProcessRoles()).extracting("id").containsExactly(roleId);
			assertThat(task_PublicService.resolveCandidates(task)).extracting("id").containsExactly(com.jayway.jsonpath.JsonPath.<String>read(member, "$.result.cockpitId"));
			return task.getId();
		});
		mvc.perform(get("/rest/history/module_1_1-activitylog-activity_logentry/myday")
				.with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic("dora@tasktest.example", "dora-secret")))
				.andExpect(status().isOk()).andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(org.hamcrest.Matchers.containsString(taskId)));
		// The task read carries the form field with its default value from the BPMN.
		mvc.perform(get("/rest/taskapp/task/" + taskId).with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result.truck").value("LKW 1"));
	}

	@Test
	void theSearchProviderGivesItsQueryHelp(@Autowired com.welvoza.apps.taskmanagement.eventprovider.TASK_TaskSearchResultProvider provider) {
		// Exactly one help content is expected, and its first snippet is the mytasks query
		// expression.
		assertThat(provider.getHelp().getContent()).singleElement().extracting(content -> content.getSnippets().get(0).getSnippet()).isEqualTo("$task.mytasks");
	}
}
