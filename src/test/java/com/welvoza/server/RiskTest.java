/*
 * Integration tests for the hooks that run when risk objects are saved, and for the `$risk`
 * provider and public service, exercised through repository saves, REST calls and expression
 * evaluation. Objects are stored with `save`, which runs the hooks; a second save of a stored
 * object runs the update hooks, so several objects are saved twice. Most tests build their data in
 * one transaction, return the ids, and reload the objects in a later transaction, so the
 * assertions read the values that were stored. REST calls go through MockMvc, either as admin or
 * with HTTP Basic for logins the test creates.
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

import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.risk.risk_acceptance.RISK_Acceptance;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_gap.RISK_Gap;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancerelativetype.RISK_AcceptanceRelativeType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancetype.RISK_AcceptanceType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskacceptancestate.RISK_RiskAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit.RISK_ValueUnit;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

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
 * Governance, the risk side: the object hooks of impacts, events, scenarios, primary
 * risks and measures (numbering, Monte-Carlo values, bow-tie analysis, scores), the change-set
 * provider, the search provider $risk (search, named queries, converter, context), the ACL bean of
 * the risk objects, the risk public service $risk (acceptance values, units, simulation, the case
 * folder of a measure, the measure Sankey of a node) and the questionnaire provider.
 */
class RiskTest extends CockpitTestBase {

	/**
	 * Resolves the repository of each entity class for `save` and `load`.
	 */
	@Autowired
	private ClassManager classManager;

