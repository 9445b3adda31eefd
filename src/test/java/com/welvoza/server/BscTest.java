/*
 * Integration tests of the balanced scorecard, read through the scorecard REST endpoint, the query
 * endpoint and $bsc expressions in the expression engine. A helper saves a metric definition with
 * three colored thresholds, a metric, an assignment, a dimension, a scorecard and a goal, plus
 * three stored values. Each test reads the scorecard and checks the plan, actual, comparison
 * value, target achievement and threshold color computed from them. Afterwards the tests reload
 * entries and assignments through the repositories to check what the reading wrote back: the
 * matched threshold, its history and change date, and the result of a realtime calculation. Each
 * test uses its own key so that their records do not mix.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensorassignment.AUDITLOG_SensorAssignment;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_numberformat.KPI_NumberFormat;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_thresholdtype.KPI_ThresholdType;
import com.welvoza.server.core.repository.module_1_1.auditlog.auditlog_sensor.AUDITLOG_SensorRepository;
import com.welvoza.server.core.repository.module_1_1.auditlog.auditlog_sensorassignment.AUDITLOG_SensorAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_dimension.BSC_DimensionRepository;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metric.KPI_MetricRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_threshold.KPI_ThresholdRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Balanced scorecard: the scorecard REST API, the scorecard and drill-down queries, the
 * $bsc expressions and the KPI evaluation (plan, actual, comparison, thresholds and their history).
 */
class BscTest extends CockpitTestBase {

	@Autowired
	private BSC_ScorecardRepository scorecardRepository;
	@Autowired
	private BSC_DimensionRepository dimensionRepository;
	@Autowired
	private KPI_GoalRepository goalRepository;
	@Autowired
	private KPI_MetricRepository metricRepository;
	@Autowired
	private KPI_MetricDefinitionRepository definitionRepository;
	@Autowired
	private KPI_ThresholdRepository thresholdRepository;
	@Autowired
	private KPI_MetricAssignmentRepository assignmentRepository;
	@Autowired
	private KPI_CalculationResultEntryRepository entryRepository;
	@Autowired
	private AUDITLOG_SensorRepository sensorRepository;
	@Autowired
	private AUDITLOG_SensorAssignmentRepository sensorAssignmentRepository;
	@Autowired
	private ORGANIZATION_BusinessUnitRepository businessUnitRepository;
	@Autowired
	private ORGANIZATION_EmploymentPositionRepository positionRepository;
	@Autowired
	private ORGANIZATION_AssignmentRepository orgAssignmentRepository;
	@Autowired
	private USER_LoginRepository loginRepository;
	/**
	 * Evaluates expression text directly; the tests use it for the $bsc expressions and the
	 * deprecated widget list.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;
	/**
	 * Used to check which converter handles a scorecard.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	/**
	 * Used to fetch the bsc_SearchResultProvider bean by name.
	 */
	@Autowired
	private ApplicationContext applicationContext;

