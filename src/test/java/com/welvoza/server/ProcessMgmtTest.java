/*
 * Integration tests of process management that run without deploying to the engine. Descriptions,
 * roles, groups, executions and organization objects are created through repositories or REST.
 * They are then checked through the process app, domain app, search and query endpoints, and
 * through the services behind them. Most tests use the description helper to store a description
 * under a process id, and that id is the key the process app URLs take. Executions are saved
 * directly with their flags, so running and completed here mean only isActive and isEnded.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.gson.JsonObject;
import com.welvoza.apps.processmgmt.facade.IPROCESS_EventTriggerService;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.apps.processmgmt.service.PROCEX_ExecutionStateService;
import com.welvoza.server.core.domain.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMapping;
import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.repository.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMappingRepository;
import com.welvoza.server.core.repository.module_1_1.ai.ai_simplerule.AI_SimpleRuleRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.domain.module_1_1.glossary.glossary_term.GLOSSARY_Term;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTrigger;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processgroup.PROCESS_ProcessGroup;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntry;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.messages.ProcessingResultMessage;
import com.welvoza.server.core.repository.module_1_1.glossary.glossary_term.GLOSSARY_TermRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_poll.POLL_PollRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTriggerRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processgroup.PROCESS_ProcessGroupRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processmodel.PROCESS_ProcessModelRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntryRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.utils.cache.AppCache;

import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;
import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.PROCESSConditionalEventTriggerImpl;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.security.test.context.support.WithMockUser;
import org.springframework.transaction.annotation.Transactional;

import com.jayway.jsonpath.JsonPath;

/**
 * Process management without the engine: process descriptions created and saved over the
 * process app, the pyramid, the designer's process list, the search and queries of processes,
 * executions and glossary terms, process roles, the ACL bean, conditional event triggers, the fast
 * entry and the process id check.
 */
class ProcessMgmtTest extends CockpitTestBase {

	@Autowired
	private PROCESS_ProcessDescriptionRepository descriptionRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private PROCESS_ProcessGroupRepository groupRepository;

	@Autowired
	private PROCEX_ExecutionStoreRepository executionStoreRepository;

	@Autowired
	private GLOSSARY_TermRepository termRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private PROCESS_ConditionalEventTriggerRepository triggerRepository;

	@Autowired
	private POLL_PollRepository pollRepository;

	@Autowired
	private PROCESS_ProcessFastEntryRepository fastEntryRepository;

	/**
	 * Resolves process roles against organization assignments, both directly and through an
	 * assignment's position.
	 */
	@Autowired
	private IPROCESS_RolesServices process_RolesServices;

	/**
	 * Matches conditional event triggers against a saved object and preprocesses their
	 * preconditions.
	 */
	@Autowired
	private IPROCESS_EventTriggerService process_EventTriggerService;

	/**
	 * ACL bean for process objects, called directly here with an empty role list.
	 */
	@Autowired
	@Qualifier("process_SecurityService")
	private ICockpitSecurityDefinitionBean process_SecurityService;

	/**
	 * The trigger test reads the domain's conditional trigger cache from here to see a trigger's
	 * evaluated action after a save.
	 */
	@Autowired
	private AppCache appCache;

	@Autowired
	private PROCESS_ProcessModelRepository modelRepository;

	/**
	 * Dashboard KPI expected to equal the number of stored descriptions.
	 */
	@Autowired
	@Qualifier("kpi_ManagedProcesses")
	private DashboardWidgetKpiBase kpi_ManagedProcesses;

	/**
	 * Evaluates the template expressions of the rule and organization tests, using the named
	 * variables passed in.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private AI_SimpleRuleRepository ruleRepository;

	@Autowired
	private AI_RuleDataMappingRepository mappingRepository;

	@Autowired
	private ORGANIZATION_BusinessUnitRepository businessUnitRepository;

	@Autowired
	private ORGANIZATION_EmploymentPositionRepository positionRepository;

	@Autowired
	private KPI_MetricAssignmentRepository metricAssignmentRepository;

	@Autowired
	private SERVICE_ServiceRepository serviceRepository;

	/**
	 * Lists the running executions of the current user and of a given object.
	 */
	@Autowired
	private PROCEX_ExecutionStateService procex_ExecutionStateService;

