/*
 * Tests the service-management expression helpers, metrics and charts, named REST queries, feature
 * context and templates, and the service's related-items query. Data is seeded inside tx. Helper
 * calls are then made through eval, which renders a template with ExpressionEvaluationService, and
 * the tests parse the rendered text, usually an id or "identifier|id". Other checks go through
 * MockMvc requests or call SERVICEMGMT_Service directly. An admin authentication is put on the
 * thread before each test and cleared after it, so the helpers called outside a request run with
 * it. The metric tests compare counts before and after seeding because other data may already
 * exist.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.servicemgmt.service.service.SERVICEMGMT_Service;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_incidenttype.SERVICE_IncidentType;
import com.welvoza.server.core.domain.module_3_1.services.service_network.SERVICE_Network;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_nodetype.SERVICE_NodeType;
import com.welvoza.server.core.domain.module_3_1.services.service_requesttype.SERVICE_RequestType;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerequest.SERVICE_ServiceRequest;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.domain.module_3_1.services.service_softwaremodule.SERVICE_SoftwareModule;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.TASKTaskImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Service management: the infrastructure bulk endpoint, the $servicemgmt expressions
 * (tickets, links, nodes, request types), the metrics and chart expressions, the software feature
 * provider ($service: search, feature queries, ticket board, context), the element templates of
 * features, the related-items query of SERVICEMGMT_Service, and the polls' roots by tag.
 */
class ServiceMgmtTest extends CockpitTestBase {

	/**
	 * Resolves the repository of an entity class for saving, loading and query-by-example.
	 */
	@Autowired
	private ClassManager classManager;

	/**
	 * Backs tx, which wraps both seeding and every eval call.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Renders the template strings built in the tests into text.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Called directly in the related-items test, without any template.
	 */
	@Autowired
	private SERVICEMGMT_Service servicemgmt_Service;

	/**
	 * Supplies the signed-in user's assignment, which becomes the business responsible of "my"
	 * service.
	 */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Puts an ADMIN authentication on the thread, so calls made through eval and the service see a
	 * signed-in admin, and getCurrentAssignment has a user to look up.
	 */
	@BeforeEach
	void signInAsAdmin() {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
	}

	/**
	 * Removes the admin authentication so it does not stay on the thread after the test.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Runs the supplier in one TransactionTemplate transaction and returns its value; eval also
	 * goes through here.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * Chooses the repository from the runtime class of the instance and returns the saved object.
	 */
	private <T extends IBASE_Object> T persist(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/**
	 * Reads past the ACL check so assertions do not depend on who may see the object. The cast is
	 * needed because the repository is not typed to T here.
	 */
	@SuppressWarnings("unchecked")
	private <T extends IBASE_Object> T load(Class<T> type, String id) {
		return (T) classManager.getRepositoryFor(type).getByIdSkipAclCheck(id);
	}

	private static <T extends IBASE_Object> T named(T instance, String subject) {
		instance.setSubjectMLString_de(subject);
		instance.setObjname(subject);
		return instance;
	}

	/**
	 * Uses the key as subject and name as well; keyed(service, "SVC_PORTAL") leaves all three set
	 * to SVC_PORTAL, which the helpers later look up by key.
	 */
	private static <T extends IBASE_Object> T keyed(T instance, String externalKey) {
		instance.setObjexternalkey(externalKey);
		return named(instance, externalKey);
	}

	/**
	 * A null params map becomes an empty one, and the evaluator is called with null for its second
	 * argument. The rendered string is returned.
	 */
	private String eval(String template, Map<String, Object> params) {
		return tx(() -> expressions.evaluateDirect(template, null, params != null ? params : new HashMap<>()));
	}

	@Test
	void infrastructureBulkNeedsTheDomainAdminRole() throws Exception {
		// Seeds a login with only the USER role and an assignment for it, for the forbidden case.
		tx(() -> {
			USER_Login login = new USER_Login(true);
			login.setUsername("svc-bulk");
			login.setPassword("{noop}svc-secret");
			login.setUserroles("USER");
			persist(login);
			ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
			assignment.setUser(login);
			return persist(assignment);
		});

		// the body is read, but no node is taken over yet: not found, with the reason
		mvc.perform(post("/rest/servicemgmtapp/infrastructure/bulk").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"nodes\":[]}"))
				.andExpect(status().isNotFound()).andExpect(jsonPath("$.message").value("No assignments passed in"));
		// The same empty body from the role-less login is rejected with 403.
		mvc.perform(post("/rest/servicemgmtapp/infrastructure/bulk").with(httpBasic("svc-bulk", "svc-secret")).contentType(MediaType.APPLICATION_JSON)
				.content("{\"nodes\":[]}")).andExpect(status().isForbidden());
	}

