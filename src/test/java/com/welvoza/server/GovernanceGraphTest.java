/*
 * Builds small graphs of governance, risk, service and supplier objects, then evaluates the chart
 * functions of $riskcharts and $rolecharts through the expression engine and checks the JavaScript
 * text they return. The engine is called directly, not through MockMvc, so the security context is
 * set by hand before every test and cleared after it. Objects are saved through the repository
 * that ClassManager resolves for each class. Each chart call runs in one transaction. The
 * assertions match exact fragments of the generated text, including line breaks and indentation,
 * so they depend on its formatting.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;

import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrierreact.GOVERNANCE_BarrierReact;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_referenceframework.RISK_ReferenceFramework;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Governance, the graph generators of utils: the bow-tie with barriers and the risk
 * network of $riskcharts, and the supplier chain of $rolecharts, each through the expression engine.
 */
class GovernanceGraphTest extends CockpitTestBase {

	@Autowired
	private ClassManager classManager;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private ExpressionEvaluationService expressions;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@BeforeEach
	void signIn() {
		// Direct service and repository calls carry no request-level user, so admin is placed in
		// the thread's security context for the setup.
		signInAs("admin", "ADMIN");
	}

	@AfterEach
	void signOut() {
		// Clearing stops the signed-in user from leaking into the next test run on the same
		// thread.
		SecurityContextHolder.clearContext();
	}

	private static void signInAs(String user, String role) {
		// The three-argument token constructor yields an authenticated token; the credentials are
		// not checked, and the role becomes the single authority.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, "n/a", AuthorityUtils.createAuthorityList(role)));
	}

	private <T> T tx(Supplier<T> work) {
		// Returns whatever the work returns; the template commits when the work completes and
		// rolls back if it throws a runtime exception.
		return transactionTemplate.execute(status -> work.get());
	}

	private <T extends IBASE_Object> T persist(T instance, String name) {
		instance.setSubjectMLString_de(name);
		// The repository is resolved from the runtime class, so one helper saves every entity type
		// here; the returned instance supplies the ids used in the assertions.
		return classManager.<T>getRepositoryFor(instance.getClass()).saveAndNoEvents(instance);
	}