	private PROCESS_ProcessDescription description(String processId, String subject) {
		// Only the process id and the German subject are set. The saved copy is returned so that
		// tests can use its id, for example as an execution's object instance.
		PROCESS_ProcessDescription description = descriptionRepository.getNewWithDefaults();
		description.setProcessid(processId);
		description.setSubjectMLString_de(subject);
		return descriptionRepository.save(description);
	}

	/** A description is created with its first BPMN model, then saved with the ETag it was read with. */
	@Test
	@Transactional
	void processIsCreatedAndSavedOverTheProcessApp() throws Exception {
		// Create takes the German subject and the process id, and answers with the new
		// description's id as result.cockpitId.
		String created = mvc.perform(post("/rest/processapp/process/create").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"subjectMLString_de\":\"Urlaub beantragen\",\"processid\":\"URLAUBANTRAG\"}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();
		String descriptionId = JsonPath.read(created, "$.result.cockpitId");
		PROCESS_ProcessDescription stored = descriptionRepository.getByIdSkipAclCheck(descriptionId);
		// The generated first model's XML contains the process id, so the model is built for this
		// key.
		assertThat(stored.getProcessmodel().getBpmn_xml()).contains("URLAUBANTRAG");

		// a key that is no identifier, and a key in use, are refused
		mvc.perform(post("/rest/processapp/process/create").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"processid\":\"1 Urlaub\"}"))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.message", containsString("not a valid identifier")));
		// Reusing URLAUBANTRAG is answered with 400, just like 1 Urlaub before it, a key that
		// starts with a digit and contains a space.
		mvc.perform(post("/rest/processapp/process/create").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"processid\":\"URLAUBANTRAG\"}"))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.message", containsString("already in use")));

		// The save body nests the description as a JSON string under processDescription rather
		// than as an object, and includes the secetag read from the stored description.
		JsonObject descriptionData = new JsonObject();
		descriptionData.addProperty("cockpitId", descriptionId);
		descriptionData.addProperty("processid", "URLAUBANTRAG");
		descriptionData.addProperty("subjectMLString_de", "Urlaub beantragen und genehmigen");
		descriptionData.addProperty("secetag", stored.getSecetag());
		JsonObject body = new JsonObject();
		body.addProperty("processDescription", descriptionData.toString());
		// The key in the path matches the processid of the description in the body.
		mvc.perform(post("/rest/processapp/process/URLAUBANTRAG/save").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body.toString()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
		assertThat(descriptionRepository.getByIdSkipAclCheck(descriptionId).getSubjectMLString_de()).isEqualTo("Urlaub beantragen und genehmigen");

		// a description of another process is not saved under this key
		description("FREMDPROZESS", "Fremd");
		// The same body posted under FREMDPROZESS is refused with 403, because the description it
		// carries belongs to URLAUBANTRAG.
		mvc.perform(post("/rest/processapp/process/FREMDPROZESS/save").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body.toString()))
				.andExpect(status().isForbidden());

