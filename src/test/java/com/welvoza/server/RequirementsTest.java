/*
 * Checks requirement objects through the REST endpoints and repositories. Small helpers save
 * specifications, functional requirements, change sets and use cases. Search, named queries,
 * context, events, form saves and the element-template bean are then called, and their JSON or
 * stored state is checked. Each test puts its own word in subjects, so text-filtered queries see
 * only its objects. Sending the gantt body with POST switches a query to its timeline form, which
 * changes both the rows returned and the timestamps and layouts filled in.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.processmgmt.facade.ICockpitProcessElementTemplate;
import com.welvoza.server.core.domain.module_3_1.req.req_functrectype.REQ_FunctRecType;
import com.welvoza.server.core.domain.module_3_1.req.req_functreq.REQ_FunctReq;
import com.welvoza.server.core.domain.module_3_1.req.req_reqspec.REQ_ReqSpec;
import com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase;
import com.welvoza.server.core.domain.module_3_1.services.service_demand.SERVICE_Demand;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.repository.module_3_1.req.req_functrectype.REQ_FunctRecTypeRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_functreq.REQ_FunctReqRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_reqspec.REQ_ReqSpecRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_usecase.REQ_UseCaseRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_usecasestep.REQ_UseCaseStepRepository;
import com.welvoza.server.core.repository.module_3_1.req.req_usecasestepalt.REQ_UseCaseStepAltRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_demand.SERVICE_DemandRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_changeset.CCM_ChangeSetRepository;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;

/**
 * Requirements: the search, the named queries with their conversion, the due-date
 * events, the hooks on use-case steps and on the security of a specification, and the use cases as
 * process designer templates.
 */
class RequirementsTest extends CockpitTestBase {

	/**
	 * Request body selecting the gantt layout, sent with POST to switch a query to its timeline
	 * form.
	 */
	private static final String GANTT = "{\"layout\":\"gantt\"}";

	@Autowired
	private REQ_ReqSpecRepository reqSpecRepository;

	@Autowired
	private REQ_FunctReqRepository functReqRepository;

	@Autowired
	private REQ_UseCaseRepository useCaseRepository;

	@Autowired
	private REQ_UseCaseStepRepository useCaseStepRepository;

	@Autowired
	private REQ_UseCaseStepAltRepository useCaseStepAltRepository;

	@Autowired
	private REQ_FunctRecTypeRepository functRecTypeRepository;

	@Autowired
	private CCM_ChangeSetRepository changeSetRepository;

	@Autowired
	private SERVICE_DemandRepository demandRepository;

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private ObjectMapper objectMapper;

	/**
	 * The varargs change sets are attached to the requirement; their states feed the progress
	 * value checked in the list query.
	 */
	private REQ_FunctReq functReq(String name, STATE_statusgroup state, CCM_ChangeSet... changeSets) {
		REQ_FunctReq functReq = functReqRepository.getNewWithDefaults();
		functReq.setSubjectMLString_de(name);
		functReq.setCurrentstategroup(state);
		functReq.getChangeSets().addAll(List.of(changeSets));
		return functReqRepository.save(functReq);
	}

	/**
	 * The given requirements become the specification's functional requirements before it is
	 * saved.
	 */
	private REQ_ReqSpec spec(String name, REQ_FunctReq... functReqs) {
		REQ_ReqSpec spec = reqSpecRepository.getNewWithDefaults();
		spec.setSubjectMLString_de(name);
		spec.getFunctionalReqs().addAll(List.of(functReqs));
		return reqSpecRepository.save(spec);
	}

	private CCM_ChangeSet changeSet(STATE_statusgroup state) {
		CCM_ChangeSet changeSet = changeSetRepository.getNewWithDefaults();
		changeSet.setCurrentstategroup(state);
		return changeSetRepository.save(changeSet);
	}

	private REQ_UseCase useCase(String name) {
		REQ_UseCase useCase = useCaseRepository.getNewWithDefaults();
		useCase.setSubjectMLString_de(name);
		return useCaseRepository.save(useCase);
	}