	/** A scorecard (external key key) with the dimension Finanzen, one goal and one metric: 90 yesterday, 60 ten days ago, plan 120. */
	private BSC_Scorecard scorecard(String key, ORGANIZATION_BusinessUnit unit) {
		// Thresholds: below 50 red, from 50 to 80 yellow, above 80 green. So the actual value 90
		// shows green, 70 yellow, and a missing value the lowest, red.
		KPI_MetricDefinition definition = definitionRepository.getNewWithDefaults();
		definition.getThresholds().add(threshold(KPI_ThresholdType.LTVAL1, 50f, null, "ff0000"));
		definition.getThresholds().add(threshold(KPI_ThresholdType.BETWEENL1L2, 50f, 80f, "ffff00"));
		definition.getThresholds().add(threshold(KPI_ThresholdType.GTVAL2, null, 80f, "00ff00"));
		definition = definitionRepository.save(definition);
		KPI_Metric metric = metricRepository.getNewWithDefaults();
		metric.setSubjectMLString_de("Umsatz");
		metric.setDefaultDefinition(definition);
		// With the N0 format the tests expect 90 formatted as "90".
		metric.setNumberFormat(KPI_NumberFormat.N0);
		metric = metricRepository.save(metric);
		KPI_MetricAssignment assignment = assignmentRepository.getNewWithDefaults();
		// The key with the -MA suffix is what assignment() and the drill-down parameters look the
		// assignment up by.
		assignment.setObjexternalkey(key + "-MA");
		assignment.setMetric(metric);
		assignment = assignmentRepository.save(assignment);
		BSC_Dimension dimension = dimensionRepository.getNewWithDefaults();
		dimension.setSubjectMLString_de("Finanzen");
		dimension = dimensionRepository.save(dimension);
		BSC_Scorecard scorecard = scorecardRepository.getNewWithDefaults();
		scorecard.setSubjectMLString_de("Scorecard " + key);
		scorecard.setObjexternalkey(key);
		scorecard.setBusinessUnit(unit);
		scorecard.getDimensions().add(dimension);
		scorecard = scorecardRepository.save(scorecard);
		KPI_Goal goal = goalRepository.getNewWithDefaults();
		// The quiet reference $! renders as nothing when no key suffix is given, which yields
		// "Umsatz steigern ", and as the suffix otherwise, for example "Umsatz steigern EU".
		goal.setSubjectMLString_de("Umsatz steigern $!metricAssignmentKeySuffix");
		goal.setObjexternalkey(key + "-G");
		goal.setScorecard(scorecard);
		goal.setDimension(dimension);
		goal.getRelatedMetricAssignments().add(assignment);
		goalRepository.save(goal);
		// Actual 90 yesterday, actual 60 ten days ago and a plan of 120 in thirty days. The latest
		// actual 90 against the plan 120 gives the target achievement 0.75.
		value(scorecard, assignment, KPI_CalculationResultEntryType.ACTUAL, -1, 90f, null);
		value(scorecard, assignment, KPI_CalculationResultEntryType.ACTUAL, -10, 60f, null);
		value(scorecard, assignment, KPI_CalculationResultEntryType.PLANNED, 30, 120f, null);
		return scorecard;
	}

	/**
	 * Saves a threshold. LTVAL1 uses value1, GTVAL2 value2 and BETWEENL1L2 both, which is why the
	 * helper gets null for the bound a type does not use.
	 */
	private KPI_Threshold threshold(KPI_ThresholdType type, Float value1, Float value2, String color) {
		KPI_Threshold threshold = thresholdRepository.getNewWithDefaults();
		threshold.setThresholdType(type);
		threshold.setValue1(value1);
		threshold.setValue2(value2);
		threshold.setStyleBackgroundColor(color);
		return thresholdRepository.save(threshold);
	}

	/**
	 * Stores one calculation entry dated days from today (negative for the past). calcData is
	 * optional JSON that the drill-down reads.
	 */
	private KPI_CalculationResultEntry value(BSC_Scorecard scorecard, KPI_MetricAssignment assignment, KPI_CalculationResultEntryType type, int days,
			Float value, String calcData) {
		KPI_CalculationResultEntry entry = entryRepository.getNewWithDefaults();
		entry.setScorecard(scorecard);
		entry.setMetricAssignment(assignment);
		entry.setEntrytype(type);
		entry.setCalcValueFor(DateUtils.addDaysFromToday(days));
		entry.setCalcValue(value);
		entry.setCalcData(calcData);
		return entryRepository.save(entry);
	}

	/** The stored actual value of the scorecard's metric with this value. */
	private KPI_CalculationResultEntry actual(String key, float value) {
		// Loads every entry and keeps the first with this assignment and exactly this value; get()
		// fails the test if none matches. Values like 90 and 70 are exact in a float, so the
		// equality check holds.
		String assignmentId = assignment(key).getId();
		return entryRepository.find(new KPI_CalculationResultEntry(false), AccessFor.FIND_INTERNAL).stream()
				.filter(e -> assignmentId.equals(e.getMetricAssignmentId()) && Float.valueOf(value).equals(e.getCalcValue())).findFirst().get();
	}

	private KPI_MetricAssignment assignment(String key) {
		return assignmentRepository.getByExternalKey(key + "-MA", AccessFor.FIND_INTERNAL);
	}