		// the designer lists every description as a process a call activity can call
		mvc.perform(get("/rest/processapp/designer/processes").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].calledElementId", hasItem("URLAUBANTRAG")));
		// the element templates offer the other process as a call activity
		mvc.perform(get("/rest/processapp/designer/services").param("processModelId", stored.getProcessmodel().getId()).with(admin()))
				.andExpect(status().isOk()).andExpect(content().string(containsString("FREMDPROZESS")));
		// the curl snippet starts the process
		mvc.perform(get("/rest/processapp/process/URLAUBANTRAG/snippet").param("type", "curl").param("raw", "true").with(admin()))
				.andExpect(status().isOk()).andExpect(content().string(containsString("rest/processapp/process/URLAUBANTRAG/start")));
	}

	/** The actions of an element template (its id without separators) for a process, a role and a service; an unknown template has none. */
	@Test
	void elementTemplateActionsOfProcessRoleAndService() throws Exception {
		PROCESS_ProcessDescription description = description("VORLAGEN", "Vorlagen");
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de("Pruefer");
		role = roleRepository.save(role);
		SERVICE_Service service = serviceRepository.getNewWithDefaults();
		service.setSubjectMLString_de("ERP");
		service = serviceRepository.save(service);
		// A template id is the entity identifier followed directly by the object id with no
		// separator. MockMvc fills {template} as a URI variable.
		String actions = "/rest/processapp/process/VORLAGEN/{template}/actions";

		// A description's template yields exactly the two actions openProcessModeller and
		// openDashboard, in that order.
		mvc.perform(get(actions, "module_1_1-process-process_processdescription" + description.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].type").value(org.hamcrest.Matchers.contains("openProcessModeller", "openDashboard")));
		// A role's first action points at PROCESSROLE and passes the role id as the objObjId
		// override.
		mvc.perform(get(actions, "module_1_1-process-process_role" + role.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[0].objid").value("PROCESSROLE")).andExpect(jsonPath("$.result[0].overrideParams.objObjId").value(role.getId()));
		// A service's action opens the object itself under the service entity.
		mvc.perform(get(actions, "module_3_1-services-service_service" + service.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[0].type").value("openObject")).andExpect(jsonPath("$.result[0].entity").value("module_3_1-services-service_service"));
		// An entity prefix followed by text that matches no object answers 200 with an empty list.
		mvc.perform(get(actions, "module_1_1-process-process_roleunknown").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result").isEmpty());
	}

	/** The pyramid puts descriptions without a level last; the process search offers its two types. */
	@Test
	void pyramidAndSearchTypes() throws Exception {
		description("PYRAMIDE01", "Pyramide ohne Ebene");
		// A description saved without a level is expected in the last pyramid level, which the
		// JSONPath slice [-1:] selects.
		mvc.perform(get("/rest/processapp/pyramid").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.levels[*].levelGroup", hasItem("PROCESS_LevelGroup_MAP")))
				.andExpect(jsonPath("$.result.levels[-1:].processDescriptions[*].processId", hasItem("PYRAMIDE01")));
		mvc.perform(get("/rest/processapp/search/types").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].itemIdentifier", hasItem("startedByMe")));
		// the KPI counts the descriptions
		assertThat(kpi_ManagedProcesses.getIntValue()).isEqualTo(descriptionRepository.findCount());
	}

	/** Descriptions, roles, groups, glossary terms and running executions through search and query. */
	@Test
	void processesGlossaryAndExecutionsAreSearchedAndQueried() throws Exception {
		PROCESS_ProcessDescription description = description("REISEKOSTEN", "Reisekosten abrechnen");
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de("Reisende");
		role = roleRepository.save(role);
		// Saving again after adding the role links the description to it, which processesForRole
		// then reports.
		description.addProcessroles(role);
		descriptionRepository.save(description);

		// Full-text search is checked only by the id appearing somewhere in the response body.
		mvc.perform(get("/rest/search").param("q", "reisekosten").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString(description.getId())));
		mvc.perform(get("/rest/query/$process.processesForRole").param("roleId", role.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(description.getId())));

		PROCESS_ProcessGroup root = groupRepository.getNewWithDefaults();
		root.setSubjectMLString_de("Finanzprozesse");
		root = groupRepository.save(root);
		// A group saved without a parent is expected among the group roots.
		mvc.perform(get("/rest/query/$process.processgroupRoots").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString(root.getId())));

		GLOSSARY_Term term = termRepository.getNewWithDefaults();
		term.setSubjectMLString_de("Spesen");
		term.setTeaserMLString_de("Auslagen auf Reisen");
		term = termRepository.save(term);
		mvc.perform(get("/rest/query/$glossary.terms").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString(term.getId())));

		PROCEX_ExecutionStore execution = executionStoreRepository.getNewWithDefaults();
		// An execution that is flagged active and linked to a description counts as running,
		// without any engine instance behind it.
		execution.setProcessDescription(description);
		execution.setIsActive(true);
		execution = executionStoreRepository.save(execution);
		mvc.perform(get("/rest/query/$procex.runningProcesses").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString(execution.getId())));
	}

	/** The executions of an object come as the running and the completed ones, each in its group. */
	@Test
	void executionsOfAnObjectAreSplitIntoRunningAndCompleted() throws Exception {
		PROCESS_ProcessDescription forObject = description("OBJEKTPROZESSE", "Prozesse eines Objekts");
		// The running execution is only active. The completed one is inactive and ended. Both name
		// the description's id as their object instance.
		PROCEX_ExecutionStore running = executionStoreRepository.getNewWithDefaults();
		running.setIsActive(true);
		running.setObjectInstance(forObject.getId());
		running = executionStoreRepository.save(running);
		PROCEX_ExecutionStore completed = executionStoreRepository.getNewWithDefaults();
		completed.setIsActive(false);
		completed.setIsEnded(true);
		completed.setObjectInstance(forObject.getId());
		completed = executionStoreRepository.save(completed);
		// Results come in groups titled Running and Completed, each holding exactly one of the two
		// executions.
		mvc.perform(get("/rest/query/$procex.runningProcessesForInstance").param("objid", forObject.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.title=='Running')].data[*].cockpitId").value(running.getId()))
				.andExpect(jsonPath("$.result.results[?(@.title=='Completed')].data[*].cockpitId").value(completed.getId()));
	}

	/** The running processes of the signed-in user are those the user started, those of an object the ones started for it. */
	@Test
	@WithMockUser(username = "admin", authorities = "ADMIN")
	void myProcessesAndThoseOfAnObject() {
		PROCESS_ProcessDescription forObject = description("EIGENE", "Eigene Prozesse");
		// Saved while the mock admin user is signed in, so this execution counts as started by
		// that user.
		PROCEX_ExecutionStore mine = executionStoreRepository.getNewWithDefaults();
		mine.setIsActive(true);
		mine.setObjectInstance(forObject.getId());
		mine = executionStoreRepository.save(mine);
		PROCEX_ExecutionStore other = executionStoreRepository.getNewWithDefaults();
		other.setIsActive(true);
		// Overriding the creator id puts this execution outside the current user's processes, even
		// though it is active.
		other.setObjcreationbyId("someone-else");
		other = executionStoreRepository.save(other);
		assertThat(procex_ExecutionStateService.getMyProcesses()).extracting("id").contains(mine.getId()).doesNotContain(other.getId());
		// Only mine carries the description's id as object instance, so it alone is listed for the
		// object.
		assertThat(procex_ExecutionStateService.getProcessesForObject(false, forObject)).extracting("id").containsExactly(mine.getId());
	}

	/** The form save fills a list that has no setter (a description's roles) with the objects of the ids. */
	@Test
	void descriptionRolesAreSetThroughTheFormSave() throws Exception {
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de("Pruefer");
		role = roleRepository.save(role);
		// The form save takes processroles as a list of role ids. The new description's id is read
		// from result.cockpitId.
		String saved = mvc.perform(post("/rest/domainapp/module_1_1-process-process_processdescription/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"processid\":\"PRUEFUNG\",\"processroles\":[\"" + role.getId() + "\"]}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The role query finding the new description shows that the ids were turned into links to
		// the role objects.
		mvc.perform(get("/rest/query/$process.processesForRole").param("roleId", role.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem((String) JsonPath.read(saved, "$.result.cockpitId"))));
	}

	/** Roles of an assignment, directly and by its position; the cache of them is dropped when an assignment is saved. */
	@Test
	@Transactional
	void processRolesOfAssignments() {
		PROCESS_Role approver = roleRepository.getNewWithDefaults();
		approver.setSubjectMLString_de("Genehmiger");
		approver = roleRepository.save(approver);
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setObjname("Erika Genehmiger");
		// The role is added to the assignment's own list before the save, so the save is the point
		// where the roles change.
		assignment.getProcessRoles().add(approver);
		assignment = assignmentRepository.save(assignment);
		List<IPROCESS_Role> roles = Collections.singletonList(approver);

		// Both answers come from the assignment's direct roles, because this assignment has no
		// position.
		assertThat(process_RolesServices.hasCurrentAssignmentAnyRoleOf(assignment.getId(), roles, null)).isTrue();
		assertThat(process_RolesServices.getAssignmentsForRoles(roles)).extracting(a -> a.getId()).contains(assignment.getId());

		// Clearing and saving must drop any cached role lookup, or else the check below could
		// still answer true.
		assignment.getProcessRoles().clear();
		assignmentRepository.save(assignment);
		assertThat(process_RolesServices.hasCurrentAssignmentAnyRoleOf(assignment.getId(), roles, null)).isFalse();
	}

	/** Without an admin role, security definitions are granted and an execution of no process is not. */
	@Test
	void aclBeanGrantsByKindOfObject() {
		CockpitObjectAccessDetails details = new CockpitObjectAccessDetails();
		// A bare security definition is granted for EDIT. A bare execution store, which belongs to
		// no process, is refused.
		assertThat(process_SecurityService.accessGranted(new PROCESS_SecurityDefinition(false), AccessFor.EDIT, Collections.emptyList(), details)).isTrue();
		assertThat(process_SecurityService.accessGranted(new PROCEX_ExecutionStore(false), AccessFor.EDIT, Collections.emptyList(), details)).isFalse();
	}

	/** A trigger for polls runs its action when a poll matching its precondition is saved. */
	@Test
	void conditionalEventTriggerRunsOnSave() {
		PROCESS_ConditionalEventTrigger trigger = triggerRepository.getNewWithDefaults();
		trigger.setSubjectMLString_de("Sommerfest-Trigger");
		// The trigger names the entity class it applies to; the poll saved below is of that class.
		trigger.setTriggerForEntities("POLL_Poll");
		// Precondition and action are template expressions over $source, the saved object. The
		// poll satisfies the precondition through its subject.
		trigger.setTriggerprecondition("$source.subjectMLString_de == 'Sommerfest'");
		trigger.setTriggeraction("Einladung zu $source.subjectMLString_de");
		triggerRepository.save(trigger);

		POLL_Poll poll = pollRepository.getNewWithDefaults();
		poll.setSubjectMLString_de("Sommerfest");
		pollRepository.save(poll);

		@SuppressWarnings("unchecked")
		List<IPROCESSConditionalEventTrigger> cached = (List<IPROCESSConditionalEventTrigger>) appCache.getConditionalEventTriggersCache()
				.getIfPresent(appCache.getCacheIdentifierForDomain());
		assertThat(cached).filteredOn(t -> "Sommerfest-Trigger".equals(t.getSubjectMLString_de())).extracting(IPROCESSConditionalEventTrigger::getTriggeractionEvalResult)
				.containsExactly("Einladung zu Sommerfest");

		// a precondition without #if is wrapped; a trigger for another class does not match
		PROCESSConditionalEventTriggerImpl other = new PROCESSConditionalEventTriggerImpl();
		other.setTriggerForEntities("CRM_Person");
		other.setTriggerprecondition("true");
		assertThat(process_EventTriggerService.getMatchingEventTriggers(poll, new java.util.ArrayList<>(List.of(other)), Map.of(), "PublicService")).isEmpty();
		assertThat(other.getTriggerpreconditionEventTriggerPreProcessed()).isNull();
		// Wrapping turns a bare precondition into an #if block that yields true or false. For
		// example, true becomes #if (\ntrue)\ntrue\n#else\nfalse\n#end.
		process_EventTriggerService.updateConditionalTrigger(other);
		assertThat(other.getTriggerpreconditionEventTriggerPreProcessed()).isEqualTo("#if (\ntrue)\ntrue\n#else\nfalse\n#end");
	}

	/** A saved fast entry gets its BPMN model; an id already used by a description is reported. */
	@Test
	@Transactional
	void fastEntryIsConvertedAndItsIdChecked() {
		PROCESS_ProcessFastEntry entry = fastEntryRepository.getNewWithDefaults();
		entry.setProcessid("BESTELLUNG");
		entry.setSubjectMLString_de("Bestellung bearbeiten");
		// Each line of the flow becomes one element. The check only needs the middle line's text
		// to appear in the generated model XML.
		entry.setProcessflow("( Bestellung eingegangen\n-u Bestellung pruefen\n) Erledigt");
		entry = fastEntryRepository.save(entry);
		assertThat(fastEntryRepository.getByIdSkipAclCheck(entry.getId()).getProcessmodel().getBpmn_xml()).contains("Bestellung pruefen");
		// one saved before its flow is written gets a model all the same
		PROCESS_ProcessFastEntry draft = fastEntryRepository.getNewWithDefaults();
		draft.setProcessid("ENTWURF");
		assertThat(fastEntryRepository.save(draft).getProcessmodel()).isNotNull();

		// a saved model loses the lines of empty data associations
		PROCESS_ProcessModel model = modelRepository.getNewWithDefaults();
		// Of these four lines only the task's opening and closing lines remain, and the result
		// ends with a newline.
		model.setBpmn_xml("<task id=\"t\">\n<dataInputAssociation />\n<dataOutputAssociation id=\"d\"/>\n</task>");
		model = modelRepository.save(model);
		assertThat(model.getBpmn_xml()).isEqualTo("<task id=\"t\">\n</task>\n");

		description("DOPPELT", "Doppelter Prozess");
		PROCESS_ProcessFastEntry duplicate = fastEntryRepository.getNewWithDefaults();
		duplicate.setProcessid("DOPPELT");
		duplicate.setProcessflow("( Start\n) Ende");
		// The duplicate id does not stop the save. The entry comes back carrying exactly one
		// processing message, with code PROCESS0000005.
		duplicate = fastEntryRepository.save(duplicate);
		assertThat(duplicate.getObjprocessingmessages()).extracting(ProcessingResultMessage::getCode).containsExactly("PROCESS0000005");
	}

	/** An enabled mapping of a simple rule has its precondition prepared by the trigger service and its action applied. */
	@Test
	void enabledRuleMappingOfAiRuleIsApplied() {
		AI_SimpleRule rule = ruleRepository.getNewWithDefaults();
		// applySimpleRule finds the rule by this external key.
		rule.setObjexternalkey("SHIPPING");
		ruleRepository.save(rule);
		AI_RuleDataMapping mapping = mappingRepository.getNewWithDefaults();
		mapping.setForRule(rule);
		// Precondition and action use $data, which the rule call binds to the order map passed in.
		mapping.setTriggerprecondition("$data.total > 100");
		mapping.setTriggeraction("free shipping for $data.customer");
		mapping = mappingRepository.save(mapping);

		// With a total of 150, which is above 100, the precondition holds. result.get($m) picks
		// this mapping by its id, and its evaluated action names the order's customer.
		String result = expressionEvaluationService.evaluateDirect("$ai.applySimpleRule('SHIPPING', $order).result.get($m).triggeractionEvalResult", null,
				Map.of("order", Map.of("total", 150, "customer", "Miller"), "m", mapping.getId()));
		assertThat(result).isEqualTo("free shipping for Miller");
	}

	/** The approver of a metric is the member of its responsible unit holding the process role. */
	@Test
	@Transactional
	void approverInRoleIsFoundByTheOrganization() {
		ORGANIZATION_BusinessUnit unit = businessUnitRepository.getNewWithDefaults();
		unit.setSubjectMLString_de("Controlling");
		unit = businessUnitRepository.save(unit);
		ORGANIZATION_EmploymentPosition position = positionRepository.getNewWithDefaults();
		position.setInBusinessUnit(unit);
		position = positionRepository.save(position);
		PROCESS_Role approverRole = roleRepository.getNewWithDefaults();
		approverRole.setObjexternalkey("KPI_APPROVER");
		approverRole = roleRepository.save(approverRole);
		ORGANIZATION_Assignment clerk = assignmentRepository.getNewWithDefaults();
		// The clerk holds the same position without the role, so only the role decides which
		// assignment is returned.
		clerk.setEmploymentPosition(position);
		assignmentRepository.save(clerk);
		ORGANIZATION_Assignment approver = assignmentRepository.getNewWithDefaults();
		approver.setEmploymentPosition(position);
		approver.getProcessRoles().add(approverRole);
		approver = assignmentRepository.save(approver);
		KPI_MetricAssignment metricAssignment = metricAssignmentRepository.getNewWithDefaults();
		// The metric links only to the unit. The approver is reached through unit, position and
		// role assignment.
		metricAssignment.setResponsibleUnit(unit);
		metricAssignment = metricAssignmentRepository.save(metricAssignment);

		// KPI_APPROVER matches the external key set on the role, and get('id') reads the found
		// assignment's id.
		assertThat(expressionEvaluationService.evaluateDirect("$organization.getApproverFor($m, 'assignmentInRole', 'KPI_APPROVER', null).get('id')", null,
				Map.of("m", metricAssignment.getId()))).isEqualTo(approver.getId());
	}

	/** The designer's lookup list of candidate roles names each role. */
	@Test
	void designerCandidateRolesCarryTheirNames() throws Exception {
		description("DESIGNERROLLEN", "Rollen im Designer");
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de("Prüferin");
		role = roleRepository.save(role);
		// Candidate roles are fetched under a description's process id. Each entry carries the
		// role's German subject as its objname, umlaut included.
		mvc.perform(get("/rest/processapp/designer/data/DESIGNERROLLEN/data/candidate/roles").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[?(@.cockpitId == '" + role.getId() + "')].objname", hasItem("Prüferin")));
	}
}
