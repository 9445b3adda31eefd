/*
 * Integration tests that drive the change-and-configuration-management server through
 * repositories, the injected CCM service, the expression evaluator and MockMvc REST calls, then
 * check stored entities, JSON paths or raw response text. Small helpers create and save work
 * items, change sets and provider contexts. Several tests wrap creation and checks in a
 * TransactionTemplate so that relation changes and later reads each happen inside one transaction.
 * Expression tests that reach the $ccm bean run either under a temporary admin authentication or
 * as plain evaluations. The copy test builds real folders under the client's data path and checks
 * the files written there.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job.DTX_Job;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testresult.TESTING_TestResult;
import com.welvoza.server.core.domain.module_1_1.testing.testing_teststep.TESTING_TestStep;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_requirement.CCM_Requirement;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_member.PROJECT_MemberRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_workpackage.PROJECT_WorkPackageRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_testcase.TESTING_TestCaseRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_testresult.TESTING_TestResultRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_teststep.TESTING_TestStepRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_changeset.CCM_ChangeSetRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement.CCM_RequirementRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_timeline.CCM_TimelineRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_version.CCM_VersionRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Change and configuration management: the change-set hook, the search providers with
 * their queries, conversion and context, the work-item history, the master-data service that data
 * exchange uses, the sprint lookups and the attachment copy of $ccm, the work-item value providers,
 * and the balanced scorecard's goal details for a sprint and the comments of a work item that run through it.
 */
class CcmTest extends CockpitTestBase {

	/**
	 * Form name of the work-item entity. It is used as a path segment for the history and comment
	 * endpoints, and as the form expected in query responses.
	 */
	private static final String WORKITEM = "module_5_1-ccm-ccm_workitem";

	@Autowired private CCM_WorkItemRepository workItemRepository;
	@Autowired private CCM_RequirementRepository requirementRepository;
	@Autowired private CCM_ChangeSetRepository changeSetRepository;
	@Autowired private CCM_TimelineRepository timelineRepository;
	@Autowired private TASK_TaskRepository taskRepository;
	@Autowired private CASE_BusinessCaseRepository businessCaseRepository;
	@Autowired private PROJECT_TeamRepository teamRepository;
	@Autowired private PROJECT_MemberRepository memberRepository;
	@Autowired private ORGANIZATION_AssignmentRepository assignmentRepository;
	@Autowired private COMM_CommentRepository commentRepository;
	@Autowired private DTX_ContentProviderContextRepository contextRepository;
	@Autowired private DTX_ContentProviderRepository providerRepository;
	@Autowired private TESTING_TestCaseRepository testCaseRepository;
	@Autowired private TESTING_TestStepRepository testStepRepository;
	@Autowired private TESTING_TestResultRepository testResultRepository;
	@Autowired private USER_LoginRepository loginRepository;
	@Autowired private BSC_ScorecardRepository scorecardRepository;
	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	@Autowired private UserContextUtil userContext;
	@Autowired private CCM_VersionRepository versionRepository;
	@Autowired private PROJECT_WorkPackageRepository workPackageRepository;
	@Autowired private PlatformTransactionManager transactionManager;
	/**
	 * Built fresh before each test from the injected manager. Tests and helpers that read or
	 * change relations run their steps through it.
	 */
	private TransactionTemplate transaction;

	/**
	 * Injected by the bean name ccm_Service. The master-data test calls it directly rather than
	 * through expressions.
	 */
	@Autowired @Qualifier("ccm_Service") private ICCM_Service ccmService;

	/**
	 * Runs before every test, so transaction is never null when a test body or helper uses it.
	 */
	@BeforeEach
	void transactions() {
		transaction = new TransactionTemplate(transactionManager);
	}

	/**
	 * Matches when the response body contains the text anywhere. This checks presence without
	 * depending on where the JSON puts the value.
	 */
	private static ResultMatcher content(String text) {
		return org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(containsString(text));
	}

	/**
	 * The body must not contain the text. This proves that filtering happened, but an empty
	 * response also passes it.
	 */
	private static ResultMatcher noContent(String text) {
		return org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().string(not(containsString(text)));
	}