	/**
	 * Serializing the same Date with the application's ObjectMapper and stripping the quotes gives
	 * exactly the string the responses carry, whatever date format is configured.
	 */
	private String json(Date date) throws Exception {
		return objectMapper.writeValueAsString(date).replace("\"", "");
	}

	@Test
	void searchFindsSpecsAndUseCasesButNotRecordTypes() throws Exception {
		spec("Kestrel specification");
		useCase("Kestrel login");
		REQ_FunctRecType recordType = functRecTypeRepository.getNewWithDefaults();
		recordType.setSubjectMLString_de("Kestrel record");
		functRecTypeRepository.save(recordType);

		// Matching is case-insensitive here: specifications and use cases are found by "kestrel",
		// but functional record types are not.
		mvc.perform(get("/rest/search").param("q", "kestrel").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].name", hasItem("Kestrel specification")))
				.andExpect(jsonPath("$.result.results[*].data[*].name", hasItem("Kestrel login")))
				.andExpect(jsonPath("$.result.results[*].data[*].name", not(hasItem("Kestrel record"))))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("module_3_1-req-req_reqspec")));
	}

	@Test
	void listQueriesOfferTheCreateFormAndTheProgressOfRequirements() throws Exception {
		useCase("Heron checkout");
		// Three change sets: one completed, one deferred and one without a state.
		functReq("Heron payment", STATE_statusgroup.OPEN, changeSet(STATE_statusgroup.COMPLETED), changeSet(STATE_statusgroup.DEFERRED), changeSet(null));

		mvc.perform(get("/rest/query/$req.usecases").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", hasItem("Heron checkout")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_3_1-req-req_usecase"));
		mvc.perform(get("/rest/query/$req.funcreqs").param("q", "heron").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_3_1-req-req_functreq"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.progress.value").value(66))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.progress.formatted").value("66 %"));
	}

	@Test
	void overviewListsTheOpenRequirementsOfOneSpecOrOfAll() throws Exception {
		REQ_FunctReq open = functReq("Ibis open", STATE_statusgroup.INPROGRESS);
		REQ_FunctReq done = functReq("Ibis done", STATE_statusgroup.COMPLETED);
		REQ_FunctReq stateless = functReq("Ibis stateless", null);
		REQ_ReqSpec spec = spec("Ibis specification", open, done, stateless);

		// For one spec, only the requirement still in an open state is listed; the completed one
		// and the one without a state are dropped.
		mvc.perform(get("/rest/query/$req.reqOverview").param("forId", spec.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", contains("Ibis open")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_3_1-req-req_functreq"));
		// The spec id can also follow the query name after a colon, with the same result.
		mvc.perform(get("/rest/query/$req.functreqs:" + spec.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", contains("Ibis open")));
		// Across all specs, the text search also keeps the requirement without a state, listed
		// after the open one.
		mvc.perform(get("/rest/query/$req.functreqs").param("q", "ibis").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", contains("Ibis open", "Ibis stateless")));
		// The gantt layout drops the requirement without a state, leaving only the one with a
		// state.
		mvc.perform(post("/rest/query/$req.functreqs").param("q", "ibis").with(admin()).contentType(MediaType.APPLICATION_JSON).content(GANTT)).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", contains("Ibis open")));
	}

	@Test
	void specOverviewShowsDocumentFieldsActionsAndTimeline() throws Exception {
		REQ_ReqSpec spec = reqSpecRepository.getNewWithDefaults();
		spec.setSubjectMLString_de("Jacana specification");
		spec.setDocumentVersion("1.2");
		// Fixed instants for plan start and due date; only their serialized forms are compared.
		Date start = new Date(1893456000000L);
		Date due = new Date(1896134400000L);
		spec.setStartdateplan(start);
		spec.setDueDate(due);
		spec = reqSpecRepository.save(spec);
		// A filter on this spec's cockpit id yields a list, hence hasItem and contains in the
		// checks below.
		String entry = "$.result.results[0].data[?(@.cockpitId == '" + spec.getId() + "')]";

		// The default card layout carries the document version, kanban and gantt actions, the plan
		// start as timestampFrom and no timestampTo.
		mvc.perform(get("/rest/query/$req.reqSpecOverview").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath(entry + ".layouts[0]", hasItem("image_title_3_1_card")))
				.andExpect(jsonPath(entry + ".customFields.docvers.value", hasItem("1.2")))
				.andExpect(jsonPath(entry + ".formActions[*].url", hasItem("/apps/kanban/req/" + spec.getId())))
				.andExpect(jsonPath(entry + ".formActions[*].url", hasItem("/apps/gantt/req/" + spec.getId())))
				.andExpect(jsonPath(entry + ".timestampFrom", hasItem(json(start))))
				.andExpect(jsonPath(entry + ".timestampTo", contains(nullValue())))
				.andExpect(jsonPath(entry + ".customFields.field1.label", hasItem("req_ReqSpec_forCustomer")));
		// In the gantt layout no card layout is set, and the due date fills timestampTo.
		mvc.perform(post("/rest/query/$req.reqSpecOverview").with(admin()).contentType(MediaType.APPLICATION_JSON).content(GANTT)).andExpect(status().isOk())
				.andExpect(jsonPath(entry + ".layouts", contains(nullValue())))
				.andExpect(jsonPath(entry + ".timestampTo", hasItem(json(due))));
	}

	@Test
	void contextOfUseCasesAndSpecsListsTheirRelatedObjects() throws Exception {
		REQ_UseCase before = useCase("Gannet sign-up");
		REQ_UseCase useCase = useCaseRepository.getNewWithDefaults();
		useCase.setSubjectMLString_de("Gannet sign-in");
		// The earlier use case becomes a precondition of this one.
		useCase.getPreconditions().add(before);
		useCase = useCaseRepository.save(useCase);
		// Context results are grouped by itemIdentifier: the preconditions group holds the earlier
		// use case, and no postconditions group appears at all.
		mvc.perform(get("/rest/context/" + useCase.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'preconditions')].data[*].name", contains("Gannet sign-up")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'postconditions')]", empty()));

		REQ_ReqSpec spec = spec("Gannet specification", functReq("Gannet requirement", STATE_statusgroup.OPEN));
		SERVICE_Demand demand = demandRepository.getNewWithDefaults();
		demand.setSubjectMLString_de("Gannet demand");
		demand.setReqSpec(spec);
		demandRepository.save(demand);
		// A spec's context lists its functional requirements and the demands that point at it
		// through reqSpec.
		mvc.perform(get("/rest/context/" + spec.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'functreqs')].data[*].name", contains("Gannet requirement")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'demands')].data[*].name", contains("Gannet demand")));
	}

	@Test
	void eventsOfASpecAreItsDueDate() throws Exception {
		REQ_ReqSpec spec = reqSpecRepository.getNewWithDefaults();
		spec.setSubjectMLString_de("Kite specification");
		Date due = new Date(1896134400000L);
		spec.setDueDate(due);
		spec = reqSpecRepository.save(spec);

		// The spec's due date comes back as one event group "duedate", titled "Due Date", with the
		// spec as its data and the due date as timestampFrom.
		mvc.perform(get("/rest/events/" + spec.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].itemIdentifier").value("duedate"))
				.andExpect(jsonPath("$.result.results[0].title").value("Due Date"))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(spec.getId()))
				.andExpect(jsonPath("$.result.results[0].data[0].timestampFrom").value(json(due)));
		// A use case without a due date produces no event groups.
		mvc.perform(get("/rest/events/" + useCase("Kite use case").getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results", empty()));
	}

	@Test
	void stepsMadeFromAUseCaseOrStepAreLinkedToIt() throws Exception {
		REQ_UseCase useCase = useCase("Loon registration");
		// Saving a step form with a use case as sourceId links the new step to that use case.
		String body = mvc.perform(post("/rest/domainapp/module_3_1-req-req_usecasestep/form/save").param("sourceId", useCase.getId()).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Enter mail\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		String stepId = JsonPath.read(body, "$.result.cockpitId");
		assertThat(useCaseStepRepository.getByIdSkipAclCheck(stepId).getForUseCase().getId()).isEqualTo(useCase.getId());

		// The same save of an alternative with a step as sourceId links it to that step.
		body = mvc.perform(post("/rest/domainapp/module_3_1-req-req_usecasestepalt/form/save").param("sourceId", stepId).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Use phone\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		String altId = JsonPath.read(body, "$.result.cockpitId");
		assertThat(useCaseStepAltRepository.getByIdSkipAclCheck(altId).getForUseCaseStep().getId()).isEqualTo(stepId);

		// a step made from something else than a use case stays unlinked
		body = mvc.perform(post("/rest/domainapp/module_3_1-req-req_usecasestep/form/save").param("sourceId", stepId).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Loose step\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		// A step whose sourceId is another step stays without a use case.
		assertThat(useCaseStepRepository.getByIdSkipAclCheck(JsonPath.<String>read(body, "$.result.cockpitId")).getForUseCase()).isNull();
	}

	@Test
	void requirementsOfASpecFollowItsSecurity() throws Exception {
		REQ_FunctReq functReq = functReqRepository.getNewWithDefaults();
		functReq.setSubjectMLString_de("Merlin requirement");
		// The requirement starts with its own acl, which the spec save below must replace.
		functReq.setSecacl("own acl");
		functReq = functReqRepository.save(functReq);
		REQ_ReqSpec spec = spec("Merlin specification", functReq);

		// Saving a new acl on the spec makes its requirement inherit security from the spec and
		// clears the requirement's own acl.
		mvc.perform(post("/rest/domainapp/module_3_1-req-req_reqspec/form/save").param("objId", spec.getId()).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"secacl\":\"spec acl\"}")).andExpect(status().isOk());
		REQ_FunctReq stored = functReqRepository.getByIdSkipAclCheck(functReq.getId());
		assertThat(stored.getSecinheritfrom()).isEqualTo(spec.getId());
		assertThat(stored.getSecacl()).isNull();
	}

	@Test
	void useCasesAreDataObjectTemplatesOfTheProcessDesigner() {
		REQ_UseCase useCase = useCase("Osprey booking");
		// The use-case template provider is fetched by bean name and interface.
		ICockpitProcessElementTemplate templates = applicationContext.getBean("req_DataETService", ICockpitProcessElementTemplate.class);

		ProcessDesignerElementTemplate template = templates.getElementTemplates(null).stream().filter(t -> useCase.getId().equals(t.getCockpitId()))
				.findFirst().orElseThrow();
		// The template id joins the entity type and the object id between "::" markers.
		assertThat(template.getId()).isEqualTo("::module_3_1-req-req_usecase::" + useCase.getId());
		assertThat(template.getAppliesTo()).containsExactly("bpmn:DataObjectReference");
		assertThat(template.getProperties().get(0).getValue()).isEqualTo("Osprey booking");
		// The first property carries the use case's subject, bound to name.
		assertThat(template.getProperties().get(0).getBinding().getName()).isEqualTo("name");
	}

	@Test
	void resavedRequirementWithAStateGetsANumberedIdentifier() {
		REQ_FunctReq open = functReq("Petrel open", STATE_statusgroup.OPEN);
		REQ_FunctReq stateless = functReq("Petrel stateless", null);
		// Both are saved a second time; only the one with a state then gets an identifier.
		functReqRepository.save(open);
		functReqRepository.save(stateless);

		// The expected identifier is "R-", the current year, "-" and at least four digits, while
		// the one without a state keeps none.
		assertThat(functReqRepository.getByIdSkipAclCheck(open.getId()).getItemIdentifier()).matches("R-" + java.time.Year.now() + "-\\d{4,}");
		assertThat(functReqRepository.getByIdSkipAclCheck(stateless.getId()).getItemIdentifier()).isNull();
	}
}