	/** $&lt;service&gt;.&lt;chart&gt;('k', $r) in a transaction, r holding the given keys and values. */
	private String chart(String service, String chart, Object... keyValues) {
		// Pairs the varargs as key, then value: ('forObjId', id) becomes {forObjId=id}. An odd
		// count throws at keyValues[i + 1], and a non-String key throws ClassCastException. No
		// pairs give an empty map, which the fallback cases rely on.
		Map<String, Object> result = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			result.put((String) keyValues[i], keyValues[i + 1]);
		}
		// For chart('riskcharts', 'riskNetwork', 'forObjId', id) the evaluated text is
		// $riskcharts.riskNetwork('k', $r), with r bound to that map.
		return tx(() -> expressions.evaluateDirect("$" + service + "." + chart + "('k', $r)", null, Map.of("r", result)));
	}

	private static String link(IBASE_Object from, IBASE_Object to) {
		// Array form ['from', 'to'], the shape of the risk network's link lists; its spacing must
		// match the generated text exactly.
		return "['" + from.getId() + "', '" + to.getId() + "']";
	}

	private static String edge(IBASE_Object from, IBASE_Object to) {
		// Object form with source and target, the shape of the bow-tie's edges.
		return "{ source: '" + from.getId() + "', target: '" + to.getId() + "' }";
	}

	@Test
	void theBowTieLinksCausesAndExposuresThroughTheEventToImpactsAndBarriers() {
		// a user of its own, so that only the impacts it owns are found (every other one is refused by the risk ACL)
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername("bowtie-user");
		loginRepository.save(login);
		ORGANIZATION_Assignment owner = assignmentRepository.getNewWithDefaults();
		owner.setUser(login);
		assignmentRepository.save(owner);
		// Forces the pending login and assignment inserts to the database before the risk objects
		// that refer to the assignment are saved.
		assignmentRepository.flush();

		GOVERNANCE_Barrier detective = new GOVERNANCE_Barrier(true);
		// Only this barrier gets a classification; the second one, left unset, is expected in the
		// Proactive Barriers column.
		detective.setBarClassification(GOVERNANCE_BarrierClassification.DETECTIVE);
		persist(detective, "Log-Überwachung");
		GOVERNANCE_Barrier proactive = persist(new GOVERNANCE_Barrier(true), "Patchmanagement");
		RISK_Cause cause = new RISK_Cause(true);
		// The cause names both barriers; the expected edges run from the cause to a barrier and
		// from each barrier to the event.
		cause.setAffectedBarriers(List.of(detective, proactive));
		persist(cause, "Veraltete Software");
		GOVERNANCE_Exposure exposure = persist(new GOVERNANCE_Exposure(true), "Offener Port");
		RISK_RiskItem event = new RISK_RiskItem(true);
		event.setRiskItemCauses(List.of(cause));
		event.setRiskExposures(List.of(exposure));
		persist(event, "Einbruch ins Netz");
		GOVERNANCE_BarrierReact reaction = persist(new GOVERNANCE_BarrierReact(true), "Notfallplan");
		RISK_RiskImpact impact = new RISK_RiskImpact(true);
		impact.setRiskEvent(event);
		impact.setRiskImpactBarriersReact(List.of(reaction));
		// The impact is the one object owned through the new user's assignment; the other objects
		// are reached from it.
		impact.setSecownerassignment(owner);
		persist(impact, "Datenverlust");

		// Everything above was saved as admin; only the chart is evaluated as the new user, so the
		// ACL applies to what the chart reads.
		signInAs("bowtie-user", "USER");
		// bowtie_agn_x is passed as queryName; the fallback call at the end of this test passes
		// none.
		String js = chart("riskcharts", "bowTieWithBarriers", "queryName", "bowtie_agn_x");
		// every object reached from the impact, in its column
		assertThat(js).contains("name: 'Datenverlust', category: 'Impacts'").contains("name: 'Einbruch ins Netz', category: 'Risk Event'")
				.contains("name: 'Veraltete Software', category: 'Causes'").contains("name: 'Offener Port', category: 'Causes'")
				.contains("name: 'Log-Überwachung', category: 'Detective Barriers'").contains("name: 'Patchmanagement', category: 'Proactive Barriers'")
				.contains("name: 'Notfallplan', category: 'Reactive Barriers'");
		// The exposure feeds the event just as the cause does, and the reaction barrier hangs off
		// the impact.
		assertThat(js).contains(edge(cause, detective)).contains(edge(cause, event)).contains(edge(exposure, event)).contains(edge(detective, event))
				.contains(edge(proactive, event)).contains(edge(event, impact)).contains(edge(impact, reaction));
		// the exposure has no detail form to open
		assertThat(js).contains("openObjectModal('module_1_1-governance-governance_barrierreact', '" + reaction.getId() + "')")
				.doesNotContain("openObjectModal('module_1_1-governance-governance_exposure'");

		// no query: nothing to draw
		assertThat(chart("riskcharts", "bowTieWithBarriers")).contains("\"subtext\"").containsAnyOf("bow-tie analysis does not yet contain any data",
				"Bow-Tie Analyse sind noch keine Daten");
	}

	@Test
	void theRiskNetworkFollowsThePrimaryRisksOfTheFrameworkToServicesSuppliersAndControls() {
		// The graph built below: framework, primary risk, impact, event, service, supplier. The
		// service relates to a technical service of a second supplier, the cause and the event
		// each carry a barrier, and the primary risk also names a second service directly.
		ROLE_Supplier supplier = persist(new ROLE_Supplier(true), "Rechenzentrumsbetreiber");
		ROLE_Supplier cloud = persist(new ROLE_Supplier(true), "Cloudanbieter");
		SERVICE_TechService cluster = new SERVICE_TechService(true);
		cluster.setServiceSupplier(cloud);
		persist(cluster, "Kubernetes");
		SERVICE_ServiceRelation realisedBy = new SERVICE_ServiceRelation(true);
		realisedBy.setToTechService(cluster);
		persist(realisedBy, "läuft auf");
		SERVICE_Service service = new SERVICE_Service(true);
		service.setServiceSupplier(supplier);
		service.setServiceRelations(List.of(realisedBy));
		persist(service, "Onlineshop");
		SERVICE_Service payment = persist(new SERVICE_Service(true), "Zahlungsdienst");
		GOVERNANCE_Barrier causeBarrier = persist(new GOVERNANCE_Barrier(true), "Firewall");
		GOVERNANCE_Barrier serviceBarrier = persist(new GOVERNANCE_Barrier(true), "Redundante Anbindung");
		RISK_Cause cause = new RISK_Cause(true);
		cause.setAffectedBarriers(List.of(causeBarrier));
		persist(cause, "Angriff");
		RISK_RiskItem event = new RISK_RiskItem(true);
		event.setRiskService(service);
		event.setRiskItemCauses(List.of(cause));
		event.setAffectedBarriers(List.of(serviceBarrier));
		persist(event, "Shop-Ausfall");
		RISK_RiskImpact impact = new RISK_RiskImpact(true);
		impact.setRiskEvent(event);
		// Expected in the chart as riskScoreQual: 12.0.
		impact.setRiskScoreQual(12f);
		persist(impact, "Umsatzverlust");
		RISK_PrimaryRisk primary = new RISK_PrimaryRisk(true);
		primary.setAffectedRiskImpacts(List.of(impact));
		// This service is named by the primary risk directly, not through an event; in H_BS it
		// follows the service reached through the event, and the list ends after it.
		primary.setAffectedServices(List.of(payment));
		persist(primary, "Cyberrisiko");
		RISK_ReferenceFramework framework = new RISK_ReferenceFramework(true);
		framework.setAffectedPrimaryRisks(List.of(primary));
		persist(framework, "NIS2");

		// The framework's id in forObjId is where the chart starts.
		String js = chart("riskcharts", "riskNetwork", "forObjId", framework.getId());
		// No precondition objects exist here, so the flag is false and the P list is empty.
		assertThat(js).contains("var HAS_PRECONDITIONS = false;").contains("P: [],").contains("name: 'Cyberrisiko'").contains("riskScoreQual: 12.0")
				.contains("name: 'Onlineshop'").contains("name: 'Rechenzentrumsbetreiber'");
		// H → E → A and on to the event's service and its supplier
		assertThat(js).contains("H_E: [\n      " + link(primary, event)).contains("E_A: [\n      " + link(event, impact))
				.contains("E_BS: [\n      " + link(event, service)).contains("A_BS: [\n      " + link(impact, service))
				.contains("H_BS: [\n      " + link(primary, service) + ",\n      " + link(primary, payment) + "\n    ]")
				.contains("BS_L: [\n      " + link(service, supplier)).contains("name: 'Zahlungsdienst'");
		// the service's relation to a technical service, and that one's supplier
		assertThat(js).contains("BS_TS: [\n      " + link(service, cluster)).contains("H_TS: [\n      " + link(primary, cluster))
				.contains("TS_L: [\n      " + link(cluster, cloud)).contains("name: 'Kubernetes'").contains("name: 'Cloudanbieter'");
		// the cause's barrier and the barrier the service's events name (governance.barriersForService) guard the service, each paired with its supplier
		assertThat(js).contains("C_BS: [\n      " + link(causeBarrier, service) + ",\n      " + link(serviceBarrier, service) + "\n    ]")
				.contains(link(supplier, causeBarrier)).contains(link(supplier, serviceBarrier)).contains(link(cloud, causeBarrier))
				.contains("C_TS: [\n      " + link(causeBarrier, cluster));

		// no framework, or one without primary risks: nothing to draw
		RISK_ReferenceFramework empty = persist(new RISK_ReferenceFramework(true), "Leer");
		// Both chart calls run while the list is built, before the loop starts: one without
		// forObjId and one with a framework that has no primary risks.
		for (String fallback : List.of(chart("riskcharts", "riskNetwork"), chart("riskcharts", "riskNetwork", "forObjId", empty.getId()))) {
			// Either wording is accepted, since this test does not fix the message's language.
			assertThat(fallback).contains("\"subtext\"").containsAnyOf("risk network does not yet contain any data", "Risiko Netzwerk sind noch keine Daten");
		}
	}

	@Test
	void theSupplierNetworkHangsTheSupplierChainUnderTheClientDomain() {
		// The client domain's name is read in a transaction; it is expected as a label next to the
		// root node N0.
		String domain = tx(() -> userContext.getCurrentClientDomain().getObjname());

		// This test creates no suppliers, so the tiers and services asserted come from data
		// already in the database when it runs.
		String js = chart("rolecharts", "supplierkNetwork");
		assertThat(js).contains("cockpitId: 'N0'").contains("'" + domain + "'");
		// tier to tier, supplier to service, business service to the technical service realising it
		assertThat(js).contains("N_T1: [\n      ['N0', 'IT-INT-1']").contains("['IT-EXT-2', 'IT-T2-3']").contains("['IT-T2-1', 'IT-T3-1']")
				.contains("['IT-EXT-1', 'SVC-PORTAL']").contains("['SVC-PORTAL', 'SVC-K8S']");
	}
}
