/*
 * Drives project tracking through the running application: queries, search and context over
 * MockMvc, save hooks and creation listeners through repository saves, and services, the converter
 * and expression functions through direct calls. Test data is built inside tx blocks, each one
 * TransactionTemplate transaction. It is saved by persist through the repository ClassManager
 * finds for the runtime class, and unique gives it a random suffix so repeated runs do not share
 * names. Ids or values leave each block as its return value and drive the HTTP calls, assertions
 * or later lookups. Member logins are made over REST by assignment and then used through as, with
 * HTTP basic and the fixed password.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.fico.service.BUDGETING_PublicService;
import com.welvoza.apps.fico.service.FICO_MetricCalculation;
import com.welvoza.apps.fico.service.FICO_PublicService;
import com.welvoza.apps.projecttracking.kpi.KPI_ProjectOverview;
import com.welvoza.server.core.ICockpitConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea.CCM_TeamArea;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentry.PROJECT_CostingEntryRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategoryRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_workpackage.PROJECT_WorkPackageRepository;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.DateUtils;
import io.promind.adapter.facade.model.apps.budgetapp.BudgetAssignment;
import io.promind.adapter.facade.model.forms.AccessFor;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Project tracking through the started program: search, context and named queries of
 * projects, the resource KPI, the progress roll-up, the numbering hook, the two creation listeners,
 * the ACL bean, the KPI tile, the portfolio chart, the public service, the loader export, the CCM
 * converter and the work packages in the calendar; and the fico features that need it (the planned expenses
 * of a business case, the budget cost entry of a budget assignment).
 */
class ProjectTest extends CockpitTestBase {

	/**
	 * Backs tx; the saving and reading in these tests happen inside its transactions.
	 */
	@Autowired private TransactionTemplate transactionTemplate;
	@Autowired private ClassManager classManager;
	@Autowired private CockpitObjectPersistence persistence;
	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	@Autowired private PROJECT_ProjectRepository projectRepository;
	@Autowired private PROJECT_WorkPackageRepository workPackageRepository;
	@Autowired private PROJECT_CostingEntryRepository costingEntryRepository;
	@Autowired private PROJECT_CostingEntryCategoryRepository costingEntryCategoryRepository;
	@Autowired private KPI_ProjectOverview kpi_ProjectOverview;
	/**
	 * The qualifier selects the converter bean that maps CCM objects to project objects.
	 */
	@Autowired @Qualifier("project_WorkItemConverter") private ICockpitConverter workItemConverter;
	@Autowired private FICO_PublicService ficoService;
	@Autowired private BUDGETING_PublicService budgetingService;