	private String thresholdColor(KPI_CalculationResultEntry entry) {
		// Reloads the threshold by the id stored on the entry and returns its background color.
		return thresholdRepository.getById(entry.getCalcThreshold().getId(), AccessFor.FIND_INTERNAL).getStyleBackgroundColor();
	}

	private String day(int days) {
		// Same yyyy-MM-dd form as the day values in the JSON the tests compare against.
		return DateUtils.getDateFormatted(DateUtils.addDaysFromToday(days), "yyyy-MM-dd");
	}

	/**
	 * The {noop} prefix is Spring Security's marker for an unencoded password, so HTTP basic login
	 * with "bsc-secret" works for this user.
	 */
	private USER_Login login(String username, String roles) {
		USER_Login login = new USER_Login(true);
		login.setUsername(username);
		login.setPassword("{noop}bsc-secret");
		login.setUserroles(roles);
		return loginRepository.save(login);
	}

	@Test
	void scorecardIsAssembledWithPlanActualComparisonAndThresholdOverRest() throws Exception {
		// No business unit is needed here, since the scorecard is fetched by its key.
		scorecard("BSC-R1", null);
		String goal = "$.result.dimensions[0].goalDetails[0]";
		String metric = goal + ".metricsCalculationResult[0]";
		// compareToDate ten days back picks 60 as the reference value. 90 is above 80, so the
		// metric and the goal are green, and the progress bar shows 0.75 as 75 percent.
		mvc.perform(get("/rest/bscapp/bsc/BSC-R1").param("compareToDate", day(-10)).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.name").value("Scorecard BSC-R1"))
				.andExpect(jsonPath("$.result.dimensions[0].name").value("Finanzen"))
				.andExpect(jsonPath(goal + ".goal.subjectMLString_de").value("Umsatz steigern "))
				.andExpect(jsonPath(metric + ".calculatedValue").value(90.0))
				.andExpect(jsonPath(metric + ".plannedValue").value(120.0))
				.andExpect(jsonPath(metric + ".refValue").value(60.0))
				.andExpect(jsonPath(metric + ".targetAchievment").value(0.75))
				.andExpect(jsonPath(metric + ".indicatorColor").value("00ff00"))
				.andExpect(jsonPath(goal + ".goalIndicatorColor").value("00ff00"))
				.andExpect(jsonPath(goal + ".dataTable.rows[0].cells.summary.customCellParams.progressBarPercentage").value(75));

		// the matched threshold and its history are kept on the actual value
		KPI_CalculationResultEntry actual = actual("BSC-R1", 90f);
		// The entry keeps the green threshold it was matched to.
		assertThat(thresholdColor(actual)).isEqualTo("00ff00");
		// The matched threshold's id also appears in the entry's history text.
		assertThat(actual.getCalcThresholdsHistory()).contains(actual.getCalcThreshold().getId());
		assertThat(actual.getCalcThresholdChangeDate()).isNotNull();

		// the key suffix goes into the goal's name; without values for it the lowest threshold matches
		mvc.perform(get("/rest/bscapp/bsc/BSC-R1").param("forKeySuffix", "EU").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath(goal + ".goal.subjectMLString_de").value("Umsatz steigern EU"))
				.andExpect(jsonPath(metric + ".calculatedValueFormatted").value("-"))
				.andExpect(jsonPath(metric + ".indicatorColor").value("ff0000"));

		// For an admin an unknown key gives 404, whereas the next test shows a user of a business
		// unit getting that unit's scorecard instead.
		mvc.perform(get("/rest/bscapp/bsc/no-such-scorecard").with(admin())).andExpect(status().isNotFound());
	}

	@Test
	void myScorecardIsTheOneOfMyBusinessUnit() throws Exception {
		// Business unit, employment position and assignment connect the login to the unit that the
		// scorecard below belongs to.
		ORGANIZATION_BusinessUnit unit = businessUnitRepository.getNewWithDefaults();
		unit.setSubjectMLString_de("Vertrieb");
		unit = businessUnitRepository.save(unit);
		ORGANIZATION_EmploymentPosition position = positionRepository.getNewWithDefaults();
		position.setInBusinessUnit(unit);
		position = positionRepository.save(position);
		ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
		assignment.setUser(login("bsc-chief", "USER"));
		assignment.setEmploymentPosition(position);
		orgAssignmentRepository.save(assignment);
		scorecard("BSC-MY", unit);
		KPI_MetricAssignment metricAssignment = assignment("BSC-MY");
		// The chart type shows up later as displayAs in the widget expression.
		metricAssignment.setChartType(KPI_ChartType.NUMERIC);
		assignmentRepository.save(metricAssignment);

		// the scorecard's class requires no role: a user of the unit without administration reads it
		mvc.perform(get("/rest/bscapp/bsc/my").with(httpBasic("bsc-chief", "bsc-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.name").value("Scorecard BSC-MY"));
		// An unknown key for this user still yields the scorecard of the user's business unit,
		// with 200.
		mvc.perform(get("/rest/bscapp/bsc/no-such-scorecard").with(httpBasic("bsc-chief", "bsc-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.name").value("Scorecard BSC-MY"));

		// the deprecated dashboard widgets of my scorecard, through the expression engine
		SecurityContextHolder.getContext()
				.setAuthentication(new UsernamePasswordAuthenticationToken("bsc-chief", null, List.of(new SimpleGrantedAuthority("ADMIN"))));
		// The widgets come from the scorecard reached only through bsc-chief's unit, so the
		// expression depends on this user being in the security context. finally clears it so
		// later tests do not run as this user.
		try {
			// The expected text is: name Umsatz, the value 90 as an integer, the color Green since
			// 90 lies above 80, the chart type set above, and 80, the same number as the upper
			// threshold bound.
			assertThat(expressionEvaluationService.evaluateDirect("#foreach($w in $bsc.widgetMetricsKPI)$w.name:$w.intValue:$w.color:$w.displayAs:$w.valueRangeMax;#end",
					null, null)).isEqualTo("Umsatz:90:Green:NUMERIC:80;");
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	@Test
	void scorecardsAndDimensionsAreListedByQuery() throws Exception {
		BSC_Scorecard scorecard = scorecard("BSC-Q1", null);
		// Other scorecards may exist in the database, so the list only has to contain this one.
		mvc.perform(get("/rest/query/$bsc.scorecards").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("Scorecard BSC-Q1")))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-bsc-bsc_scorecard"));
		// Dimensions are listed by the same query endpoint; Finanzen is the dimension the helper
		// saved.
		mvc.perform(get("/rest/query/$bsc.dimensions").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("Finanzen")));
		// scorecards and dimensions are converted by the part's converter
		assertThat(base_EntityConverter.getConverterFor(scorecard)).isSameAs(applicationContext.getBean("bsc_SearchResultProvider"));
	}

	@Test
	void metricDrillDownsShowCalculationEntriesAndHeatMap() throws Exception {
		// The sensor's default chart type applies to an assignment that sets none of its own.
		BSC_Scorecard scorecard = scorecard("BSC-D1", null);
		AUDITLOG_Sensor sensor = sensorRepository.getNewWithDefaults();
		sensor.setDefaultChartType(KPI_ChartType.METERGAUGE);
		sensor = sensorRepository.save(sensor);
		AUDITLOG_SensorAssignment own = sensorAssignmentRepository.getNewWithDefaults();
		own.setSensor(sensor);
		own.setChartType(KPI_ChartType.NUMERIC);
		own = sensorAssignmentRepository.save(own);
		AUDITLOG_SensorAssignment bySensor = sensorAssignmentRepository.getNewWithDefaults();
		bySensor.setSensor(sensor);
		bySensor = sensorAssignmentRepository.save(bySensor);
		// Today's actual value 70, with three drill-down entries: the first points to the
		// assignment with its own chart type, the second to the one without a chart type, and the
		// third has no reference.
		value(scorecard, assignment("BSC-D1"), KPI_CalculationResultEntryType.ACTUAL, 0, 70f, "{\"entries\":[{\"refObject\":{\"cockpitId\":\"" + own.getId()
				+ "\"}},{\"refObject\":{\"cockpitId\":\"" + bySensor.getId() + "\"}},{}]}");

		// Rows follow the entries' order: NUMERIC from the assignment itself, METERGAUGE from the
		// sensor's default, STOPLIGHT for the entry with no reference. 70 falls between 50 and 80,
		// so the row is styled yellow.
		mvc.perform(get("/rest/query/$bsc.scorecardKpiDrillDown").param("goalKey", "BSC-D1-G").param("metricAssigmentKey", "BSC-D1-MA")
				.param("scorecardKey", "BSC-D1").param("metricFor", "TODAY").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.chartType").value("NUMERIC"))
				.andExpect(jsonPath("$.result.results[0].data[1].customFields.chartType").value("METERGAUGE"))
				.andExpect(jsonPath("$.result.results[0].data[2].customFields.chartType").value("STOPLIGHT"))
				.andExpect(jsonPath("$.result.results[0].data[0].value").value(70.0))
				.andExpect(jsonPath("$.result.results[0].data[0].style").value("ffff00"));

		// heat map: the stored values of the metric, the range widened to at least 60 days around them
		mvc.perform(get("/rest/query/$bsc.scorecardKpiDrillDownHeatMap").param("goalKey", "BSC-D1-G").param("metricAssigmentKey", "BSC-D1-MA")
				.param("scorecardKey", "BSC-D1").param("metricFor", "TODAY").param("timespanMetricTimespan", "DAYS")
				.param("timespanMetricTimespanNumeric", "30").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data.length()").value(3))
				.andExpect(jsonPath("$.result.results[0].data[*].customFields.day.value", hasItem(day(-10))))
				.andExpect(jsonPath("$.result.results[0].metadata.max").value(90))
				.andExpect(jsonPath("$.result.results[0].data[*].customFields.valuePerMill.value", hasItem(100.0)))
				.andExpect(jsonPath("$.result.results[0].metadata.min").value(0))
				.andExpect(jsonPath("$.result.results[0].metadata.rangeFrom").value(day(-50)))
				.andExpect(jsonPath("$.result.results[0].metadata.rangeTo").value(day(32)));
	}

	@Test
	void bscExpressionsGiveMetricDetailsScorecardsDimensionsAndGoalHistory() {
		BSC_Scorecard scorecard = scorecard("BSC-E1", null);
		// An empty parameter map; every value the expressions use comes from the $bsc calls
		// themselves.
		Map<String, Object> params = new HashMap<>();
		// as KPI and service management call it: invoke("getMetricDetails", goal, assignment, object, suffix, scorecard, date)
		assertThat(expressionEvaluationService.evaluateDirect(
				"#set($d = $bsc.invoke('getMetricDetails', 'BSC-E1-G', 'BSC-E1-MA', $none, $none, 'BSC-E1', 'TODAY'))$d.calculatedValueFormatted|$d.thresholdListString",
				null, params)).isEqualTo("90|[[0.5, 'ff0000'],[0.8, 'ffff00'],[1.0, '00ff00']]");
		// Yields the scorecard's single dimension, and the lowercase 'finanzen' still finds the
		// dimension named Finanzen.
		assertThat(expressionEvaluationService.evaluateDirect("$bsc.getBsc('BSC-E1').dimensions.size()|$bsc.getDimension('BSC-E1', 'finanzen', $none, $none, $none).name",
				null, params)).isEqualTo("1|Finanzen");
		// a goal id keeps only that goal
		assertThat(expressionEvaluationService.evaluateDirect("$bsc.getBsc('BSC-E1', $none, $none, $none, $none, 'BSC-E1-G').dimensions.get(0).goalDetails.size()|"
				+ "$bsc.getBsc('BSC-E1', $none, $none, $none, $none, 'other').dimensions.get(0).goalDetails.size()", null, params)).isEqualTo("1|0");
		// a second goal's values on the scorecard are no history of the first goal
		KPI_MetricAssignment other = assignmentRepository.save(assignmentRepository.getNewWithDefaults());
		// A second goal on the same scorecard, with another assignment and its own actual value 40
		// two days ago.
		KPI_Goal second = goalRepository.getNewWithDefaults();
		second.setScorecard(scorecard);
		second.getRelatedMetricAssignments().add(other);
		goalRepository.save(second);
		value(scorecard, other, KPI_CalculationResultEntryType.ACTUAL, -2, 40f, null);
		// The goal name comes back unrendered, and of the first goal's entries only the two actual
		// values 90 and 60 count, not the second goal's 40. $h.timeline is echoed as the literal
		// text, as the engine does for a reference it cannot resolve.
		assertThat(expressionEvaluationService.evaluateDirect("#set($h = $bsc.getGoalDetails('BSC-E1', 'BSC-E1-G', ''))$h.goalName|$h.values.size()|$h.timeline",
				null, params)).isEqualTo("Umsatz steigern $!metricAssignmentKeySuffix|2|$h.timeline");
	}

	@Test
	void thresholdHistoryRecordsChangesOnlyAndRealtimeMetricsAreRecalculated() throws Exception {
		// Reading twice with an unchanged green threshold must leave a single history entry.
		scorecard("BSC-T1", null);
		mvc.perform(get("/rest/bscapp/bsc/BSC-T1").with(admin())).andExpect(status().isOk());
		mvc.perform(get("/rest/bscapp/bsc/BSC-T1").with(admin())).andExpect(status().isOk());
		KPI_CalculationResultEntry actual = actual("BSC-T1", 90f);
		Date firstChange = actual.getCalcThresholdChangeDate();
		// One "toThreshold" in the history text splits it into two parts.
		assertThat(actual.getCalcThresholdsHistory().split("toThreshold")).hasSize(2);

		// the value falls into the yellow range: a second history entry from green to yellow
		actual.setCalcValue(70f);
		// Saving 70 moves the actual value from the green range into the yellow one.
		entryRepository.save(actual);
		// The reading reports the change to yellow along with the value it changed to.
		mvc.perform(get("/rest/bscapp/bsc/BSC-T1").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.dimensions[0].goalDetails[0].metricsCalculationResult[0].indicatorColor").value("ffff00"))
				.andExpect(jsonPath("$.result.dimensions[0].goalDetails[0].metricsCalculationResult[0].thresholdChangedEntry.toValueNumeric").value(70.0));
		// The entry is found again under its new value 70.
		actual = actual("BSC-T1", 70f);
		// Two "toThreshold" occurrences: green first, then the change to yellow.
		assertThat(actual.getCalcThresholdsHistory().split("toThreshold")).hasSize(3);
		assertThat(thresholdColor(actual)).isEqualTo("ffff00");
		// The change date may equal the first one when both readings fall within the same
		// timestamp.
		assertThat(actual.getCalcThresholdChangeDate()).isAfterOrEqualTo(firstChange);

		// a realtime metric evaluates its calculation when the data is refreshed
		KPI_MetricAssignment assignment = assignment("BSC-T1");
		// The calculation is an expression whose result, 6 * 7, is 42.
		assignment.setMetricCalculation("#set($x = 6 * 7)$x");
		assignmentRepository.save(assignment);
		KPI_Metric metric = metricRepository.getById(assignment.getMetricId(), AccessFor.FIND_INTERNAL);
		// Only a metric with the REALTIME interval is recalculated when a reading asks for a
		// refresh.
		metric.setCalculationInterval(DTX_updateinterval.REALTIME);
		metricRepository.save(metric);
		mvc.perform(get("/rest/bscapp/bsc/BSC-T1").with(admin())).andExpect(status().isOk());
		// A reading without refreshData leaves the evaluation result empty.
		assertThat(assignment("BSC-T1").getMetricCalculationEvalResult()).isNull();
		mvc.perform(get("/rest/bscapp/bsc/BSC-T1").param("refreshData", "true").with(admin())).andExpect(status().isOk());
		// With refreshData the calculation is evaluated and its rendered text "42" is stored on
		// the assignment.
		assertThat(assignment("BSC-T1").getMetricCalculationEvalResult()).isEqualTo("42");
	}
}
