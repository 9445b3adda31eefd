/*
 * Integration tests for the chart module. Saved charts are checked through search, query and
 * change-set REST calls. The persistence layer's access check is run under swapped security
 * contexts. The $charts expression bean is run through the expression service, and its ECharts
 * JSON output is parsed with Gson for assertions. Helpers create saved charts, evaluate templates
 * and build result entries with an id and a title. Any security context a test sets is cleared
 * after each test.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chart.VISUAL_Chart;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chartlink.VISUAL_ChartLink;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.visual.visual_chart.VISUAL_ChartRepository;
import com.welvoza.server.core.repository.module_1_1.visual.visual_chartlink.VISUAL_ChartLinkRepository;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Charts: the $charts ECharts builders, bar chart model, heatmap and "no data" chart,
 * and the charts' search, queries, change set and ACL bean.
 */
class ChartsTest extends CockpitTestBase {

	@Autowired
	private VISUAL_ChartRepository chartRepository;

	@Autowired
	private VISUAL_ChartLinkRepository chartLinkRepository;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	/**
	 * Its accessGranted answers, for one object and one access kind, whether the current
	 * authentication may proceed.
	 */
	@Autowired
	private CockpitObjectPersistence persistence;

	@Autowired
	private ExpressionEvaluationService expressions;

	/**
	 * Clears the authentication a test put on the thread so that it cannot carry over into the
	 * next test.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	private VISUAL_Chart chart(String name) {
		VISUAL_Chart chart = chartRepository.getNewWithDefaults();
		chart.setSubjectMLString_de(name);
		return chartRepository.save(chart);
	}

	/**
	 * Evaluates with a null second argument and the map as template variables, and returns the
	 * rendered text.
	 */
	private String eval(String template, Map<String, Object> params) {
		return expressions.evaluateDirect(template, null, params);
	}

	/**
	 * Builds an unsaved result entry with only an id and a title. The sankey and heatmap tests use
	 * these entries as their inputs.
	 */
	private static CockpitRestDefault entry(String id, String title) {
		CockpitRestDefault entry = new CockpitRestDefault();
		entry.setCockpitId(id);
		entry.setTitle(title);
		return entry;
	}

