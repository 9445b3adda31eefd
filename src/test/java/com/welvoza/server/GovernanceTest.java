/*
 * Integration tests for the governance features. They run in the Spring context inherited from
 * CockpitTestBase, and the whole class is marked @Transactional. Each test first signs the
 * administrator into the security context. It then builds domain objects through the save helpers,
 * which go through ClassManager's repositories. Results are checked in two ways: MockMvc calls to
 * REST endpoints, or $governance templates evaluated with ExpressionEvaluationService. After an
 * expression runs, the tests read the outcome off the instances they already hold rather than
 * reloading them. The security context is cleared after every test.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResult;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barriercontroltype.GOVERNANCE_BarrierControlType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeacceptancestate.RISK_CauseAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment.IRISK_CauseAssignment;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Governance, services: the simulation data endpoint, the governance object hooks and
 * $governance (findings, audit responses and findings made from them, cause assessments, the
 * aggregation model and the filters and node lookups the roles and the KPIs run through it,
 * dependencies, audit scheduling).
 */
@Transactional
class GovernanceTest extends CockpitTestBase {

	/**
	 * Resolves the repository for an object's runtime class and loads objects by id; every save
	 * and most direct lookups in this class go through it.
	 */
	@Autowired
	private ClassManager classManager;

	/**
	 * Evaluates template strings directly; eval always passes null as the second argument and only
	 * the parameter map.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Used only to fetch the signed-in user's client domain, so it needs signInAdmin to have run
	 * first.
	 */
	@Autowired
	private UserContextUtil userContext;

	@AfterEach
	void signOut() {
		// signInAdmin puts an authentication into SecurityContextHolder, whose default strategy is
		// thread-local. Without this clear, the admin would stay signed in on the thread for
		// whatever runs next.
		SecurityContextHolder.clearContext();
	}

	/** Signs the seeded administrator in for the calls made in the test itself. */
	private void signInAdmin() {
		// A UsernamePasswordAuthenticationToken built with authorities counts as already
		// authenticated, so the placeholder credentials are never checked. The authority is the
		// bare name ADMIN, with no ROLE_ prefix.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
	}

