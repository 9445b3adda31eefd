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
 * Part 050 (task management): the task board REST API, the task queries and change sets, the
 * public task service (status, context tasks and checklists) and the user task element template.
 */
class TaskTest extends CockpitTestBase {

	@Autowired
	private TASK_TaskRepository taskRepository;

	@Autowired
	private TASK_PublicService task_PublicService;

	@Autowired
	@Qualifier("task_TaskETService")
	private ICockpitProcessElementTemplate task_TaskETService;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private DTX_ContentProviderContextRepository contextRepository;

	private TASK_Task task(String subject, STATE_statusgroup stateGroup) {
		TASK_Task task = taskRepository.getNewWithDefaults();
		task.setSubjectMLString_de(subject);
		task.setCurrentstategroup(stateGroup);
		return taskRepository.save(task);
	}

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
		mvc.perform(post("/rest/taskapp/task/" + task.getId() + "/move/currentstategroup").param("fromGroupId", "OPEN").param("toGroupId", "INPROGRESS")
				.with(admin())).andExpect(status().isOk());
		assertThat(taskRepository.getByIdSkipAclCheck(task.getId()).getCurrentstategroup()).isEqualTo(STATE_statusgroup.INPROGRESS);
	}

	@Test
	@Transactional
	void openTasksQueryListsTheOpenTasksOfMyAssignment() throws Exception {
		// made by the admin: the create hook assigns them to the admin's assignment
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
		try {
			TASK_Task open = task("Rechnung prüfen", STATE_statusgroup.OPEN);
			TASK_Task done = task("Rechnung buchen", STATE_statusgroup.COMPLETED);
			TASK_Task other = task("Rechnung mahnen", STATE_statusgroup.OPEN);
			assertThat(open.getAssignedToAssignment()).isNotNull();
			other.setAssignedToAssignment(null);
			taskRepository.save(other);

			String body = mvc.perform(get("/rest/query/$task.myopentasks").with(admin())).andExpect(status().isOk()).andReturn().getResponse()
					.getContentAsString();
			assertThat(body).contains(open.getId()).doesNotContain(done.getId()).doesNotContain(other.getId());
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	@Test
	void changeSetCompletesTask() throws Exception {
		TASK_Task task = task("Vertrag senden", STATE_statusgroup.OPEN);
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"entries\":[{\"objid\":\"" + task.getId()
				+ "\",\"data\":[{\"fieldId\":\"customFields.currentstategroup\",\"oldValue\":\"OPEN\",\"newValue\":\"COMPLETED\"}]}]}"))
				.andExpect(status().isOk());
		TASK_Task stored = taskRepository.getByIdSkipAclCheck(task.getId());
		assertThat(stored.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(stored.getResolutionDate()).isNotNull();
	}

	@Test
	@Transactional
	void publicServiceKeepsStatusContextTasksAndChecklists() {
		TASK_Task task = task("Lieferung prüfen", STATE_statusgroup.OPEN);
		task_PublicService.updateStatus(task.getId(), "INPROGRESS");
		assertThat(task_PublicService.isInStateGroup(task.getId(), "INPROGRESS")).isTrue();
		assertThat(expressionEvaluationService.evaluateDirect("$task.isInStateGroup('" + task.getId() + "', 'OPEN')", null, new HashMap<>())).isEqualTo("false");

		DTX_ContentProviderContext erp = contextRepository.getNewWithDefaults();
		erp.setObjexternalkey("ERP");
		contextRepository.save(erp);
		ITASK_Task contextTask = task_PublicService.createWithContext("ERP", "PO-4711", "Bestellung freigeben", null, "OPEN");
		assertThat(task_PublicService.createWithContext("ERP", "PO-4711", "Bestellung freigeben", null, null).getId()).isEqualTo(contextTask.getId());
		ITASK_ChecklistEntry entry = task_PublicService.addChecklistEntry("ERP", "PO-4711", "POS-1", "Position 1", null, "COMPLETED");
		assertThat(entry.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(taskRepository.getByIdSkipAclCheck(contextTask.getId()).getChecklistentries()).extracting(ITASK_ChecklistEntry::getId).contains(entry.getId());
	}

	@Test
	void userTaskTemplateBindsCandidates() {
		assertThat(task_TaskETService.getElementTemplates(null)).singleElement().satisfies(template -> {
			assertThat(template.getId()).isEqualTo("cockpit365.task_task.DefaultUserTask");
			assertThat(template.getProperties()).hasSize(2);
		});
	}
}