	@Test
	void chartsAreSearchedAndQueried() throws Exception {
		VISUAL_Chart chart = chart("Umsatzgrafik");
		// A default chart link is saved so the queries can show that each lists only its own
		// entity.
		VISUAL_ChartLink link = chartLinkRepository.save(chartLinkRepository.getNewWithDefaults());

		// searched as their entity only: the full text search has no chart repository
		mvc.perform(get("/rest/search").param("q", "Umsatzgrafik").param("entity", "module_1_1-visual-visual_chart").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(chart.getId())));
		// Without the entity parameter, the chart is absent from the results.
		mvc.perform(get("/rest/search").param("q", "Umsatzgrafik").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(chart.getId()))));

		// The chart query lists the chart, leaves out the link, and offers the chart form.
		mvc.perform(get("/rest/query/$visual.charts").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(chart.getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(link.getId()))))
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem("module_1_1-visual-visual_chart")));
		mvc.perform(get("/rest/query/$visual.chartlinks").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(link.getId())));
	}

	@Test
	void aChangeSetOnAChartSavesItAndAnswersItsRow() throws Exception {
		VISUAL_Chart chart = chart("Zeitachse");

		// The entry names the chart by objid and sets timestampFrom from an ISO-8601 UTC string.
		// The first result row echoes the client id c7 together with the chart's id.
		mvc.perform(post("/rest/changeset").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"entries\":[{\"objid\":\"" + chart.getId() + "\",\"cId\":\"c7\",\"data\":[{\"fieldId\":\"timestampFrom\",\"newValue\":\"2024-03-01T10:00:00.000Z\"}]}]}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result[0].cId").value("c7"))
				.andExpect(jsonPath("$.result[0].cockpitId").value(chart.getId()));
	}

	@Test
	void theAclBeanGrantsChartsForReadAndEditButNotFind() {
		VISUAL_Chart chart = chart("Geheim");
		// A login with its own assignment. The flush sends the pending inserts to the database
		// before the checks run.
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername("chart-user");
		loginRepository.save(login);
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setUser(login);
		assignmentRepository.save(assignment);
		assignmentRepository.flush();
		// With USER authority and no ownership, read and edit pass but find is refused.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("chart-user", "n/a", AuthorityUtils.createAuthorityList("USER")));

		assertThat(persistence.accessGranted(chart, AccessFor.READ)).isTrue();
		assertThat(persistence.accessGranted(chart, AccessFor.EDIT)).isTrue();
		assertThat(persistence.accessGranted(chart, AccessFor.FIND)).isFalse();
		// a new chart, and one the assignment owns, are granted
		assertThat(persistence.accessGranted(new VISUAL_Chart(), AccessFor.FIND)).isTrue();
		// Making the assignment the owner grants find. The owner is reset before the ADMIN case so
		// that only the role decides it.
		chart.setSecownerassignment(assignment);
		assertThat(persistence.accessGranted(chart, AccessFor.FIND)).isTrue();
		chart.setSecownerassignment(null);
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("chart-user", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
		assertThat(persistence.accessGranted(chart, AccessFor.FIND)).isTrue();
	}

	@Autowired
	private com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository measureRepository;

	@Autowired
	private com.welvoza.server.core.repository.module_3_1.services.service_priority.SERVICE_PriorityRepository priorityRepository;

	/**
	 * Injected template used to evaluate the predefined chart inside a transaction.
	 */
	@Autowired
	private org.springframework.transaction.support.TransactionTemplate transaction;

	@Test
	void predefinedChartRunsTheMeasuresQueryGroupedByPriority() {
		// One priority with two measures, so the grouped pie must contain one slice named after
		// the priority with value 2.
		com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority prio = priorityRepository.getNewWithDefaults();
		prio.setObjname("Dringlich");
		prio = priorityRepository.save(prio);
		for (String name : List.of("Zaun reparieren", "Kamera tauschen")) {
			com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure measure = measureRepository.getNewWithDefaults();
			measure.setObjname(name);
			measure.setPrio(prio);
			measureRepository.save(measure);
		}

		// in a transaction, as a request has one: the priorities are read by name
		JsonObject pie = JsonParser.parseString(transaction.execute(status -> eval("$charts.toJson($charts.predefinedChart('Governance.MeasuresByPriority', ''))", Map.of())))
				.getAsJsonObject();
		// contains rather than containsExactly, since measures stored by other tests may add
		// slices.
		assertThat(pie.getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("data")).contains(JsonParser.parseString("{\"name\":\"Dringlich\",\"value\":2}"));
	}

	@Test
	void chartsAreBuiltAsEchartsJson() {
		// a pie slice per tree node with children, valued by their number
		TreeNode open = new TreeNode();
		open.setLabel("Hoch");
		// open has two children and leaf has none. Only open becomes a slice, valued 2.
		open.addChild(new TreeNode());
		open.addChild(new TreeNode());
		TreeNode leaf = new TreeNode();
		leaf.setLabel("Leer");
		// The node list sits under the custom field tree of one entry, in one group of one result,
		// which is the shape pieChart is given here.
		CockpitRestDefault tree = new CockpitRestDefault();
		tree.addCustomFieldValueDirect("tree", List.of(open, leaf));
		CockpitResultGroup group = new CockpitResultGroup();
		group.addData(tree);
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		result.addResults(List.of(group));

		JsonObject pie = JsonParser.parseString(eval("$charts.toJson($charts.pieChart('Maßnahmen', $result))", Map.of("result", result))).getAsJsonObject();
		assertThat(pie.getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("data")).containsExactly(JsonParser.parseString("{\"name\":\"Hoch\",\"value\":2}"));
		// Given a result, the predefined chart builds from it, so the node label Hoch appears.
		assertThat(eval("$charts.toJson($charts.predefinedChart('Governance.MeasuresByPriority', '', $result))", Map.of("result", result))).contains("\"Hoch\"");
		// An unknown predefined name and non-JSON input to toJson both render empty, so each
		// bracket pair stays empty.
		assertThat(eval("[$charts.toJson($charts.predefinedChart('unknown', ''))][$charts.toJson('no json')]", Map.of())).isEqualTo("[][]");

		// sankey: every item linked to the first
		JsonObject sankey = JsonParser.parseString(eval("$charts.toJson($charts.sankeyChart('k', $items))",
				Map.of("items", List.of(entry("a", "Ursache"), entry("b", "Ereignis"), entry("c", "Folge"))))).getAsJsonObject();
		// Three items give three nodes and two links, from b and from c into a, each link with
		// value 2.
		JsonObject series = sankey.getAsJsonArray("series").get(0).getAsJsonObject();
		assertThat(series.getAsJsonArray("data")).hasSize(3);
		assertThat(series.getAsJsonArray("links")).containsExactly(JsonParser.parseString("{\"source\":\"b\",\"target\":\"a\",\"value\":2}"),
				JsonParser.parseString("{\"source\":\"c\",\"target\":\"a\",\"value\":2}"));

		// The line chart's JSON carries the given series name.
		assertThat(eval("$charts.toJson($charts.lineChart('Besucher'))", Map.of())).contains("\"Besucher\"");
		// visualMap returns script text rather than JSON, so it is checked for its title and
		// series name.
		assertThat(eval("$charts.visualMap('Karte', 'Sub', 'Besucher')", Map.of())).contains("text: 'Karte'").contains("name: 'Besucher'");
	}

	@Test
	void barChartModelSumsValuesPerDayAndGroup() {
		VISUAL_Chart a = chart("Projekt A");
		VISUAL_Chart b = chart("Projekt B");
		// Today, Projekt A gets 2 and 3. Yesterday, Projekt B gets 4.
		List<Object> data = new ArrayList<>(List.of(
				Map.of("date", DateUtils.now(), "value", 2, "group", a),
				Map.of("date", DateUtils.now(), "value", 3, "group", a),
				Map.of("date", DateUtils.addDaysFromToday(-1), "value", 4, "group", b)));

		// addDataGrouped buckets date by day, groups by group and sums value, and $! hides its
		// return value. The template prints the series labels, then each group's name and values.
		String model = eval("#set($m = $charts.createBarChartModel())$!charts.addDataGrouped($m, $data, 'day', 'date', 'group', 'value')"
				+ "$m.series#foreach($v in $m.values)|$v.name=$v.values#end", Map.of("data", data));
		// The expected axis is yesterday, today and tomorrow formatted as dd.MM. So A sums to [0,
		// 5, 0] and B to [4, 0, 0].
		String days = "[" + DateUtils.getDateFormatted(DateUtils.addDaysFromToday(-1), "dd.MM") + ", " + DateUtils.getDateFormatted(DateUtils.now(), "dd.MM")
				+ ", " + DateUtils.getDateFormatted(DateUtils.addDaysFromToday(1), "dd.MM") + "]";
		assertThat(model).startsWith(days).contains("|Projekt A=[0, 5, 0]").contains("|Projekt B=[4, 0, 0]");
	}

	@Test
	void heatmapRatesEachDayAgainstTheTarget() {
		// low is today with 4 hours and no target. high is 40 days back with 10 hours against a
		// target of 8.
		CockpitRestDefault low = entry("1", "Mo");
		low.setTimestampFrom(DateUtils.now());
		low.addCustomField("hours", 4);
		CockpitRestDefault high = entry("2", "Di");
		high.setTimestampFrom(DateUtils.addDaysFromToday(-40));
		high.addCustomField("hours", 10);
		high.addCustomField("target", 8);
		CockpitFormAction onClick = new CockpitFormAction();
		onClick.setName("open");
		List<CockpitResultGroup> groups = new ArrayList<>();

		// convertToHeatmap adds its result group to the passed list, and $! hides whatever it
		// returns.
		eval("$!charts.convertToHeatmap($groups, $inputs, 'day', 'hours', 'target', 'red, green', $onClick)",
				Map.of("groups", groups, "inputs", List.of(low, high), "onClick", onClick));
		assertThat(groups).hasSize(1);
		CockpitResultGroup heatmap = groups.get(0);
		// min is 0 and max is 10, the highest hours. The range runs from two days before the
		// earliest entry (-40 becomes -42) to two days after today. The colour string is split at
		// the comma and trimmed into two names.
		assertThat(heatmap.getMetadata()).containsEntry("min", 0f).containsEntry("max", 10f).containsEntry("colorRange", List.of("red", "green"))
				.containsEntry("rangeFrom", DateUtils.getDateFormatted(DateUtils.addDaysFromToday(-42), "yyyy-MM-dd"))
				.containsEntry("rangeTo", DateUtils.getDateFormatted(DateUtils.addDaysFromToday(2), "yyyy-MM-dd"));
		// The first data row is low's day, today.
		CockpitRestDefault day = (CockpitRestDefault) heatmap.getData().get(0);
		// no target of its own: the raw value
		assertThat(day.getCustomFieldValue("valuePerMill")).isInstanceOf(CockpitRestDefault.class);
		assertThat(((CockpitRestDefault) day.getCustomFieldValue("valuePerMill")).getValue()).isEqualTo(4f);
		assertThat(((CockpitRestDefault) day.getCustomFieldValue("day")).getValue()).isEqualTo(DateUtils.getDateFormatted(DateUtils.now(), "yyyy-MM-dd"));
		assertThat(day.getFormActions()).containsExactly(onClick);
	}

	@Test
	void theNoDataChartCarriesTheMessageAndItsButton() {
		JsonObject plain = JsonParser.parseString(eval("$charts.getFallbackJson()", Map.of())).getAsJsonObject();
		// The subtext is accepted in either language. Without an action, no graphic is added.
		assertThat(plain.getAsJsonObject("title").get("subtext").getAsString()).isIn("No chart data available.", "Für die Grafik sind aktuell keine Daten vorhanden.");
		assertThat(plain.has("graphic")).isFalse();

		CockpitFormAction action = new CockpitFormAction();
		action.setName("Erfassen");
		// Both texts are given along with the action. The subtext is one of them, and a graphic
		// carries the action, with the action's name as its second child's text.
		JsonObject withButton = JsonParser.parseString(eval("$charts.getFallbackJson('Keine Daten', 'No data', $action)", Map.of("action", action))).getAsJsonObject();
		assertThat(withButton.getAsJsonObject("title").get("subtext").getAsString()).isIn("Keine Daten", "No data");
		assertThat(withButton.getAsJsonObject("graphic").getAsJsonObject("formAction").get("name").getAsString()).isEqualTo("Erfassen");
		assertThat(withButton.getAsJsonObject("graphic").getAsJsonArray("children").get(1).getAsJsonObject().getAsJsonObject("style").get("text").getAsString())
				.isEqualTo("Erfassen");
	}
}