	/**
	 * Runs work as one transaction and returns the supplier's value; generics let it hand back
	 * entities, arrays of ids or numbers alike.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * The repository is looked up by the instance's runtime class, so any IBASE_Object subtype
	 * saves through its own repository; callers keep the returned instance, as the tests do when
	 * they reassign it.
	 */
	private <T extends IBASE_Object> T persist(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/**
	 * Parses a yyyy-MM-dd day to midnight in the JVM's default time zone; a malformed day becomes
	 * an unchecked IllegalArgumentException, which keeps the helper usable inside lambdas.
	 */
	private static Date date(String day) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Appends the first 8 characters of a random UUID, for example 'Team 1a2b3c4d', so names match
	 * only this run's objects.
	 */
	private static String unique(String name) {
		return name + " " + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Evaluates a template with no context object and no variables, inside a transaction.
	 */
	private String expression(String template) {
		return tx(() -> expressionEvaluationService.evaluateDirect(template, null, null));
	}

	/**
	 * The name is set both as objname and as German subject; parent and state may be null, and
	 * most callers pass null for both.
	 */
	private PROJECT_Project project(String name, PROJECT_Project parent, STATE_statusgroup state) {
		PROJECT_Project project = new PROJECT_Project(true);
		project.setObjname(name);
		project.setSubjectMLString_de(name);
		project.setSubprojectof(parent);
		project.setCurrentstategroup(state);
		return persist(project);
	}

	/**
	 * Links the work package to its project at creation; its name goes to objname and German
	 * subject.
	 */
	private PROJECT_WorkPackage workPackage(String name, PROJECT_Project project) {
		PROJECT_WorkPackage workPackage = new PROJECT_WorkPackage(true);
		workPackage.setObjname(name);
		workPackage.setSubjectMLString_de(name);
		workPackage.setProject(project);
		return persist(workPackage);
	}

	/**
	 * A project member with a unique name, linked to an organisation assignment.
	 */
	private PROJECT_Member member(ORGANIZATION_Assignment assignment) {
		PROJECT_Member member = new PROJECT_Member(true);
		member.setObjname(unique("Mitglied"));
		member.setAssignment(assignment);
		return persist(member);
	}

	/**
	 * Copies the members into a resizable ArrayList rather than keeping the fixed-size
	 * Arrays.asList view.
	 */
	private PROJECT_Team team(PROJECT_Member... members) {
		PROJECT_Team team = new PROJECT_Team(true);
		team.setObjname(unique("Team"));
		team.setTeammembers(new java.util.ArrayList<>(Arrays.asList(members)));
		return persist(team);
	}

	/** A member of the organisation (login and assignment) made over REST; answers the assignment id. */
	private String assignment(String email) throws Exception {
		// The email serves as last name and login, and the password equals the one as() sends.
		String body = String.format("{\"companyName\":\"Projekt AG\",\"businessUnitName\":\"PMO\",\"firstname\":\"Pia\",\"lastname\":\"%s\",\"email\":\"%s\",\"password\":\"member-secret\"}",
				email, email);
		String response = mvc.perform(post("/rest/organizationapp/assignment").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The answer's cockpitId is the new assignment's id, which tests later load inside a
		// transaction.
		return JsonPath.read(response, "$.result.cockpitId");
	}

	private static RequestPostProcessor as(String email) {
		return httpBasic(email, "member-secret");
	}

	@Test
	void projectsAreSearchedQueriedAndShownWithTheirContext() throws Exception {
		// The shared unique name lets the search below match only this test's objects.
		String name = unique("Portfolio");
		PROJECT_Project[] projects = tx(() -> {
			PROJECT_Project project = project(name, null, STATE_statusgroup.INPROGRESS);
			// Set after the first save, so the persist in the returned array stores the planned
			// start that the project card's offer uses.
			project.setStartdateplan(date("2026-03-01"));
			// An open sub-project, left out of the portfolio but listed in the flat variant.
			PROJECT_Project sub = project(name + " Teil", project, STATE_statusgroup.OPEN);
			// A completed top-level project, which the portfolio must leave out.
			PROJECT_Project done = project(name + " Alt", null, STATE_statusgroup.COMPLETED);
			return new PROJECT_Project[] { persist(project), sub, done };
		});
		// A second transaction adds a work package with a child and a business case with one
		// milestone, using the projects returned from the first.
		String[] ids = tx(() -> {
			PROJECT_WorkPackage workPackage = workPackage(name + " AP", projects[0]);
			PROJECT_WorkPackage child = workPackage(name + " AP 1", projects[0]);
			// The child is saved before its parent is set, so it is saved again.
			child.setSuperordinated(workPackage);
			persist(child);
			CASE_BusinessCase businessCase = new CASE_BusinessCase(true);
			businessCase.setObjname(name);
			persist(businessCase);
			PROJECT_Milestone milestone = new PROJECT_Milestone(true);
			milestone.setObjname(name + " M1");
			milestone.setBusinesscase(businessCase);
			persist(milestone);
			// Order of ids: work package, child, business case, milestone.
			return new String[] { workPackage.getId(), child.getId(), businessCase.getId(), milestone.getId() };
		});
		String wpId = ids[0];

		// Searching by the shared name must find the top project, its sub-project and the work
		// package.
		mvc.perform(get("/rest/search").param("q", name).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItems(projects[0].getId(), projects[1].getId(), wpId)));
		// the portfolio: open top-level projects; flat: with the sub-projects
		mvc.perform(get("/rest/query/$project.portfolioOverview").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(projects[0].getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(projects[1].getId()))))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(projects[2].getId()))));
		mvc.perform(get("/rest/query/$project.portfolioOverviewFlat").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItems(projects[0].getId(), projects[1].getId())));
		// The work-package overview must list the parent work package.
		mvc.perform(get("/rest/query/$project.workpackageOverview").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(wpId)));
		// the card of a project offers to create a work package starting the day after the project
		mvc.perform(get("/rest/query/$project.project").param("forId", projects[0].getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].entity", hasItem("module_1_1-project-project_workpackage")))
				.andExpect(content().string(containsString("2026-03-02")));
		// the context: child projects and work packages
		mvc.perform(get("/rest/context/" + projects[0].getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'childprojects')].data[*].cockpitId", contains(projects[1].getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'workpackages')].data[*].cockpitId", contains(wpId)));
		// A work package's context lists under 'childWp' exactly the one work package that has it
		// as superordinated.
		mvc.perform(get("/rest/context/" + wpId).with(admin()))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'childWp')].data[*].cockpitId", contains(ids[1])));
		// the milestones of a business case
		mvc.perform(get("/rest/query/$project.milestonesFor_case").param("forId", ids[2]).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", contains(ids[3])));
	}

	@Test
	void savingNumbersProjectItemsAndTheCreationListenersLinkWhatIsMadeFromThem() {
		String[] ids = tx(() -> {
			// Created without parent or state and saved once; the persist that follows is the
			// second save.
			PROJECT_Project project = project(unique("Nummern"), null, null);
			// numbered when saved again (the update hook)
			project = persist(project);
			// a work package made from the project is linked to it and inherits its access
			PROJECT_WorkPackage workPackage = persistence.createFrom(project, () -> persist(new PROJECT_WorkPackage(true)));
			// a costing entry made from the work package is booked on its project
			PROJECT_CostingEntry entry = persistence.createFrom(workPackage, () -> persist(new PROJECT_CostingEntry(true)));
			// a KPI result made from the work package is calculated in its context
			KPI_CalculationResultEntry result = persistence.createFrom(workPackage, () -> persist(new KPI_CalculationResultEntry(true)));
			// These checks read what the creation listeners set during createFrom, still inside
			// the transaction.
			assertThat(workPackage.getProject()).isEqualTo(project);
			assertThat(workPackage.getSecinheritfrom()).isEqualTo(project.getId());
			assertThat(entry.getCostingForProject()).isEqualTo(project);
			assertThat(result.getCalcValueContext()).isEqualTo(workPackage.getId());
			// The work package is saved once more before its identifier is read, as the project
			// was.
			persist(workPackage);
			return new String[] { project.getItemIdentifier(), workPackage.getItemIdentifier() };
		});
		// Identifiers are a prefix, the current year and a three-digit counter, so the year is
		// taken when the test runs.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertThat(ids[0]).matches("P-" + year + "-\\d{3}");
		assertThat(ids[1]).matches("WP-" + year + "-\\d{3}");
	}

	@Test
	void progressOfAWorkPackageFollowsItsTasksAndChangeSets() {
		String wpId = tx(() -> {
			// A fresh project and work package, each with its own unique name.
			PROJECT_WorkPackage workPackage = workPackage(unique("Fortschritt"), project(unique("Fortschritt"), null, null));
			CCM_ChangeSet changeSet = new CCM_ChangeSet(true);
			changeSet.setWorkpackage(workPackage);
			// A change set in progress counts as an item not yet done.
			changeSet.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
			persist(changeSet);
			TASK_Task done = new TASK_Task(true);
			done.setWorkpackage(workPackage);
			// The completed task is the only done item.
			done.setCurrentstategroup(STATE_statusgroup.COMPLETED);
			persist(done);
			TASK_Task open = new TASK_Task(true);
			open.setWorkpackage(workPackage);
			// The saved instance is kept so the edit below is saved as an update of this task.
			open = persist(open);
			// the task's update tells the work package: 1 of 3 items (two tasks, one change set) done
			open.setSubjectMLString_de("offen");
			persist(open);
			return workPackage.getId();
		});
		// 1 done out of 3 items is 33.3 percent, read back in a new transaction as the integer 33.
		assertThat(tx(() -> workPackageRepository.getById(wpId).getProgress())).isEqualTo(33);
	}

	@Test
	void resourcesOverviewSumsThePlannedAndSpentHoursOfTheTeamMembers() throws Exception {
		// The login and assignment are made over REST outside any transaction, then loaded by id
		// inside one.
		String assignmentId = assignment("pia@projekt.example");
		Object[] made = tx(() -> {
			ORGANIZATION_Assignment assignment = (ORGANIZATION_Assignment) classManager.getObjectById(assignmentId, false);
			PROJECT_Member member = member(assignment);
			// 40 available hours, valid from a day before the time entry.
			member.setAvailabletotalhours(new BigDecimal("40"));
			member.setValidfrom(date("2026-01-05"));
			persist(member);
			PROJECT_Team team = team(member);
			// an open change set plans its estimated effort, one in progress spends its time entries
			CCM_ChangeSet open = new CCM_ChangeSet(true);
			// Both change sets name the member's team as candidate and the same assignment as
			// assignee.
			open.setCandidateTeams(new java.util.ArrayList<>(Collections.singletonList(team)));
			open.setAssignedToAssignment(assignment);
			open.setCurrentstategroup(STATE_statusgroup.OPEN);
			// The open change set's 8 estimated hours plus the member's 40 available hours give
			// the planned 48.
			open.setEffortEstimated(new BigDecimal("8"));
			persist(open);
			CCM_ChangeSet started = new CCM_ChangeSet(true);
			started.setCandidateTeams(new java.util.ArrayList<>(Collections.singletonList(team)));
			started.setAssignedToAssignment(assignment);
			started.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
			// The started change set has no estimate; its effort comes from the time entry below.
			persist(started);
			TIMETRACKING_Entry entry = new TIMETRACKING_Entry(true);
			entry.setChangeset(started);
			entry.setWorkrangeRangeFrom(date("2026-02-02"));
			// 3 hours on the started change set; the saved value is returned and expected as the
			// spent metric.
			entry.setWorktime(3);
			entry = persist(entry);
			return new Object[] { member.getId(), entry.getWorktime() };
		});
		// JSON path to the metrics of this member's row in the first result group.
		String member = "$.result.results[0].data[?(@.cockpitId == '" + made[0] + "')].customFields.metrics";
		// the member's available hours (once, from the day they join) start the planned and available sums
		mvc.perform(get("/rest/query/$project.resourcesOverviewForTeams").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath(member + "[?(@.title == 'Stunden (geplant)')].value", contains(48.0)))
				.andExpect(jsonPath(member + "[?(@.title == 'Stunden (verbraucht)')].value", contains(made[1])))
				.andExpect(jsonPath(member + "[?(@.title == 'Stunden (verfügbar)')].value", contains(40.0)));
	}

	@Test
	void projectsAreSeenByTheirRaciMembersAndTeamsOnly() throws Exception {
		String email = "raci@projekt.example";
		String assignmentId = assignment(email);
		String[] ids = tx(() -> {
			ORGANIZATION_Assignment assignment = (ORGANIZATION_Assignment) classManager.getObjectById(assignmentId, false);
			// foreign has no link to the member, accountable lists a fresh member of the
			// assignment in raciA, and byTeam reaches it through a team holding another fresh
			// member.
			PROJECT_Project foreign = project(unique("Fremd"), null, null);
			PROJECT_Project accountable = project(unique("Verantwortet"), null, null);
			accountable.setRaciA(new java.util.ArrayList<>(Collections.singletonList(member(assignment))));
			persist(accountable);
			PROJECT_Project byTeam = project(unique("Team"), null, null);
			byTeam.setProjectteams(new java.util.ArrayList<>(Collections.singletonList(team(member(assignment)))));
			persist(byTeam);
			return new String[] { foreign.getId(), accountable.getId(), byTeam.getId() };
		});
		// Queried with the member's own HTTP basic login, so the access rules apply: the two
		// linked projects appear and foreign does not.
		mvc.perform(get("/rest/query/$project.projects").with(as(email))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItems(ids[1], ids[2])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[0]))));
		// the administrator sees every project
		mvc.perform(get("/rest/query/$project.projects").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItems(ids[0], ids[1], ids[2])));
	}

	@Test
	void tileChartPublicServiceAndExportCountAndShowTheProjects() throws Exception {
		// Read before creating, so the check holds with projects already stored; this test adds
		// exactly one project, which must raise the value by 1.
		int before = tx(() -> kpi_ProjectOverview.getIntValue());
		String name = unique("Diagramm");
		String[] ids = tx(() -> {
			PROJECT_Project project = project(name, null, null);
			project.setProgress(40);
			// The current number takes the last 8 characters of the name, its random suffix.
			project.setCurrentnumber("PRJ-" + name.substring(name.length() - 8));
			persist(project);
			PROJECT_WorkPackage workPackage = workPackage(name + " AP", project);
			// One BUDGET_PLANNED category with entries of 1000 and 500 gives the work package 1500
			// planned, checked in the expression and the export below.
			PROJECT_CostingEntryCategory category = costingEntryCategoryRepository.getNewWithDefaults();
			category.setCostingCategory(PROJECT_CostingCategory.BUDGET_PLANNED);
			persist(category);
			workPackage.setWorkpackagecosting(new java.util.ArrayList<>());
			for (String value : new String[] { "1000", "500" }) {
				PROJECT_CostingEntry entry = costingEntryRepository.getNewWithDefaults();
				entry.setCostingEntryCategory(category);
				entry.setCostingValue(new BigDecimal(value));
				// Each entry is saved before it joins the work package's costing list.
				workPackage.getWorkpackagecosting().add(persist(entry));
			}
			TAG_Tag tag = new TAG_Tag(true);
			// The key embeds the unique name, so the tag lookup below finds this work package
			// alone.
			tag.setObjexternalkey("TAG-" + name);
			persist(tag);
			workPackage.setTags(new java.util.ArrayList<>(Collections.singletonList(tag)));
			persist(workPackage);
			// A KPI goal naming the project as related, read back by getKpiGoalsForProject.
			KPI_Goal goal = new KPI_Goal(true);
			goal.setObjname(name);
			goal.setRelatedProjects(new java.util.ArrayList<>(Collections.singletonList(project)));
			persist(goal);
			return new String[] { project.getId(), workPackage.getId(), tag.getObjexternalkey() };
		});
		assertThat(tx(() -> kpi_ProjectOverview.getIntValue())).isEqualTo(before + 1);

		// The chart over the portfolio query must mention this project by name.
		String chart = expression("$projectcharts.projectProgressBudgetChart('chart', '$project.portfolioOverview')");
		assertThat(chart).contains(name);

		// the public service: work packages of a tag, the costing value of a category
		assertThat(expression("$project.workpackagesForTag('" + ids[2] + ",UNKNOWN').size()")).isEqualTo("1");
		// Two results are joined by '|' in one template; $p is the project reloaded by id, with
		// one KPI goal and one work package.
		assertThat(tx(() -> expressionEvaluationService.evaluateDirect("$project.getKpiGoalsForProject($p).get(0).objname|$project.getWorkpackages($p).size()", null,
				Map.of("p", projectRepository.getById(ids[0]))))).isEqualTo(name + "|1");
		// 1000 plus 500 in BUDGET_PLANNED formats as '1.500,00', with dot grouping and comma
		// decimals; HOURS_ORDER has no entries here and gives '--'.
		assertThat(tx(() -> expressionEvaluationService.evaluateDirect("$project.getCostingValueByCategory($wp, 'BUDGET_PLANNED')|$project.getCostingValueByCategory($wp, 'HOURS_ORDER')", null,
				Map.of("wp", workPackageRepository.getById(ids[1]))))).isEqualTo("1.500,00|--");

		// the loader export of the work packages
		mvc.perform(get("/rest/export/module_1_1-project-project_workpackage/project_ProjectCreatorService").param("columns", "budget_planned", "md_planned")
				.with(admin())).andExpect(status().isOk()).andExpect(content().string(containsString("\r\n1500")));
	}

	@Test
	void workPackagesAreEventsOfTheCalendar() throws Exception {
		String name = unique("Kalender");
		tx(() -> {
			PROJECT_WorkPackage workPackage = workPackage(name, project(name, null, null));
			// Planned from now to two days later; the calendar query shows the work package with
			// its name as title.
			workPackage.setStartdateplan(new Date());
			workPackage.setEnddateplan(DateUtils.addDays(new Date(), 2));
			return persist(workPackage);
		});
		mvc.perform(get("/rest/query/$schedule.calendarevents").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem(name)));
	}

	@Test
	void ccmWorkItemsTimelinesTeamAreasAndUnknownPairsAreConverted() {
		// Built without saving; each convert call takes a source and a new target and returns a
		// value of the target's type.
		CCM_Timeline ccmTimeline = new CCM_Timeline(true);
		ccmTimeline.setSubjectMLString_de("Sprint 7");
		ccmTimeline.setTimelinedurationRangeFrom(date("2026-02-02"));
		ccmTimeline.setTimelinedurationRangeTo(date("2026-02-13"));
		// Subject and range carry over from the CCM timeline to the project timeline.
		PROJECT_Timeline timeline = workItemConverter.convert(ccmTimeline, new PROJECT_Timeline(true));
		assertThat(timeline.getSubjectMLString_de()).isEqualTo("Sprint 7");
		assertThat(timeline.getTimelinedurationRangeTo()).isEqualTo(date("2026-02-13"));
		CCM_TeamArea area = new CCM_TeamArea(true);
		area.setSubjectMLString_de("Plattform");
		// A team area becomes a project team with the same German subject.
		assertThat(workItemConverter.convert(area, new PROJECT_Team(true)).getSubjectMLString_de()).isEqualTo("Plattform");
		// a work item gives the work package its subjects; without counterparts of its timeline and team area none is set
		CCM_WorkItem workItem = new CCM_WorkItem(true);
		workItem.setSubjectMLString_de("Login reparieren");
		workItem.setSubjectMLString_en("Fix login");
		// Only this conversion runs inside a transaction.
		PROJECT_WorkPackage workPackage = tx(() -> workItemConverter.convert(workItem, new PROJECT_WorkPackage(true)));
		assertThat(workPackage.getSubjectMLString_en()).isEqualTo("Fix login");
		assertThat(workPackage.getPlannedFor()).isNull();
		// an unknown pair leaves the target as it is
		PROJECT_Team team = new PROJECT_Team(true);
		// ccmTimeline has a German subject, yet the team target keeps null.
		assertThat(workItemConverter.convert(ccmTimeline, team).getSubjectMLString_de()).isNull();
	}

	@Test
	void businessCaseMetricsAndBudgetAssignmentsUseTheProjectCostingEntries() {
		// the planned expenses of a business case are its costing entries of that category
		BigDecimal planned = tx(() -> {
			// An EXPENSES_PLANNED category with one entry of 750, valid from the given day.
			PROJECT_CostingEntryCategory category = costingEntryCategoryRepository.getNewWithDefaults();
			category.setCostingCategory(PROJECT_CostingCategory.EXPENSES_PLANNED);
			persist(category);
			PROJECT_CostingEntry entry = costingEntryRepository.getNewWithDefaults();
			entry.setCostingEntryCategory(category);
			entry.setCostingValue(new BigDecimal("750"));
			entry.setValidfrom(date("2026-04-01"));
			persist(entry);
			CASE_BusinessCase businessCase = new CASE_BusinessCase(true);
			businessCase.setObjname(unique("Fall"));
			businessCase.addCaseCostingEntries(entry);
			persist(businessCase);
			// The metric is read in the same transaction that saved the case and its entry.
			return ficoService.getValue(FICO_MetricCalculation.EXPENSES_PLANNED, businessCase);
		});
		assertThat(planned).isEqualByComparingTo("750");

		// a budget assignment with a cost unit books its total as a cost entry of the budget category
		int categories = budgetCategories();
		// A random cost-unit key, also used as context record id and in the supplier name, keeps
		// this assignment apart from earlier runs.
		String identifier = "KST-" + UUID.randomUUID().toString().substring(0, 8);
		BigDecimal booked = tx(() -> {
			BudgetAssignment assignment = budgetingService.newBudgetAssignment();
			assignment.setContextRecordId(identifier);
			assignment.setCostUnitIdentifier(identifier);
			assignment.setCostUnitName("Haustechnik");
			assignment.setSupplierName("Kälte GmbH " + identifier);
			assignment.setRecordsPerYear(2);
			assignment.setAmount(new BigDecimal("100"));
			assignment.setVatPerc(new BigDecimal("20"));
			// The service answers with the created business case, whose first costing entry is the
			// booked total.
			CASE_BusinessCase businessCase = (CASE_BusinessCase) budgetingService.createBudgetAssignment(assignment);
			PROJECT_CostingEntry entry = businessCase.getCaseCostingEntries().get(0);
			assertThat(entry.getCostingEntryCategory().getCostingCategory()).isEqualTo(PROJECT_CostingCategory.BUDGET_ORDER);
			return entry.getCostingValue();
		});
		// 240 matches 100 plus 20 percent VAT, which is 120, times 2 records per year.
		assertThat(booked).isEqualByComparingTo("240");
		// the budget category is found when there is one, made when there is none
		assertThat(budgetCategories()).isEqualTo(Math.max(categories, 1));
	}

	/**
	 * Counts BUDGET_ORDER categories by query-by-example with an instance built with false, unlike
	 * the true used for new saved entities, through the internal find access.
	 */
	private int budgetCategories() {
		return tx(() -> {
			PROJECT_CostingEntryCategory example = new PROJECT_CostingEntryCategory(false);
			example.setCostingCategory(PROJECT_CostingCategory.BUDGET_ORDER);
			return costingEntryCategoryRepository.find(example, AccessFor.FIND_INTERNAL).size();
		});
	}
}