	/**
	 * Puts an ADMIN authentication named admin, with no credentials, on the current thread's
	 * security context and then runs the supplier. The finally block clears the context, so a
	 * failing call does not leave later code authenticated. Callers that only need side effects
	 * return null.
	 */
	private <T> T asAdmin(Supplier<T> call) {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
		try {
			return call.get();
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	/**
	 * Scans every assignment for the one whose user is admin, inside a transaction. If none
	 * exists, orElseThrow throws NoSuchElementException, which fails the test before any request
	 * is made.
	 */
	private ORGANIZATION_Assignment adminAssignment() {
		return transaction.execute(status -> assignmentRepository.find().stream()
				.filter(a -> a.getUser() != null && "admin".equals(a.getUser().getUsername())).findFirst().orElseThrow());
	}

	/**
	 * Starts from the repository defaults, sets only the German subject and returns the saved
	 * instance. Callers use the id of that saved instance.
	 */
	private CCM_WorkItem workItem(String name) {
		CCM_WorkItem workItem = workItemRepository.getNewWithDefaults();
		workItem.setSubjectMLString_de(name);
		return workItemRepository.save(workItem);
	}

	/**
	 * assignee may be null, which gives a change set with no assignee.
	 */
	private CCM_ChangeSet changeSet(String name, ORGANIZATION_Assignment assignee) {
		CCM_ChangeSet changeSet = changeSetRepository.getNewWithDefaults();
		changeSet.setSubjectMLString_de(name);
		changeSet.setAssignedToAssignment(assignee);
		return changeSetRepository.save(changeSet);
	}

	/**
	 * The key set here is the name that the $ccm expressions and service calls use to find this
	 * context.
	 */
	private DTX_ContentProviderContext context(String key) {
		DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
		context.setObjexternalkey(key);
		return contextRepository.save(context);
	}

	/**
	 * The change set is saved a second time after its follow-up tasks are attached. The assertions
	 * run in a separate transaction and reload by id, so they see the stored tasks rather than the
	 * in-memory objects.
	 */
	@Test
	void updatingAChangeSetNumbersItAndFillsTheUnsetValuesOfItsFollowUpTasks() {
		// Two distinct dates, three and nine days back, so the assertions can tell the change
		// set's planned start apart from the task's own.
		Date start = DateUtils.addDays(DateUtils.now(), -3);
		Date ownStart = DateUtils.addDays(DateUtils.now(), -9);
		// Returns ids in the order change set, empty task, planned task, business case. The second
		// transaction indexes ids in that order.
		String[] ids = transaction.execute(status -> {
			CASE_BusinessCase businessCase = businessCaseRepository.save(businessCaseRepository.getNewWithDefaults());
			TASK_Task empty = taskRepository.save(taskRepository.getNewWithDefaults());
			TASK_Task planned = taskRepository.getNewWithDefaults();
			planned.setStartdateplan(ownStart);
			planned = taskRepository.save(planned);
			CCM_ChangeSet changeSet = changeSet("Otter release", null);
			changeSet.setBusinesscase(businessCase);
			changeSet.setStartdateplan(start);
			changeSet.getFollowuptasks().addAll(List.of(empty, planned));
			changeSet = changeSetRepository.save(changeSet);
			return new String[] { changeSet.getId(), empty.getId(), planned.getId(), businessCase.getId() };
		});

		transaction.executeWithoutResult(status -> {
			// Saving gives the change set an identifier of CS- followed by four digits.
			assertThat(changeSetRepository.getById(ids[0]).getItemIdentifier()).matches("CS-\\d{4}");
			TASK_Task empty = taskRepository.getById(ids[1]);
			// The empty task had neither a business case nor a planned start, so both come from
			// the change set.
			assertThat(empty.getBusinesscase().getId()).isEqualTo(ids[3]);
			assertThat(empty.getStartdateplan().getTime()).isEqualTo(start.getTime());
			// a value the task has is kept
			assertThat(taskRepository.getById(ids[2]).getStartdateplan().getTime()).isEqualTo(ownStart.getTime());
		});
	}

	/**
	 * Every subject starts with Marten while the query is lowercase marten, so each hit also shows
	 * that the match ignores case.
	 */
	@Test
	void fullTextSearchFindsWorkItemsRequirementsChangeSetsTestCasesAndResults() throws Exception {
		workItem("Marten login broken");
		CCM_Requirement requirement = requirementRepository.getNewWithDefaults();
		requirement.setSubjectMLString_de("Marten single sign-on");
		requirementRepository.save(requirement);
		changeSet("Marten hotfix", null);
		TESTING_TestCase testCase = testCaseRepository.getNewWithDefaults();
		testCase.setSubjectMLString_de("Marten login test");
		testCaseRepository.save(testCase);
		TESTING_TestResult testResult = testResultRepository.getNewWithDefaults();
		testResult.setSubjectMLString_de("Marten nightly run");
		testResultRepository.save(testResult);
		TESTING_TestStep step = testStepRepository.getNewWithDefaults();
		step.setSubjectMLString_de("Marten open the page");
		testStepRepository.save(step);

		// Without an entity parameter, the default search returns the work item, requirement,
		// change set, test case and test result, but not the test step.
		mvc.perform(get("/rest/search").param("q", "marten").with(admin())).andExpect(status().isOk())
				.andExpect(content("Marten login broken")).andExpect(content("Marten single sign-on")).andExpect(content("Marten hotfix"))
				.andExpect(content("Marten login test")).andExpect(content("Marten nightly run"))
				// test steps are searched only when asked for by their entity
				.andExpect(noContent("Marten open the page"));
		// Naming the test-step entity limits results to that entity, so the change set found by
		// the first search is no longer present.
		mvc.perform(get("/rest/search").param("q", "marten").param("entity", "module_1_1-testing-testing_teststep").with(admin()))
				.andExpect(status().isOk()).andExpect(content("Marten open the page")).andExpect(noContent("Marten hotfix"));
	}

	/**
	 * Admin is the assignee of one change set and, through a team membership, a member of a
	 * candidate team of the other. That lets the _me and _myteams scopes each select exactly one
	 * of them.
	 */
	@Test
	void queriesListTheObjectsWithTheirFormsAndChangeSetsByAssigneeAndTeam() throws Exception {
		workItem("Puffin crash");
		ORGANIZATION_Assignment admin = adminAssignment();
		changeSet("Puffin mine", admin);
		CCM_ChangeSet teamSet = changeSet("Puffin team", null);
		// The member, team and candidate-team link are built in one transaction on a reloaded copy
		// of the change set. The list is wrapped in an ArrayList because List.of is immutable.
		transaction.executeWithoutResult(status -> {
			PROJECT_Member member = memberRepository.getNewWithDefaults();
			member.setAssignment(admin);
			PROJECT_Team team = teamRepository.getNewWithDefaults();
			team.getTeammembers().add(memberRepository.save(member));
			CCM_ChangeSet stored = changeSetRepository.getById(teamSet.getId());
			stored.setCandidateTeams(new ArrayList<>(List.of(teamRepository.save(team))));
			changeSetRepository.save(stored);
		});

		// Besides result rows, each query response lists the forms it offers. These checks look
		// for the entity's form name in that list.
		mvc.perform(get("/rest/query/$ccm.workitems").with(admin())).andExpect(status().isOk()).andExpect(content("Puffin crash"))
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem(WORKITEM)));
		mvc.perform(get("/rest/query/$ccm.requirements").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem("module_5_1-ccm-ccm_requirement")));
		// Both change sets match puffin. The response also advertises the scoped query
		// $ccm.changesets_me.
		mvc.perform(get("/rest/query/$ccm.changesets").param("q", "puffin").with(admin())).andExpect(status().isOk())
				.andExpect(content("Puffin mine")).andExpect(content("Puffin team"))
				.andExpect(jsonPath("$.result.queries[*].query", hasItem("$ccm.changesets_me")));
		// the second page of one holds the other change set
		mvc.perform(get("/rest/query/$ccm.changesets").param("q", "puffin").param("start", "1").param("size", "1").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data.length()").value(1)).andExpect(jsonPath("$.result.results[0].totalCount").value(2));
		// Only the change set assigned directly to admin appears here.
		mvc.perform(get("/rest/query/$ccm.changesets_me").param("q", "puffin").with(admin())).andExpect(status().isOk())
				.andExpect(content("Puffin mine")).andExpect(noContent("Puffin team"));
		// The team set is reached through admin's membership of its candidate team. The set
		// assigned to admin, which has no team, is left out.
		mvc.perform(get("/rest/query/$ccm.changesets_myteams").param("q", "puffin").with(admin())).andExpect(status().isOk())
				.andExpect(content("Puffin team")).andExpect(noContent("Puffin mine"));
		// an unknown scope lists nothing rather than every change set
		mvc.perform(get("/rest/query/$ccm.changesets_others").param("q", "puffin").with(admin())).andExpect(status().isOk())
				.andExpect(noContent("Puffin"));
		// The testing module's query offers the test-case form.
		mvc.perform(get("/rest/query/$testing.testcases").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem("module_1_1-testing-testing_testcase")));
	}

	/**
	 * The new login has the USER role but no organisation assignment. The work item is queried
	 * under that login's own basic authentication.
	 */
	@Test
	void aLoginWithoutAPlaceInTheOrganisationGetsNoWorkItems() throws Exception {
		workItem("Marmot outage");
		// The {noop} prefix tells Spring Security's delegating password encoder that the password
		// is stored unencoded, so basic auth with ccm-secret matches.
		USER_Login outsider = new USER_Login(true);
		outsider.setUsername("ccm-outsider");
		outsider.setPassword("{noop}ccm-secret");
		outsider.setUserroles("USER");
		loginRepository.save(outsider);
		mvc.perform(get("/rest/query/$ccm.workitems").with(httpBasic("ccm-outsider", "ccm-secret"))).andExpect(status().isOk())
				.andExpect(noContent("Marmot outage"));
	}

	@Test
	void changeSetsConvertWithAssigneeTimeTrackingActionAndARoleGatedDashboard() throws Exception {
		ORGANIZATION_Assignment admin = adminAssignment();
		CCM_ChangeSet changeSet = changeSet("Lynx upgrade", admin);
		// The description holds HTML bold markup so that the last query can show its conversion.
		CCM_WorkItem workItem = workItemRepository.getNewWithDefaults();
		workItem.setSubjectMLString_de("Lynx described");
		workItem.setDescriptionMLStringOrig_de("<p><b>bold</b> move</p>");
		workItemRepository.save(workItem);

		// The JSON body asks for the kanban layout. The checks find the assignee id as a custom
		// field, and a time-tracking form action that passes this change set's id as its changeset
		// parameter.
		mvc.perform(get("/rest/query/$ccm.changesets").param("q", "lynx").contentType(MediaType.APPLICATION_JSON).content("{\"layout\":\"kanban\"}")
				.with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].customFields.assignee.value", hasItem(admin.getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].entity", hasItem("module_1_1-timetracking-timetracking_entry")))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].overrideParams.changeset", hasItem(changeSet.getId())))
				.andExpect(noContent("c365-timetracking-case-dashboard"));

		// The dashboard is gated by role: the admin() request's response lacks its id, while a
		// login that has APP::1_1::TIMETRACKING among its roles gets it.
		USER_Login tracker = new USER_Login(true);
		tracker.setUsername("ccm-tracker");
		tracker.setPassword("{noop}ccm-secret");
		tracker.setUserroles("ADMIN,APP::1_1::TIMETRACKING");
		loginRepository.save(tracker);
		mvc.perform(get("/rest/query/$ccm.changesets").param("q", "lynx").with(httpBasic("ccm-tracker", "ccm-secret"))).andExpect(status().isOk())
				.andExpect(content("c365-timetracking-case-dashboard"));

		// a work item's HTML description is shown as creole
		mvc.perform(get("/rest/query/$ccm.workitems").param("q", "lynx").with(admin())).andExpect(status().isOk())
				.andExpect(content("**bold**"));
	}

	@Test
	void contextOfAWorkItemListsItsTestCasesAndOfAChangeSetItsVersionsUnlessOpenedFromAChangeSet() throws Exception {
		// Builds every object in one transaction and returns the work item id, then the change set
		// id.
		String[] ids = transaction.execute(status -> {
			TESTING_TestCase testCase = testCaseRepository.getNewWithDefaults();
			testCase.setSubjectMLString_de("Gecko smoke test");
			CCM_WorkItem workItem = workItem("Gecko item");
			workItem.getTestcases().add(testCaseRepository.save(testCase));
			CCM_ChangeSet changeSet = changeSet("Gecko set", null);
			CCM_Version version = versionRepository.getNewWithDefaults();
			version.setSubjectMLString_de("Gecko 2.0");
			changeSet.getResolvedVersions().add(versionRepository.save(version));
			PROJECT_WorkPackage workPackage = workPackageRepository.getNewWithDefaults();
			workPackage.setSubjectMLString_de("Gecko package");
			changeSet.setWorkpackage(workPackageRepository.save(workPackage));
			// The work item and change set are saved again after their collections and links are
			// filled.
			return new String[] { workItemRepository.save(workItem).getId(), changeSetRepository.save(changeSet).getId() };
		});

		// The work item's context shows its linked test case.
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(status().isOk()).andExpect(content("Gecko smoke test"));
		// The change set's context shows both its resolved version and its work package.
		mvc.perform(get("/rest/context/" + ids[1]).with(admin())).andExpect(status().isOk()).andExpect(content("Gecko 2.0"))
				.andExpect(content("Gecko package"));
		// The parent parameter has the form entity form name, two colons, id. When it names this
		// same change set, the work package is left out while the version stays.
		mvc.perform(get("/rest/context/" + ids[1]).param("parent", "module_5_1-ccm-ccm_changeset::" + ids[1]).with(admin()))
				.andExpect(status().isOk()).andExpect(content("Gecko 2.0")).andExpect(noContent("Gecko package"));
	}

	@Test
	void historyOfAWorkItemIsItsCommentsAlsoAmongTheCommentsOfCommunication() throws Exception {
		// Creates the comment and the work item in one transaction and returns only the work item
		// id.
		String id = transaction.execute(status -> {
			COMM_Comment comment = commentRepository.getNewWithDefaults();
			comment.setSubjectMLString_de("Stoat reproduced it");
			CCM_WorkItem workItem = workItem("Stoat item");
			// addComments links the saved comment, and the work item is then saved again in the
			// same transaction.
			workItem.addComments(commentRepository.save(comment));
			return workItemRepository.save(workItem).getId();
		});

		// The history path is the entity form name followed by the object id.
		mvc.perform(get("/rest/history/" + WORKITEM + "/" + id).with(admin())).andExpect(status().isOk()).andExpect(content("Stoat reproduced it"));
		// the comments of a work item take in its history
		mvc.perform(get("/rest/commapp/comment/" + WORKITEM + "/" + id).with(admin())).andExpect(status().isOk())
				.andExpect(content("Stoat reproduced it"));
	}

	@Test
	void masterDataOfAToolIsFoundOrCreatedPerContextAndConverted() {
		DTX_ContentProviderContext context = context("CCM-MASTER");
		transaction.executeWithoutResult(status -> {
			// Asking twice for the same key and name in one context gives the same id. The first
			// call creates the item type and the second finds it.
			String created = ccmService.getItemTypeByName(context, "defect", "Defect").getId();
			assertThat(ccmService.getItemTypeByName(context, "defect", "Defect").getId()).isEqualTo(created);

			// an item type sent by the tool fills only a newly made item type
			CCMItemTypeImpl sent = new CCMItemTypeImpl();
			sent.setSubjectMLString_de("Story");
			sent.setItemIdentifier("story");
			sent.setObjexternalcontentproviderrecordid("story");
			CCM_ItemType story = (CCM_ItemType) ccmService.getItemType(context, "story", sent);
			assertThat(story.getSubjectMLString_de()).isEqualTo("Story");
			// The first getItemType created the type from the sent data, so its subject is Story.
			// After the sent subject is renamed, the second call still returns Story, because the
			// stored type is not overwritten.
			sent.setSubjectMLString_de("Renamed");
			assertThat(ccmService.getItemType(context, "story", sent).getSubjectMLString_de()).isEqualTo("Story");

			// The timeline lookup is checked on its English subject, which equals the name passed
			// in.
			assertThat(ccmService.getTimelineByName(context, "it-7", "Sprint 7").getSubjectMLString_en()).isEqualTo("Sprint 7");
			assertThat(ccmService.getTeamAreaByName(context, "ta-1", "Backend").getId()).isNotNull();
			// A null external id still yields a team area whose German subject is the given name.
			assertThat(ccmService.getTeamAreaByName(context, null, "Backend").getSubjectMLString_de()).isEqualTo("Backend");
			// No team has a member named anyone, so the answer is null rather than an exception.
			assertThat(ccmService.getTeamByMember("anyone")).isNull();

			// the tool's work item onto a stored one: texts, identifier, the user address falling back to the item address
			CCMWorkItemImpl toolItem = new CCMWorkItemImpl("CCM-MASTER", "wi-1", "WI-1");
			toolItem.setSubjectMLString_de("Crash on save");
			toolItem.setItemUrl("http://localhost/wi/1");
			toolItem.setItemTypeName("Defect");
			toolItem.setItemType(sent);
			// The converted item's type reads Renamed, not Story. So it carries the item-type
			// object the tool sent, not the stored type found above.
			CCM_WorkItem target = ccmService.convertComplete(new CCM_WorkItem(true), toolItem);
			assertThat(target.getSubjectMLString_de()).isEqualTo("Crash on save");
			assertThat(target.getItemIdentifier()).isEqualTo("WI-1");
			assertThat(target.getItemUrlUser()).isEqualTo("http://localhost/wi/1");
			assertThat(target.getItemTypeName()).isEqualTo("Defect");
			assertThat(target.getItemType().getSubjectMLString_de()).isEqualTo("Renamed");
		});
	}

	@Test
	void sprintExpressionsGiveTheRunningIterationOfAContext() {
		DTX_ContentProviderContext context = context("CCM-SPRINTS");
		DTX_ContentProviderContext other = context("CCM-OTHER");
		// The timelines are saved while authenticated as admin, which is also when timeline()
		// reads the current client domain. Sprint 1 ended sixteen days ago, Sprint 2 runs from two
		// days ago to twelve days ahead, Release train has no end, and Sprint 9 belongs to the
		// other context.
		asAdmin(() -> {
			timeline(context, "Sprint 1", -30, -16);
			timeline(context, "Sprint 2", -2, 12);
			timeline(context, "Release train", -5, null);
			timeline(other, "Sprint 9", -2, 12);
			return null;
		});

		// Three results are joined by pipes. The one-argument form gives Sprint 2 even though
		// Release train is also running. The pattern Release% gives the open-ended train. An
		// unknown context prints as empty through Velocity's quiet $! reference, which leaves the
		// trailing pipe.
		assertThat(asAdmin(() -> expressionEvaluationService.evaluateDirect(
				"$ccm.getCurrentSprintNumber('CCM-SPRINTS').objname|$ccm.getCurrentSprintNumber('Release%', 'CCM-SPRINTS').objname|$!ccm.getCurrentSprintNumber('CCM-NONE')",
				null, new HashMap<>()))).isEqualTo("Sprint 2|Release train|");
		// CURRENT with today's date picks Sprint 9, so the lookup is bounded by the context key
		// even though Sprint 2 covers the same day.
		assertThat(asAdmin(() -> expressionEvaluationService.evaluateDirect("$ccm.getIterationByName('CCM-OTHER', 'CURRENT', $date).objname", null,
				new HashMap<>(Map.of("date", DateUtils.now()))))).isEqualTo("Sprint 9");
	}

	/**
	 * Both bounds are day offsets from now, with negative values in the past. A null toDays leaves
	 * the range open-ended. The client domain comes from the current user context, so callers run
	 * this while authenticated.
	 */
	private void timeline(DTX_ContentProviderContext context, String name, int fromDays, Integer toDays) {
		CCM_Timeline timeline = timelineRepository.getNewWithDefaults();
		timeline.setObjname(name);
		timeline.setSubjectMLString_de(name);
		timeline.setObjexternalcontentprovidercontext(context);
		timeline.setSecclientdomain(userContext.getCurrentClientDomain());
		timeline.setTimelinedurationRangeFrom(DateUtils.addDays(DateUtils.now(), fromDays));
		timeline.setTimelinedurationRangeTo(toDays != null ? DateUtils.addDays(DateUtils.now(), toDays) : null);
		timelineRepository.save(timeline);
	}

	/** A FILESYSTEM context over a new folder under the data path: the work-item tool of the test. */
	private Path fileSystemTool(String key) throws Exception {
		// A random folder name keeps runs apart, and createDirectories also makes any missing
		// parents.
		Path folder = Paths.get(userContext.getClientDomainDataPath(), "ccmcopy", UUID.randomUUID().toString());
		Files.createDirectories(folder);
		// The provider holds the folder path and the file-system type. The context, which uses the
		// same string as its external key and identifier, points at it. That string is what
		// copyDirectly takes.
		DTX_ContentProvider provider = providerRepository.getNewWithDefaults();
		provider.setObjexternalkey(key);
		provider.setDxtype(DTX_Type.FILESYSTEM);
		provider.setDxcontextpath(folder.toString());
		DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
		context.setObjexternalkey(key);
		context.setDxcontextidentifier(key);
		context.setDxcontentprovider(providerRepository.save(provider));
		contextRepository.save(context);
		return folder;
	}

	@Test
	void copyDirectlyPushesTheAttachmentsOfTheSourceItemToTheTargetTool() throws Exception {
		Path source = fileSystemTool("CCM-COPY-SRC");
		Path target = fileSystemTool("CCM-COPY-TGT");
		// The source keeps one folder per item, each with a JSON file named after the item. SRC-1
		// lists one attachment and SRC-2 lists none.
		Files.createDirectories(source.resolve("SRC-1"));
		Files.writeString(source.resolve("SRC-1/SRC-1.json"),
				"{\"itemIdentifier\":\"SRC-1\",\"attachments\":[{\"fileName\":\"trace.log\",\"relFileLocation\":\"SRC-1/trace.log\"}]}");
		Files.createDirectories(source.resolve("SRC-2"));
		Files.writeString(source.resolve("SRC-2/SRC-2.json"), "{\"itemIdentifier\":\"SRC-2\"}");

		// Two copies run in one template, each with an empty last argument. The rendered text is
		// not checked, only the target folders.
		expressionEvaluationService.evaluateDirect("$ccm.copyDirectly('CCM-COPY-SRC', 'SRC-1', 'CCM-COPY-TGT', 'TGT-1', '')"
				+ "$ccm.copyDirectly('CCM-COPY-SRC', 'SRC-2', 'CCM-COPY-TGT', 'TGT-2', '')", null, new HashMap<>());
		// The path checked nests the target item name inside a folder of the same name.
		assertThat(target.resolve("TGT-1/TGT-1")).exists();
		// a source item without attachments leaves the target alone
		assertThat(target.resolve("TGT-2")).doesNotExist();
	}

	@Test
	void workItemServiceOffersNoPrioritiesOrSeveritiesThroughItsSuffix() {
		DTX_Job job = new DTX_Job(true);
		job.setJobdefinition("$ccm.priorities($workitem).size()|$ccm.severities($workitem).size()");
		// evaluate takes the job, the name of the field that holds the template, and
		// WorkItemService as the service suffix. It writes the rendered text back to the job's
		// eval-result field instead of returning it. Both lists are empty, giving 0|0.
		expressionEvaluationService.evaluate(job, "jobdefinition", false, "WorkItemService", new HashMap<>(Map.of("workitem", new CCM_WorkItem(true))));
		assertThat(job.getJobdefinitionEvalResult()).isEqualTo("0|0");
	}

	@Test
	void goalDetailsOfAScorecardForASprintRunThroughTheCcmService() {
		// The scorecard is found by its external key CCM-BSC, and no goal CCM-BSC-G is created.
		// The timeline list holds 29 entries: fourteen days before today, today, and fourteen
		// after.
		BSC_Scorecard scorecard = scorecardRepository.getNewWithDefaults();
		scorecard.setSubjectMLString_de("Scorecard CCM-BSC");
		scorecard.setObjexternalkey("CCM-BSC");
		scorecardRepository.save(scorecard);
		// $ccm answers no iteration to the call by name, so the sprint spans two weeks either side of today
		assertThat(expressionEvaluationService.evaluateDirect("#set($h = $bsc.getGoalDetails('CCM-BSC', 'CCM-BSC-G', 'Sprint 4'))$h.timeline.name|$h.timeline.timeline.size()",
				null, new HashMap<>())).isEqualTo("Sprint 4|29");
	}
}
