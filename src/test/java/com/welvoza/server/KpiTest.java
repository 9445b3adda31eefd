/*
 * Integration tests for the KPI area that mix MockMvc calls with direct evaluation of $kpi
 * expressions. Scorecards, metric assignments, metrics, goals and logins are saved through the
 * repositories. Stored values are read back by entries(), which orders them by creation time so
 * that assertions can check both values and order. The bulk upload test runs from a valid upload
 * through malformed bodies to role-based access. The later tests cover searches, queries,
 * contexts, the scheduled calculation, a metric board, built-in demo widgets and what a plain user
 * may see, with some steps wrapped in a TransactionTemplate so that reads and commits happen
 * within one transaction.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.kpi.service.KPI_MetricsSearchResultProvider;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_decision.KPI_Decision;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboard.KPI_MetricBoard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboardentry.KPI_MetricBoardEntry;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_decision.KPI_DecisionRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metric.KPI_MetricRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricboard.KPI_MetricBoardRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.utils.DateUtils;

import java.time.Instant;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * KPI: the bulk upload of KPI values, the $kpi store operations, the search, queries,
 * contexts and demo widgets of the KPI provider, and the ACL bean.
 */
class KpiTest extends CockpitTestBase {

	@Autowired
	private BSC_ScorecardRepository scorecardRepository;

	@Autowired
	private KPI_MetricAssignmentRepository assignmentRepository;

	@Autowired
	private KPI_MetricRepository metricRepository;

	@Autowired
	private KPI_GoalRepository goalRepository;

	@Autowired
	private KPI_MetricBoardRepository metricBoardRepository;

	@Autowired
	private KPI_MetricDefinitionRepository definitionRepository;

	/**
	 * Persists a board entry directly inside a transaction, before the board that lists it is
	 * saved.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	private KPI_DecisionRepository decisionRepository;

	@Autowired
	private KPI_CalculationResultEntryRepository entryRepository;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository orgAssignmentRepository;

	@Autowired
	private BASE_CustomFieldsService customFieldsService;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Backs the TransactionTemplate blocks around the calculation run, the board setup and the
	 * reads of linked data.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;

	/**
	 * Scorecards are titled "Scorecard " plus the key, which the goal context check looks for.
	 * They also carry the key as external key, by which the bulk upload and the $kpi expressions
	 * name them.
	 */
	private BSC_Scorecard scorecard(String key) {
		BSC_Scorecard scorecard = scorecardRepository.getNewWithDefaults();
		scorecard.setSubjectMLString_de("Scorecard " + key);
		scorecard.setObjexternalkey(key);
		return scorecardRepository.save(scorecard);
	}

	/**
	 * rootNode may be null and is then left unset; only the roots test passes TRUE and FALSE.
	 */
	private KPI_MetricAssignment assignment(String key, Boolean rootNode) {
		KPI_MetricAssignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setSubjectMLString_de("Knoten " + key);
		assignment.setObjexternalkey(key);
		assignment.setRootNode(rootNode);
		return assignmentRepository.save(assignment);
	}

	/** The stored values of the assignment, oldest first. */
	private List<KPI_CalculationResultEntry> entries(KPI_MetricAssignment assignment) {
		// The probe has only the assignment set, so the example lookup returns all its stored
		// values regardless of scorecard, suffix or type; the creation-time sort is what the
		// containsExactly checks rely on.
		KPI_CalculationResultEntry example = new KPI_CalculationResultEntry(false);
		example.setMetricAssignment(assignment);
		return entryRepository.find(example).stream().sorted(Comparator.comparing(KPI_CalculationResultEntry::getObjcreation))
				.collect(Collectors.toList());
	}

	/**
	 * Builds a JSON array of two records. The first targets assignment KPI-BULK-MA on the given
	 * scorecard key, with the value, the planned flag, the current instant as date and one fact
	 * region=Nord. The second has an empty scorecard key and no assignment key, and the counts
	 * below expect it to add nothing to that assignment. value is an Object so that both 42.5 and
	 * 50 are written as JSON numbers.
	 */
	private String bulk(String scorecardKey, Object value, boolean planned) {
		return "[{\"scorecardKey\":\"" + scorecardKey + "\",\"metricAssignmentKey\":\"KPI-BULK-MA\",\"value\":" + value + ",\"plannedvalue\":" + planned
				+ ",\"kpiDate\":\"" + Instant.now() + "\",\"facts\":[{\"key\":\"region\",\"value\":\"Nord\"}]},{\"scorecardKey\":\"\",\"value\":1}]";
	}

