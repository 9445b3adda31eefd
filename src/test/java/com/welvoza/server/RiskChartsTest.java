/*
 * Integration tests that store risk, measure, KPI and governance objects and then render charts by
 * evaluating `$riskcharts` expressions, checking the returned JSON or script text. Before each
 * test an ADMIN principal is signed in, and afterwards the security context is cleared. Objects
 * are stored through `persist`, which skips the save events, so the risk figures stay as each test
 * set them. The `chart` helper turns alternating key/value arguments into the `$r` map and
 * evaluates inside a transaction. Two tests go through MockMvc instead: one uploads a file, the
 * other runs a saved report service.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.system.base.base_datacontainer.BASE_DataContainer;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.domain.module_3_1.risk.risk_category.RISK_Category;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskacceptancestate.RISK_RiskAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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
 * Governance, the risk chart renderers of $riskcharts: maturity chart, measures bar
 * chart, risk bubble chart, risk matrix, bow-tie and topology, measure flow, and the fixed demo
 * scripts, each through the expression engine.
 */
class RiskChartsTest extends CockpitTestBase {

	/**
	 * Looks up the repository for an entity's runtime class, which `persist` needs because the
	 * helper is generic.
	 */
	@Autowired
	private ClassManager classManager;

	/**
	 * Backs `tx`, so the object lookups that chart evaluation performs happen inside a
	 * transaction.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Evaluates the expression strings; `$riskcharts`, `$charts` and `$nothing` are resolved by
	 * this engine.
	 */
	@Autowired
	private ExpressionEvaluationService expressions;

	@BeforeEach
	void signIn() {
		// Every test starts as "admin" with the ADMIN authority; the measures test later replaces
		// this principal with a user of its own.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
	}

	@AfterEach
	void signOut() {
		// Clearing here stops the principal from carrying over into the next test, including the
		// one the measures test sets.
		SecurityContextHolder.clearContext();
	}

	/**
	 * `TransactionTemplate.execute` returns whatever the callback returns, so the supplier's
	 * result passes straight through.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/** Stored without hooks, so the risk values stay as given. */
	private <T extends IBASE_Object> T persist(T instance) {
		// Callers keep the returned instance rather than the argument and read ids from it.
		return classManager.<T>getRepositoryFor(instance.getClass()).saveAndNoEvents(instance);
	}

	/**
	 * The German subject text is the name the charts display, and the assertions match on these
	 * names.
	 */
	private static <T extends IBASE_Object> T named(T instance, String name) {
		instance.setSubjectMLString_de(name);
		return instance;
	}