	private <T extends IBASE_Object> T save(T instance) {
		// The repository is chosen by the instance's runtime class, and whatever the repository
		// returns is passed back. Callers that need the stored object use this return value.
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/** Stores the new object and saves it once more, so that the update hooks run on it. */
	private <T extends IBASE_Object> T saveAndUpdate(T instance) {
		// The inner save inserts the object. The outer save is given the returned instance, so it
		// is an update of an existing object rather than a second insert.
		return save(save(instance));
	}

	private String eval(String template, Map<String, Object> params) {
		// The map's keys become template variables ($data, $audit, and so on). The result is
		// always the rendered text, so booleans and numbers come back as strings such as "true" or
		// "2".
		return expressions.evaluateDirect(template, null, params);
	}

	private <T extends IBASE_Object> T named(T instance, String subject) {
		// Sets only the German subject and returns the same instance, so it can be nested inside
		// save(...) calls.
		instance.setSubjectMLString_de(subject);
		return instance;
	}

	@Test
	void simulationDataNeedsTheGovernanceRole() throws Exception {
		// The data is chained so each piece reaches the endpoint only through the objects around
		// it. The address is linked through the organization made default of the current client
		// domain. The person is linked through an assignment that owns a service, which also
		// carries the ecosystem.
		signInAdmin();
		CLIENT_Domain domain = userContext.getCurrentClientDomain();
		CRM_Address address = new CRM_Address(true);
		address.setStreet("Hauptstraße");
		address.setNumber("7");
		CRM_Organization organization = named(new CRM_Organization(true), "Welvoza Test GmbH");
		organization.setVatnr("ATU123");
		organization.setOrganizationAddressList(new ArrayList<>(List.of(save(address))));
		domain.setDefaultOrganization(save(organization));
		CRM_Person person = new CRM_Person(true);
		person.setFirstname("Eva");
		person.setLastname("Eigner");
		ORGANIZATION_Assignment owner = new ORGANIZATION_Assignment(true);
		owner.setIsPerson(save(person));
		SERVICE_Service service = named(new SERVICE_Service(true), "Webshop");
		service.setServiceEcoSystem(save(named(new GOVERNANCE_EcoSystem(true), "Cloud Plattform")));
		service.setServiceOwner(save(owner));
		save(service);
		USER_Login viewer = new USER_Login(true);
		viewer.setUsername("governance-viewer");
		// The {noop} prefix tells Spring Security's delegating encoder the stored password is
		// plain text, so httpBasic below can authenticate with it.
		viewer.setPassword("{noop}viewer-secret");
		// Only the USER role, in the same client domain as the admin, so the second request
		// differs from the first by role alone.
		viewer.setUserroles("USER");
		viewer.setDefaultClientDomain(domain);
		save(viewer);

		// The path segment and the types parameter are arbitrary values. The test checks only that
		// the three lists carry the address street, the ecosystem title and the owner's last name.
		mvc.perform(get("/rest/governanceapp/simulation/any").param("types", "x").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.adrList[0].street").value("Hauptstraße"))
				.andExpect(jsonPath("$.result.ecoSysList[*].title", hasItem("Cloud Plattform")))
				.andExpect(jsonPath("$.result.respList[*].lastname", hasItem("Eigner")));
		// The login itself succeeds, so the expected answer is 403 Forbidden rather than 401. A
		// USER-only account lacks the role the endpoint requires.
		mvc.perform(get("/rest/governanceapp/simulation/any").with(httpBasic("governance-viewer", "viewer-secret"))).andExpect(status().isForbidden());
	}

	@Test
	void updatesNumberGovernanceObjectsAndFillTheirDefaults() {
		signInAdmin();
		GOVERNANCE_Finding finding = named(new GOVERNANCE_Finding(true), "Offener Zugang");
		// The newline in the justification reappears as <br/> in the checklist text asserted
		// below.
		finding.setJustification_de("Kein MFA\naktiv");
		finding.setRecommendation_de("MFA einführen");
		// With one resulting measure the update produces one checklist item. Its text is built
		// from the finding's justification and recommendation, each under a bold heading with a
		// blank line between them, not from the measure's name.
		finding.addResultingMeasures(save(named(new RISK_Measure(true), "MFA")));
		saveAndUpdate(finding);
		// Item numbers for findings take the form F-, four digits, a dash, four digits.
		assertThat(finding.getItemIdentifier()).matches("F-\\d{4}-\\d{4}");
		assertThat(finding.getChecklistItems()).hasSize(1);
		assertThat(finding.getChecklistItems().get(0).getDescriptionMLString_de())
				.isEqualTo("<strong>Begründung</strong><br/>Kein MFA<br/>aktiv<br/><br/><strong>Umsetzungsempfehlung</strong><br/>MFA einführen");

		GOVERNANCE_Barrier barrier = named(new GOVERNANCE_Barrier(true), "Firewall");
		// The TECHNICAL control type gives barriers a T- prefix followed by four digits.
		barrier.setBarControlType(GOVERNANCE_BarrierControlType.TECHNICAL);
		assertThat(saveAndUpdate(barrier).getItemIdentifier()).matches("T-\\d{4}");

		// a completed audit gets its planned dates as actual ones, and its number from its type's prefix and its year
		GOVERNANCE_AuditType iso = named(new GOVERNANCE_AuditType(true), "ISO 27001");
		iso.setItemIdentifierPrefix("ISO");
		GOVERNANCE_Audit audit = named(new GOVERNANCE_Audit(true), "Jahresaudit");
		audit.setAuditType(save(iso));
		audit.setCurrentstategroup(STATE_statusgroup.COMPLETED);
		// Planned start is a fixed instant plus 10 days, and planned end is three days after that.
		// The assertions below compare the actual dates against these exact values.
		Date start = DateUtils.addDays(new Date(1735732800000L), 10);
		audit.setStartdateplan(start);
		audit.setEnddateplan(DateUtils.addDays(start, 3));
		saveAndUpdate(audit);
		// Because the audit's state group is COMPLETED, the update copies the planned start and
		// end into the actual dates.
		assertThat(audit.getStartdateis()).isEqualTo(start);
		assertThat(audit.getEnddateis()).isEqualTo(DateUtils.addDays(start, 3));
		// The expected form is prefix, year and a four-digit counter. The same string is also the
		// item identifier.
		assertThat(audit.getCurrentnumber()).matches("ISO-2025-\\d{4}").isEqualTo(audit.getItemIdentifier());

		// without a prefix the type's name gives it
		GOVERNANCE_Audit internal = named(new GOVERNANCE_Audit(true), "Internes Audit");
		internal.setAuditType(save(named(new GOVERNANCE_AuditType(true), "Internal Audit")));
		// Without a prefix the number starts with the type name's first five letters in upper
		// case: "Internal Audit" gives INTER-.
		assertThat(saveAndUpdate(internal).getItemIdentifier()).startsWith("INTER-");
	}

	@Test
	void findingsAreCreatedAndUpdatedThroughTheExpression() {
		signInAdmin();
		// The content provider context must exist under the external key that the data map's
		// contextKey names. Within it, contextIdentifier PT-1 marks which finding belongs to that
		// source.
		DTX_ContentProviderContext context = new DTX_ContentProviderContext(true);
		context.setObjexternalkey("pentest");
		save(context);
		Map<String, Object> data = new HashMap<>(Map.of("contextKey", "pentest", "contextIdentifier", "PT-1", "findingSourceName", "Pentest Dezember",
				"affectedFeatureName", "Anmeldung"));
		// An empty first argument means no existing finding id is given, so the call creates one.
		// Its source and affected feature are made from the names in the data map, and .cockpitId
		// renders the new id for getObjectById.
		String id = eval("$governance.createOrUpdateFinding('', 'Schwaches Passwort', 'Details', $data).cockpitId", Map.of("data", data));
		GOVERNANCE_Finding finding = (GOVERNANCE_Finding) classManager.getObjectById(id, false);
		assertThat(finding.getSubjectMLString_de()).isEqualTo("Schwaches Passwort");
		assertThat(finding.getFindingSource().getSubjectMLString_de()).isEqualTo("Pentest Dezember");
		assertThat(finding.getAffectedfeatures()).extracting(IBASE_Object::getSubjectMLString_de).containsExactly("Anmeldung");

		// the same context finds the same finding; its progress sets the state
		data.put("progress", 40);
		// The call is made again with the same contextKey and contextIdentifier and with empty
		// title and description. It returns the existing finding, and the empty strings leave the
		// subject as it was, as checked further down.
		assertThat(eval("$governance.createOrUpdateFinding('', '', '', $data).cockpitId", Map.of("data", data))).isEqualTo(id);
		// data is a mutable HashMap, so the same map is reused with a new progress value. 40 maps
		// to INPROGRESS, and 100 maps to COMPLETED.
		assertThat(finding.getCurrentstategroup()).isEqualTo(STATE_statusgroup.INPROGRESS);
		data.put("progress", 100);
		eval("$governance.createOrUpdateFinding('', '', '', $data)", Map.of("data", data));
		assertThat(finding.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(finding.getSubjectMLString_de()).isEqualTo("Schwaches Passwort");
	}

	@Test
	void auditResponsesAreRequestedResolvedAndTurnedIntoFindings() {
		signInAdmin();
		TAG_Tag tag = new TAG_Tag(true);
		tag.setObjexternalkey("GOV-AUDIT-Q");
		tag.setSubjectMLString_de("Auditfragen");
		// The tag's external key GOV-AUDIT-Q is what the response call below names. The same tag
		// joins the question and the audit entry.
		save(tag);
		POLL_Entry question = named(new POLL_Entry(true), "Gibt es ein Notfallhandbuch?");
		question.setEntryData("{\"rating\":{}}");
		question.setItemIdentifier("NHB");
		question.setObjexternalcontentproviderrecordid("NHB_1");
		question.getEntryTags().add(tag);
		save(question);
		GOVERNANCE_AuditEntry auditEntry = named(new GOVERNANCE_AuditEntry(true), "Notfallplanung");
		auditEntry.setPollEntryTag(tag);
		save(auditEntry);
		GOVERNANCE_Audit audit = save(named(new GOVERNANCE_Audit(true), "Lieferantenaudit"));
		ROLE_Supplier supplier = save(named(new ROLE_Supplier(true), "Rechenzentrum AG"));
		GOVERNANCE_FindingResult gap = new GOVERNANCE_FindingResult(true);
		gap.setObjexternalkey("GAPK1");
		// A finding result with external key GAPK1 must exist so that findings created from mat2
		// answers can point to it.
		save(gap);
		Map<String, Object> params = new HashMap<>(Map.of("entry", auditEntry.getId(), "audit", audit.getId(), "supplier", supplier.getId()));

		// Creates a poll for the audit entry if it has none, and a response for the supplier that
		// is attached to the audit. The path .result.cockpitId reads the new response's id from
		// the call's result.
		String responseId = eval("$governance.newResponseForAuditEntry($entry, $audit, 'GOV-AUDIT-Q', $supplier, 'Audit 2026', 'Fragen', {}).result.cockpitId", params);
		assertThat(auditEntry.getPoll()).isNotNull();
		assertThat(audit.getAuditPollResponses()).extracting(IBASE_Object::getId).containsExactly(responseId);
		POLL_Response response = audit.getAuditPollResponses().get(0);
		assertThat(response.getObjectInstance()).isEqualTo(supplier.getId());

		POLL_ResponseEntry answer = new POLL_ResponseEntry(true);
		answer.setForResponse(response);
		answer.setForEntry(question);
		answer.setCurrentstategroup(STATE_statusgroup.COMPLETED);
		// The answer is COMPLETED and rated mat2. Its findings text becomes the finding's
		// description, and its measures text is given alongside.
		answer.setResponseData("{\"rating\":\"mat2\",\"findings\":\"Handbuch fehlt\",\"measures\":\"Handbuch schreiben\"}");
		save(answer);
		response.setCurrentstategroup(STATE_statusgroup.COMPLETED);
		save(response);
		// The answer's id is passed so the template can look up this answer in
		// pollResponseResponse, which is keyed by response entry id. The expected ratingValue "2"
		// is the digit taken from mat2.
		params.put("answer", answer.getId());

		// the audit's answers, with the rating's number
		assertThat(eval("$governance.ecoSystemReponse($audit, 'MMAT').result.pollResponseResponse.get($answer).ratingValue", params)).isEqualTo("2");

		// a completed answer rated mat2 becomes a finding of result GAPK1; a second run makes none
		assertThat(eval("$governance.createFindingsFor($audit, 'mat2', 5).statusText", params)).isEqualTo("Created 1 findings");
		// One completed mat2 answer gives one finding. Its subject is "RG 2: " plus the question's
		// name, and it carries the answer's findings text, result GAPK1, the supplier id as object
		// instance, and an F- number as in the hook test.
		assertThat(audit.getFindings()).hasSize(1);
		GOVERNANCE_Finding finding = audit.getFindings().get(0);
		assertThat(finding.getSubjectMLString_de()).isEqualTo("RG 2: " + question.getObjname());
		assertThat(finding.getDescriptionMLString_de()).isEqualTo("Handbuch fehlt");
		assertThat(finding.getFindingResult()).isEqualTo(gap);
		assertThat(finding.getItemIdentifier()).matches("F-\\d{4}-\\d{4}");
		assertThat(finding.getObjectInstance()).isEqualTo(supplier.getId());
		// The answer already produced a finding on the first run, so the same call now reports
		// zero.
		assertThat(eval("$governance.createFindingsFor($audit, 'mat2', 5).statusText", params)).isEqualTo("Created 0 findings");
	}

	@Test
	void theQuestionsOfAnEcoSystemComeWithItsOwnResponses() {
		signInAdmin();
		TAG_Tag tag = save(named(new TAG_Tag(true), "Oekosystemfragen"));
		GOVERNANCE_AuditEntry auditEntry = named(new GOVERNANCE_AuditEntry(true), "Betrieb");
		auditEntry.setPollEntryTag(tag);
		GOVERNANCE_EcoSystem ecoSystem = named(new GOVERNANCE_EcoSystem(true), "Logistik");
		ecoSystem.getAuditEntries().add(save(auditEntry));
		save(ecoSystem);
		POLL_Response own = new POLL_Response(true);
		// Only this response is bound to the ecosystem's id; the next one belongs to a second
		// ecosystem and must not be listed.
		own.setObjectInstance(ecoSystem.getId());
		save(own);
		POLL_Response other = new POLL_Response(true);
		other.setObjectInstance(save(named(new GOVERNANCE_EcoSystem(true), "Vertrieb")).getId());
		save(other);

		// The loop prints each response id followed by a space, and trim drops the last space, so
		// exactly one id must remain.
		assertThat(eval("#foreach($r in $governance.ecoSystemReponse($eco, 'none').result.responses)$r.id #end", Map.of("eco", ecoSystem.getId())).trim())
				.isEqualTo(own.getId());
	}

	@Test
	void theAnswersOfAnEcoSystemsTaggedQuestionsAreThoseForItsAuditedObject() {
		signInAdmin();
		TAG_Tag tag = save(named(new TAG_Tag(true), "Lieferkettenfragen"));
		POLL_Entry question = named(new POLL_Entry(true), "Gibt es einen Ersatzlieferanten?");
		question.getEntryTags().add(tag);
		save(question);
		ROLE_Supplier supplier = save(named(new ROLE_Supplier(true), "Spedition AG"));
		GOVERNANCE_AuditEntry auditEntry = named(new GOVERNANCE_AuditEntry(true), "Lieferkette");
		auditEntry.setPollEntryTag(tag);
		// The audit entry points at the supplier. The answers counted for the ecosystem are those
		// bound to this supplier, not to the ecosystem itself.
		auditEntry.setObjectInstance(supplier.getId());
		GOVERNANCE_EcoSystem ecoSystem = named(new GOVERNANCE_EcoSystem(true), "Versand");
		ecoSystem.getAuditEntries().add(save(auditEntry));
		save(ecoSystem);
		POLL_ResponseEntry answer = new POLL_ResponseEntry(true);
		answer.setForEntry(question);
		answer.setObjectInstance(supplier.getId());
		answer.setResponseData("{\"rating\":\"mat3\"}");
		save(answer);
		POLL_ResponseEntry otherAnswer = new POLL_ResponseEntry(true);
		otherAnswer.setForEntry(question);
		// This answer is for the same tagged question but bound to the ecosystem's id, so it must
		// be left out.
		otherAnswer.setObjectInstance(ecoSystem.getId());
		save(otherAnswer);

		Map<String, Object> params = Map.of("eco", ecoSystem.getId(), "answer", answer.getId());
		// Output is the answer's id and a space from the loop, then the rating of mat3 as 3. With
		// one matching answer that gives "<id> 3".
		assertThat(eval("#set($r = $governance.ecoSystemReponse($eco, 'none').result)#foreach($a in $r.pollResponses)$a.id #end$r.pollResponseResponse.get($answer).ratingValue", params))
				.isEqualTo(answer.getId() + " 3");
	}

	@Test
	void causesAreAssessedOnAnAggregationNode() {
		signInAdmin();
		KPI_MetricAssignment node = save(named(new KPI_MetricAssignment(true), "Standort Wien"));
		RISK_Cause cause = save(named(new RISK_Cause(true), "Hochwasser"));
		Map<String, Object> params = Map.of("node", node.getId(), "cause", cause.getId());

		// The third argument becomes the acceptance result text and 'RELEVANT' the acceptance
		// state. "Überflutung" becomes a risk event caused by this cause, and that event is tied
		// to the node through a risk impact.
		assertThat(eval("$governance.aggrNodeCauseAssignment($node, $cause, 'Keller betroffen', 'RELEVANT', '', '', 'Überflutung', '', 'Ausfall Server').success",
				params)).isEqualTo("true");
		assertThat(node.getCauseAssignments()).hasSize(1);
		IRISK_CauseAssignment assessment = node.getCauseAssignments().get(0);
		assertThat(assessment.getForCause()).isEqualTo(cause);
		assertThat(assessment.getAcceptanceState()).isEqualTo(RISK_CauseAcceptanceState.RELEVANT);
		assertThat(assessment.getAcceptanceResult_de()).isEqualTo("Keller betroffen");
		// All risk items are loaded and filtered by subject, because the created event's id is not
		// returned by the call.
		RISK_RiskItem event = classManager.<RISK_RiskItem>getRepositoryFor(RISK_RiskItem.class).find().stream()
				.filter(item -> "Überflutung".equals(item.getSubjectMLString_de())).findFirst().orElseThrow();
		assertThat(event.getRiskItemCauses()).containsExactly(cause);
		assertThat(classManager.<RISK_RiskImpact>getRepositoryFor(RISK_RiskImpact.class).find()).anySatisfy(impact -> {
			assertThat(impact.getRiskImpactMetric()).isEqualTo(node);
			assertThat(impact.getRiskEvent()).isEqualTo(event);
		});

		// an unknown state sets nothing more on the assignment
		assertThat(eval("$governance.aggrNodeCauseAssignment($node, $cause, 'neu', 'UNKNOWN', '').success", params)).isEqualTo("false");
		// With an unknown state the call reports false. No second assignment is added, and the
		// earlier text is not overwritten.
		assertThat(node.getCauseAssignments()).hasSize(1);
		assertThat(assessment.getAcceptanceResult_de()).isEqualTo("Keller betroffen");
	}

	@Test
	void theAggregationModelFiltersTheObjectsOfOtherParts() throws Exception {
		signInAdmin();
		KPI_MetricAssignment child = save(named(new KPI_MetricAssignment(true), "Werk Linz"));
		KPI_MetricAssignment root = named(new KPI_MetricAssignment(true), "Konzern");
		root.getMetricChildren().add(child);
		// The child is saved first, so the root refers to a stored node.
		save(root);
		RISK_AggregationModel model = named(new RISK_AggregationModel(true), "Konzernmodell");
		model.setRootKpi(root);
		save(model);
		Map<String, Object> params = Map.of("model", model.getId(), "root", root.getId(), "child", child.getId(), "modelObject", model);

		// The root node id comes from the model. The model is found again from the child's id,
		// which shows that nodes below the root are resolved too.
		assertThat(eval("$governance.getAggrModelRootNodeId($model)", params)).isEqualTo(root.getId());
		assertThat(eval("$governance.getAggrModelByNodeId($child).id", params)).isEqualTo(model.getId());
		// A node matches itself but not its parent when the last argument is false.
		assertThat(eval("$governance.isAggrNodeMatch($child, $child, false) $governance.isAggrNodeMatch($child, $root, false)", params)).isEqualTo("true false");
		// Nodes are listed parent first: root, then child.
		assertThat(eval("#foreach($n in $governance.getAggrModelMetricAssignmentsAsList($modelObject, false))$n.subjectMLString_de;#end", params)).isEqualTo("Konzern;Werk Linz;");

		// the suppliers of a node, and with includeChildNodes those of the nodes below it
		ROLE_Supplier inLinz = named(new ROLE_Supplier(true), "Stahl Linz GmbH");
		inLinz.setRoleAggrNode(child);
		save(inLinz);
		ROLE_Supplier atGroup = named(new ROLE_Supplier(true), "Konzernlieferant AG");
		atGroup.setRoleAggrNode(root);
		save(atGroup);
		// Without includeChildNodes only suppliers attached to the given node are returned, so the
		// root's supplier is absent.
		mvc.perform(get("/rest/query/$role.suppliers").param("forAggrNode", child.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(inLinz.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", not(hasItem(atGroup.getId()))));
		// With includeChildNodes the root's query also returns the supplier of the node below it.
		mvc.perform(get("/rest/query/$role.suppliers").param("forAggrNode", root.getId()).param("includeChildNodes", "true").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(inLinz.getId())))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(atGroup.getId())));

		// the goals of a node and of the nodes below it
		KPI_Goal linzGoal = save(named(new KPI_Goal(true), "Ausschuss senken"));
		// The goal is attached to the child, which lies under the root, so the root's goal query
		// includes it.
		child.getGoals().add(linzGoal);
		KPI_Goal otherGoal = save(named(new KPI_Goal(true), "Fremdes Ziel"));
		KPI_MetricAssignment other = named(new KPI_MetricAssignment(true), "Fremder Knoten");
		// This node is outside the model's tree, so its goal must not appear for the root.
		other.getGoals().add(otherGoal);
		save(other);
		mvc.perform(get("/rest/query/$kpi.goals").param("forAggrNode", root.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(linzGoal.getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(otherGoal.getId()))));
	}

	@Test
	void auditsAreScheduledForTheScopeOfAPlanEntry() {
		signInAdmin();
		GOVERNANCE_EcoSystem ecoSystem = save(named(new GOVERNANCE_EcoSystem(true), "Zahlungsverkehr"));
		SERVICE_Service service = named(new SERVICE_Service(true), "Kartenzahlung");
		service.setServiceEcoSystem(ecoSystem);
		save(service);
		// With the ecosystem as the service's only dependency, the string is just the ecosystem's
		// id.
		assertThat(eval("$governance.getDependencyString($service)", Map.of("service", service))).isEqualTo(ecoSystem.getId());

		ROLE_Supplier supplier = save(named(new ROLE_Supplier(true), "Kartenprozessor GmbH"));
		GOVERNANCE_AuditPlanEntry entry = named(new GOVERNANCE_AuditPlanEntry(true), "Lieferantenaudits");
		entry.getAuditSuppliers().add(supplier);
		// The planned end of each scheduled audit lies this many days after its planned start, as
		// checked below.
		entry.setPlanIntervalDurationDays(5);
		save(entry);
		Map<String, Object> params = Map.of("entry", entry.getId());

		eval("$governance.triggerAudits($entry, 30)", params);
		assertThat(entry.getAuditSchedules()).hasSize(1);
		// The plan entry's one supplier yields one audit. The audit takes the supplier's name as
		// subject, starts OPEN, and gets an AUDIT- number.
		GOVERNANCE_Audit audit = entry.getAuditSchedules().get(0);
		assertThat(audit.getAuditSupplier()).isEqualTo(supplier);
		assertThat(audit.getSubjectMLString_de()).isEqualTo("Kartenprozessor GmbH");
		assertThat(audit.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
		assertThat(DateUtils.getDaysBetweenDates(audit.getStartdateplan(), audit.getEnddateplan())).isEqualTo(5);
		assertThat(audit.getItemIdentifier()).startsWith("AUDIT-");

		// the open audit keeps a second run from planning another one
		eval("$governance.triggerAudits($entry, 30)", params);
		// Because an OPEN audit already exists for the supplier, the second run schedules nothing.
		assertThat(entry.getAuditSchedules()).hasSize(1);
	}
}