	/**
	 * Backs `tx`; setup and assertions run in separate transactions so that the stored state is
	 * read back.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Evaluates `$risk` and `$charts` expressions with the bindings each test provides.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	@BeforeEach
	void signIn() {
		// Every test starts as "admin" with the ADMIN authority.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
	}

	@AfterEach
	void signOut() {
		// Clears the principal so it does not carry over into the next test.
		SecurityContextHolder.clearContext();
	}

	private <T> T tx(Supplier<T> work) {
		// Returns the callback's result, which is how ids are carried out of a setup transaction.
		return transactionTemplate.execute(status -> work.get());
	}

	/** Saves with the hooks; saving a stored object again runs the update hooks. */
	private <T extends IBASE_Object> T save(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	private <T extends IBASE_Object> T load(Class<T> type, String id) {
		// Reloads by id in a later transaction, so the values the hooks stored are what the
		// assertions see.
		return classManager.<T>getRepositoryFor(type).getById(id);
	}

	private static <T extends IBASE_Object> T named(T instance, String name) {
		instance.setSubjectMLString_de(name);
		return instance;
	}

	/**
	 * The second save runs the update hook that numbers the event and derives its probability from
	 * the qualitative value.
	 */
	private RISK_RiskItem event(String name, RISK_ProbabilityQual probability) {
		RISK_RiskItem event = named(new RISK_RiskItem(true), name);
		event.setRiskProbabilityQual(probability);
		return save(save(event));
	}

	@Test
	void anUpdatedImpactIsNumberedGivenDefaultCasesAndSimulated() {
		// Only ids leave the transaction; the entities themselves are reloaded in the next one.
		String[] ids = tx(() -> {
			RISK_RiskItem event = event("Serverraum überflutet", RISK_ProbabilityQual.LIKELY);
			RISK_RiskImpact impact = named(new RISK_RiskImpact(true), "Ausfall Rechenzentrum");
			impact.setRiskEvent(event);
			impact.setRiskImpactQual(RISK_RiskImpactQual.HIGH);
			// the first update fills in the cases and simulates with them
			save(save(impact));
			return new String[] { event.getId(), impact.getId() };
		});
		tx(() -> {
			RISK_RiskItem event = load(RISK_RiskItem.class, ids[0]);
			assertThat(event.getItemIdentifier()).matches("E-\\d{3}");
			// A LIKELY event gets a probability of 75.
			assertThat(event.getRiskProbability()).isEqualTo(75f);
			// no causes: the event counts as certain, the impact HIGH scores 4
			assertThat(event.getInherentVal()).isEqualByComparingTo("4");

			RISK_RiskImpact impact = load(RISK_RiskImpact.class, ids[1]);
			assertThat(impact.getItemIdentifier()).matches("R-\\d{3}");
			assertThat(impact.getValueUnit()).isEqualTo(RISK_ValueUnit.T);
			// The update fills in best, realistic and worst cases of 50, 75 and 200 for a HIGH
			// impact, in unit T.
			assertThat(List.of(impact.getBestCase(), impact.getRealisticCase(), impact.getWorstCase()))
					.usingElementComparator(BigDecimal::compareTo).containsExactly(new BigDecimal("50"), new BigDecimal("75"), new BigDecimal("200"));
			// A HIGH impact of a LIKELY event scores 16.
			assertThat(impact.getRiskScoreQual()).isEqualTo(16f);
			// 75 % a year of a loss between 50 and 200 thousand (most likely 75): about 0.75 x 91,700
			assertThat(impact.getMean()).isBetween(new BigDecimal("60000"), new BigDecimal("78000"));
			// The bounds leave room for the random spread of the simulation.
			assertThat(impact.getP99()).isBetween(new BigDecimal("100000"), new BigDecimal("200000"));
			assertThat(impact.getP95()).isLessThanOrEqualTo(impact.getP99());
			// without measures net equals gross
			assertThat(impact.getMeanNet()).isEqualByComparingTo(impact.getMean());
			assertThat(impact.getMeanReduction()).isEqualByComparingTo("0");
			assertThat(impact.getCalcDetails_de()).isEqualTo("Vorläufige Berechnung (ohne Maßnahmen)");
			return null;
		});
	}

	@Test
	void updatedEventsScenariosPrimaryRisksAndMeasuresAreCompleted() {
		// This sets up an event that occurs several times, a measure, a cause, an impact and a
		// scenario linking all of them, plus a primary risk.
		String[] ids = tx(() -> {
			RISK_RiskItem multiple = named(new RISK_RiskItem(true), "Phishingwelle");
			// A RARE event that can occur more than once gets a frequency of 15.
			multiple.setRiskProbabilityQual(RISK_ProbabilityQual.RARE);
			multiple.setRiskOccurrenceTypeMultiple(Boolean.TRUE);
			save(save(multiple));

			RISK_Measure training = named(new RISK_Measure(true), "Awareness-Schulung");
			training.setMeasureEffectiveness(50);
			training.setMeasureCostsCapEx(new BigDecimal("1000"));
			save(training);
			RISK_Cause cause = named(new RISK_Cause(true), "Unachtsamkeit");
			cause.setRiskCauseProbabilityQual(RISK_ProbabilityQual.POSSIBLE);
			save(cause);
			RISK_RiskImpact leak = named(new RISK_RiskImpact(true), "Datenabfluss");
			leak.setRiskImpactQual(RISK_RiskImpactQual.VERYHIGH);
			// The mean of 1000 and net mean of 400 give the 600 reduction that the measure is
			// expected to sum.
			leak.setMean(new BigDecimal("1000"));
			leak.setMeanNet(new BigDecimal("400"));
			leak.getRiskMeasures().add(training);
			save(leak);
			RISK_ClusterRisk scenario = named(new RISK_ClusterRisk(true), "Szenario Phishing");
			scenario.setForEvent(multiple);
			scenario.getCauses().add(cause);
			scenario.getRisks().add(leak);
			scenario.getPreventiveMeasures().add(training);
			// The second save runs the scenario's update hook, which numbers it and computes its
			// values.
			save(save(scenario));

			RISK_PrimaryRisk primary = named(new RISK_PrimaryRisk(true), "Cyberrisiko");
			primary.setRiskProbabilityQual(RISK_ProbabilityQual.RARE);
			primary.setRiskImpactQual(RISK_RiskImpactQual.VERYHIGH);
			save(save(primary));

			// the measure finds its impact through the named query and sums the reduction
			save(training);
			return new String[] { multiple.getId(), scenario.getId(), primary.getId(), training.getId(), leak.getId() };
		});
		tx(() -> {
			assertThat(load(RISK_RiskItem.class, ids[0]).getRiskFrequency()).isEqualTo(15f);
			RISK_ClusterRisk scenario = load(RISK_ClusterRisk.class, ids[1]);
			assertThat(scenario.getItemIdentifier()).matches("S-\\d{4}-\\d{3}");
			// POSSIBLE (0.5) x VERYHIGH (5) = 2.5; the measure (50 %) halves both the probability of the
			// cause and the impact of the leak: 0.25 x 2.5 = 0.625; its cost counts once: 1000 / 1.875
			assertThat(scenario.getInherentVal()).isEqualByComparingTo("2.5");
			// 0.625 is stored with two decimals, so it compares equal to 0.63.
			assertThat(scenario.getResidualVal()).isEqualByComparingTo("0.63");
			// 1000 / (2.5 − 0.625) = 1000 / 1.875 ≈ 533.33.
			assertThat(scenario.getCostRatio()).isEqualByComparingTo("533.33");
			RISK_PrimaryRisk primary = load(RISK_PrimaryRisk.class, ids[2]);
			// The primary risk gets 5 as its gross score and 9 as its net score.
			assertThat(primary.getRiskScoreQual()).isEqualTo(5f);
			assertThat(primary.getRiskScoreQualNet()).isEqualTo(9f);
			RISK_Measure training = load(RISK_Measure.class, ids[3]);
			assertThat(training.getItemIdentifier()).matches("M-\\d{4}-\\d{3}");
			// Exactly one impact, the leak, is found as affected.
			assertThat(training.getAffectedRiskImpacts()).extracting(IBASE_Object::getId).containsExactly(ids[4]);
			assertThat(training.getMeasureRiskReductionMean()).isEqualByComparingTo("600");
			return null;
		});
	}

	@Test
	void theChangeSetLinksMeasuresAndMapsScoresOntoTheRiskLevels() throws Exception {
		String[] ids = tx(() -> {
			// A RARE event and an impact linked to it are stored, then changed through the change
			// set endpoint.
			RISK_RiskItem event = event("Stromausfall", RISK_ProbabilityQual.RARE);
			RISK_RiskImpact impact = named(new RISK_RiskImpact(true), "Produktionsstopp");
			impact.setRiskEvent(event);
			save(impact);
			return new String[] { event.getId(), impact.getId(), save(named(new RISK_Measure(true), "Notstromaggregat")).getId() };
		});
		// The first entry updates the impact's damage score (2.5) and probability (4.5). The
		// second, addressed to the measure, links it to the impact through
		// "customfields.riskimpact". The field ids are written in different cases, and the second
		// entry has no "operation".
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"entries\":[{\"objid\":\"" + ids[1]
				+ "\",\"operation\":\"update\",\"data\":[{\"fieldId\":\"customFields.extentOfDamage\",\"newValue\":2.5},"
				+ "{\"fieldId\":\"customfields.probability\",\"newValue\":4.5}]},"
				+ "{\"objid\":\"" + ids[2] + "\",\"data\":[{\"fieldId\":\"customfields.riskimpact\",\"newValue\":\"" + ids[1] + "\",\"type\":\"createLink\"}]}]}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[*].cockpitId", hasItem(ids[2])));
		tx(() -> {
			RISK_RiskImpact impact = load(RISK_RiskImpact.class, ids[1]);
			// A damage score of 2.5 maps to MEDIUM.
			assertThat(impact.getRiskImpactQual()).isEqualTo(RISK_RiskImpactQual.MEDIUM);
			// The probability set on the impact is written to its event: 4.5 maps to
			// ALMOSTCERTAIN.
			assertThat(load(RISK_RiskItem.class, ids[0]).getRiskProbabilityQual()).isEqualTo(RISK_ProbabilityQual.ALMOSTCERTAIN);
			// The link made from the measure's side shows up in the impact's measure list.
			assertThat(impact.getRiskMeasures()).extracting(IBASE_Object::getId).containsExactly(ids[2]);
			return null;
		});
		// a zero score changes nothing, a removeLink unlinks
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"entries\":[{\"objid\":\"" + ids[1]
				+ "\",\"data\":[{\"fieldId\":\"customfields.extentofdamage\",\"newValue\":0}]},"
				+ "{\"objid\":\"" + ids[2] + "\",\"data\":[{\"fieldId\":\"customfields.riskimpact\",\"newValue\":\"" + ids[1] + "\",\"type\":\"removeLink\"}]}]}"))
				.andExpect(status().isOk());
		tx(() -> {
			RISK_RiskImpact impact = load(RISK_RiskImpact.class, ids[1]);
			// The zero score leaves the earlier MEDIUM in place.
			assertThat(impact.getRiskImpactQual()).isEqualTo(RISK_RiskImpactQual.MEDIUM);
			assertThat(impact.getRiskMeasures()).isEmpty();
			return null;
		});
	}

	@Test
	void riskObjectsAreFoundByFullTextAndListedByTheNamedQueries() throws Exception {
		String[] ids = tx(() -> {
			RISK_Measure measure = save(named(new RISK_Measure(true), "Zebrafenster einbauen"));
			RISK_RiskImpact accepted = named(new RISK_RiskImpact(true), "Zebraschaden akzeptiert");
			accepted.setAcceptanceState(RISK_RiskAcceptanceState.ACCEPTED);
			accepted.setP99(new BigDecimal("1234.5"));
			RISK_RiskImpact open = named(new RISK_RiskImpact(true), "Zebraschaden offen");
			return new String[] { measure.getId(), save(accepted).getId(), save(open).getId() };
		});
		// A full-text search for part of the measure's name must return it.
		mvc.perform(get("/rest/search").param("q", "Zebrafenster").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		// accepted impacts only, with their simulated values as custom fields
		mvc.perform(get("/rest/query/$risk.riskList").param("filter", "risksAccepted").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[1] + "')].customFields.p99.formattedValue", hasItem("1.234,50")));
		// The open impact must be listed and the accepted one must not, even though neither has
		// measures.
		mvc.perform(get("/rest/query/$risk.riskList").param("filter", "risksWithoutMeasures").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[2])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))));
	}

	@Test
	void anAggregationModelWithALoopIsDrawnAsATree() throws Exception {
		String modelId = tx(() -> {
			// The two nodes are children of each other, so the structure is a cycle rather than a
			// tree.
			KPI_MetricAssignment root = save(named(new KPI_MetricAssignment(true), "Schleife oben"));
			KPI_MetricAssignment child = named(new KPI_MetricAssignment(true), "Schleife unten");
			child.getMetricChildren().add(root);
			root.getMetricChildren().add(save(child));
			save(root);
			RISK_AggregationModel model = named(new RISK_AggregationModel(true), "Schleifenmodell");
			model.setRootKpi(root);
			return save(model).getId();
		});
		// With the TREELIST format the model's tree must still come back, with the lower node as
		// the root's first child, so the cycle is not followed endlessly.
		mvc.perform(post("/rest/query/$risk.aggregationModel").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"format\":\"TREELIST\"}"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + modelId + "')].customFields.tree[0].children[0].label", hasItem("Schleife unten")));
	}

	@Test
	void theContextOfAMeasureListsWhatItActsOn() throws Exception {
		String[] ids = tx(() -> {
			RISK_Measure measure = save(named(new RISK_Measure(true), "Firewall härten"));
			RISK_RiskItem event = named(new RISK_RiskItem(true), "Angriff von außen");
			event.getRiskItemMeasures().add(measure);
			RISK_RiskImpact impact = named(new RISK_RiskImpact(true), "Datenverlust");
			impact.getRiskMeasures().add(measure);
			return new String[] { measure.getId(), save(event).getId(), save(impact).getId() };
		});
		// The context groups the objects the measure acts on by `itemIdentifier`: events under
		// "riskItems" and impacts under "riskImpacts".
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'riskItems')].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'riskImpacts')].data[*].cockpitId", hasItem(ids[2])));
	}

	@Test
	void riskItemsAreEditableByEveryoneAndModelsOnlyWithRoleHolders() throws Exception {
		String[] ids = tx(() -> {
			USER_Login login = new USER_Login(true);
			login.setUsername("risk-user");
			// With the "{noop}" prefix, Spring Security's delegating encoder compares the password
			// as plain text, which is what lets HTTP Basic below succeed.
			login.setPassword("{noop}risk-secret");
			login.setUserroles("USER");
			save(login);
			USER_Login outsider = new USER_Login(true);
			outsider.setUsername("risk-outsider");
			outsider.setPassword("{noop}risk-secret");
			outsider.setUserroles("USER");
			save(outsider);
			ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
			assignment.setUser(login);
			PROCESS_Role held = save(new PROCESS_Role(true));
			assignment.getProcessRoles().add(held);
			// Only "risk-user" gets an assignment, and it holds the role that the shared model
			// names.
			save(assignment);
			RISK_AggregationModel shared = new RISK_AggregationModel(true);
			shared.getForProcessRoleHolders().add(held);
			RISK_AggregationModel others = new RISK_AggregationModel(true);
			others.getForProcessRoleHolders().add(save(new PROCESS_Role(true)));
			return new String[] { save(new RISK_RiskItem(true)).getId(), save(shared).getId(), save(new RISK_AggregationModel(true)).getId(),
					save(new RISK_Measure(true)).getId(), save(others).getId() };
		});
		String[] entities = { "module_3_1-risk-risk_riskitem", "module_3_1-risk-risk_aggregationmodel", "module_3_1-risk-risk_aggregationmodel",
				"module_3_1-risk-risk_measure", "module_3_1-risk-risk_aggregationmodel" };
		// Pairwise with `ids` and `entities`. The risk item and the model shared with the user's
		// role may be saved (200). The model without roles, the measure and the model of another
		// role are refused (403).
		int[] expected = { 200, 200, 403, 403, 403 };
		for (int i = 0; i < ids.length; i++) {
			mvc.perform(post("/rest/domainapp/" + entities[i] + "/form/save").param("objId", ids[i]).with(httpBasic("risk-user", "risk-secret"))
					.contentType(MediaType.APPLICATION_JSON).content("{\"objexternalkey\":\"RISK-ACL-" + i + "\"}")).andExpect(status().is(expected[i]));
		}
		// a login without an assignment is refused
		mvc.perform(post("/rest/domainapp/" + entities[0] + "/form/save").param("objId", ids[0]).with(httpBasic("risk-outsider", "risk-secret"))
				.contentType(MediaType.APPLICATION_JSON).content("{}")).andExpect(status().isForbidden());
	}

	@Test
	void theAggregationModelDashboardShowsAcceptanceGapAndImpacts() throws Exception {
		String[] ids = tx(() -> {
			// An absolute acceptance of 2 in unit M, attached to the node, sits next to a gap of
			// 4711 on the same node.
			RISK_Acceptance acceptance = named(new RISK_Acceptance(true), "Risikoappetit");
			acceptance.setRiskAcceptanceType(RISK_AcceptanceType.ABSOLUTE);
			acceptance.setAccValCurr(new BigDecimal("2"));
			acceptance.setValueUnit(RISK_ValueUnit.M);
			save(acceptance);
			KPI_MetricAssignment node = named(new KPI_MetricAssignment(true), "Vertrieb");
			node.setRiskAcceptance(acceptance);
			save(node);
			RISK_Gap gap = new RISK_Gap(true);
			gap.setRiskImpactMetric(node);
			gap.setGapValue(new BigDecimal("4711"));
			save(gap);
			RISK_RiskImpact impact = named(new RISK_RiskImpact(true), "Kundenverlust");
			impact.setRiskImpactMetric(node);
			return new String[] { node.getId(), save(impact).getId() };
		});
		// The dashboard lists the node and reports the gap value 4711 among its acceptance values.
		mvc.perform(get("/rest/query/$risk.aggregationModelDashboard").param("forMetricAssignment", ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].customFields.acceptance[*].value", hasItem(4711.0)));
		// the acceptance of the node: 2 M absolute, three times
		assertThat(new BigDecimal(tx(() -> expressions.evaluateDirect("$risk.getRiskAcceptanceValue(0, $node, 3)", null,
				Map.of("node", load(KPI_MetricAssignment.class, ids[0])))))).isEqualByComparingTo("6000000");
	}

	@Test
	void aRelativeAcceptanceWithOnlyAPercentageIsTheExactShareOfTheBalance() {
		String nodeId = tx(() -> {
			RISK_Acceptance acceptance = new RISK_Acceptance(true);
			acceptance.setRiskAcceptanceType(RISK_AcceptanceType.RELATIVE);
			acceptance.setRiskAcceptanceTypeRel(RISK_AcceptanceRelativeType.COSTUNITCURRBAL);
			// 10.1f is not exact in binary, so the exact 101 asserted below is only reached if the
			// share is computed without that float error.
			acceptance.setAccValPer(10.1f);
			KPI_MetricAssignment assignment = new KPI_MetricAssignment(true);
			assignment.setRiskAcceptance(save(acceptance));
			return save(assignment).getId();
		});
		// 10.1 % of 1000
		assertThat(new BigDecimal(tx(() -> expressions.evaluateDirect("$risk.getRiskAcceptanceValue(1000, $node)", null,
				Map.of("node", load(KPI_MetricAssignment.class, nodeId))))))
				.isEqualByComparingTo("101");
	}

	@Test
	void thePublicServiceConvertsUnitsAndSimulatesByExpression() {
		// 2.5 M in the node's unit T (thousand) of the default currency
		assertThat(expressions.evaluateDirect("$risk.convertNumberToAggrNodeUnit(2500000, 'n1')", null, Map.of())).isEqualTo("2.500 TEUR");
		assertThat(expressions.evaluateDirect("$risk.convertByUnit($null, 7)", null, Map.of())).isEqualTo("7");
		// every second year a loss of exactly 10 thousand: a mean of about 5,000 a year
		String mean = expressions.evaluateDirect("$risk.calcRisk(10, 10, 10, 2, false, 40, 'T').meanAnnualRisk", null, Map.of());
		assertThat(new BigDecimal(mean)).isBetween(new BigDecimal("4700"), new BigDecimal("5300"));
		// nothing to simulate without a worst case
		assertThat(expressions.evaluateDirect("$risk.calcRisk(0, 0, 0, 1, true, 40, 'E').success", null, Map.of())).isEqualTo("false");
	}

	/** The risk items of a service are listed for it. */
	@Test
	void theRiskItemsOfAServiceAreListed() throws Exception {
		String[] ids = tx(() -> {
			SERVICE_Service service = save(named(new SERVICE_Service(true), "Mailversand"));
			RISK_RiskItem item = named(new RISK_RiskItem(true), "Mailserver fällt aus");
			item.setRiskService(service);
			return new String[] { service.getId(), save(item).getId(), event("Ohne Dienst", RISK_ProbabilityQual.LIKELY).getId() };
		});
		// The event without a service must not appear in the service's list.
		mvc.perform(get("/rest/query/$risk.riskItemsFor").param("forObjId", ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))));
	}

	@Test
	void aQuestionnaireListsItsCriteriaThroughTheProvider() throws Exception {
		String[] ids = tx(() -> {
			GOVERNANCE_Questionaire questionnaire = save(named(new GOVERNANCE_Questionaire(true), "Reifegrad"));
			GOVERNANCE_CriteriaAssignment question = new GOVERNANCE_CriteriaAssignment(true);
			question.setQuestionaire(questionnaire);
			// Of the two criteria, only the one assigned to the questionnaire belongs to it.
			return new String[] { questionnaire.getId(), save(question).getId(), save(new GOVERNANCE_CriteriaAssignment(true)).getId() };
		});
		mvc.perform(get("/rest/query/$governance.questionnaire").param("cockpitId", ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))));
	}

	@Test
	void aMeasureGetsItsCaseFolderWithPlannedCostsAndInvoicesOnce() {
		String measureId = tx(() -> {
			RISK_Measure measure = named(new RISK_Measure(true), "Brandschutztür");
			measure.setMeasureCostsCapEx(new BigDecimal("12000"));
			measure.setMeasureCostsOpEx(new BigDecimal("800"));
			return save(measure).getId();
		});
		// Prints the case folder's name, its object instance, the number of costing entries, the
		// first costing value and the number of supplier orders, separated by "|".
		String template = "#set($c = $risk.updateCaseFolder('module_3_1-risk-risk_measure', $id))"
				+ "$c.subjectMLString_de|$c.objectInstance|$c.caseCostingEntries.size()|$c.caseCostingEntries[0].costingValue|$c.supplierOrdersList.size()";
		String first = tx(() -> expressions.evaluateDirect(template, null, Map.of("id", measureId)));
		// The first call creates one costing entry from the CapEx of 12000 and two supplier
		// orders.
		assertThat(first).startsWith("Brandschutztür|" + measureId + "|1|12000").endsWith("|2");
		// a second call adds neither costs nor invoices
		assertThat(tx(() -> expressions.evaluateDirect(template, null, Map.of("id", measureId)))).endsWith("|1|12000.00|2");
		// The measure keeps a link to the business case that was created.
		assertThat(tx(() -> load(RISK_Measure.class, measureId).getBusinesscase())).isNotNull();
	}

	@Test
	void theMeasureSankeyOfANodeSplitsTheReductionOverTheImpacts() {
		String nodeId = tx(() -> {
			KPI_MetricAssignment node = save(named(new KPI_MetricAssignment(true), "Einkauf"));
			RISK_Measure split = named(new RISK_Measure(true), "Lieferantenaudit");
			split.setCostKpi(node);
			split.setMeasureRiskReductionMean(new BigDecimal("900"));
			save(split);
			// All three impacts share the one measure with a mean reduction of 900.
			for (String name : List.of("Lieferausfall", "Preisanstieg", "Qualitätsmangel")) {
				RISK_RiskImpact impact = named(new RISK_RiskImpact(true), name);
				impact.getRiskMeasures().add(split);
				save(impact);
			}
			RISK_Measure alone = named(new RISK_Measure(true), "Zweitlieferant");
			alone.setCostKpi(node);
			alone.setMeasureCostsCapEx(new BigDecimal("500"));
			save(alone);
			return node.getId();
		});
		String json = tx(() -> expressions.evaluateDirect("$charts.toJson($risk.riskMeasureSankey('k', $r))", null,
				Map.of("r", Map.of("queryName", "riskMeasures_agn_" + nodeId))));
		// 900 (in E) shown in T, a third for each impact; the measure without impacts goes to the fallback with its costs
		assertThat(json).contains("{\"value\":0.3000000000,\"source\":\"Lieferantenaudit\",\"target\":\"Preisanstieg\"}")
				.contains("{\"value\":500.00,\"source\":\"Zweitlieferant\",\"target\":\"Ohne Risikozuordnung\"}");
		// A query name without `_agn_<id>` yields no chart, so the expression text comes back
		// unchanged.
		assertThat(expressions.evaluateDirect("$risk.riskMeasureSankey('k', $r)", null, Map.of("r", Map.of("queryName", "riskMeasures"))))
				.isEqualTo("$risk.riskMeasureSankey('k', $r)");
	}
}