	/** $riskcharts.&lt;chart&gt;('k', $r) in a transaction, r holding the given keys and values. */
	private String chart(String chart, Object... keyValues) {
		// Even indexes are keys and odd indexes values, so `chart("riskMatrix", "queryName",
		// "matrix_agn_7")` binds r = {queryName: matrix_agn_7}. With no arguments r is an empty
		// map. An odd count overruns the array at the last key, and a non-String key fails the
		// cast.
		Map<String, Object> result = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			result.put((String) keyValues[i], keyValues[i + 1]);
		}
		// The chart name is spliced into the expression text, giving for example
		// `$riskcharts.bowTie('k', $r)`.
		return tx(() -> expressions.evaluateDirect("$riskcharts." + chart + "('k', $r)", null, Map.of("r", result)));
	}

	/**
	 * The stored node's id is appended to query names of the form `<prefix>_agn_<id>` to restrict
	 * a chart to this node.
	 */
	private KPI_MetricAssignment node(String name) {
		return persist(named(new KPI_MetricAssignment(true), name));
	}

	/**
	 * The impact is not stored, so callers can set more fields first. Both P95 and P99 take the
	 * `p99` argument, and P99.9 is p99 + 3000. For example, (2000, 5000) gives mean 2000, P95
	 * 5000, P99 5000 and P99.9 8000.
	 */
	private RISK_RiskImpact impact(String name, KPI_MetricAssignment node, RISK_RiskItem event, long mean, long p99) {
		RISK_RiskImpact impact = named(new RISK_RiskImpact(true), name);
		impact.setRiskImpactMetric(node);
		impact.setRiskEvent(event);
		impact.setMean(BigDecimal.valueOf(mean));
		impact.setP95(BigDecimal.valueOf(p99));
		impact.setP99(BigDecimal.valueOf(p99));
		impact.setP999(BigDecimal.valueOf(p99 + 3000));
		return impact;
	}

	/**
	 * Collects the given string field of each entry in array order. A missing field makes Gson's
	 * `get` return null, and the following `getAsString` then throws.
	 */
	private static List<String> names(JsonArray entries, String field) {
		List<String> names = new java.util.ArrayList<>();
		for (JsonElement entry : entries) {
			names.add(entry.getAsJsonObject().get(field).getAsString());
		}
		return names;
	}

	@Test
	void theGovernanceChartReadsTheMaturityFileOfTheSimulationOrFallsBack() throws Exception {
		// The multipart body is built by hand: its boundary must match the one in the content
		// type, and the parts are separated by CRLF.
		String upload = "--c365boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"maturity.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "{\"maturity\": 3}\r\n--c365boundary--\r\n";
		// The upload goes to a content document, and the response's `result.cockpitId` becomes the
		// file id that the dataset below points to.
		String body = mvc.perform(post("/rest/contentapp/module_1_1-content-content_document/c365tmp-mat1/primaryContent/upload")
				.contentType("multipart/form-data; boundary=c365boundary").content(upload.getBytes(StandardCharsets.UTF_8)).with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		String fileId = JsonPath.read(body, "$.result.cockpitId");
		// The simulation is linked to the data container through `forObjId`. The container's
		// "json" value is itself a JSON array held as a string, and only its "maturity.json" entry
		// carries the uploaded file's id.
		PROCEX_ExecutionStore simulation = persist(new PROCEX_ExecutionStore(true));
		BASE_DataContainer dump = new BASE_DataContainer(true);
		dump.setForObjId(simulation.getId());
		dump.setDataset("{\"data\": {\"json\": \"[{\\\"objname\\\": \\\"other.json\\\"}, {\\\"objname\\\": \\\"maturity.json\\\", \\\"cockpitId\\\": \\\"" + fileId
				+ "\\\"}]\"}}");
		persist(dump);
		// This eco system uses the simulation as its calc source. The "Rechenzentrum" eco system
		// created next has none, so it must fall back.
		GOVERNANCE_EcoSystem simulated = named(new GOVERNANCE_EcoSystem(true), "Simuliertes Ökosystem");
		simulated.setCalcSource(simulation);
		persist(simulated);
		GOVERNANCE_EcoSystem ecoSystem = persist(named(new GOVERNANCE_EcoSystem(true), "Rechenzentrum"));

		// the file of the simulation's "json" list that has the given content name
		assertThat(chart("governanceChart", "ecoSysId", simulated.getId(), "jsonContentName", "maturity.json")).isEqualTo("{\"maturity\": 3}");
		// no keys, another content name, and an eco system without a simulation: the fallback with the start action
		for (String chart : List.of(chart("governanceChart"), chart("governanceChart", "ecoSysId", simulated.getId(), "jsonContentName", "none.json"),
				chart("governanceChart", "ecoSysId", ecoSystem.getId(), "jsonContentName", "maturity.json"))) {
			// Each fallback case must name the start action and show the no-data text in one of
			// the two languages.
			assertThat(chart).contains("MAGELLAN_MAT_SIMULATION").containsAnyOf("No maturity data", "keine Reifegrad Daten");
		}
	}

	@Test
	void theMeasuresChartShowsTheFifteenMeasuresWithTheHighestReduction() {
		// Sixteen measures: CapEx 1000, OpEx i, P95 reduction 10·i and P99 reduction 1,000,000,000
		// + i. With fifteen shown in rising order, measure 1 drops out, measure 2 comes first and
		// measure 16 comes last.
		for (int i = 1; i <= 16; i++) {
			RISK_Measure measure = named(new RISK_Measure(true), "Chartmaßnahme " + i);
			measure.setMeasureCostsCapEx(BigDecimal.valueOf(1000));
			measure.setMeasureCostsOpEx(BigDecimal.valueOf(i));
			measure.setMeasureRiskReductionP95(BigDecimal.valueOf(i * 10));
			measure.setMeasureRiskReductionP99(BigDecimal.valueOf(1_000_000_000L + i));
			persist(measure);
		}

		// `$nothing` stands in for the request map, so no node filter applies and all measures
		// compete.
		JsonObject bar = JsonParser.parseString(tx(() -> expressions.evaluateDirect("$charts.toJson($riskcharts.measuresChart('k', $nothing))", null, Map.of()))).getAsJsonObject();
		JsonArray categories = bar.getAsJsonArray("yAxis").get(0).getAsJsonObject().getAsJsonArray("data");
		// the highest reduction at the top (last category), the lowest of the 16 cut off
		assertThat(categories.get(categories.size() - 1).getAsString()).isEqualTo("Chartmaßnahme 16");
		assertThat(categories.get(0).getAsString()).isEqualTo("Chartmaßnahme 2");
		// The trailing quote makes this match only the name "Chartmaßnahme 1" itself, not 10 to
		// 16.
		assertThat(categories.toString()).doesNotContain("Chartmaßnahme 1\"");
		JsonArray series = bar.getAsJsonArray("series");
		// For measure 16, series 0 holds 1016 (CapEx 1000 + OpEx 16) and series 1 holds 160 (its
		// P95 reduction, 16 × 10).
		assertThat(series.get(0).getAsJsonObject().getAsJsonArray("data").get(categories.size() - 1).getAsInt()).isEqualTo(1016);
		assertThat(series.get(1).getAsJsonObject().getAsJsonArray("data").get(categories.size() - 1).getAsInt()).isEqualTo(160);

		// a query name with an aggregation node keeps the measures whose cost KPI lies in its subtree
		KPI_MetricAssignment node = node("Maßnahmenknoten");
		RISK_Measure nodeMeasure = named(new RISK_Measure(true), "Knotenmaßnahme");
		nodeMeasure.setCostKpi(node);
		persist(nodeMeasure);
		// signed in with an assignment of its own (the owner of itself), whose nodes are all its own
		USER_Login login = new USER_Login(true);
		login.setUsername("riskcharts-user");
		persist(login);
		ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
		assignment.setUser(login);
		persist(assignment);
		assignment.setSecownerassignment(assignment);
		persist(assignment);
		// The chart below is evaluated as this user; `signOut` clears it afterwards.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("riskcharts-user", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
		// Only "Knotenmaßnahme" may appear, so the sixteen measures without a cost KPI under this
		// node are filtered out.
		String nodeBar = tx(() -> expressions.evaluateDirect("$charts.toJson($riskcharts.measuresChart('k', 'measures_agn_" + node.getId() + "'))", null, Map.of()));
		assertThat(JsonParser.parseString(nodeBar).getAsJsonObject().getAsJsonArray("yAxis").get(0).getAsJsonObject().getAsJsonArray("data").toString())
				.isEqualTo("[\"Knotenmaßnahme\"]");
	}

	/** The first administrator's assignment has an employment position in a business unit, which the node filter reads. */
	@Test
	void theAdministratorRunsTheMeasuresChartOfAnAggregationNodeOverRest() throws Exception {
		// The measure is tied to the node through its cost KPI, which is the link the
		// `measures_agn_` filter follows.
		KPI_MetricAssignment node = node("Adminknoten");
		RISK_Measure measure = named(new RISK_Measure(true), "Adminmaßnahme");
		measure.setCostKpi(node);
		persist(measure);
		String eval = "$charts.toJson($riskcharts.measuresChart('k', 'measures_agn_" + node.getId() + "'))";
		// Saves a report service whose eval is the chart expression, registered under the external
		// key "adminmeasures".
		mvc.perform(post("/rest/domainapp/REPORTS_Service/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"objexternalkey\":\"adminmeasures\",\"eval\":\"" + eval + "\"}")).andExpect(status().isOk());
		// Runs that service by its key. The body is decoded as UTF-8 so that "ß" in the name
		// compares correctly.
		String bar = mvc.perform(post("/rest/servicesapp/service/adminmeasures").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		assertThat(JsonParser.parseString(bar).getAsJsonObject().getAsJsonArray("yAxis").get(0).getAsJsonObject().getAsJsonArray("data").toString())
				.isEqualTo("[\"Adminmaßnahme\"]");
	}

	@Test
	void theBubbleChartColoursTheImpactsOfTheNodeByAcceptance() {
		// Of the five impacts, only the three of this node with a non-zero mean should appear. The
		// zero-mean impact and the impact of "Anderer Knoten" must be missing.
		KPI_MetricAssignment node = node("Blasenknoten");
		RISK_RiskItem event = persist(named(new RISK_RiskItem(true), "Blasenereignis"));
		RISK_RiskImpact accepted = impact("Akzeptierter Ausfall", node, event, 2000, 5000);
		accepted.setAcceptanceState(RISK_RiskAcceptanceState.ACCEPTED);
		persist(accepted);
		RISK_RiskImpact pending = impact("Offener Ausfall", node, event, 1000, 4000);
		pending.setAcceptanceState(RISK_RiskAcceptanceState.PENDING);
		persist(pending);
		persist(impact("Ungeprüfter Ausfall", node, event, 3000, 6000));
		persist(impact("Ausfall ohne Erwartung", node, event, 0, 6000));
		persist(impact("Fremder Ausfall", node("Anderer Knoten"), event, 3000, 6000));

		// Collapsing whitespace makes the `contains` checks independent of formatting. It also
		// removes line breaks, which `.` in the patterns below would not match.
		String chart = chart("riskBubbleChart", "queryName", "riskPortfolio_agn_" + node.getId()).replaceAll("\\s+", " ");
		// values in thousands (T) of EUR: mean, P99, P99.9 twice, and 100 EUR
		assertThat(chart).contains("TEUR").contains("\"value\": [2, 5, 8, 8, 0.1]").contains("\"value\": [3, 6, 9, 9, 0.1]");
		// Each pattern ties an impact's name to the colour that follows it within 3000 characters,
		// one colour per acceptance state.
		assertThat(chart).containsPattern("Akzeptierter Ausfall.{0,3000}#008B8B").containsPattern("Offener Ausfall.{0,3000}#808080")
				.containsPattern("Ungeprüfter Ausfall.{0,3000}#FF6367");
		assertThat(chart).doesNotContain("Ausfall ohne Erwartung").doesNotContain("Fremder Ausfall");
	}

	@Test
	void theRiskMatrixPlacesTheRisksInTheCellsOfTheirRatingsPerCategory() {
		KPI_MetricAssignment node = node("Matrixknoten");
		RISK_Category category = persist(named(new RISK_Category(true), "Cyber-Matrix"));
		RISK_RiskItem unlikely = named(new RISK_RiskItem(true), "Seltenes Ereignis");
		unlikely.setRiskProbabilityQual(RISK_ProbabilityQual.UNLIKELY);
		persist(unlikely);
		RISK_RiskImpact rated = impact("Datenabfluss", node, unlikely, 1, 1);
		rated.setRiskImpactQual(RISK_RiskImpactQual.LOW);
		rated.setRiskCategory(category);
		persist(rated);
		RISK_RiskImpact unrated = impact("Unbewertet", node, null, 1, 1);
		unrated.setAcceptanceState(RISK_RiskAcceptanceState.ACCEPTED);
		persist(unrated);
		RISK_RiskImpact deferred = impact("Zurückgestellt", node, null, 1, 1);
		deferred.setCurrentstategroup(STATE_statusgroup.DEFERRED);
		persist(deferred);

		// Series 1 must be the general series; the category series is found by its name. If no
		// series is named "Cyber-Matrix", `cyber` stays null and the assertions below fail.
		JsonArray series = JsonParser.parseString(chart("riskMatrix", "queryName", "matrix_agn_" + node.getId())).getAsJsonObject().getAsJsonArray("series");
		JsonObject general = series.get(1).getAsJsonObject();
		assertThat(general.get("name").getAsString()).isEqualTo("Allgemein");
		JsonObject cyber = null;
		for (JsonElement entry : series) {
			if ("Cyber-Matrix".equals(entry.getAsJsonObject().get("name").getAsString())) {
				cyber = entry.getAsJsonObject();
			}
		}
		// an unrated risk lies in the top right cell, coloured by its acceptance
		JsonArray generalData = general.getAsJsonArray("data");
		// The deferred impact is absent and the rated one sits in its category's series, so
		// "Unbewertet" is the only general entry.
		assertThat(names(generalData, "name")).containsExactly("Unbewertet");
		JsonObject top = generalData.get(0).getAsJsonObject();
		// The bounds accept any point inside the cell rather than one fixed coordinate.
		assertThat(top.getAsJsonArray("value").get(0).getAsDouble()).isBetween(4.21, 4.79);
		assertThat(top.getAsJsonArray("value").get(1).getAsDouble()).isBetween(4.21, 4.90);
		assertThat(top.get("color").getAsString()).isEqualTo("#008B8B");
		// a LOW impact of an UNLIKELY event in the second column and row of its category
		JsonArray cyberData = cyber.getAsJsonArray("data");
		assertThat(names(cyberData, "name")).containsExactly("Datenabfluss");
		// A LOW impact of an UNLIKELY event lands between 1.21 and 1.79 on x and between 1.21 and
		// 1.90 on y.
		assertThat(cyberData.get(0).getAsJsonObject().getAsJsonArray("value").get(0).getAsDouble()).isBetween(1.21, 1.79);
		assertThat(cyberData.get(0).getAsJsonObject().getAsJsonArray("value").get(1).getAsDouble()).isBetween(1.21, 1.90);
		assertThat(cyberData.get(0).getAsJsonObject().get("cockpitId").getAsString()).isEqualTo(rated.getId());

		// with a goal: one series of the goal's risks, whose axes name the change set fields of a drag and drop
		KPI_Goal goal = persist(named(new KPI_Goal(true), "Matrixziel"));
		RISK_RiskImpact goalRisk = impact("Zielrisiko", node, null, 1, 1);
		goalRisk.setRiskImpactGoal(goal);
		persist(goalRisk);
		// Only `forGoalId` is passed, without a query name, so the goal alone selects the risks.
		JsonObject goalMatrix = JsonParser.parseString(chart("riskMatrix", "forGoalId", goal.getId())).getAsJsonObject();
		JsonArray goalSeries = goalMatrix.getAsJsonArray("series");
		assertThat(goalSeries).hasSize(2);
		assertThat(names(goalSeries.get(1).getAsJsonObject().getAsJsonArray("data"), "name")).containsExactly("Zielrisiko");
		assertThat(goalSeries.get(1).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("goalId").getAsString()).isEqualTo(goal.getId());
		// The x axis names "customFields.extentOfDamage", the same field id that the change set
		// accepts as an impact update.
		assertThat(goalMatrix.getAsJsonArray("xAxis").get(0).getAsJsonObject().get("fieldId").getAsString()).isEqualTo("customFields.extentOfDamage");
	}

	@Test
	void theBowTieLinksCausesToEventsToImpactsAndTheTopologyFallsBackWithoutThem() {
		KPI_MetricAssignment node = node("Bow-Tie-Knoten");
		GOVERNANCE_Exposure exposure = persist(named(new GOVERNANCE_Exposure(true), "Hochwasserlage"));
		SERVICE_Service service = persist(named(new SERVICE_Service(true), "Zahlungsdienst"));
		RISK_RiskItem flood = named(new RISK_RiskItem(true), "Überflutung");
		// The flood has both an exposure and a service, while the outage has only the service;
		// this is how the test checks which cause wins.
		flood.getRiskExposures().add(exposure);
		flood.setRiskService(service);
		persist(flood);
		RISK_RiskItem outage = named(new RISK_RiskItem(true), "Dienstausfall");
		outage.setRiskService(service);
		persist(outage);
		persist(impact("Gebäudeschaden", node, flood, 1, 1));
		persist(impact("Umsatzverlust", node, outage, 1, 1));
		persist(impact("Imageschaden", node, outage, 1, 1));

		JsonObject sankey = JsonParser.parseString(chart("bowTie", "queryName", "bowtie_agn_" + node.getId())).getAsJsonObject()
				.getAsJsonArray("series").get(0).getAsJsonObject();
		// causes (the exposure wins over the service of the flood), events and impacts, each in its colour
		Map<String, String> colours = new HashMap<>();
		for (JsonElement entry : sankey.getAsJsonArray("data")) {
			colours.put(entry.getAsJsonObject().get("name").getAsString(), entry.getAsJsonObject().getAsJsonObject("itemStyle").get("color").getAsString());
		}
		assertThat(colours).containsExactlyInAnyOrderEntriesOf(Map.of("Hochwasserlage", "#5470c6", "Zahlungsdienst", "#08af91", "Überflutung", "#fac858",
				"Dienstausfall", "#fac858", "Gebäudeschaden", "#ee6666", "Umsatzverlust", "#ee6666", "Imageschaden", "#ee6666"));
		// Causes come first in the node list, ahead of events and impacts.
		assertThat(names(sankey.getAsJsonArray("data"), "name").subList(0, 2)).containsExactlyInAnyOrder("Hochwasserlage", "Zahlungsdienst");
		List<String> links = new java.util.ArrayList<>();
		for (JsonElement link : sankey.getAsJsonArray("links")) {
			links.add(link.getAsJsonObject().get("source").getAsString() + ">" + link.getAsJsonObject().get("target").getAsString());
		}
		assertThat(links).containsExactlyInAnyOrder("Überflutung>Gebäudeschaden", "Hochwasserlage>Überflutung", "Dienstausfall>Umsatzverlust",
				"Zahlungsdienst>Dienstausfall", "Dienstausfall>Imageschaden");

		// With impacts present, the topology returns a script whose text starts with the icons
		// section.
		assertThat(chart("topology", "queryName", "bowtie_agn_" + node.getId())).startsWith("\n\n// --- 1. ICONS ---");
		// A node without impacts gets the no-data text in one of the two languages instead.
		assertThat(chart("topology", "queryName", "bowtie_agn_" + node("Leerer Knoten").getId())).containsAnyOf("bow-tie analysis", "Bow-Tie Analyse");
		assertThat(tx(() -> expressions.evaluateDirect("$riskcharts.bowTieFormActions('k', $nothing).get(0).getName()", null, Map.of()))).isEqualTo("Test");
	}

	@Test
	void theMeasureFlowSplitsTheReductionOfEachImpactOverItsMeasures() {
		// The aggregation model's root KPI is the node that `aggrNodeId` selects.
		KPI_MetricAssignment root = node("Flusswurzel");
		RISK_AggregationModel model = named(new RISK_AggregationModel(true), "Flussmodell");
		model.setRootKpi(root);
		persist(model);
		RISK_Measure firewall = persist(named(new RISK_Measure(true), "Firewall"));
		RISK_Measure backup = persist(named(new RISK_Measure(true), "Backup"));
		RISK_RiskImpact loss = impact("Datenverlust", root, null, 1, 1);
		// This overrides the P95 of 1 that `impact` set. P95 100 with P95 net 60 gives a reduction
		// of 40.
		loss.setP95(BigDecimal.valueOf(100));
		loss.setP95Net(BigDecimal.valueOf(60));
		loss.getRiskMeasures().add(firewall);
		loss.getRiskMeasures().add(backup);
		persist(loss);

		JsonObject sankey = JsonParser.parseString(chart("riskMeasureFlow", "aggrNodeId", root.getId())).getAsJsonObject()
				.getAsJsonArray("series").get(0).getAsJsonObject();
		JsonArray data = sankey.getAsJsonArray("data");
		// KPI, impact, measures: the impact reduces P95 by 40, each of its two measures by half of it
		assertThat(names(data, "name").subList(0, 2)).containsExactly("Flusswurzel", "Datenverlust");
		assertThat(names(data, "name").subList(2, 4)).containsExactlyInAnyOrder("Firewall", "Backup");
		assertThat(data.get(0).getAsJsonObject().get("value").getAsInt()).isEqualTo(40);
		assertThat(data.get(1).getAsJsonObject().get("value").getAsInt()).isEqualTo(40);
		assertThat(data.get(2).getAsJsonObject().get("value").getAsInt()).isEqualTo(20);
		Map<String, Double> links = new HashMap<>();
		for (JsonElement link : sankey.getAsJsonArray("links")) {
			links.put(link.getAsJsonObject().get("source").getAsString() + ">" + link.getAsJsonObject().get("target").getAsString(), link.getAsJsonObject().get("value").getAsDouble());
		}
		assertThat(links).containsExactlyInAnyOrderEntriesOf(Map.of("Flusswurzel>Datenverlust", 40.0, "Datenverlust>Firewall", 20.0, "Datenverlust>Backup", 20.0));
	}

	@Test
	void theDemoChartsAnswerTheirFixedScripts() {
		// With no chart name the default script is returned. "v02" gives a different script, and
		// "v03" as well as `riskMap` give empty text.
		assertThat(chart("venueMap")).contains("Eurovision Village");
		assertThat(chart("venueMap", "chartName", "v02")).contains("window.onRiskAction").isNotEqualTo(chart("venueMap"));
		assertThat(chart("venueMap", "chartName", "v03")).isEmpty();
		assertThat(chart("infraStructureMap")).contains("window.openDetails");
		assertThat(chart("riskImpactScenarios")).contains("createGradient");
		assertThat(chart("riskMap")).isEmpty();
	}
}