	/**
	 * The {noop} prefix tells Spring Security's delegating encoder that the password is stored as
	 * plain text, so httpBasic below can log in with the same text. With withAssignment, the login
	 * also gets an organization assignment; the manager and the plain KPI user get one, the first
	 * plain login does not.
	 */
	private USER_Login login(String username, String roles, boolean withAssignment) {
		USER_Login login = new USER_Login(true);
		login.setUsername(username);
		login.setPassword("{noop}kpi-secret");
		login.setUserroles(roles);
		login = loginRepository.save(login);
		if (withAssignment) {
			ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
			assignment.setUser(login);
			orgAssignmentRepository.save(assignment);
		}
		return login;
	}

	@Test
	void bulkUploadStoresOneValuePerScorecardDayAndTypeWithItsFacts() throws Exception {
		BSC_Scorecard scorecard = scorecard("KPIBULK");
		KPI_MetricAssignment assignment = assignment("KPI-BULK-MA", null);

		// The upload names the scorecard "kpi bulk" while its key is KPIBULK, yet the value must
		// land on that scorecard, so the lookup is expected to ignore case and spaces. The value
		// 42.5 comes back as the float 42.5f, typed ACTUAL.
		mvc.perform(post("/rest/kpiapp/kpi/bulk").contentType(MediaType.APPLICATION_JSON).content(bulk("kpi bulk", 42.5, false)).with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
		List<KPI_CalculationResultEntry> stored = entries(assignment);
		assertThat(stored).hasSize(1);
		assertThat(stored.get(0).getCalcValue()).isEqualTo(42.5f);
		assertThat(stored.get(0).getEntrytype()).isEqualTo(KPI_CalculationResultEntryType.ACTUAL);
		assertThat(stored.get(0).getScorecard().getId()).isEqualTo(scorecard.getId());
		// The fact from the upload is kept as a custom field of the entry, with string value
		// "Nord".
		assertThat(customFieldsService.customFieldsDataProvider(stored.get(0))).extracting("stringValue").containsExactly("Nord");

		// the same day's actual value is replaced, a planned value is kept beside it
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content(bulk("KPIBULK", 50, false)).with(admin())).andExpect(status().isOk());
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content(bulk("KPIBULK", 60, true)).with(admin())).andExpect(status().isOk());
		stored = entries(assignment);
		assertThat(stored).extracting(KPI_CalculationResultEntry::getCalcValue).containsExactly(50f, 60f);
		assertThat(stored).extracting(KPI_CalculationResultEntry::getEntrytype).containsExactly(KPI_CalculationResultEntryType.ACTUAL,
				KPI_CalculationResultEntryType.PLANNED);
		// The entries query for the assignment lists both stored values.
		mvc.perform(get("/rest/query/$kpi.entries").param("kpiAssignmentId", assignment.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data", hasSize(2)));

		// An empty body is answered with 403, unlike the malformed bodies below, which get 400.
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content("").with(admin())).andExpect(status().isForbidden());
		// Text that is not JSON gives 400 with success false.
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content("no json").with(admin())).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.success").value(false));
		// A single object instead of an array is rejected the same way.
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content("{\"scorecardKey\":\"KPIBULK\",\"value\":1}").with(admin())).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.success").value(false));
		// A login with only the USER role and no organization assignment may not upload.
		login("kpi-plain", "USER", false);
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content(bulk("KPIBULK", 1, false)).with(httpBasic("kpi-plain", "kpi-secret")))
				.andExpect(status().isForbidden());
		// A login with the KPI management app role and an organization assignment may upload; its
		// actual value 70 replaces 50 and still sorts before the planned 60.
		login("kpi-manager", "APP::1_1::KPIMANAGEMENT", true);
		mvc.perform(post("/rest/kpiapp/kpi/bulk").content(bulk("KPIBULK", 70, false)).with(httpBasic("kpi-manager", "kpi-secret")))
				.andExpect(status().isOk());
		assertThat(entries(assignment)).extracting(KPI_CalculationResultEntry::getCalcValue).containsExactly(70f, 60f);
	}

	@Test
	void kpiExpressionsStoreValuesWithKeySuffixesAndFallbacks() {
		BSC_Scorecard first = scorecard("KPIEXPR1");
		BSC_Scorecard second = scorecard("KPIEXPR2");
		KPI_MetricAssignment assignment = assignment("KPI-EXPR-MA", null);

		// A numeric value is stored as 7.
		expressionEvaluationService.evaluateDirect("$kpi.storeValue('KPI-EXPR-MA', 'KPIEXPR1', 7)", null, new HashMap<>());
		// A non-numeric value is not stored, so only the 7 remains.
		expressionEvaluationService.evaluateDirect("$kpi.storeValue('KPI-EXPR-MA', 'KPIEXPR1', 'seven')", null, new HashMap<>());
		assertThat(entries(assignment)).extracting(KPI_CalculationResultEntry::getCalcValue).containsExactly(7f);

		// The four-argument form adds a key suffix: the entry keeps "north", while the scorecard
		// gains a suffix record whose external key is the upper-cased "NORTH".
		expressionEvaluationService.evaluateDirect("$kpi.storeValue('KPI-EXPR-MA', 'north', 'KPIEXPR1', 9)", null, new HashMap<>());
		assertThat(entries(assignment)).extracting(KPI_CalculationResultEntry::getMetricAssignmentKeySuffix).containsExactly(null, "north");
		// Loads the scorecard and maps its suffix records within one transaction; the list must
		// hold exactly one suffix.
		List<String> suffixes = new TransactionTemplate(transactionManager).execute(tx -> scorecardRepository.getById(first.getId())
				.getMetricAssignmentKeys().stream().map(KPI_MetricAssignmentKeySuffix::getObjexternalkey).collect(Collectors.toList()));
		assertThat(suffixes).containsExactly("NORTH");

		// every scorecard without a value gets the fallback (the number before the space)
		expressionEvaluationService.evaluateDirect("$kpi.storeValuesForAllScorecards('KPI-EXPR-MA', {'KPIEXPR1': 3}, '5 %')", null, new HashMap<>());
		List<KPI_CalculationResultEntry> stored = entries(assignment);
		// Ignoring the "north" entry, only 3 is expected for the first scorecard, so the 7 stored
		// earlier for the same scorecard and day without a suffix is replaced.
		assertThat(stored.stream().filter(e -> e.getMetricAssignmentKeySuffix() == null && first.getId().equals(e.getScorecard().getId())))
				.extracting(KPI_CalculationResultEntry::getCalcValue).containsExactly(3f);
		// The second scorecard holds just the fallback value.
		assertThat(stored.stream().filter(e -> second.getId().equals(e.getScorecard().getId())))
				.extracting(KPI_CalculationResultEntry::getCalcValue).containsExactly(5f);

		// "12,5" with a decimal comma is expected to become 12.5 in the new value object, which
		// evaluateDirect renders as text.
		assertThat(expressionEvaluationService.evaluateDirect("$kpi.newKpiValue(true, 'KPIEXPR1', 'KPI-EXPR-MA', null, '12,5').value", null,
				new HashMap<>())).isEqualTo("12.5");
	}

	@Test
	void goalsMetricsAndNodesAreSearchedQueriedAndGiveTheirContext() throws Exception {
		BSC_Scorecard scorecard = scorecard("KPIGOALS");
		// Root and leaf differ only in the root flag, which the roots query filters on.
		KPI_MetricAssignment root = assignment("KPI-ROOT", Boolean.TRUE);
		assignment("KPI-LEAF", Boolean.FALSE);
		KPI_Metric metric = metricRepository.getNewWithDefaults();
		metric.setSubjectMLString_de("Kundenzufriedenheit");
		metric = metricRepository.save(metric);
		// Links the metric to the root after both are saved, then saves the root again; the metric
		// context below lists this root.
		root.setMetric(metric);
		assignmentRepository.save(root);
		KPI_Goal goal = goalRepository.getNewWithDefaults();
		goal.setSubjectMLString_de("Zufriedene Kunden");
		// A completed goal started five days ago is expected to get the "success" style in the
		// goals query.
		goal.setCurrentstategroup(STATE_statusgroup.COMPLETED);
		goal.setStartdateplan(DateUtils.addDaysFromToday(-5));
		goal.getScorecards().add(scorecard);
		goal = goalRepository.save(goal);
		KPI_Decision decision = decisionRepository.getNewWithDefaults();
		decision.setSubjectMLString_de("Hotline ausbauen");
		decisionRepository.save(decision);

		mvc.perform(get("/rest/search").param("q", "Zufriedene").param("entity", "module_1_1-kpi-kpi_goal").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Zufriedene Kunden")));
		mvc.perform(get("/rest/search").param("q", "Hotline").param("entity", "module_1_1-kpi-kpi_decision").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Hotline ausbauen")));
		mvc.perform(get("/rest/query/$kpi.goals").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[?(@.title == 'Zufriedene Kunden')].style", hasItem("success")));
		mvc.perform(get("/rest/query/$kpi.roots").with(admin())).andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Knoten KPI-ROOT")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", not(hasItem("Knoten KPI-LEAF"))));
		// The lower-case "knoten kpi-leaf" must match exactly the leaf's title, so the lookup is
		// expected to ignore case and return that single node.
		mvc.perform(get("/rest/query/$kpi.aggrNodeBy").param("by", "knoten kpi-leaf").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", contains("Knoten KPI-LEAF")));
		mvc.perform(get("/rest/query/$kpi.decisions").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Hotline ausbauen")));
		mvc.perform(get("/rest/query/$kpi.metrics").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Kundenzufriedenheit")));

		// The goal's context lists its scorecard by title.
		mvc.perform(get("/rest/context/" + goal.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Scorecard KPIGOALS")));
		mvc.perform(get("/rest/context/" + metric.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Knoten KPI-ROOT")));
		// The goal has no related metric assignments, so its dashboard entry carries an empty
		// metrics list.
		mvc.perform(get("/rest/query/$kpi.metricEntriesDashboard").param("forId", goal.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].title").value("Zufriedene Kunden"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.metrics").isEmpty());
	}

	/** A goal of the scorecard key with the assignment key-MA, its weekly metric stored as value by its calculation. */
	private KPI_Goal goalWithCalculation(String key, float value) {
		BSC_Scorecard scorecard = scorecard(key);
		KPI_Metric metric = metricRepository.getNewWithDefaults();
		metric.setSubjectMLString_de("Metrik " + key);
		// Weekly interval and a saved default definition, given to the metric before it is linked
		// to the assignment.
		metric.setCalculationInterval(DTX_updateinterval.WEEKLY);
		metric.setDefaultDefinition(definitionRepository.save(definitionRepository.getNewWithDefaults()));
		KPI_MetricAssignment assignment = assignment(key + "-MA", null);
		assignment.setMetric(metricRepository.save(metric));
		// The calculation leaves the assignment and scorecard keys as variables. For value 17f,
		// Java renders the float as 17.0, giving "$kpi.storeValue($metricAssignmentKey,
		// $scorecardKey, 17.0)".
		assignment.setMetricCalculation("$kpi.storeValue($metricAssignmentKey, $scorecardKey, " + value + ")");
		assignment = assignmentRepository.save(assignment);
		KPI_Goal goal = goalRepository.getNewWithDefaults();
		goal.setSubjectMLString_de("Ziel " + key);
		goal.setObjexternalkey(key + "-G");
		// The goal ties the scorecard to the assignment; calculateAll is expected to run the
		// calculation for this pair.
		goal.getScorecards().add(scorecard);
		goal.getRelatedMetricAssignments().add(assignment);
		return goalRepository.save(goal);
	}

	/** $kpi.calculateAll() as a scheduled job runs it (in a transaction). */
	@Test
	void calculateAllStoresTheValueOfEachCalculationAndItsNextDate() {
		goalWithCalculation("KPICALC", 17f);
		// calculateAll runs and commits in its own transaction before a second one reads the
		// results.
		new TransactionTemplate(transactionManager).executeWithoutResult(tx -> expressionEvaluationService.evaluateDirect("$kpi.calculateAll()", null, new HashMap<>()));
		new TransactionTemplate(transactionManager).executeWithoutResult(tx -> {
			// Reloaded by external key inside the second transaction: exactly one value 17 is
			// expected, and the next calculation date must be set.
			KPI_MetricAssignment assignment = assignmentRepository.getByExternalKey("KPICALC-MA");
			assertThat(entries(assignment)).extracting(KPI_CalculationResultEntry::getCalcValue).containsExactly(17f);
			assertThat(assignment.getMetricCalculationAfter()).isNotNull();
		});
	}

	@Test
	void kpiboardShowsAWidgetPerBoardEntry() throws Exception {
		KPI_Goal goal = goalWithCalculation("KPIBOARD", 8f);
		// Stores 23 for the board's assignment and scorecard; the goal's own calculation (8) is
		// not run here, so the widget is expected to show 23.
		expressionEvaluationService.evaluateDirect("$kpi.storeValue('KPIBOARD-MA', 'KPIBOARD', 23)", null, new HashMap<>());
		// Entry and board are created in one transaction: the entry is persisted through the
		// entity manager before the board that lists it is saved, and only the board id leaves the
		// block.
		String boardId = new TransactionTemplate(transactionManager).execute(tx -> {
			KPI_MetricBoardEntry entry = new KPI_MetricBoardEntry(true);
			entry.setSubjectMLString_de("Board-Eintrag");
			entry.setForGoal(goal);
			entry.setForMetricAssignment(assignmentRepository.getByExternalKey("KPIBOARD-MA"));
			entry.setForBsc(scorecardRepository.getByExternalKey("KPIBOARD"));
			entityManager.persist(entry);
			KPI_MetricBoard board = metricBoardRepository.getNewWithDefaults();
			board.setObjexternalkey("KPIBOARD-B");
			board.getBoardEntries().add(entry);
			return metricBoardRepository.save(board).getId();
		});
		// One widget per board entry, titled after the entry and showing its stored value.
		mvc.perform(get("/rest/query/$kpi.kpiboard").param("boardId", boardId).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data", hasSize(1)))
				.andExpect(jsonPath("$.result.results[0].data[0].title").value("Board-Eintrag"))
				.andExpect(jsonPath("$.result.results[0].data[0].value").value(23.0));
	}

	@Test
	void demoWidgetsShowStatusBandsAndFilterGroups() throws Exception {
		// Runs on built-in demo data: nine system metrics, Firewall styled WARNING, "Gäste WLAN"
		// styled SUCCESS, and three filter groups in this order.
		mvc.perform(get("/rest/query/$kpi.metricsDemoSystem").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data", hasSize(9)))
				.andExpect(jsonPath("$.result.results[0].data[?(@.title == 'Firewall')].style", contains("WARNING")))
				.andExpect(jsonPath("$.result.results[0].data[?(@.title == 'Gäste WLAN')].style", contains("SUCCESS")))
				.andExpect(jsonPath("$.result.filterGroups[*].title", contains("Gruppe", "Trend", "Status")));
		// The metricsDemoRisk board id passed to the metrics query gives twelve entries.
		mvc.perform(get("/rest/query/$kpi.metrics").param("boardId", "metricsDemoRisk").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data", hasSize(12)));
		// The other demo query returns an empty data list.
		mvc.perform(get("/rest/query/$kpi.metricsDemoOther").with(admin())).andExpect(jsonPath("$.result.results[0].data").isEmpty());
	}

	@Test
	void usersFindMetricAssignmentsAndGoalsButNoMetrics() throws Exception {
		// The metric is saved without links; a user with only the USER role and an organization
		// assignment must not see it, while assignments and goals stay visible.
		KPI_Metric metric = metricRepository.getNewWithDefaults();
		metric.setSubjectMLString_de("Geheime Metrik");
		metricRepository.save(metric);
		assignment("KPI-ACL", null);
		KPI_Goal goal = goalRepository.getNewWithDefaults();
		goal.setSubjectMLString_de("Offenes Ziel");
		goalRepository.save(goal);
		login("kpi-user", "USER", true);

		mvc.perform(get("/rest/query/$kpi.metrics").with(httpBasic("kpi-user", "kpi-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].title", not(hasItem("Geheime Metrik"))));
		mvc.perform(get("/rest/query/$kpi.metricassignments").with(httpBasic("kpi-user", "kpi-secret")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Knoten KPI-ACL")));
		mvc.perform(get("/rest/query/$kpi.goals").with(httpBasic("kpi-user", "kpi-secret")))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Offenes Ziel")));
	}

	@Test
	void theMetricsProviderGivesItsQueryHelp(@Autowired KPI_MetricsSearchResultProvider provider) {
		// Exactly one help content is expected, and its first snippet is $kpi.metrics.
		assertThat(provider.getHelp().getContent()).singleElement().extracting(content -> content.getSnippets().get(0).getSnippet()).isEqualTo("$kpi.metrics");
	}
}