	@Test
	void ticketsAreNumberedByTheirTypePrefixAndOpened() {
		// The incident type has the key SVC_INC_NET and the lower-case prefix "net".
		String typeId = tx(() -> {
			SERVICE_IncidentType type = named(new SERVICE_IncidentType(true), "Netz");
			type.setObjexternalkey("SVC_INC_NET");
			type.setItemIdentifierPrefix("net");
			return persist(type).getId();
		});

		// The template renders "identifier|id". split takes a regex, so the pipe is escaped.
		String[] incident = eval("#set($i = $servicemgmt.createIncident('SVC_INC_NET', 'Netz weg', 'Kein Netz'))$i.itemIdentifier|$i.cockpitId", null).split("\\|");
		// The prefix appears upper-cased before a number, for example NET-7.
		assertThat(incident[0]).matches("NET-\\d+");
		// The stored incident is checked: it must be OPEN, carry the type found by key, hold the
		// title as its subject and have an occurrence time.
		tx(() -> {
			SERVICE_Incident stored = load(SERVICE_Incident.class, incident[1]);
			assertThat(stored.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
			assertThat(stored.getIncidentType().getId()).isEqualTo(typeId);
			assertThat(stored.getSubjectMLString_de()).isEqualTo("Netz weg");
			assertThat(stored.getEventOccured()).isNotNull();
			return null;
		});
		// an incident of an outside system's record (context key and identifier) is taken up again: same
		// number, new title
		tx(() -> persist(keyed(new DTX_ContentProviderContext(true), "SVC_CTX")));
		// The five-argument form takes the context key SVC_CTX and the outside record id T-1
		// before the type key, title and text.
		String first = eval("#set($i = $servicemgmt.createIncident('SVC_CTX', 'T-1', 'SVC_INC_NET', 'Erst', ''))$i.itemIdentifier|$i.cockpitId", null);
		String again = eval("#set($i = $servicemgmt.createIncident('SVC_CTX', 'T-1', 'SVC_INC_NET', 'Wieder', ''))$i.itemIdentifier|$i.cockpitId", null);
		// The same context and record give back the same identifier and the same id, not a second
		// incident.
		assertThat(again).isEqualTo(first);
		// The second call's title "Wieder" replaces "Erst" on the existing incident.
		assertThat(tx(() -> load(SERVICE_Incident.class, again.split("\\|")[1]).getSubjectMLString_de())).isEqualTo("Wieder");
		// without a known type the default prefixes number the items
		assertThat(eval("$servicemgmt.createChange('unknown', 'Umbau', '').itemIdentifier", null)).matches("RFC-\\d+");
		// For an unknown type, events fall back to the EVENT prefix.
		assertThat(eval("$servicemgmt.createEvent('unknown', 'Ereignis', '').itemIdentifier", null)).matches("EVENT-\\d+");
		// For an unknown type, service requests fall back to the SR prefix.
		assertThat(eval("$servicemgmt.createServiceRequest('unknown', 'Zugang', '').itemIdentifier", null)).matches("SR-\\d+");
	}

	@Test
	void affectedObjectsFindingsAndTasksAreLinkedToServiceItems() {
		// The ids are [service, change, finding, task].
		String[] ids = tx(() -> new String[] { persist(named(new SERVICE_Service(true), "Mailversand")).getId(), persist(named(new SERVICE_Rfc(true), "Umstellung")).getId(),
				persist(named(new GOVERNANCE_Finding(true), "Schwachstelle")).getId(), persist(named(new TASK_Task(true), "Nacharbeit")).getId() });
		// An adapter object that carries only the stored task's id, passed to the template as
		// $task.
		TASKTaskImpl task = new TASKTaskImpl();
		task.setCockpitId(ids[3]);

		// The incident is created with the type key 'none'. The result of addToAffected is bound
		// to $r, so the template renders only the incident id; $service is the service's id
		// string.
		String incidentId = eval("#set($i = $servicemgmt.createIncident('none', 'Mail steht', ''))#set($r = $servicemgmt.addToAffected($i, $service))$i.cockpitId",
				Map.of("service", ids[0]));
		// The three-argument form names the change class and passes the change and finding ids.
		// The check below shows that the finding's resultingChanges receive the change.
		eval("$servicemgmt.addToAffected('module_3_1-services-service_rfc', $rfc, $finding)", Map.of("rfc", ids[1], "finding", ids[2]));
		// The incident is passed by id, and the task as the adapter object.
		eval("$servicemgmt.addTaskTo($incident, $task)", Map.of("incident", incidentId, "task", task));

		tx(() -> {
			SERVICE_Incident incident = load(SERVICE_Incident.class, incidentId);
			assertThat(incident.getAffectedServices()).extracting(IBASE_Object::getId).containsExactly(ids[0]);
			// addTaskTo stores the task as a follow-up task of the incident.
			assertThat(incident.getFollowuptasks()).extracting(IBASE_Object::getId).containsExactly(ids[3]);
			assertThat(load(GOVERNANCE_Finding.class, ids[2]).getResultingChanges()).extracting(IBASE_Object::getId).containsExactly(ids[1]);
			return null;
		});
	}

	@Test
	void nodesAreUpsertedByHostnameAndRequestsGetServiceAndSla() {
		// the request, service and SLA are named by external key
		String[] ids = tx(() -> new String[] { persist(keyed(new SERVICE_Service(true), "SVC_PORTAL")).getId(),
				persist(keyed(new SERVICE_ServiceLevelAgreement(true), "SVC_GOLD")).getId(), persist(keyed(new SERVICE_ServiceRequest(true), "SVC_SR_SERVER")).getId() });
		// The parent node exists only with its hostname, which the second call uses to find it.
		SERVICE_Node parent = tx(() -> {
			SERVICE_Node node = new SERVICE_Node(true);
			node.setHostname("svc-rack-1");
			return persist(node);
		});

		// Arguments as the checks below read them: node class, node type key SVC_LINUX, no parent,
		// hostname svc-host-1, address addr-1.
		String first = eval("$servicemgmt.createOrUpdate('module_3_1-services-service_node', '', 'SVC_LINUX', null, 'svc-host-1', 'addr-1', null).cockpitId", null);
		// The same hostname updates the node from the first call: the address becomes addr-2 and
		// the parent is found by the hostname svc-rack-1.
		String second = eval("$servicemgmt.createOrUpdate('module_3_1-services-service_node', '', 'SVC_LINUX', 'svc-rack-1', 'svc-host-1', 'addr-2', null).cockpitId", null);
		// another class is not handled
		assertThat(eval("$servicemgmt.createOrUpdate('module_3_1-services-service_network', '', null, null, 'x', 'y', null)", null)).contains("createOrUpdate");
		// Links the service request with key SVC_SR_SERVER to the service and SLA named by their
		// external keys in the data map.
		eval("$servicemgmt.createInfrastructureNode('any', 'SVC_SR_SERVER', $data)", Map.of("data", Map.of("service", "SVC_PORTAL", "sla", "SVC_GOLD")));

		assertThat(second).isEqualTo(first);
		tx(() -> {
			SERVICE_Node node = load(SERVICE_Node.class, first);
			assertThat(node.getIpaddress()).isEqualTo("addr-2");
			assertThat(node.getParentNode().getId()).isEqualTo(parent.getId());
			assertThat(node.getServiceNodeType().getObjexternalkey()).isEqualTo("SVC_LINUX");
			// Query by example on the external key only. One SVC_LINUX node type after two upserts
			// means the type is reused, not created twice.
			SERVICE_NodeType example = new SERVICE_NodeType(false);
			example.setObjexternalkey("SVC_LINUX");
			assertThat(classManager.getRepositoryFor(SERVICE_NodeType.class).find(example)).hasSize(1);
			// The request has exactly the service as affected service and the SLA as affected SLA.
			SERVICE_ServiceRequest request = load(SERVICE_ServiceRequest.class, ids[2]);
			assertThat(request.getAffectedServices()).extracting(IBASE_Object::getId).containsExactly(ids[0]);
			assertThat(request.getAffectedSla().getId()).isEqualTo(ids[1]);
			return null;
		});
	}

	@Test
	void requestTypesAreOfferedAsRootsChildrenAndDetails() {
		// Only the root is flagged as a root type; the child is reachable only through childTypes.
		// The root's details query names $service.networks. The ids are [root, child, network].
		String[] ids = tx(() -> {
			SERVICE_RequestType child = persist(named(new SERVICE_RequestType(true), "Svc-Kind"));
			SERVICE_RequestType root = named(new SERVICE_RequestType(true), "Svc-Wurzel");
			root.setRootType(true);
			root.getChildTypes().add(child);
			root.setTypeDetailsQueryResult("$service.networks");
			return new String[] { persist(root).getId(), child.getId(), persist(named(new SERVICE_Network(true), "Svc-Detailnetz")).getId() };
		});

		// getTypes renders every root type as "id,", so the root must appear and the child must
		// not.
		String roots = eval("#foreach($t in $servicemgmt.getTypes('x', ''))$t.cockpitId,#end", null);
		assertThat(roots).contains(ids[0]).doesNotContain(ids[1]);
		// With the root id as value, exactly its one child is rendered, so the output is that id
		// plus a comma.
		assertThat(eval("#foreach($t in $servicemgmt.getTypesWithValue('x', $root, 'any'))$t.cockpitId,#end", Map.of("root", ids[0]))).isEqualTo(ids[1] + ",");
		// getTypesDetails runs the root's details query, so the seeded network is among the
		// results.
		assertThat(eval("#foreach($d in $servicemgmt.getTypesDetails('x', $root))$d.cockpitId,#end", Map.of("root", ids[0]))).contains(ids[2]);
		// the pairs of an output definition as process input
		assertThat(eval("$servicemgmt.getProcessInputResult('{\"kunde\":\"K1\"}')", null)).contains("\"kunde\": \"K1\"");
	}

	@Test
	void metricsCountOverdueRequestsAndTheChartIsDrawn() {
		// The baseline counts are taken first because requests from other data may already exist,
		// and every later check adds to these numbers.
		int before = Integer.parseInt(eval("$servicemgntmetrics.countOverdue('module_3_1-services-service_servicerequest').calculatedValue", null));
		// The weight range 0 to 9 takes in requests of any weight counted here.
		int unresolvedBefore = Integer.parseInt(eval("$servicemgntmetrics.countUnresolvedByWeight('module_3_1-services-service_servicerequest', 0, 9).calculatedValue", null));
		// Three requests: an OPEN one due yesterday, a COMPLETED one due yesterday, and an OPEN
		// one due in three days.
		tx(() -> {
			Date yesterday = DateUtils.addDays(new Date(), -1);
			SERVICE_ServiceRequest overdue = named(new SERVICE_ServiceRequest(true), "Svc-ueberfaellig");
			overdue.setCurrentstategroup(STATE_statusgroup.OPEN);
			overdue.setDueDate(yesterday);
			SERVICE_ServiceRequest done = named(new SERVICE_ServiceRequest(true), "Svc-erledigt");
			done.setCurrentstategroup(STATE_statusgroup.COMPLETED);
			done.setDueDate(yesterday);
			SERVICE_ServiceRequest later = named(new SERVICE_ServiceRequest(true), "Svc-spaeter");
			later.setCurrentstategroup(STATE_statusgroup.OPEN);
			later.setDueDate(DateUtils.addDays(new Date(), 3));
			return new Object[] { persist(overdue), persist(done), persist(later) };
		});

		// Only the open request past its due date adds to the overdue count; the completed one
		// does not.
		assertThat(eval("$servicemgntmetrics.countOverdue('module_3_1-services-service_servicerequest').calculatedValue", null)).isEqualTo(String.valueOf(before + 1));
		// the open requests, overdue or not
		assertThat(eval("$servicemgntmetrics.countUnresolvedByWeight('module_3_1-services-service_servicerequest', 0, 9).calculatedValue", null))
				.isEqualTo(String.valueOf(unresolvedBefore + 2));
		// The chart is drawn with key 'k' and a null argument, and its output must hold the tree
		// title and series data.
		assertThat(eval("$servicemgmtcharts.serviceTree('k', $null)", null)).contains("ITSM SERVICE TREE").contains("series");
	}

	@Test
	void metricsCountIncidentsByTheirSeverityWeightAndWhenOverdue() {
		// Three counts are rendered in one template, joined by colons, for example "2:5:1": high
		// weights 7 to 9, low weights 0 to 6, then overdue.
		String counts = "$servicemgntmetrics.countUnresolvedByWeight('module_3_1-services-service_incident', 7, 9).calculatedValue:"
				+ "$servicemgntmetrics.countUnresolvedByWeight('module_3_1-services-service_incident', 0, 6).calculatedValue:"
				+ "$servicemgntmetrics.countOverdue('module_3_1-services-service_incident').calculatedValue";
		String[] before = eval(counts, null).split(":");
		// A severity of 8 places the incident in the 7 to 9 bucket; it is OPEN and was due
		// yesterday.
		tx(() -> {
			SERVICE_Severity high = new SERVICE_Severity(true);
			high.setSeverity(8);
			SERVICE_Incident incident = named(new SERVICE_Incident(true), "Svc-schwer-ueberfaellig");
			incident.setCurrentstategroup(STATE_statusgroup.OPEN);
			incident.setSeverity(persist(high));
			incident.setDueDate(DateUtils.addDays(new Date(), -1));
			return persist(incident);
		});

		// the severe incident counts in the high bucket only, and as an overdue incident
		String[] after = eval(counts, null).split(":");
		// The high bucket grows by one.
		assertThat(Integer.parseInt(after[0])).isEqualTo(Integer.parseInt(before[0]) + 1);
		// The low bucket is unchanged.
		assertThat(after[1]).isEqualTo(before[1]);
		// The overdue count grows by one.
		assertThat(Integer.parseInt(after[2])).isEqualTo(Integer.parseInt(before[2]) + 1);
	}

	@Test
	void softwareFeaturesAreSearchedListedByRootAndTagAndGiveTheirContext() throws Exception {
		// The root is tagged, the child gets the root as its parent and the third feature is
		// DEFERRED. The ids are [root, child, deferred, module].
		String[] ids = tx(() -> {
			TAG_Tag tag = named(new TAG_Tag(true), "svc-kupfertag");
			tag.setObjexternalkey("svc-kupfertag");
			persist(tag);
			SERVICE_SoftwareFeature root = named(new SERVICE_SoftwareFeature(true), "Kupferfeature");
			root.getTags().add(tag);
			persist(root);
			SERVICE_SoftwareFeature child = named(new SERVICE_SoftwareFeature(true), "Kupferkind");
			child.setParent(root);
			SERVICE_SoftwareFeature deferred = named(new SERVICE_SoftwareFeature(true), "Kupferaufgeschoben");
			deferred.setCurrentstategroup(STATE_statusgroup.DEFERRED);
			return new String[] { root.getId(), persist(child).getId(), persist(deferred).getId(), persist(named(new SERVICE_SoftwareModule(true), "Kupfermodul")).getId() };
		});

		// Full-text search finds the root feature by its name.
		mvc.perform(get("/rest/search").param("q", "Kupferfeature").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		// featureRoots leaves out the child, which has a parent, and the deferred feature.
		mvc.perform(get("/rest/query/$service.featureRoots").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))));
		// The tag's external key follows "_svc-kupfertag"-style in the query name after WithTag_,
		// and the deferred feature stays out.
		mvc.perform(get("/rest/query/$service.featureRootsWithTag_svc-kupfertag").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))));
		// Software modules have their own list query.
		mvc.perform(get("/rest/query/$service.modules").with(admin())).andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[3])));
		// the poll provider's roots by the tag of the search
		mvc.perform(post("/rest/query/$poll.pollRootsWithTag_x").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"any\":[{\"key\":\"tag\",\"value\":\"svc-kupfertag\"}]}"))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		// the context of a feature: its children
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier=='childfeatures')].data[*].cockpitId", hasItem(ids[1])));
		// each feature is an element template of the process designer
		mvc.perform(get("/rest/processapp/designer/services").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.cockpitId=='" + ids[0] + "')].appliesTo[0]", hasItem("bpmn:DataObjectReference")));
	}

	@Test
	void theTicketBoardListsIncidentsAndFollowUpTasksOfChanges() throws Exception {
		// The task is a follow-up of the change; the incident is OPEN. The ids are [incident,
		// task, change].
		String[] ids = tx(() -> {
			SERVICE_Incident incident = named(new SERVICE_Incident(true), "Svc-Boardstoerung");
			incident.setCurrentstategroup(STATE_statusgroup.OPEN);
			TASK_Task task = persist(named(new TASK_Task(true), "Svc-Folgeaufgabe"));
			SERVICE_Rfc change = named(new SERVICE_Rfc(true), "Svc-Boardchange");
			change.addFollowuptasks(task);
			persist(change);
			return new String[] { persist(incident).getId(), task.getId(), change.getId() };
		});

		// without an INCIDENT process the user may start, the incident is created in the sidebar
		mvc.perform(get("/rest/query/$service.openincidents").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.actions[*].entity", hasItem("module_3_1-services-service_incident")));
		// byChange lists the follow-up tasks of changes, not the change items themselves.
		mvc.perform(get("/rest/query/$service.byChange").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))));
	}

	@Test
	void relatedItemsAreFoundThroughTheirAffectedServices() {
		// The first incident affects the service and the second affects none, so a match on class
		// alone would return both.
		tx(() -> {
			SERVICE_Service service = persist(named(new SERVICE_Service(true), "Svc-Verwandt"));
			SERVICE_Incident incident = named(new SERVICE_Incident(true), "Svc-verwandte Stoerung");
			incident.addAffectedServices(service);
			persist(incident);
			persist(named(new SERVICE_Incident(true), "Svc-fremde Stoerung"));
			// Queries by the simple class name; only the incident linked to the service comes
			// back.
			assertThat(servicemgmt_Service.queryRelated("SERVICE_Incident", service)).extracting(IBASE_Object::getId).containsExactly(incident.getId());
			// A null service gives an empty result, not every incident.
			assertThat(servicemgmt_Service.queryRelated("SERVICE_Incident", null)).isEmpty();
			return null;
		});
	}

	/** A business service whose technical service runs a container with a scorecard. */
	private SERVICE_Service serviceWithScorecard(String container, ORGANIZATION_Assignment responsible) {
		// Each part is saved before it is linked: scorecard into container, container into
		// technical service, technical service into relation, relation into service.
		SERVICE_Container serviceContainer = named(new SERVICE_Container(true), container);
		serviceContainer.getContainerScorecards().add(persist(named(new BSC_Scorecard(true), container + " Scorecard")));
		SERVICE_TechService techService = named(new SERVICE_TechService(true), container + " Technik");
		techService.getServiceContainers().add(persist(serviceContainer));
		SERVICE_ServiceRelation relation = new SERVICE_ServiceRelation(true);
		relation.setToTechService(persist(techService));
		SERVICE_Service service = named(new SERVICE_Service(true), container + " Dienst");
		service.getServiceRelations().add(persist(relation));
		// The business responsible decides whether the service counts as "mine".
		service.setBusinessResponsible(responsible);
		return persist(service);
	}

	@Test
	void serviceStatusWidgetsArePerContainerScorecardAndMineByBusinessResponsible() throws Exception {
		// One service has the signed-in admin's assignment as responsible, the other a newly saved
		// assignment.
		tx(() -> {
			ORGANIZATION_Assignment other = persist(new ORGANIZATION_Assignment(true));
			serviceWithScorecard("Svc-Meincontainer", userContext.getCurrentAssignment());
			return serviceWithScorecard("Svc-Fremdcontainer", other);
		});

		// allservices lists an entry per container, titled with the container name, for both
		// services.
		mvc.perform(get("/rest/query/$service.allservices").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Svc-Meincontainer")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Svc-Fremdcontainer")));
		// myservices keeps only the container of the service whose business responsible is the
		// current assignment.
		mvc.perform(get("/rest/query/$service.myservices").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Svc-Meincontainer")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", not(hasItem("Svc-Fremdcontainer"))));
	}
}
