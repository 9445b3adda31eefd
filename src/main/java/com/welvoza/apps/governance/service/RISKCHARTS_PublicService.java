/*
 * Produces the chart definitions that the risk and governance views render with ECharts. Most
 * public methods take a view key and a result object, read filter values such as queryName,
 * chartName, forGoalId, ecoSysId or forObjId from it when it is a Map, and return JSON text,
 * ECharts script text or a Bar chart object. Data-driven charts resolve an aggregation node from
 * the part of queryName after "_agn_", narrow impacts, measures or scenarios with
 * governance_PublicService.filterInstancesByAggrModel, and join the result into hand-written JSON.
 * Several methods return fixed script text, and charts without data return
 * charts_PublicService.getFallbackJson output. bowTieData feeds both bowTie and topology, and
 * addBarriersPre fills the barrier groups that riskImpactScenarios builds.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.apps.charts.ICHARTS_PublicService;
import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.apps.governance.utils.RiskNetworkGenerator;
import com.welvoza.apps.processmgmt.facade.IPROCEX_PublicService;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_category.RISK_CategoryRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk.RISK_ClusterRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_referenceframework.RISK_ReferenceFrameworkRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefList;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.icepear.echarts.Bar;
import org.icepear.echarts.Chart;
import org.icepear.echarts.charts.bar.BarSeries;
import org.icepear.echarts.components.coord.cartesian.CategoryAxis;
import org.icepear.echarts.components.coord.cartesian.ValueAxis;
import org.icepear.echarts.components.tooltip.Tooltip;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.utils.NumberUtils;
import io.promind.utils.RiskUtils;
import com.welvoza.apps.governance.model.TreeMapItem;
import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;
import com.google.common.collect.Maps;
import com.welvoza.apps.governance.model.RiskCategory;
import com.welvoza.apps.governance.model.RiskMatrixRisk;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_3_1.risk.risk_category.RISK_Category;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import io.promind.utils.RandomUtils;
import com.welvoza.apps.governance.model.SankeyNode;
import com.welvoza.apps.governance.model.SankeyNodeList;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import org.apache.commons.lang3.tuple.Pair;
import com.welvoza.apps.governance.utils.BowtieEChartsGenerator;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_referenceframework.IRISK_ReferenceFramework;
import java.math.RoundingMode;
import java.util.Iterator;

/**
 * Builds the JSON chart definitions for risk views.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {

	/**
	 * Serialization version id, kept at 1. It only takes effect if instances of this service are
	 * serialized through a supertype that is serializable. Changing the value makes previously
	 * serialized forms unreadable for the Java serialization mechanism.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Class logger. governanceChart uses it to report stored process JSON that cannot be parsed or
	 * read. riskImpactScenarios uses it to warn about an event reached through a goal that was not
	 * among the events of the queried scenarios.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(RISKCHARTS_PublicService.class);

	/**
	 * Runs the named query risk.clusterRisktForAggrNodes in riskImpactScenarios. The aggregation
	 * node list is passed as the query parameter aggrNodes, and the result is read as a list of
	 * scenarios.
	 */
	@Autowired
	private BASE_QueryService base_QueryService;

	/**
	 * Turns the affected primary risks of a reference framework into the ECharts definition that
	 * riskNetwork returns. It is called only when that list is not empty; otherwise the fallback
	 * text is used.
	 */
	@Autowired
	private RiskNetworkGenerator riskNetworkGenerator;

	/**
	 * Used by riskMeasureFlow to load the root KPI metric assignment directly by its UUID. A root
	 * loaded this way takes precedence over the root KPI of the aggregation model.
	 */
	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

	/**
	 * Used by riskMatrix to load the goal named by forGoalId through getByIdSkipAclCheck. A null
	 * result means the matrix shows impacts of every goal.
	 */
	@Autowired
	private KPI_GoalRepository kPI_GoalRepository;

	/**
	 * Source of all measures in measuresChart. Every measure is loaded first and only then
	 * narrowed by the aggregation nodes, so the list handed to the filter is the full set.
	 */
	@Autowired
	private RISK_MeasureRepository rISK_MeasureRepository;

	/**
	 * Supplies risk impacts to most charts in this service. It is used in two ways: find() returns
	 * every impact, and find(example) returns the impacts that match an example object on which a
	 * single field, such as the goal, has been set.
	 */
	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_PrimaryRiskRepository rISK_PrimaryRiskRepository;

	/**
	 * Resolves the framework id given as forObjId in riskNetwork. A null result leaves the primary
	 * risk list empty, which selects the fallback chart.
	 */
	@Autowired
	private RISK_ReferenceFrameworkRepository rISK_ReferenceFrameworkRepository;

	/**
	 * Used by riskBubbleChart to read an aggregation node's acceptance value, currency and value
	 * unit. It also fills in missing impact statistics through calculateRisk before the values are
	 * plotted.
	 */
	@Autowired
	private RISK_PublicService risk_PublicService;

	/**
	 * Lists every stored risk category. In the category layout of riskMatrix each one becomes a
	 * legend entry and its own scatter series, after a leading general category.
	 */
	@Autowired
	private RISK_CategoryRepository rSK_CategoryRepository;

	/**
	 * Finds every scenario (cluster risk) of one event by example on forEvent. riskImpactScenarios
	 * uses it while building the event level of its tree.
	 */
	@Autowired
	private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;

	/**
	 * Central helper for aggregation nodes. It resolves a node by id, returns the current user's
	 * nodes or primary model, and expands a node into its model's node list. It also filters
	 * domain objects down to those belonging to a given node list.
	 */
	@Autowired
	private GOVERNANCE_PublicService governance_PublicService;

	/**
	 * Loads the governance ecosystem named by ecoSysId in governanceChart. Its calcSource points
	 * to the process instance whose variables hold the maturity data.
	 */
	@Autowired
	private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;

	/**
	 * Reads the text of a referenced file. governanceChart returns that text unchanged as the
	 * chart JSON.
	 */
	@Autowired
	private ICONTENT_PublicService content_PublicService;

	/**
	 * Reads the variables of the process instance named by the ecosystem's calcSource. The
	 * variable called json lists the file references among which governanceChart searches.
	 */
	@Autowired
	private IPROCEX_PublicService procex_PublicService;

	/**
	 * Builds fallback chart JSON from a German and an English message plus an optional form
	 * action. Used by every chart here that has a no-data case.
	 */
	@Autowired
	private ICHARTS_PublicService charts_PublicService;

	/**
	 * This service offers no help content; callers of getHelp always receive null.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * get a governance chart (maturity) 
	 * 
	 * @param key
	 * @param result
	 * @return the chart JSON, or a fallback JSON when no maturity data is available
	 */
	public String governanceChart(
			String key,
			Object result) {

		// get path of file to load 
		String json = "";
		// Each nested check below only narrows the lookup. A missing key, a non-UUID id, an absent
		// ecosystem, an absent calcSource, a missing json variable, a parse error or no matching
		// reference all leave json empty. The empty json then selects the fallback chart at the
		// end.
		if (result != null
				&& result instanceof Map) {
			// Unchecked cast to a String-keyed map. Values are read through toString, so values of
			// any type are accepted as long as they are not null.
			Map<String, Object> resultMap = (Map<String, Object>) result;
			GOVERNANCE_EcoSystem forEcoSys = null;
			if (resultMap.containsKey("ecoSysId")
					&& resultMap.containsKey("jsonContentName")) {
				// Both keys are known to be present here. A key mapped to null would still throw a
				// NullPointerException on toString, so callers must pass non-null values for
				// ecoSysId and jsonContentName.
				String forEcoSysId = resultMap.get("ecoSysId").toString();
				String jsonContentName = resultMap.get("jsonContentName").toString();

				// Only an id shaped like a UUID is sent to the repository. Any other text skips
				// the lookup entirely, and the method ends with the fallback chart that offers to
				// start the simulation.
				if (ValidateUtils.isUUID(forEcoSysId)) {
					// getById may return null for an unknown id. The next check guards against
					// that case and against an ecosystem without a calcSource, since the process
					// lookup needs that value.
					forEcoSys = gOVERNANCE_EcoSystemRepository.getById(forEcoSysId);
					if (forEcoSys != null
							&& forEcoSys.getCalcSource() != null) {
						// The calcSource value is passed as the process instance key. The returned
						// map of variables must not be null, because containsKey is called on it
						// directly.
						Map<String, Object> processVariablesForInstance = this.procex_PublicService.getProcessVariablesForInstance(forEcoSys.getCalcSource());
						// containsKey is tested before get, and the value is then checked against
						// null separately. A missing variable and a variable holding null both
						// skip parsing and lead to the fallback.
						if (processVariablesForInstance.containsKey("json")) {
							Object jsonData = processVariablesForInstance.get("json");
							if (jsonData != null) {
								try {
	
									// Strict Gson is the default. It is swapped for the lenient
									// parser only when the text has no double quotes and therefore
									// had to be rewritten into JSON first.
									Gson gson = GsonCockpit.createDefault();
									// map-style toString output without quotes is rewritten into lenient JSON
									if (!StringUtils.contains(jsonData.toString(), "\"")) {
										// Worked example of the rewrite chain with two entries.
										// [{s=1}, {s=2}] becomes [{"s=1}, {s=2}], then [{"s": "1},
										// {s": "2}], then [{"s": "1}", "{s": "2}]. The fifth
										// replace gives [{"s": "1"}, {"s": "2}], and the last one
										// closes it to [{"s": "1"}, {"s": "2"}].
										String jsonDataStr = jsonData.toString();
										// Only an opening "[{s" receives its leading quote, so the
										// first key of the first entry must begin with s. The
										// opening quotes of later entries come from the fifth
										// replacement, which rewrites each boundary between two
										// entries.
										jsonDataStr = jsonDataStr.replace("[{s", "[{\"s");
										// Every = becomes a key/value boundary and every ", " a
										// field boundary. Keys and values must therefore contain
										// neither character sequence, or they would be split in
										// the middle.
										jsonDataStr = jsonDataStr.replace("=", "\": \"");
										jsonDataStr = jsonDataStr.replace(", ", "\", \"");
										jsonDataStr = jsonDataStr.replace("}, ", "\"}, \"");
										jsonDataStr = jsonDataStr.replace("}\", \"{", "\"}, {\"");
										jsonDataStr = jsonDataStr.replace("}]", "\"}]");
										jsonData = jsonDataStr;
										// Lenient mode lets Gson accept input that strict parsing
										// rejects, such as unquoted tokens or single quotes. The
										// rewritten text is parsed with it.
										gson = GsonCockpit.createDefaultLenient();
									}
									// The parsed list holds ObjectRef entries. Each one carries an
									// objname that is compared with jsonContentName to choose the
									// file whose content becomes the chart.
									ObjectRefList objectRefList = gson.fromJson(jsonData.toString(), ObjectRefList.class);
									// The loop does not stop at the first match. If several
									// references share the requested name, the content of the last
									// one is the content returned.
									for (ObjectRef objectRef : objectRefList) {
										if (StringUtils.equals(jsonContentName, objectRef.getObjname())) {
											// Reads the referenced file's text with the flag true
											// and uses it as the chart JSON unchanged. No
											// validation of the JSON content takes place here.
											json = this.content_PublicService.getRefFileAsString(objectRef, true);
										}
									}
								} catch (Exception e) {
									// Any exception from parsing, iterating or reading is logged
									// together with the raw variable text and then swallowed. The
									// caller still receives the fallback chart instead of an
									// error.
									LOGGER.error("Error converting JSON {}", jsonData, e);
								}
							}
						}
					}
				}
			}
		}
		// Reached with blank json when any lookup step failed, the parse failed, or no reference
		// matched jsonContentName. The fallback replaces the missing chart with a message and a
		// start button.
		if (StringUtils.isBlank(json)) {
			// Fallback action: a button that starts the process MAGELLAN_MAT_SIMULATION, labelled
			// in German as starting the simulation, with the icon pi pi-play. The values 40 and
			// false are passed to the helper as given.
			CockpitFormAction formAction = CockpitFormActionHelper.startProcess(
					"MAGELLAN_MAT_SIMULATION",
					"Simulation starten",
					"pi pi-play", 40, false);

			// In the Java source the texts contain \\n, so each string holds a backslash followed
			// by n rather than a line break. German text is passed first, English second.
			json = charts_PublicService.getFallbackJson(
					"Es sind noch keine Reifegrad Daten verfügbar.\\nBitte führen Sie zuerst eine Simulation durch.",
					"No maturity data available yet.\\nPlease run a simulation before.",
					formAction);
		}

		return json;
	}

	/**
	 * return measures chart (measure costs and risk reduction)
	 * 
	 * @param chartName
	 * @param queryName
	 * @return
	 */
	public Chart measuresChart(
			Object chartName,
			Object queryName) {

		// Horizontal grouped bar chart built with the ECharts Java binding. The axis trigger shows
		// both values of one measure, costs and reduction, in a single tooltip.
		Bar bar = new Bar()
				.setTooltip(new Tooltip().setTrigger("axis"));
		// Enables the legend, which lists the two series names set further below.
		bar.setLegend();

		// All measures are loaded first and filtered afterwards in memory. The work done by this
		// chart therefore grows with the total number of measures in the system, not only those
		// shown.
		List<RISK_Measure> measures = rISK_MeasureRepository.find();
		/**
		 * filter by assignment to query or person 
		 */
		List<IKPI_MetricAssignment> aggrNodes = Lists.newArrayList();
		// Without queryName the node list stays empty, and that empty list is what
		// filterInstancesByAggrModel receives together with all measures.
		if (queryName != null) {
			// The query name is turned into aggregation nodes by the governance service, from the
			// query or from the person it names.
			aggrNodes = this.governance_PublicService.getAggrNodesFromQueryOrPerson(queryName.toString());
		}
		List<IBASE_Object> instances = this.governance_PublicService.filterInstancesByAggrModel(measures, aggrNodes);
		// The sort key is the field named measureRiskReductionP99, read by ListUtils by name with
		// the flag false. The three series below follow this order until the cap on rows is
		// reached.
		ListUtils.sortByNumnber(instances, "measureRiskReductionP99", false);
		List<String> measuresSeries = Lists.newArrayList();
		List<Number> measureCostsSeries = Lists.newArrayList();
		List<Number> riskReductionSeries = Lists.newArrayList();
		// The accumulators are reset at the start of each iteration. The starting values here are
		// never carried from one measure to the next.
		BigDecimal measureCosts = BigDecimal.ZERO;
		BigDecimal measureRiskReduction = BigDecimal.ZERO;
		for (IBASE_Object instance : instances) {
			RISK_Measure measure = (RISK_Measure) instance;
			measureCosts = BigDecimal.ZERO;
			measureRiskReduction = BigDecimal.ZERO;
			// Costs are CapEx plus OpEx, with a missing part counted as zero. For example, CapEx
			// 12,000 with OpEx null gives 12,000, and CapEx 5,000 with OpEx 1,500 gives 6,500.
			if (measure.getMeasureCostsCapEx() != null) {
				measureCosts = measureCosts.add(measure.getMeasureCostsCapEx());
			}
			if (measure.getMeasureCostsOpEx() != null) {
				measureCosts = measureCosts.add(measure.getMeasureCostsOpEx());
			}
			// Three parallel lists: index i of each belongs to the same measure. This is why all
			// three are appended in the same iteration and reversed together below.
			measuresSeries.add(measure.getObjname());
			measureCostsSeries.add(measureCosts);
			// The plotted risk reduction is the P95 value. A measure without a P95 value is shown
			// with a reduction of 0 rather than being left out.
			if (measure.getMeasureRiskReductionP95() != null) {
				measureRiskReduction = measure.getMeasureRiskReductionP95();
			}
			riskReductionSeries.add(measureRiskReduction);
			// The check runs after the measure has been added, so the fifteenth measure is still
			// included. The chart therefore shows at most 15 rows.
			if (measuresSeries.size() > 14) {
				break;
			}

		}
		// On a vertical category axis ECharts draws the first category at the bottom. Reversing
		// all three lists in the same way puts the first measure of the sorted list at the top and
		// keeps each row's values aligned with its name.
		Collections.reverse(measuresSeries);
		Collections.reverse(measureCostsSeries);
		Collections.reverse(riskReductionSeries);

		// A value axis on x and a category axis on y make the bars run horizontally. The measure
		// names appear as the category labels.
		bar.addXAxis(new ValueAxis());
		bar.addYAxis(new CategoryAxis().setData(measuresSeries.toArray()));
		// Series names are German, measure costs and risk reduction. They appear in the legend and
		// the tooltip, in the same order as the series are added.
		BarSeries measureCostsBarSeries = new BarSeries().setName("Maßnahmenkosten").setData(measureCostsSeries);
		BarSeries riskReductionBarSeries = new BarSeries().setName("Risikoreduktion").setData(riskReductionSeries);
		bar.addSeries(measureCostsBarSeries).addSeries(riskReductionBarSeries);

		// Returned as a Chart object rather than JSON text, unlike the string-returning chart
		// methods in this service.
		return bar;
	}

	/**
	 * Builds the risk portfolio bubble chart as JSON text. Up to 16 impacts of an aggregation node
	 * become bubbles placed by expected loss on x and P99 worst case on y. They are coloured
	 * against the node's acceptance value and three times that value, and both values are drawn as
	 * horizontal mark lines.
	 */
	public String riskBubbleChart(String key, Object result) {
		String json = "";

		// configuration of bubble classification:
		BigDecimal thousand = BigDecimal.valueOf(1000);
		// Thresholds in the base unit: 100 × 1000 × 3 = 300,000 for unit TT, × 5 = 500,000 for HT
		// and × 7 = 700,000 for M. They only choose the display unit for axes and values, not the
		// bubble colours.
		BigDecimal hundret = BigDecimal.valueOf(100);
		BigDecimal threshold_TT = hundret.multiply(thousand).multiply(BigDecimal.valueOf(3));
		BigDecimal threshold_HT = hundret.multiply(thousand).multiply(BigDecimal.valueOf(5));
		BigDecimal threshold_Mio = hundret.multiply(thousand).multiply(BigDecimal.valueOf(7));

		int counter = 0;
		// triggers later on if net values should be used or loss impacts for chart
		// values
		boolean netValues = true;
		// overwrite net value calculation, always use net values  in case risk is accepted
		boolean useNetValue = true;
		// Stays empty when result is not a Map or no impacts pass the node filter. The chart is
		// then emitted with an empty data array and mark lines at the converted acceptance values.
		List<IBASE_Object> riskImpactsForNodes = Lists.newArrayList();

		// Defaults used when no aggregation node supplies them: currency EUR and unit T. The unit
		// scan further down can still replace the unit.
		GEO_CurrencyEnum curr = GEO_CurrencyEnum.EUR;
		RiskUtils.RiskValueUnit targetValueUnit = RiskUtils.RiskValueUnit.T;
		// Both acceptance limits start at zero. Without a node, every non-zero P99 therefore lies
		// above both limits and is coloured red, unless the acceptance state overrides the colour.
		BigDecimal riskAcceptanceValue = BigDecimal.ZERO;
		BigDecimal riskAcceptanceValueWorst = BigDecimal.ZERO;
		// Pretty-printing Gson used only to write names, item keys and form actions as escaped
		// JSON literals inside the hand-built text.
		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		if (result != null && result instanceof Map) {
			Map resultMap = (Map) result;
			String forId = "";
			// queryName carries the node id after the marker _agn_. For example,
			// riskPortfolio_agn_ followed by a UUID yields that UUID as forId.
			if (resultMap.containsKey("queryName"))
				forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
			// Only the chart name riskPortfolioBto switches the chart to gross values. Accepted
			// impacts still use net values for their own bubble, as decided per impact below.
			if (resultMap.containsKey("chartName"))
				if (StringUtils.equals("riskPortfolioBto", resultMap.get("chartName").toString())) {
					// Portfolio chart uses gross values unless the risk is accepted
					netValues = false;
				}

			List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();
			IKPI_MetricAssignment currentAggrNode = null;
			// With a UUID id the list starts with just that node. Otherwise the current user's
			// nodes are used, and the first of them becomes the reference node for acceptance,
			// currency and unit.
			if (ValidateUtils.isUUID(forId)) {
				currentAggrNode = governance_PublicService.getAggrNodeById(forId);
				aggrModelNodes.add(currentAggrNode);
			} else {
				aggrModelNodes = governance_PublicService.getMyAggrNodes();
				if (!aggrModelNodes.isEmpty())
					currentAggrNode = aggrModelNodes.get(0);
			}

			if (currentAggrNode != null) {
				// Receives the current node and the same list object that the impact filter uses
				// two lines below, so the filter sees the list as this call leaves it.
				governance_PublicService.getAggrModelMetricAssignmentsAsList(currentAggrNode, aggrModelNodes, false);

				// All impacts are loaded and then filtered in memory by the node list. Only
				// impacts that pass the filter can become bubbles or influence the display unit.
				List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find();
				riskImpactsForNodes = governance_PublicService.filterInstancesByAggrModel(riskImpacts, aggrModelNodes);

				// Reads the reference node's acceptance value, which draws the lower mark line and
				// is the limit for the yellow colour.
				if (currentAggrNode != null) {
					// Akzeptanz im Risk-Portfolio-Chart berücksichtigen (P99)
					riskAcceptanceValue = risk_PublicService.getRiskAcceptanceValue(currentAggrNode);
					// A null acceptance value is treated as zero, so the multiplication below
					// cannot fail and both mark lines are drawn at zero.
					if (riskAcceptanceValue == null)
						riskAcceptanceValue = BigDecimal.ZERO;
					// The upper limit is three times the acceptance value. For example, acceptance
					// 200,000 gives 600,000 for the red colour limit and the second mark line.
					riskAcceptanceValueWorst = riskAcceptanceValue.multiply(BigDecimal.valueOf(3));

					// Currency and unit are looked up by the forId string. When the node came from
					// the user's own nodes, that string is the queryName suffix, which is not a
					// UUID.
					curr = risk_PublicService.getMetricAssignmentCurrency(forId);
					// This unit is only the starting value. The scan below replaces it as soon as
					// an impact exceeds one of the three thresholds.
					targetValueUnit = risk_PublicService.getMetricAssignmentValueUnit(forId);
				}
			}

			// target valueunit => determine highest valueunit for risks to be visualized in
			// bubble chart
			ListUtils.sortByNumnber(riskImpactsForNodes, "p99", false);
			// The first matching impact in sort order sets the unit, testing the largest unit
			// first, and that unit is kept. TT is tested on P99.9, while HT and M are tested on P99.
			for (IBASE_Object riskImpactObject : riskImpactsForNodes) {
				// Worked example: if the first impact has P99 600,000, it is not above 700,000 but
				// is above 500,000, so HT is chosen and the scan stops. An impact with P99 200,000
				// and P99.9 350,000 would choose TT. An impact below all three thresholds passes
				// the check on to the next one.
				IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) riskImpactObject;
				if (NumberUtils.isGreaterThan(riskImpact.getP99(), threshold_Mio)) {
					targetValueUnit = RiskUtils.RiskValueUnit.M;
					break;
				} else if (NumberUtils.isGreaterThan(riskImpact.getP99(), threshold_HT)) {
					targetValueUnit = RiskUtils.RiskValueUnit.HT;
					break;
				} else if (NumberUtils.isGreaterThan(riskImpact.getP999(), threshold_TT)) {
					targetValueUnit = RiskUtils.RiskValueUnit.TT;
					break;
				}
			}
		}

		// convert the acceptance lines to the target value unit
		riskAcceptanceValue = NumberUtils.convertNumberBetweenUnits(riskAcceptanceValue, RiskUtils.RiskValueUnit.E, targetValueUnit);
		// Both limits are now in the display unit, the same unit as the bubble coordinates, so the
		// colour comparisons below compare values on one scale.
		riskAcceptanceValueWorst = NumberUtils.convertNumberBetweenUnits(riskAcceptanceValueWorst, RiskUtils.RiskValueUnit.E, targetValueUnit);

		// The y-axis name joins the unit name and the currency name directly; for example, unit T
		// with EUR gives TEUR. The axis names are German: worst-case loss (P99) and expected loss.
		json = "{\n" + "  \"yAxis\": [\n" + "    {\n" + "      \"show\": true,\n" + "      \"name\": \"Worst-case Schaden (P99) in "
				+ targetValueUnit.name() + curr.name() + "\",\n" + "      \"nameLocation\": \"middle\",\n" + "      \"nameTextStyle\": {\n"
				+ "        \"color\": \"black\",\n" + "        \"fontSize\": 15\n" + "      }\n" + "    }\n" + "  ],\n" + "  \"xAxis\": [\n"
				+ "    {\n" + "      \"type\": \"value\",\n"
				+ "      \"name\": \"\\nErwarteter Schaden in " + targetValueUnit.name() + curr.name() + "\",\n"
				+ "      \"nameLocation\": \"middle\",\n" + "      \"nameTextStyle\": {\n"
				+ "        \"color\": \"black\",\n" + "        \"fontSize\": 15\n" + "      }\n"
				+ "    }\n" + "  ],\n" + "  \"series\": [\n" + "    {\n" + "      \"data\": [\n";

		// Sorted by p99 again before the first 16 are taken. The list order is also the order of
		// the bubbles in the data array.
		ListUtils.sortByNumnber(riskImpactsForNodes, "p99", false);
		List<IRISK_RiskImpact> riskImpactList = Lists.newArrayList();
		for (IBASE_Object riskImpactObject : riskImpactsForNodes) {
			// Keeps the first 16 impacts. The loop still walks the remaining ones without adding
			// them.
			if (riskImpactList.size() < 16)
				riskImpactList.add((IRISK_RiskImpact) riskImpactObject);
		}

		// Comma control: a comma is written before every emitted bubble except the first. Impacts
		// with zero mean or P99 are skipped, so they cannot leave a trailing comma in the array.
		boolean isFirst = true;
		for (IRISK_RiskImpact riskImpact : riskImpactList) {
			counter++;

			String titleSuffix = "";
			// Reset for each bubble from the chart-wide choice, because an accepted impact
			// switches to net values for itself only.
			useNetValue = netValues;

			// Missing statistics are filled by calculateRisk before plotting. The getters on the
			// same impact object are read again below, after this call.
			if (riskImpact.getMean() == null || riskImpact.getP95() == null || riskImpact.getP99() == null || riskImpact.getP999() == null)
				risk_PublicService.calculateRisk(riskImpact);

			// Default colour green, meaning P99 is at or below the acceptance value. It is kept
			// unless one of the checks below changes it.
			String bubbleColor = "#A2CD5A"; //GRUEN

			//for bubble chart always use net values in case accepted
			if (riskImpact.getAcceptanceState() != null) {
				// Accepted impacts are plotted with net values and get a localized suffix, such as
				// " (accepted)", on their name. Other acceptance states change nothing at this
				// point.
				switch (riskImpact.getAcceptanceState()) {
					case ACCEPTED:
						useNetValue = true;
						titleSuffix = ResourcesUtil.getLocalized(" (akzeptiert)", " (accepted)");
						break;
					default:
						break;
				}
			}
			BigDecimal meanValue;
			BigDecimal p95Value;
			BigDecimal p99Value;
			BigDecimal p999Value;
			// The net branch passes the net figure first and the gross figure second to
			// getFirstNotZero. The gross branch passes only the gross figure.
			if (useNetValue) {
				meanValue = NumberUtils.getFirstNotZero(riskImpact.getMeanNet(), riskImpact.getMean());
				p95Value = NumberUtils.getFirstNotZero(riskImpact.getP95Net(), riskImpact.getP95());
				p99Value = NumberUtils.getFirstNotZero(riskImpact.getP99Net(), riskImpact.getP99());
				p999Value = NumberUtils.getFirstNotZero(riskImpact.getP999Net(), riskImpact.getP999());
			} else {
				meanValue = NumberUtils.getFirstNotZero(riskImpact.getMean());
				p95Value = NumberUtils.getFirstNotZero(riskImpact.getP95());
				p99Value = NumberUtils.getFirstNotZero(riskImpact.getP99());
				p999Value = NumberUtils.getFirstNotZero(riskImpact.getP999());
			}

			// Converts the mean from unit E into the display unit chosen above. P99 and P99.9
			// follow the same conversion on the next lines.
			BigDecimal mean = NumberUtils.convertNumberBetweenUnits(meanValue, RiskUtils.RiskValueUnit.E, targetValueUnit);
			NumberUtils.convertNumberBetweenUnits(p95Value, RiskUtils.RiskValueUnit.E, targetValueUnit);
			BigDecimal p99 = NumberUtils.convertNumberBetweenUnits(p99Value, RiskUtils.RiskValueUnit.E, targetValueUnit);
			BigDecimal p999 = NumberUtils.convertNumberBetweenUnits(p999Value, RiskUtils.RiskValueUnit.E, targetValueUnit);

			// The number 100, converted from unit E into the display unit, is written as the fifth
			// value of every bubble.
			BigDecimal multiplier = NumberUtils.convertNumberBetweenUnits(100, RiskUtils.RiskValueUnit.E, targetValueUnit);

			// Colour by P99 against the limits, the stricter one first: above three times
			// acceptance is red, above acceptance is yellow, otherwise green stays. For example,
			// acceptance 2 and worst 6 in the display unit with P99 4.5 give yellow.
			if (NumberUtils.isGreaterThan(p99, riskAcceptanceValueWorst))
				bubbleColor = "#FF6367"; //ROT
			else if (NumberUtils.isGreaterThan(p99, riskAcceptanceValue))
				bubbleColor = "#E1AD01"; //GELB

			// The acceptance state overrides the P99 colour: accepted gives dark teal and pending
			// gives grey. Any other state keeps the colour chosen from P99.
			if (riskImpact.getAcceptanceState() != null)
				switch (riskImpact.getAcceptanceState()) {
					case ACCEPTED:
						bubbleColor = "#008B8B"; //DUNKELTEAL
						break;
					case PENDING:
						bubbleColor = "#808080"; //GRAU
						break;
					default:
						break;
				}

			// Clicking a bubble opens the impact's form in the main area. The action id is open-
			// followed by the impact id, and 80 is passed as given.
			CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpact), riskImpact.getId(),
					"pi pi-play", riskImpact.getObjname(), "open-" + riskImpact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);

			// Impacts whose converted mean or P99 is zero are left out. A zero on either axis
			// would place the bubble on an axis line.
			if (NumberUtils.isNotZero(mean) && NumberUtils.isNotZero(p99)) {
				if (!isFirst)
					json += ",";
				// The value array is [mean, P99, P99.9, P99.9, converted 100]. The series reads
				// index 3 for symbolSize and the tooltip reads indexes 0 to 2, so this order must
				// match the strings further down.
				isFirst = false;
				// Names are prefixed with the item identifier when one exists, for example R-12:
				// Server outage. The name is shortened to 30 characters before the suffix is
				// added, so the suffix is never cut.
				String riskImpactName = riskImpact.getObjname();
				if (StringUtils.isNotBlank(riskImpact.getItemIdentifier()))
					riskImpactName = riskImpact.getItemIdentifier() + ": " + riskImpactName;
				// the name is written as an escaped JSON string literal
				json += "        {\n" + "          \"value\": [" + mean + ", " + p99 + ", " + p999
						+ ", " + p999 + ", " + multiplier + "],\n" + "          \"name\": "
						+ gson.toJson(StringUtils.shortenString(riskImpactName, 30) + titleSuffix) + ",\n"
						+ "          \"data\" : { \"itemKey\" : "
						+ gson.toJson(StringUtils.getFirstNotEmpty(riskImpact.getItemIdentifier())) + "},"
						+ "          \"formAction\" : " + gson.toJson(formAction) + ","
						+ "          \"itemStyle\": {\n" + "            \"borderColor\": \"#FFFFFF\",\n"
						+ "            \"borderWidth\": 2,\n"
						+ "            \"shadowBlur\": 5,\n"
						+ "            \"shadowColor\": \"rgba(0,0,0,0.4)\",\n"
						+ "            \"shadowOffsetY\": 3,\n" + "            \"color\": \""
						+ bubbleColor + "\"\n" + "          }\n" + "        }";
			}
			// Appended for every impact, including skipped ones, so the JSON carries blank lines
			// but remains valid.
			json += "\n";
		}

		// Remainder of the series and chart options. The label formatter reads data.data.itemKey,
		// the item identifier written per bubble, and the mark lines take the converted acceptance
		// values. Function bodies are passed as JSON strings, and the tooltip escapes &, < and >
		// in names.
		json += "      ],\n" + "      \"name\": \"p99\",\n" + "      \"type\": \"scatter\",\n"
				+ "      \"symbol\": null,\n" + "      \"label\": {\n"
				+ "        \"show\": true,\n" + "        \"fontWeight\": \"bold\",\n"
				+ "        \"fontSize\": 12,\n"
				+ "        \"formatter\": \"function(params){ return(params.data.data.itemKey)} \"\n"
				+ "      },\n" + "      \"coordinateSystem\": \"cartesian2d\",\n"
				+ "      \"label.1\": {\n" + "        \"show\": true,\n"
				+ "        \"position\": [\n" + "          \"100%\",\n" + "          \"100%\"\n"
				+ "        ],\n" + "        \"fontWeight\": \"bold\",\n"
				+ "        \"fontSize\": 12,\n"
				+ "        \"formatter\": \"function(params){return(params.name)} \"\n"
				+ "      },\n" + "      \"labelLayout.1\": {\n" + "        \"x\": \"10%\",\n"
				+ "        \"moveOverlap\": \"shiftY\"\n" + "      },\n"
				+ "      \"labelLine.1\": {\n" + "        \"show\": true,\n"
				+ "        \"lineStyle\": {\n" + "          \"color\": \"grey\",\n"
				+ "          \"type\": \"dashed\"\n" + "        }\n" + "      },\n"
				+ "      \"yAxisIndex\": 0,\n" + "      \"xAxisIndex\": 0,\n"
				+ "      \"symbolSize\": \"function(data){ return data[3];}\",\n"
				+ "      \"markLine\": {\n " + "        \"tooltip\": {\n"
				+ "            \"show\": false\n" + "        },\n"
				+ "        \"label\": {\n" + "          \"fontSize\": 15,\n"
				+ "          \"position\": \"end\"\n" + "        },\n"
				+ "        \"data\": [\n" + "          {\n" + "            \"yAxis\": "
				+ riskAcceptanceValue + ",\n" + "            \"label\": {\n"
				+ "              \"formatter\": \"Akzeptierbar \\n Risiken\",\n"
				+ "              \"position\": null\n" + "            }\n" + "          },\n"
				+ "          {\n" + "            \"yAxis\": " + riskAcceptanceValueWorst + ",\n"
				+ "            \"label\": {\n"
				+ "              \"formatter\": \"\u00dcberschreitung der \\n Akzeptanz\",\n"
				+ "              \"position\": null\n" + "            }\n" + "          }\n"
				+ "        ]\n" + "      }\n" + "    }\n" + "  ],\n" + "  \"tooltip\": {\n"
				+ "    \"trigger\": \"item\",\n" + "    \"show\": true,\n"
				+ "    \"formatter\": \"function(params){return('<strong>' + String(params.name).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;') + \\n                                    "
				+ "'<\\/strong><br />Mean: ' + params.value[0] + \\n                                    '<br />P99: ' + "
				+ " params.value[1] +\\n                                    '<br />P99,9: ' + "
				+ " params.value[2])} \"\n" + "  },\n" + "  \"dataZoom\": [\n" + "    {\n"
				+ "      \"type\": \"slider\",\n" + "      \"show\": true,\n"
				+ "      \"xAxisIndex\": [\n" + "        0\n" + "      ],\n"
				+ "      \"bottom\": \"7%\",\n" + "      \"start\": 0,\n"
				+ "      \"end\": 100\n" + "    },\n" + "    {\n"
				+ "      \"type\": \"slider\",\n" + "      \"show\": true,\n"
				+ "      \"yAxisIndex\": [\n" + "        0\n" + "      ],\n"
				+ "      \"left\": \"93%\",\n" + "      \"start\": 0,\n"
				+ "      \"end\": 100\n" + "    },\n" + "    {\n"
				+ "      \"type\": \"inside\",\n" + "      \"xAxisIndex\": [\n"
				+ "        0\n" + "      ],\n" + "      \"start\": 0,\n"
				+ "      \"end\": 100\n" + "    },\n" + "    {\n"
				+ "      \"type\": \"inside\",\n" + "      \"yAxisIndex\": [\n"
				+ "        0\n" + "      ],\n" + "      \"start\": 0,\n"
				+ "      \"end\": 100\n" + "    }\n" + "  ], "

				+ " \"grid\": [\n" + "    {\n" + "      \"top\": \"3%\",\n"
				+ "      \"bottom\": \"17%\",\n" + "      \"width\": \"75%\"\n" + "    }\n" + "  ]\n}";

		return json;

	}

	/**
	 * Returns empty text for every input; no risk map definition is produced.
	 */
	public String riskMap(String key, Object result) {

		return "";
	}

    public String venueMap(String key, Object result) {

        // Default layout v01 when the result carries no chartName or is not a Map.
        String chartName = "v01";
        if (result != null && result instanceof Map) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap.containsKey("chartName")) {
                chartName = resultMap.get("chartName").toString();
            }
        }

        String sgvConfig = "";
        // v01 is matched case-insensitively and v02 case-sensitively. Any other name leaves
        // sgvConfig empty, so the method returns an empty string.
        if (StringUtils.equalsIgnoreCase("v01", chartName)) {
            // First layout, returned as script text rather than JSON. It defines
            // window.onRiskAction, which shows an alert and logs the risk id, a fixed data model
            // of areas, fences, barriers, paths and IT nodes, and one scatter series per IT
            // domain. The label formatter appends a primeicons glyph, red if any attached risk has
            // severity High and orange otherwise. The tooltip lists the risks with a link that
            // calls onRiskAction.
            sgvConfig = "// ==========================================\n" +
                    "// 1. GLOBAL RISK CLICK HANDLER\n" +
                    "// ==========================================\n" +
                    "window.onRiskAction = function(riskCockpitId) {\n" +
                    "    alert(\"Triggering mitigation workflow for Risk ID: \" + riskCockpitId);\n" +
                    "    console.log(\"Action triggered for risk:\", riskCockpitId);\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 2. EXTRACTED DATA MODEL (Eurovision Village)\n" +
                    "// ==========================================\n" +
                    "const villageData = {\n" +
                    "    backgroundAreas: [\n" +
                    "        [ { id: 'm9z2q4x8', cockpitId: 'vil-bg-rathaus', xAxis: 0, yAxis: 20, name: 'RATHAUS', label: { position: 'inside', rotate: 90 }, itemStyle: { color: '#e1e5ea' } }, { xAxis: 10, yAxis: 80 } ],\n" +
                    "        [ { id: 'b3v6n1m7', cockpitId: 'vil-bg-park-n', xAxis: 15, yAxis: 55, name: 'PARK NORTH', label: { position: 'insideTopLeft' }, itemStyle: { color: '#d8eed8', borderColor: '#c8e2c8' } }, { xAxis: 60, yAxis: 90 } ],\n" +
                    "        [ { id: 'k8j2h5g4', cockpitId: 'vil-bg-park-s', xAxis: 15, yAxis: 10, name: 'PARK SOUTH', label: { position: 'insideBottomLeft' }, itemStyle: { color: '#d8eed8', borderColor: '#c8e2c8' } }, { xAxis: 60, yAxis: 45 } ],\n" +
                    "        [ { id: 'f1d7s9a2', cockpitId: 'vil-bg-ring', xAxis: 65, yAxis: 0, name: 'RINGSTRASSE', label: { position: 'inside', rotate: 90, color: '#95a5a6' }, itemStyle: { color: '#ecefec' } }, { xAxis: 75, yAxis: 100 } ]\n" +
                    "    ],\n" +
                    "    fences: [\n" +
                    "        { id: 'vil-line-fence-ext', cockpitId: 'vil-line-fence-ext', coords: [ [62, 10], [62, 90], [15, 90], [15, 10], [62, 10] ], name: 'Outer Fence' }\n" +
                    "    ],\n" +
                    "    mojoBarriers: [\n" +
                    "        { id: 'vil-line-fence-mojo', cockpitId: 'vil-line-fence-mojo', coords: [ [32, 35], [32, 65], [15, 65], [15, 35] ], name: 'Mojo Barrier' }\n" +
                    "    ],\n" +
                    "    paths: [\n" +
                    "        { id: 'vil-path-01', cockpitId: 'vil-path-01', coords: [[65, 65], [48, 50]], name: 'North Ticket -> Fan Zone' },\n" +
                    "        { id: 'vil-path-02', cockpitId: 'vil-path-02', coords: [[65, 35], [48, 50]], name: 'South Ticket -> Fan Zone', lineStyle: { curveness: -0.1 } },\n" +
                    "        { id: 'vil-path-03', cockpitId: 'vil-path-03', coords: [[48, 50], [25, 50]], name: 'Fan Zone -> Golden Circle' },\n" +
                    "        { id: 'vil-path-em-n', cockpitId: 'vil-path-em-n', coords: [[48, 50], [45, 90]], name: 'Evac North', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } },\n" +
                    "        { id: 'vil-path-em-s', cockpitId: 'vil-path-em-s', coords: [[48, 50], [45, 10]], name: 'Evac South', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } }\n" +
                    "    ],\n" +
                    "    accessIT: [\n" +
                    "        { \n" +
                    "            id: 'j9f2h4a1', cockpitId: 'vil-node-ticket-n', name: 'North Ticket Scan', value: [65, 65], symbol: 'roundRect', symbolSize: [30, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-01', severity: 'High', description: 'Ticketing API Gateway Timeout' }]\n" +
                    "        },\n" +
                    "        { id: 'b6v3m8x2', cockpitId: 'vil-node-ticket-s', name: 'South Ticket Scan', value: [65, 35], symbol: 'roundRect', symbolSize: [30, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 } }\n" +
                    "    ],\n" +
                    "    broadcastIT: [\n" +
                    "        { \n" +
                    "            id: 'c1n7m4v9', cockpitId: 'vil-node-stage', name: 'Main Stage', value: [12, 50], symbol: 'rect', symbolSize: [20, 65], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-02', severity: 'Medium', description: 'Primary power redundancy failover alert' }]\n" +
                    "        },\n" +
                    "        { id: 'v8b2c4x1', cockpitId: 'vil-node-foh', name: 'FOH', value: [36, 50], symbol: 'rect', symbolSize: [15, 20], label: {position: 'bottom'}, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 } },\n" +
                    "        { id: 'z5m1n8b3', cockpitId: 'vil-node-vw-n', name: 'Delay North', value: [40, 65], symbol: 'rect', symbolSize: [8, 25], itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 } },\n" +
                    "        { id: 'l9k2j4h8', cockpitId: 'vil-node-vw-s', name: 'Delay South', value: [40, 35], symbol: 'rect', symbolSize: [8, 25], label: {position: 'bottom'}, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 } },\n" +
                    "        { id: 'x9j4m2p1', cockpitId: 'vil-node-ob-van', name: 'OB Van Compound', value: [5, 65], symbol: 'rect', symbolSize: [25, 15], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 }, desc: 'Outside Broadcast vehicles and satellite uplink.' }\n" +
                    "    ],\n" +
                    "    securityIT: [\n" +
                    "        { id: 'q3w6e9r2', cockpitId: 'vil-node-backstage', name: 'Backstage SOC', value: [5, 50], symbolSize: 30, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 4 } },\n" +
                    "        { id: 'a1b2c3d4', cockpitId: 'vil-node-drone', name: 'Drone Detection', value: [10, 80], symbol: 'triangle', symbolSize: 20, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 }, desc: 'RF Drone mitigation sensor.' },\n" +
                    "        { id: 'z9y8x7w6', cockpitId: 'vil-node-cctv-n', name: 'CCTV Mast North', value: [45, 75], symbol: 'pin', symbolSize: 25, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 }, desc: 'PTZ Crowd surveillance camera.' }\n" +
                    "    ],\n" +
                    "    crowdIT: [\n" +
                    "        { \n" +
                    "            id: 't8y2u1i4', cockpitId: 'vil-node-fanzone', name: 'Main Fan Zone', value: [48, 50], symbolSize: 50, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 },\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-03', severity: 'High', description: 'Critical mass density detected in sector 4' }]\n" +
                    "        },\n" +
                    "        { id: 'o5p9a3s7', cockpitId: 'vil-node-golden', name: 'Golden Circle', value: [25, 50], symbolSize: 35, label: {position: 'bottom'}, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'm1n2b3v4', cockpitId: 'vil-node-merch', name: 'Merchandise Tent', value: [58, 70], symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'High foot-traffic POS systems.' },\n" +
                    "        { id: 'f5g6h7j8', cockpitId: 'vil-node-food', name: 'Food & Bev Plaza', value: [58, 30], symbolSize: 30, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'Concessions and POS network.' }\n" +
                    "    ],\n" +
                    "    emergencyIT: [\n" +
                    "        { id: 'd2f6g8h1', cockpitId: 'vil-node-exit-n', name: 'Exit North', value: [45, 90], symbol: 'triangle', symbolSize: 25, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { id: 'j4k7l9z3', cockpitId: 'vil-node-exit-s', name: 'Exit South', value: [45, 10], symbol: 'triangle', symbolSize: 25, label: {position: 'bottom'}, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { id: 'e9r8t7y6', cockpitId: 'vil-node-firstaid', name: 'First Aid Tent', value: [55, 50], symbol: 'roundRect', symbolSize: [25, 25], itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 }, desc: 'Medical triage and emergency comms.' }\n" +
                    "    ],\n" +
                    "    wifiIT: [\n" +
                    "        { \n" +
                    "            id: 'x1c8v4b6', cockpitId: 'vil-wifi-pub', name: 'Public Free APs', value: [55, 50], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 2 }, purpose: 'Guest Internet', operator: 'City of Vienna IT', maxCapacity: '15,000 clients', frequency: '2.4GHz / 5GHz', securityZone: 'Tier 3 (Public)',\n" +
                    "            risks: [{ cockpitId: 'RSK-VIL-04', severity: 'Medium', description: 'Rogue AP detected spoofing SSID' }]\n" +
                    "        },\n" +
                    "        { id: 'n3m7q2w9', cockpitId: 'vil-wifi-prod', name: 'Production AP', value: [15, 65], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 }, purpose: 'Stage Control', operator: 'EBU Broadcast', maxCapacity: '500 clients', frequency: '5GHz DFS', securityZone: 'Tier 0 (Restricted)' },\n" +
                    "        { id: 'e6r1t8y4', cockpitId: 'vil-wifi-sec', name: 'Sec-Ops AP', value: [10, 35], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 2 }, purpose: 'CCTV & Scan Guns', operator: 'Event Security Ltd.', maxCapacity: '1,000 clients', frequency: '5GHz', securityZone: 'Tier 1' }\n" +
                    "    ]\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 3. ECHARTS CONFIGURATION\n" +
                    "// ==========================================\n" +
                    "const labelRichStyle = {\n" +
                    "    // PrimeNG Icons setup using hex \\ue922 (pi-exclamation-triangle)\n" +
                    "    riskHigh: { fontFamily: 'primeicons', fontSize: 18, color: '#e74c3c', padding: [0, 0, 0, 4] },\n" +
                    "    riskMed: { fontFamily: 'primeicons', fontSize: 18, color: '#f39c12', padding: [0, 0, 0, 4] }\n" +
                    "};\n" +
                    "\n" +
                    "const preventOverlapLayout = {\n" +
                    "    hideOverlap: false,\n" +
                    "    moveOverlap: 'shiftY' \n" +
                    "};\n" +
                    "\n" +
                    "const riskLabelFormatter = function(params) {\n" +
                    "    let baseName = params.name;\n" +
                    "    if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "        let hasHigh = params.data.risks.some(r => r.severity === 'High');\n" +
                    "        baseName += hasHigh ? '{riskHigh|\\ue922}' : '{riskMed|\\ue922}';\n" +
                    "    }\n" +
                    "    return baseName;\n" +
                    "};\n" +
                    "\n" +
                    "option = {\n" +
                    "    backgroundColor: 'transparent',\n" +
                    "    grid: { \n" +
                    "        top: 0, \n" +
                    "        bottom: 0, \n" +
                    "        left: 0, \n" +
                    "        right: 0, \n" +
                    "        containLabel: false \n" +
                    "    },\n" +
                    "    tooltip: {\n" +
                    "        trigger: 'item',\n" +
                    "        enterable: true, \n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.95)',\n" +
                    "        borderColor: '#bdc3c7',\n" +
                    "        textStyle: { color: '#333333' },\n" +
                    "        formatter: function (params) {\n" +
                    "            if (params.seriesType === 'scatter' && params.data.name) { \n" +
                    "                let extraInfo = '';\n" +
                    "                if (params.seriesName === 'Wi-Fi Networks') {\n" +
                    "                    extraInfo = `<strong>Purpose:</strong> ${params.data.purpose}<br/><strong>Operator:</strong> ${params.data.operator}<br/><strong>Capacity:</strong> ${params.data.maxCapacity}<br/><strong>Freq:</strong> ${params.data.frequency}<br/><strong>Zone:</strong> ${params.data.securityZone}<br/>`;\n" +
                    "                }\n" +
                    "                \n" +
                    "                let risksHtml = '';\n" +
                    "                if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "                    risksHtml = '<br/><strong style=\"color:#c0392b;\">Active Risks:</strong><ul style=\"margin: 5px 0; padding-left: 20px; font-size: 12px;\">';\n" +
                    "                    params.data.risks.forEach(r => {\n" +
                    "                        let rColor = r.severity === 'High' ? '#e74c3c' : '#f39c12';\n" +
                    "                        risksHtml += `<li style=\"color: ${rColor}\"><strong>[${r.severity}]</strong> ${r.description} <br/><a href=\"#\" onclick=\"window.onRiskAction('${r.cockpitId}'); return false;\" style=\"color:#2980b9; text-decoration:underline; font-weight:bold;\">Assess Mitigation</a></li>`;\n" +
                    "                    });\n" +
                    "                    risksHtml += '</ul>';\n" +
                    "                }\n" +
                    "\n" +
                    "                return `\n" +
                    "                    <div style=\"border-bottom: 2px solid ${params.borderColor || '#333'}; padding-bottom: 5px; margin-bottom: 5px;\">\n" +
                    "                        <strong style=\"color:#2c3e50; font-size: 16px;\">${params.data.name}</strong>\n" +
                    "                    </div>\n" +
                    "                    <strong>IT Domain:</strong> ${params.seriesName}<br/>\n" +
                    "                    ${params.data.desc ? `<em>${params.data.desc}</em><br/>` : ''}\n" +
                    "                    ${extraInfo}\n" +
                    "                    ${risksHtml}\n" +
                    "                `;\n" +
                    "            } else if (params.seriesType === 'lines' && params.data.name) { \n" +
                    "                return `<strong>Infrastructure Path:</strong><br/>${params.data.name}`;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    },\n" +
                    "    legend: { \n" +
                    "        show: true, \n" +
                    "        bottom: 20, \n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.8)',\n" +
                    "        borderRadius: 5,\n" +
                    "        padding: 10,\n" +
                    "        textStyle: { color: '#2c3e50', fontWeight: 'bold' },\n" +
                    "        data: ['Access Control IT', 'Broadcast & Media IT', 'Security & Surveillance', 'Crowd Management', 'Emergency Systems', 'Wi-Fi Networks']\n" +
                    "    },\n" +
                    "    dataZoom: [{ type: 'inside', xAxisIndex: 0, yAxisIndex: 0, filterMode: 'none' }],\n" +
                    "    xAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    yAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    series: [\n" +
                    "        {\n" +
                    "            type: 'scatter', coordinateSystem: 'cartesian2d', silent: true,\n" +
                    "            data: [ { id: 'vil-bg-a1', value: [0, 0], itemStyle: { opacity: 0 } }, { id: 'vil-bg-a2', value: [100, 100], itemStyle: { opacity: 0 } } ],\n" +
                    "            markArea: { silent: true, itemStyle: { borderWidth: 1, borderColor: '#dcdde1' }, label: { color: '#7f8c8d', fontWeight: 'bold', fontSize: 14, distance: 10 }, data: villageData.backgroundAreas }\n" +
                    "        },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#34495e', width: 4, type: 'solid' }, data: villageData.fences },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#e67e22', width: 3, type: 'dashed' }, data: villageData.mojoBarriers },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', lineStyle: { color: '#7f8c8d', width: 2, curveness: 0.1 }, data: villageData.paths },\n" +
                    "        { name: 'Access Control IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'right', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.accessIT },\n" +
                    "        { name: 'Broadcast & Media IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.broadcastIT },\n" +
                    "        { name: 'Security & Surveillance', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'left', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.securityIT },\n" +
                    "        { name: 'Crowd Management', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.crowdIT },\n" +
                    "        { name: 'Emergency Systems', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: villageData.emergencyIT },\n" +
                    "        { name: 'Wi-Fi Networks', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'bottom', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2980b9', textBorderColor: '#ffffff', textBorderWidth: 3, fontSize: 11 }, data: villageData.wifiIT }\n" +
                    "    ]\n" +
                    "};";
        } else if (StringUtils.equals(chartName, "v02")) {
            // Second layout, with the same structure as the first. Here option is declared with
            // const and carries c365params.dragdrop true, and the replace at the end of the method
            // turns that declaration into a plain assignment.
            sgvConfig = "// ==========================================\n" +
                    "// 1. GLOBAL RISK CLICK HANDLER\n" +
                    "// ==========================================\n" +
                    "window.onRiskAction = function(riskCockpitId) {\n" +
                    "    alert(\"Triggering mitigation workflow for Risk ID: \" + riskCockpitId);\n" +
                    "    console.log(\"Action triggered for risk:\", riskCockpitId);\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 2. EXTRACTED DATA MODEL (Stadthalle)\n" +
                    "// ==========================================\n" +
                    "const stadthalleData = {\n" +
                    "    backgroundAreas: [\n" +
                    "        [ { id: 'c9v2b5n1', cockpitId: 'st-bg-d', xAxis: 30, yAxis: 25, name: 'HALLE D', label: { position: 'insideTopLeft' }, itemStyle: { color: '#e1e5ea' } }, { xAxis: 75, yAxis: 85 } ],\n" +
                    "        [ { id: 'x3z8l4k7', cockpitId: 'st-bg-f', xAxis: 75, yAxis: 30, name: 'HALLE F', label: { position: 'insideBottomRight' }, itemStyle: { color: '#e1e5ea' } }, { xAxis: 95, yAxis: 60 } ],\n" +
                    "        [ { id: 'q6w1e9r4', cockpitId: 'st-bg-p', xAxis: 75, yAxis: 60, name: 'ROLAND-PLATZ', label: { position: 'insideTopRight' }, itemStyle: { color: '#ecefec' } }, { xAxis: 95, yAxis: 90 } ],\n" +
                    "        [ { id: 't2y5u8i3', cockpitId: 'st-bg-l', xAxis: 10, yAxis: 40, name: 'LOADING BAY', label: { position: 'inside', rotate: 90 }, itemStyle: { color: '#d8eed8', borderColor: '#c8e2c8' } }, { xAxis: 30, yAxis: 70 } ]\n" +
                    "    ],\n" +
                    "    fences: [\n" +
                    "        { id: 'st-fence-ext', cockpitId: 'st-fence-ext', coords: [ [5, 20], [98, 20], [98, 95], [5, 95], [5, 20] ], name: 'Outer Ring Fence' }\n" +
                    "    ],\n" +
                    "    mojoBarriers: [\n" +
                    "        { id: 'st-fence-mj-stg', cockpitId: 'st-fence-mj-stg', coords: [ [38, 30], [38, 80] ], name: 'Stage Front Mojo' },\n" +
                    "        { id: 'st-fence-mj-gc', cockpitId: 'st-fence-mj-gc', coords: [ [38, 38], [52, 38], [52, 72], [38, 72] ], name: 'Golden Circle Barrier' },\n" +
                    "        { id: 'st-fence-mj-gr', cockpitId: 'st-fence-mj-gr', coords: [ [60, 45], [72, 45], [72, 65], [60, 65], [60, 45] ], name: 'Green Room Perimeter' }\n" +
                    "    ],\n" +
                    "    paths: [\n" +
                    "        { id: 'st-path-01', cockpitId: 'st-path-01', coords: [[85, 80], [45, 55]], name: 'Scan -> Golden Circle' },\n" +
                    "        { id: 'st-path-02', cockpitId: 'st-path-02', coords: [[85, 80], [52.5, 75]], name: 'Scan -> North Audience' },\n" +
                    "        { id: 'st-path-03', cockpitId: 'st-path-03', coords: [[82, 45], [66, 55]], name: 'Press -> Green Room', lineStyle: { color: '#e67e22', type: 'dotted' } },\n" +
                    "        { id: 'st-path-bridge', cockpitId: 'st-path-bridge', coords: [[66, 55], [32, 55]], name: 'Magic Bridge', lineStyle: { color: '#e67e22', width: 4, type: 'dashed', curveness: 0 } },\n" +
                    "        { id: 'st-path-em-e', cockpitId: 'st-path-em-e', coords: [[52.5, 55], [75, 55]], name: 'Evac East', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } },\n" +
                    "        { id: 'st-path-em-n', cockpitId: 'st-path-em-n', coords: [[52.5, 75], [52.5, 85]], name: 'Evac North', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } },\n" +
                    "        { id: 'st-path-em-s', cockpitId: 'st-path-em-s', coords: [[52.5, 35], [52.5, 25]], name: 'Evac South', lineStyle: { color: '#2ecc71', type: 'dashed', width: 3, curveness: 0 } }\n" +
                    "    ],\n" +
                    "    accessIT: [\n" +
                    "        { id: 'g1h5j8k2', cockpitId: 'st-node-tkt-main', name: 'Plaza Checkpoint', value: [85, 80], symbol: 'roundRect', symbolSize: [30, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 } },\n" +
                    "        { id: 'l3z6x9c4', cockpitId: 'st-node-tkt-vip', name: 'VIP Entry', value: [60, 25], symbol: 'roundRect', symbolSize: [30, 20], label: {position: 'bottom'}, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 } },\n" +
                    "        { id: 'y4x3w2v1', cockpitId: 'st-node-accred', name: 'Accreditation Center', value: [90, 70], symbol: 'roundRect', symbolSize: [25, 20], itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'Badge printing and background checks.' }\n" +
                    "    ],\n" +
                    "    broadcastIT: [\n" +
                    "        { \n" +
                    "            id: 'v7b1n4m8', cockpitId: 'st-node-stg', name: 'Main Stage', value: [32, 55], symbol: 'rect', symbolSize: [20, 54], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-ST-01', severity: 'High', description: 'Video Wall Signal Latency > 100ms' }]\n" +
                    "        },\n" +
                    "        { id: 'q2w5e8r3', cockpitId: 'st-node-foh', name: 'FOH', value: [53, 38], symbol: 'rect', symbolSize: [20, 15], label: {position: 'bottom'}, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 } },\n" +
                    "        { id: 't6y9u1i4', cockpitId: 'st-node-press', name: 'Press Centre', value: [82, 45], symbolSize: 40, label: {position: 'right'}, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 } },\n" +
                    "        { id: 'p0o9i8u7', cockpitId: 'st-node-ob', name: 'OB Van Compound', value: [15, 50], symbol: 'rect', symbolSize: [25, 20], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 }, desc: 'International broadcast feeds & satellite trucks.' }\n" +
                    "    ],\n" +
                    "    securityIT: [\n" +
                    "        { \n" +
                    "            id: 'o7p2a5s8', cockpitId: 'st-node-grn', name: 'Rear Green Room', value: [66, 55], symbol: 'roundRect', symbolSize: [25, 40], itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-ST-02', severity: 'Medium', description: 'Unauthorized access attempt logged' }]\n" +
                    "        },\n" +
                    "        { id: 'd1f4g7h9', cockpitId: 'st-node-bs', name: 'Loading Dock SOC', value: [20, 55], symbolSize: 30, label: {position: 'left'}, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 4 } },\n" +
                    "        { id: 'j3k6l8z2', cockpitId: 'st-node-bub', name: 'Delegation Bubble', value: [30, 25], symbolSize: 30, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 4 } },\n" +
                    "        { id: 'k5j4h3g2', cockpitId: 'st-node-pyro', name: 'Pyrotechnics Bunker', value: [25, 70], symbol: 'triangle', symbolSize: 20, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 3 }, desc: 'Secure storage for stage explosives.' },\n" +
                    "        { id: 'm6n7b8v9', cockpitId: 'st-node-k9', name: 'K9 Patrol Staging', value: [15, 30], symbolSize: 20, itemStyle: { color: '#e67e22', borderColor: '#e67e22', borderWidth: 3 }, desc: 'Explosive detection dog units.' }\n" +
                    "    ],\n" +
                    "    crowdIT: [\n" +
                    "        { id: 'x5c9v1b4', cockpitId: 'st-node-gc', name: 'Golden Circle', value: [45, 55], symbolSize: 45, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'n8m2q5w7', cockpitId: 'st-node-aud-n', name: 'North Grandstand', value: [52.5, 75], symbolSize: 40, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'e1r4t9y6', cockpitId: 'st-node-aud-s', name: 'South Grandstand', value: [52.5, 35], symbolSize: 40, label: {position: 'bottom'}, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 4 } },\n" +
                    "        { id: 'c2x3z4a5', cockpitId: 'st-node-merch', name: 'Arena Merch Stand', value: [80, 80], symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 3 }, desc: 'Official merchandise and POS.' }\n" +
                    "    ],\n" +
                    "    emergencyIT: [\n" +
                    "        { id: 'u3i7o1p8', cockpitId: 'st-node-ex-n', name: 'Exit North', value: [52.5, 85], symbol: 'triangle', symbolSize: 20, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { id: 'a6s9d2f5', cockpitId: 'st-node-ex-s', name: 'Exit South', value: [52.5, 25], symbol: 'triangle', symbolSize: 20, label: {position: 'bottom'}, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 } },\n" +
                    "        { \n" +
                    "            id: 'g4h8j1k7', cockpitId: 'st-node-ex-e', name: 'Exit East', value: [75, 55], symbol: 'triangle', symbolSize: 20, label: {position: 'right'}, itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 },\n" +
                    "            risks: [{ cockpitId: 'RSK-ST-03', severity: 'High', description: 'Fire exit door sensor offline' }]\n" +
                    "        },\n" +
                    "        { id: 'l9k8j7h6', cockpitId: 'st-node-med', name: 'Medical Center', value: [75, 45], symbol: 'roundRect', symbolSize: [20, 20], itemStyle: { color: '#2ecc71', borderColor: '#2ecc71', borderWidth: 3 }, desc: 'Primary first aid and triage.' }\n" +
                    "    ],\n" +
                    "    wifiIT: [\n" +
                    "        { id: 'l2z5x7c9', cockpitId: 'st-wifi-arena', name: 'Arena Public APs', value: [52.5, 65], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#3498db', borderColor: '#3498db', borderWidth: 2 }, purpose: 'Audience Internet', operator: 'Stadthalle Venue IT', maxCapacity: '10,000 clients', frequency: '2.4GHz / 5GHz', securityZone: 'Tier 2 (Arena)' },\n" +
                    "        { id: 'v4b8n1m3', cockpitId: 'st-wifi-press', name: 'Press/Media AP', value: [86, 40], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#9b59b6', borderColor: '#9b59b6', borderWidth: 2 }, purpose: 'High-speed Uploads', operator: 'EBU Broadcast', maxCapacity: '2,000 clients', frequency: '5GHz / Wi-Fi 6', securityZone: 'Tier 1 (Press)' },\n" +
                    "        { id: 'q5w9e2r6', cockpitId: 'st-wifi-del', name: 'Delegation AP', value: [30, 20], symbol: 'diamond', symbolSize: 25, itemStyle: { color: '#e74c3c', borderColor: '#e74c3c', borderWidth: 2 }, purpose: 'Artist & Crew Comms', operator: 'Event Production IT', maxCapacity: '500 clients', frequency: '5GHz strictly controlled', securityZone: 'Tier 0 (Restricted)' }\n" +
                    "    ]\n" +
                    "};\n" +
                    "\n" +
                    "// ==========================================\n" +
                    "// 3. ECHARTS CONFIGURATION\n" +
                    "// ==========================================\n" +
                    "const labelRichStyle = {\n" +
                    "    riskHigh: { fontFamily: 'primeicons', fontSize: 18, color: '#e74c3c', padding: [0, 0, 0, 4] },\n" +
                    "    riskMed: { fontFamily: 'primeicons', fontSize: 18, color: '#f39c12', padding: [0, 0, 0, 4] }\n" +
                    "};\n" +
                    "\n" +
                    "const preventOverlapLayout = {\n" +
                    "    hideOverlap: false,\n" +
                    "    moveOverlap: 'shiftY'\n" +
                    "};\n" +
                    "\n" +
                    "const riskLabelFormatter = function(params) {\n" +
                    "    let baseName = params.name;\n" +
                    "    if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "        let hasHigh = params.data.risks.some(r => r.severity === 'High');\n" +
                    "        baseName += hasHigh ? '{riskHigh|\\ue922}' : '{riskMed|\\ue922}';\n" +
                    "    }\n" +
                    "    return baseName;\n" +
                    "};\n" +
                    "\n" +
                    "const option = {\n" +
                    "    backgroundColor: 'transparent',\n" +
                    "    c365params: {\n" +
                    "     dragdrop: true\n" +
                    "    },\n" +
                    "    grid: { \n" +
                    "        top: 0, \n" +
                    "        bottom: 0, \n" +
                    "        left: 0, \n" +
                    "        right: 0, \n" +
                    "        containLabel: false \n" +
                    "    },\n" +
                    "    tooltip: {\n" +
                    "        trigger: 'item',\n" +
                    "        enterable: true,\n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.95)',\n" +
                    "        borderColor: '#bdc3c7',\n" +
                    "        textStyle: { color: '#333333' },\n" +
                    "        formatter: function (params) {\n" +
                    "            if (params.seriesType === 'scatter' && params.data.name) { \n" +
                    "                let extraInfo = '';\n" +
                    "                if (params.seriesName === 'Wi-Fi Networks') {\n" +
                    "                    extraInfo = `<strong>Purpose:</strong> ${params.data.purpose}<br/><strong>Operator:</strong> ${params.data.operator}<br/><strong>Capacity:</strong> ${params.data.maxCapacity}<br/><strong>Freq:</strong> ${params.data.frequency}<br/><strong>Zone:</strong> ${params.data.securityZone}<br/>`;\n" +
                    "                }\n" +
                    "\n" +
                    "                let risksHtml = '';\n" +
                    "                if (params.data.risks && params.data.risks.length > 0) {\n" +
                    "                    risksHtml = '<br/><strong style=\"color:#c0392b;\">Active Risks:</strong><ul style=\"margin: 5px 0; padding-left: 20px; font-size: 12px;\">';\n" +
                    "                    params.data.risks.forEach(r => {\n" +
                    "                        let rColor = r.severity === 'High' ? '#e74c3c' : '#f39c12';\n" +
                    "                        risksHtml += `<li style=\"color: ${rColor}\"><strong>[${r.severity}]</strong> ${r.description} <br/><a href=\"#\" onclick=\"window.onRiskAction('${r.cockpitId}'); return false;\" style=\"color:#2980b9; text-decoration:underline; font-weight:bold;\">Assess Mitigation</a></li>`;\n" +
                    "                    });\n" +
                    "                    risksHtml += '</ul>';\n" +
                    "                }\n" +
                    "\n" +
                    "                return `\n" +
                    "                    <div style=\"border-bottom: 2px solid ${params.borderColor || '#333'}; padding-bottom: 5px; margin-bottom: 5px;\">\n" +
                    "                        <strong style=\"color:#2c3e50; font-size: 16px;\">${params.data.name}</strong>\n" +
                    "                    </div>\n" +
                    "                    <strong>IT Domain:</strong> ${params.seriesName}<br/>\n" +
                    "                    ${params.data.desc ? `<em>${params.data.desc}</em><br/>` : ''}\n" +
                    "                    ${extraInfo}\n" +
                    "                    ${risksHtml}\n" +
                    "                `;\n" +
                    "            } else if (params.seriesType === 'lines' && params.data.name) { \n" +
                    "                return `<strong>Infrastructure Path:</strong><br/>${params.data.name}`;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    },\n" +
                    "    legend: { \n" +
                    "        show: true, \n" +
                    "        bottom: 20, \n" +
                    "        backgroundColor: 'rgba(255, 255, 255, 0.8)',\n" +
                    "        borderRadius: 5,\n" +
                    "        padding: 10,\n" +
                    "        textStyle: { color: '#2c3e50', fontWeight: 'bold' },\n" +
                    "        data: ['Access Control IT', 'Broadcast & Media IT', 'Security & Surveillance', 'Crowd Management', 'Emergency Systems', 'Wi-Fi Networks'] \n" +
                    "    },\n" +
                    "    dataZoom: [{ type: 'inside', xAxisIndex: 0, yAxisIndex: 0, filterMode: 'none' }],\n" +
                    "    xAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    yAxis: { min: 0, max: 100, show: false, type: 'value', boundaryGap: false },\n" +
                    "    series: [\n" +
                    "        { type: 'scatter', coordinateSystem: 'cartesian2d', silent: true, data: [ { id: 'u4i9o2p5', value: [0, 0], itemStyle: { opacity: 0 } }, { id: 'a7s3d6f8', value: [100, 100], itemStyle: { opacity: 0 } } ], markArea: { silent: true, itemStyle: { borderWidth: 1, borderColor: '#dcdde1' }, label: { color: '#7f8c8d', fontWeight: 'bold', fontSize: 14, distance: 10 }, data: stadthalleData.backgroundAreas } },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#34495e', width: 4, type: 'solid' }, data: stadthalleData.fences },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', polyline: true, lineStyle: { color: '#e67e22', width: 3, type: 'dashed' }, data: stadthalleData.mojoBarriers },\n" +
                    "        { type: 'lines', coordinateSystem: 'cartesian2d', lineStyle: { color: '#7f8c8d', width: 2, curveness: 0.2 }, data: stadthalleData.paths },\n" +
                    "        \n" +
                    "        { name: 'Access Control IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.accessIT },\n" +
                    "        { name: 'Broadcast & Media IT', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'left', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.broadcastIT },\n" +
                    "        { name: 'Security & Surveillance', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'right', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.securityIT },\n" +
                    "        { name: 'Crowd Management', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.crowdIT },\n" +
                    "        { name: 'Emergency Systems', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'top', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2c3e50', textBorderColor: '#ffffff', textBorderWidth: 3 }, data: stadthalleData.emergencyIT },\n" +
                    "        { name: 'Wi-Fi Networks', type: 'scatter', coordinateSystem: 'cartesian2d', labelLayout: preventOverlapLayout, label: { show: true, position: 'bottom', formatter: riskLabelFormatter, rich: labelRichStyle, color: '#2980b9', textBorderColor: '#ffffff', textBorderWidth: 3, fontSize: 11 }, data: stadthalleData.wifiIT }\n" +
                    "    ]\n" +
                    "};";
        }

        // The chart host expects a global "option" assignment
        return sgvConfig.replace("const option","option");
    }

	// Returns the ECharts script text for the infrastructure risk map chart.
	public String infraStructureMap(String key, Object result) {

		// Fixed script with two window functions that show alerts for node and risk details, path
		// icons, inline SVG badges, and a node/link/zone model drawn as a graph on a grid. x runs
		// 0 to 1450 and y 0 to 420 inverted, so [60, 120] sits near the top left. A risk score of
		// 7 or more is red and 4 or more is yellow; scores 9 and 7 show Max 9/10 with the high
		// icon. Category 0 to 2 picks the state text, colour and icon, while nodes with symbol
		// rect get a plain label.
		String json = "/* -------------------------------------------------------------------------- */\n"
				+ "/* 0. INTERACTIVE FUNCTIONS (For Tooltip Links)                               */\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "\n"
				+ "window.openDetails = function(nodeId, cockpitId) {\n"
				+ "  alert(\"Opening full details for:\\nNode ID: \" + nodeId + \"\\nCockpit ID: \" + cockpitId);\n"
				+ "};\n"
				+ "\n"
				+ "window.openRiskDetails = function(nodeId, riskCockpitId, riskName) {\n"
				+ "  alert(\"Opening Risk Mitigation Plan for:\\nNode ID: \" + nodeId + \"\\nRisk Cockpit ID: \" + riskCockpitId + \"\\nRisk: \" + riskName);\n"
				+ "};\n"
				+ "\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "/* 1. ASSETS & ICONS                                                          */\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "\n"
				+ "const icons = {\n"
				+ "  user: 'path://M12 2C6.48 2 2 6.48 2 12s4.48 10 10 10 10-4.48 10-10S17.52 2 12 2zm0 3c1.66 0 3 1.34 3 3s-1.34 3-3 3-3-1.34-3-3 1.34-3 3-3zm0 14.2c-2.5 0-4.71-1.28-6-3.22.03-1.99 4-3.08 6-3.08 1.99 0 5.97 1.09 6 3.08-1.29 1.94-3.5 3.22-6 3.22z',\n"
				+ "  mobile: 'path://M15.5 1h-8C6.12 1 5 2.12 5 3.5v17C5 21.88 6.12 23 7.5 23h8c1.38 0 2.5-1.12 2.5-2.5v-17C18 2.12 16.88 1 15.5 1zm-4 21c-.83 0-1.5-.67-1.5-1.5s.67-1.5 1.5-1.5 1.5.67 1.5 1.5-.67 1.5-1.5 1.5zm4.5-4H7V4h9v14z',\n"
				+ "  laptop: 'path://M20 18c1.1 0 2-.9 2-2V6c0-1.1-.9-2-2-2H4c-1.1 0-2 .9-2 2v10c0 1.1.9 2 2 2H0v2h24v-2h-4zM4 6h16v10H4V6z',\n"
				+ "  desktop: 'path://M21 2H3c-1.1 0-2 .9-2 2v12c0 1.1.9 2 2 2h7v2H8v2h8v-2h-2v-2h7c1.1 0 2-.9 2-2V4c0-1.1-.9-2-2-2zm0 14H3V4h18v12z',\n"
				+ "  satellite: 'path://M20,10.62l-2.61,2.61l-3.23-3.23L16.77,7.38c0.39-0.39,1.02-0.39,1.41,0l1.82,1.82 C20.39,9.59,20.39,10.23,20,10.62z M4,13.38L6.61,10.77l3.23,3.23L7.23,16.62c-0.39,0.39-1.02,0.39-1.41,0L4,14.79 C3.61,14.41,3.61,13.77,4,13.38z M13,9.5c0-1.38-1.12-2.5-2.5-2.5S8,8.12,8,9.5s1.12,2.5,2.5,2.5S13,10.88,13,9.5z',\n"
				+ "  wifi: 'path://M12 3C7.95 3 4.21 4.34 1.2 6.6L3 9C5.5 7.12 8.62 6 12 6s6.5 1.12 9 3l1.8-2.4C19.79 4.34 16.05 3 12 3zm0 5c-2.45 0-4.66.77-6.5 2.06L7 12c1.43-.96 3.12-1.5 5-1.5s3.57.54 5 1.5l1.5-1.94C16.66 8.77 14.45 8 12 8zm0 5c-1.06 0-2.06.31-2.92.83L12 18l2.92-4.17c-.86-.52-1.86-.83-2.92-.83z',\n"
				+ "  cloud: 'path://M19.35 10.04C18.67 6.59 15.64 4 12 4 9.11 4 6.6 5.64 5.35 8.04 2.34 8.36 0 10.91 0 14c0 3.31 2.69 6 6 6h13c2.76 0 5-2.24 5-5 0-2.64-2.05-4.78-4.65-4.96z',\n"
				+ "  server: 'path://M20 18c1.1 0 2-.9 2-2V4c0-1.1-.9-2-2-2H4c-1.1 0-2 .9-2 2v12c0 1.1.9 2 2 2H0v2h24v-2h-4zM4 4h16v12H4V4zm5 10h6v-2H9v2zm0-4h6V8H9v2z',\n"
				+ "  shield: 'path://M12 1L3 5v6c0 5.55 3.84 10.74 9 12 5.16-1.26 9-6.45 9-12V5l-9-4z',\n"
				+ "  lb: 'path://M17 16l-4-4V8.82C14.16 8.4 15 7.3 15 6c0-1.66-1.34-3-3-3S9 4.34 9 6c0 1.3.84 2.4 2 2.82V12l-4 4H3v5h5v-3.05l4-4.2 4 4.2V21h5v-5h-4z',\n"
				+ "  database: 'path://M18 4v5H6V4h12m0-2H6c-1.1 0-2 .9-2 2v16c0 1.1.9 2 2 2h12c1.1 0 2-.9 2-2V4c0-1.1-.9-2-2-2M6 20v-5h12v5H6m0-7v-5h12v5H6z'\n"
				+ "};\n"
				+ "\n"
				+ "const riskSvg = {\n"
				+ "  high: 'data:image/svg+xml;charset=UTF-8,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20viewBox%3D%220%200%2024%2024%22%3E%3Cpath%20fill%3D%22%23ff4d4f%22%20d%3D%22M1%2021h22L12%202%201%2021zm12-3h-2v-2h2v2zm0-4h-2v-4h2v4z%22%2F%3E%3C%2Fsvg%3E',\n"
				+ "  med: 'data:image/svg+xml;charset=UTF-8,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20viewBox%3D%220%200%2024%2024%22%3E%3Cpath%20fill%3D%22%23faad14%22%20d%3D%22M1%2021h22L12%202%201%2021zm12-3h-2v-2h2v2zm0-4h-2v-4h2v4z%22%2F%3E%3C%2Fsvg%3E',\n"
				+ "  low: 'data:image/svg+xml;charset=UTF-8,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20viewBox%3D%220%200%2024%2024%22%3E%3Cpath%20fill%3D%22%2352c41a%22%20d%3D%22M1%2021h22L12%202%201%2021zm12-3h-2v-2h2v2zm0-4h-2v-4h2v4z%22%2F%3E%3C%2Fsvg%3E'\n"
				+ "};\n"
				+ "\n"
				+ "const stateSvg = {\n"
				+ "  op: 'data:image/svg+xml;charset=UTF-8,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20viewBox%3D%220%200%2024%2024%22%3E%3Cpath%20fill%3D%22%2352c41a%22%20d%3D%22M12%202C6.48%202%202%206.48%202%2012s4.48%2010%2010%2010%2010-4.48%2010-10S17.52%202%2012%202zm-2%2015l-5-5%201.41-1.41L10%2014.17l7.59-7.59L19%208l-9%209z%22%2F%3E%3C%2Fsvg%3E',\n"
				+ "  partly: 'data:image/svg+xml;charset=UTF-8,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20viewBox%3D%220%200%2024%2024%22%3E%3Cpath%20fill%3D%22%23faad14%22%20d%3D%22M12%202C6.48%202%202%206.48%202%2012s4.48%2010%2010%2010%2010-4.48%2010-10S17.52%202%2012%202zm5%2011H7v-2h10v2z%22%2F%3E%3C%2Fsvg%3E',\n"
				+ "  failed: 'data:image/svg+xml;charset=UTF-8,%3Csvg%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20viewBox%3D%220%200%2024%2024%22%3E%3Cpath%20fill%3D%22%23ff4d4f%22%20d%3D%22M12%202C6.48%202%202%206.48%202%2012s4.48%2010%2010%2010%2010-4.48%2010-10S17.52%202%2012%202zm5%2013.59L15.59%2017%2012%2013.41%208.41%2017%207%2015.59%2010.59%2012%207%208.41%208.41%207%2012%2010.59%2015.59%207%2017%208.41%2013.41%2012%2017%2015.59z%22%2F%3E%3C%2Fsvg%3E'\n"
				+ "};\n"
				+ "\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "/* 2. CONFIGURATION                                                           */\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "\n"
				+ "const statusColors = {\n"
				+ "  healthy: '#546b8a',\n"
				+ "  green: '#52c41a',\n"
				+ "  yellow: '#faad14',\n"
				+ "  red: '#ff4d4f'\n"
				+ "};\n"
				+ "\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "/* 3. DATA MODEL                                                              */\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "\n"
				+ "const nodes = [\n"
				+ "  // --- USER ZONE ---\n"
				+ "  {\n"
				+ "    id: 'cid_user_01', cockpitId: 'USR-B2B-01', itemIdentifier: 'ITM-USR-001', selfClass: 'module_1_1-organization-organization_assignment', responsible: 'Sales Team',\n"
				+ "    name: 'Business User', value: [60, 120], category: 0,\n"
				+ "    symbol: icons.user, symbolSize: 45\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_mob_01', cockpitId: 'APP-MOB-01', itemIdentifier: 'ITM-APP-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Mobile Dev Team',\n"
				+ "    name: 'Mobile App', value: [180, 60], category: 0,\n"
				+ "    symbol: icons.mobile, symbolSize: 30\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_lap_01', cockpitId: 'DEV-LAP-01', itemIdentifier: 'ITM-LAP-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'IT Provisioning',\n"
				+ "    name: 'Laptop Client', value: [180, 120], category: 0,\n"
				+ "    symbol: icons.laptop, symbolSize: 40,\n"
				+ "    risks: [{ cockpitId: 'RSK-OS-001', name: 'Unpatched OS identified', score: 4 }]\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_dsk_01', cockpitId: 'DEV-DSK-01', itemIdentifier: 'ITM-DSK-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'IT Provisioning',\n"
				+ "    name: 'Desktop Agent', value: [180, 180], category: 0,\n"
				+ "    symbol: icons.desktop, symbolSize: 40\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_wifi_01', cockpitId: 'NET-WFI-01', itemIdentifier: 'ITM-WFI-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Local Provider',\n"
				+ "    name: 'Wi-Fi Network', value: [300, 120], category: 0,\n"
				+ "    symbol: icons.wifi, symbolSize: 35\n"
				+ "  },\n"
				+ "\n"
				+ "  // --- INFRASTRUCTURE ---\n"
				+ "  {\n"
				+ "    id: 'cid_auth_01', cockpitId: 'SVC-AUTH-99', itemIdentifier: 'ITM-AUTH-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'IAM Security Team',\n"
				+ "    name: 'Auth Service', value: [180, 260], category: 0,\n"
				+ "    symbol: icons.shield, symbolSize: 40\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_vpn_01', cockpitId: 'NET-VPN-01', itemIdentifier: 'ITM-VPN-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Network Sec',\n"
				+ "    name: 'VPN Gateway', value: [300, 260], category: 0,\n"
				+ "    symbol: icons.lb, symbolSize: 35, symbolRotate: 90\n"
				+ "  },\n"
				+ "\n"
				+ "  // --- BARRIERS ---\n"
				+ "  {\n"
				+ "    id: 'bar_prev_01', cockpitId: 'FW-CORE-01', itemIdentifier: 'ITM-FW-001', selfClass: 'module_1_1-governance-governance_barrier', responsible: 'Network Sec',\n"
				+ "    name: 'Preventive\\nFirewall', value: [380, 260], category: 0,\n"
				+ "    symbol: 'rect', symbolSize: [12, 80],\n"
				+ "    itemStyle: { color: statusColors.healthy, borderRadius: 2 }\n"
				+ "  },\n"
				+ "\n"
				+ "  // --- INTERNET ZONE ---\n"
				+ "  {\n"
				+ "    id: 'cid_sat_01', cockpitId: 'SAT-LNK-01', itemIdentifier: 'ITM-SAT-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Ext. Provider',\n"
				+ "    name: 'SatLink', value: [500, 100], category: 0,\n"
				+ "    symbol: icons.satellite, symbolSize: 45,\n"
				+ "    risks: [\n"
				+ "      { cockpitId: 'RSK-SAT-01', name: 'High Latency Vulnerability', score: 6 },\n"
				+ "      { cockpitId: 'RSK-SAT-02', name: 'Weather Interference', score: 3 }\n"
				+ "    ]\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_inet_01', cockpitId: 'PUB-NET-01', itemIdentifier: 'ITM-INT-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'ISP Route',\n"
				+ "    name: 'Internet', value: [500, 260], category: 0,\n"
				+ "    symbol: icons.cloud, symbolSize: 70, itemStyle: { color: '#b0b0b0' }, label: { show: false }\n"
				+ "  },\n"
				+ "\n"
				+ "  // --- BARRIER 2 ---\n"
				+ "  {\n"
				+ "    id: 'bar_det_01', cockpitId: 'IPS-DMZ-01', itemIdentifier: 'ITM-IPS-001', selfClass: 'module_1_1-governance-governance_barrier', responsible: 'SOC Team',\n"
				+ "    name: 'Detective\\nIPS/IDS', value: [620, 260], category: 1, \n"
				+ "    symbol: 'rect', symbolSize: [12, 80],\n"
				+ "    itemStyle: { color: statusColors.yellow, borderRadius: 2 },\n"
				+ "    risks: [{ cockpitId: 'RSK-IPS-01', name: 'Rule signature update failing', score: 8 }]\n"
				+ "  },\n"
				+ "\n"
				+ "  // --- DMZ ZONE ---\n"
				+ "  {\n"
				+ "    id: 'cid_web_01', cockpitId: 'SRV-WEB-01', itemIdentifier: 'ITM-WEB-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Web Hosting Ops',\n"
				+ "    name: 'Web Server 01', value: [720, 140], category: 0,\n"
				+ "    symbol: icons.server, symbolSize: 50\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_web_02', cockpitId: 'SRV-WEB-02', itemIdentifier: 'ITM-WEB-002', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Web Hosting Ops',\n"
				+ "    name: 'Web Server 02', value: [720, 360], category: 1,\n"
				+ "    symbol: icons.server, symbolSize: 50,\n"
				+ "    risks: [{ cockpitId: 'RSK-WEB-01', name: 'CPU Load > 95%', score: 5 }]\n"
				+ "  },\n"
				+ "\n"
				+ "  // --- PRIVATE ZONE ---\n"
				+ "  {\n"
				+ "    id: 'cid_lb_01', cockpitId: 'NET-LB-02', itemIdentifier: 'ITM-LB-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Core Network Team',\n"
				+ "    name: 'LB Cluster', value: [920, 260], category: 0,\n"
				+ "    symbol: icons.lb, symbolSize: 40, symbolRotate: 180\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_app_01', cockpitId: 'SRV-APP-11', itemIdentifier: 'ITM-APP-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'Backend Dev',\n"
				+ "    name: 'App Node', value: [1120, 260], category: 0,\n"
				+ "    symbol: icons.server, symbolSize: 50\n"
				+ "  },\n"
				+ "  {\n"
				+ "    id: 'cid_db_01', cockpitId: 'DB-PROD-01', itemIdentifier: 'ITM-DB-001', selfClass: 'module_1_1-asset-asset_asset', responsible: 'DBA Team',\n"
				+ "    name: 'Primary DB', value: [1320, 260], category: 2, \n"
				+ "    symbol: icons.database, symbolSize: 50,\n"
				+ "    risks: [\n"
				+ "      { cockpitId: 'RSK-DB-01', name: 'Disk Space Critical', score: 9 },\n"
				+ "      { cockpitId: 'RSK-DB-02', name: 'Replica Sync Failed', score: 7 }\n"
				+ "    ]\n"
				+ "  }\n"
				+ "];\n"
				+ "\n"
				+ "const links = [\n"
				+ "  { source: 'cid_user_01', target: 'cid_mob_01' },\n"
				+ "  { source: 'cid_user_01', target: 'cid_lap_01' },\n"
				+ "  { source: 'cid_user_01', target: 'cid_dsk_01' },\n"
				+ "  { source: 'cid_mob_01', target: 'cid_auth_01' },\n"
				+ "  { source: 'cid_dsk_01', target: 'cid_auth_01' },\n"
				+ "  { source: 'cid_lap_01', target: 'cid_wifi_01' },\n"
				+ "  { source: 'cid_lap_01', target: 'cid_auth_01' }, \n"
				+ "  { source: 'cid_wifi_01', target: 'cid_inet_01', lineStyle: { type: 'dashed' } },\n"
				+ "  { source: 'cid_auth_01', target: 'cid_vpn_01' },\n"
				+ "  { source: 'cid_vpn_01', target: 'bar_prev_01' },\n"
				+ "  { source: 'bar_prev_01', target: 'cid_inet_01', lineStyle: { type: 'dashed' } },\n"
				+ "  { source: 'cid_sat_01', target: 'cid_inet_01', lineStyle: { type: 'dashed' } },\n"
				+ "  { source: 'cid_inet_01', target: 'bar_det_01' },\n"
				+ "  { source: 'bar_det_01', target: 'cid_web_01' },\n"
				+ "  { source: 'bar_det_01', target: 'cid_web_02' },\n"
				+ "  { source: 'cid_web_01', target: 'cid_lb_01' },\n"
				+ "  { source: 'cid_web_02', target: 'cid_lb_01' },\n"
				+ "  { source: 'cid_lb_01', target: 'cid_app_01' },\n"
				+ "  { source: 'cid_app_01', target: 'cid_db_01' }\n"
				+ "];\n"
				+ "\n"
				+ "const zones = [\n"
				+ "  { name: 'User & Clients', coord: [[0, 420], [360, 0]], color: '#e6f7ff' },\n"
				+ "  { name: 'Internet', coord: [[380, 420], [580, 0]], color: '#f5f5f5' },\n"
				+ "  { name: 'DMZ', coord: [[600, 420], [820, 0]], color: '#f6ffed' },\n"
				+ "  { name: 'Private Data', coord: [[840, 420], [1450, 0]], color: '#fff1f0' }\n"
				+ "];\n"
				+ "\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "/* 4. OPTIONS                                                                 */\n"
				+ "/* -------------------------------------------------------------------------- */\n"
				+ "\n"
				+ "option = {\n"
				+ "  // NEW: c365params configuration added\n"
				+ "  c365params: {\n"
				+ "    dragdrop: true\n"
				+ "  },\n"
				+ "\n"
				+ "  dataZoom: [\n"
				+ "    { type: 'inside', xAxisIndex: 0, filterMode: 'none' },\n"
				+ "    { type: 'inside', yAxisIndex: 0, filterMode: 'none' }\n"
				+ "  ],\n"
				+ "\n"
				+ "  legend: {\n"
				+ "    show: true,\n"
				+ "    data: ['Operational', 'Partly Operational', 'Failed'],\n"
				+ "    bottom: 20, \n"
				+ "    left: 'center',\n"
				+ "    backgroundColor: '#fff',\n"
				+ "    borderRadius: 5,\n"
				+ "    padding: 10,\n"
				+ "    icon: 'rect'\n"
				+ "  },\n"
				+ "\n"
				+ "  grid: { top: 5, bottom: 70, left: 0, right: 0, containLabel: true },\n"
				+ "  \n"
				+ "  yAxis: { min: 0, max: 420, show: false, inverse: true }, \n"
				+ "  xAxis: { min: 0, max: 1450, show: false },\n"
				+ "\n"
				+ "  tooltip: {\n"
				+ "    trigger: 'item',\n"
				+ "    enterable: true,\n"
				+ "    hideDelay: 200,\n"
				+ "    backgroundColor: 'rgba(255, 255, 255, 0.98)',\n"
				+ "    borderColor: '#ccc',\n"
				+ "    borderWidth: 1,\n"
				+ "    padding: 12,\n"
				+ "    textStyle: { color: '#333' },\n"
				+ "    extraCssText: 'box-shadow: 0 4px 12px rgba(0,0,0,0.15); pointer-events: auto;',\n"
				+ "    \n"
				+ "    formatter: params => {\n"
				+ "      if (params.dataType === 'node') {\n"
				+ "        const states = ['Operational', 'Partly Operational', 'Failed'];\n"
				+ "        const colors = [statusColors.green, statusColors.yellow, statusColors.red];\n"
				+ "        const stateIcons = [stateSvg.op, stateSvg.partly, stateSvg.failed];\n"
				+ "        const d = params.data;\n"
				+ "        \n"
				+ "        const identifierToDisplay = d.itemIdentifier || 'N/A';\n"
				+ "        const rawCockpitId = (d.cockpitId || '').replace(/'/g, \"\\\\'\");\n"
				+ "        \n"
				+ "        let html = `\n"
				+ "          <div style=\"border-bottom: 1px solid #ddd; padding-bottom: 8px; margin-bottom: 8px; display: flex; justify-content: space-between; align-items: center;\">\n"
				+ "            <b style=\"font-size: 15px; margin-right: 15px;\">${params.name}</b>\n"
				+ "            <a href=\"javascript:void(0);\" onclick=\"openDetails('${d.id}', '${rawCockpitId}')\" style=\"color: #1890ff; text-decoration: underline; font-size: 12px; cursor: pointer;\">[Open Details]</a>\n"
				+ "          </div>\n"
				+ "          <div style=\"font-size: 13px; line-height: 1.5;\">\n"
				+ "            <b>Item ID:</b> <span style=\"font-family: monospace; background: #f0f0f0; padding: 2px 4px; border-radius: 3px;\">${identifierToDisplay}</span><br/>\n"
				+ "            <b>Class:</b> <span style=\"font-size: 11px; color: #666;\">${d.selfClass}</span><br/>\n"
				+ "            <b>Responsible:</b> ${d.responsible || 'Unassigned'}<br/>\n"
				+ "            <div style=\"display: flex; align-items: center; margin-top: 2px;\">\n"
				+ "               <b>State:</b> \n"
				+ "               <img src=\"${stateIcons[d.category]}\" style=\"width: 14px; height: 14px; margin: 0 4px 0 6px;\" />\n"
				+ "               <span style=\"color:${colors[d.category]}; font-weight: bold;\">${states[d.category]}</span>\n"
				+ "            </div>\n"
				+ "          </div>\n"
				+ "        `;\n"
				+ "\n"
				+ "        if (d.risks && d.risks.length > 0) {\n"
				+ "          const maxRisk = Math.max(...d.risks.map(r => r.score));\n"
				+ "          html += `\n"
				+ "            <div style=\"margin-top: 12px; padding-top: 8px; border-top: 1px solid #eee;\">\n"
				+ "              <b style=\"font-size: 13px;\">Identified Risks</b> (Max: ${maxRisk}/10):\n"
				+ "              <ul style=\"margin: 6px 0 0 0; padding-left: 20px; font-size: 12px; line-height: 1.6;\">\n"
				+ "          `;\n"
				+ "          \n"
				+ "          d.risks.forEach(r => {\n"
				+ "            const rColor = r.score >= 7 ? statusColors.red : (r.score >= 4 ? statusColors.yellow : statusColors.green);\n"
				+ "            const escapedRiskName = r.name.replace(/'/g, \"\\\\'\");\n"
				+ "            const escapedRiskCockpitId = (r.cockpitId || '').replace(/'/g, \"\\\\'\");\n"
				+ "            \n"
				+ "            html += `\n"
				+ "              <li>\n"
				+ "                ${r.name} - <b style=\"color:${rColor}\">${r.score}</b> \n"
				+ "                <a href=\"javascript:void(0);\" onclick=\"openRiskDetails('${d.id}', '${escapedRiskCockpitId}', '${escapedRiskName}')\" style=\"margin-left: 6px; color: #1890ff; text-decoration: none; cursor: pointer;\">↳ View</a>\n"
				+ "              </li>\n"
				+ "            `;\n"
				+ "          });\n"
				+ "          html += `</ul></div>`;\n"
				+ "        }\n"
				+ "        return html;\n"
				+ "      }\n"
				+ "      return '';\n"
				+ "    }\n"
				+ "  },\n"
				+ "\n"
				+ "  series: [\n"
				+ "    {\n"
				+ "      type: 'graph',\n"
				+ "      coordinateSystem: 'cartesian2d',\n"
				+ "      \n"
				+ "      categories: [\n"
				+ "        { name: 'Operational', itemStyle: { color: statusColors.healthy } },\n"
				+ "        { name: 'Partly Operational', itemStyle: { color: statusColors.yellow } },\n"
				+ "        { name: 'Failed', itemStyle: { color: statusColors.red } }\n"
				+ "      ],\n"
				+ "\n"
				+ "      itemStyle: { color: statusColors.healthy },\n"
				+ "\n"
				+ "      label: {\n"
				+ "        show: true,\n"
				+ "        position: 'bottom',\n"
				+ "        distance: 5,\n"
				+ "        color: '#444',\n"
				+ "        fontSize: 10,\n"
				+ "        backgroundColor: 'rgba(255,255,255,0.85)',\n"
				+ "        borderRadius: 3,\n"
				+ "        padding: [2, 4],\n"
				+ "        \n"
				+ "        formatter: function (params) {\n"
				+ "          if (params.data.symbol === 'rect') return params.name;\n"
				+ "          \n"
				+ "          const styleMap = ['stateIconGreen', 'stateIconYellow', 'stateIconRed'];\n"
				+ "          const style = styleMap[params.data.category] || 'stateIconGreen';\n"
				+ "          \n"
				+ "          let riskIndicator = '';\n"
				+ "          if (params.data.risks && params.data.risks.length > 0) {\n"
				+ "            const maxRisk = Math.max(...params.data.risks.map(r => r.score));\n"
				+ "            let riskLevel = 'Low';\n"
				+ "            if (maxRisk >= 7) riskLevel = 'High';\n"
				+ "            else if (maxRisk >= 4) riskLevel = 'Med';\n"
				+ "            \n"
				+ "            riskIndicator = ` {riskIcon${riskLevel}|}`;\n"
				+ "          }\n"
				+ "          \n"
				+ "          return `{${style}|} ${params.name}${riskIndicator}`;\n"
				+ "        },\n"
				+ "        \n"
				+ "        rich: {\n"
				+ "          stateIconGreen: { backgroundColor: { image: stateSvg.op }, height: 14, width: 14, verticalAlign: 'middle', margin: [0, 4, 0, 0] },\n"
				+ "          stateIconYellow: { backgroundColor: { image: stateSvg.partly }, height: 14, width: 14, verticalAlign: 'middle', margin: [0, 4, 0, 0] },\n"
				+ "          stateIconRed: { backgroundColor: { image: stateSvg.failed }, height: 14, width: 14, verticalAlign: 'middle', margin: [0, 4, 0, 0] },\n"
				+ "          \n"
				+ "          riskIconHigh: { backgroundColor: { image: riskSvg.high }, height: 18, width: 18, verticalAlign: 'middle' },\n"
				+ "          riskIconMed: { backgroundColor: { image: riskSvg.med }, height: 18, width: 18, verticalAlign: 'middle' },\n"
				+ "          riskIconLow: { backgroundColor: { image: riskSvg.low }, height: 18, width: 18, verticalAlign: 'middle' }\n"
				+ "        }\n"
				+ "      },\n"
				+ "\n"
				+ "      lineStyle: { color: '#a0a0a0', width: 2, curveness: 0.1 },\n"
				+ "      edgeSymbol: ['none', 'arrow'],\n"
				+ "      edgeSymbolSize: 6,\n"
				+ "\n"
				+ "      data: nodes,\n"
				+ "      links: links,\n"
				+ "\n"
				+ "      markArea: {\n"
				+ "        silent: true,\n"
				+ "        itemStyle: { borderWidth: 1, borderType: 'dashed', borderColor: '#e0e0e0' },\n"
				+ "        label: { position: 'insideTopLeft', color: '#aaa', fontSize: 10, padding: [5, 0, 0, 5] },\n"
				+ "        data: zones.map(z => [\n"
				+ "          { name: z.name, coord: z.coord[0], itemStyle: { color: z.color } },\n"
				+ "          { coord: z.coord[1] }\n"
				+ "        ])\n"
				+ "      }\n"
				+ "    }\n"
				+ "  ]\n"
				+ "};";
	  // Returned unchanged for every call; neither key nor result affects the text.
	  return json;
	}

    /**
     * Builds, for the aggregation node named in queryName, a tree of goals, risk events, scenarios
     * and barrier groups as TreeMapItem objects, and then returns a fixed treemap script. The tree
     * is assembled in topLevel from the named scenario query, the node's goals and the
     * repositories. Events not reached through any goal are gathered under a catch-all goal
     * labelled Ohne Schutzziel.
     */
    public String riskImpactScenarios(String key, Object result) {

        // Stays null unless queryName is present. isUUID then decides whether any data is loaded
        // at all.
        String                 forId             = null;
        IKPI_MetricAssignment  currentAggrNode   = null;
        List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();

        if (result != null && result instanceof Map) {
            Map<String, Object> resultMap = (Map<String, Object>) result;

            if (resultMap.containsKey("queryName")) {
                forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
            }

            // Only a UUID suffix fills aggrModelNodes. Otherwise the list stays empty and the
            // whole tree-building block below is skipped.
            if (ValidateUtils.isUUID(forId)) {
                aggrModelNodes = Lists.newArrayList();
                currentAggrNode = governance_PublicService.getAggrNodeById(forId);
                // The fresh list is handed to the governance service together with the node. The
                // non-empty check below depends on what this call adds to it.
                governance_PublicService.getAggrModelMetricAssignmentsAsList(currentAggrNode, aggrModelNodes, false);
            }
        }


        GsonCockpit.createDefault();

        // Define Types for constants
        String goalType = "Safety Goal";
        String eventType = "Risk Event";
        String barrierGroupType = "Barrier Group";
        String scenarioType = "Risk Scenario";

        // Colours passed to TreeMapItem: black goals, grey events, red scenarios, and a light grey
        // fill with a grey border for barrier groups.
        String colorBlack = "#000000";
        String colorGray = "#595959";
        String colorRed = "#dd6666";
        String groupBackground = "#f4f6f6";
        String groupBorder = "#bdc3c7";

        // Goal items are map keys, so lookups use TreeMapItem's equals and hashCode. Each key's
        // list holds the events shown beneath that goal.
        Map<TreeMapItem, List<RISK_RiskItem>> topLevel = Maps.newHashMap();

        List<RISK_ClusterRisk> scenariosForNode = Lists.newArrayList();
        if (aggrModelNodes != null && !aggrModelNodes.isEmpty()) {
            Map<String, Object> queryParams    = Maps.newHashMap();
            queryParams.put("aggrNodes", aggrModelNodes);
            // The named query receives the node list under aggrNodes. Its result is assigned to a
            // list of RISK_ClusterRisk without a type check, and it may be null, which the check
            // below allows.
            scenariosForNode = base_QueryService.runNamedQuery("risk.clusterRisktForAggrNodes", queryParams);
            // Events of scenarios that have no linked risks. This list becomes the event list of
            // the catch-all goal.
            List<RISK_RiskItem> eventsForScenariosWithoutImpact = Lists.newArrayList();
            // Add undefined top-level goal
            TreeMapItem undefinedGoal = new TreeMapItem("Ohne Schutzziel", goalType, "-", "CRITICAL",
                                                        null, colorBlack, "#333");


            // Every distinct event of the queried scenarios. Events found later through a goal are
            // removed from it, and what remains is added to the catch-all goal.
            List<RISK_RiskItem> allRelevantRiskEvents = Lists.newArrayList();
            if (scenariosForNode != null && !scenariosForNode.isEmpty()) {
                for (RISK_ClusterRisk scenario : scenariosForNode){
                    // contains relies on the equals of the event objects, so duplicates are
                    // dropped only as far as equals recognises them.
                    if (scenario.getForEvent() != null && !allRelevantRiskEvents.contains(scenario.getForEvent())) {
                        allRelevantRiskEvents.add(scenario.getForEvent());
                    }
                    // getRisks must not return null here. An empty list marks a scenario that has
                    // no impacts attached.
                    if (scenario.getRisks().isEmpty() && scenario.getForEvent() != null) {
                        if (!eventsForScenariosWithoutImpact.contains(scenario.getForEvent())) {
                            eventsForScenariosWithoutImpact.add(scenario.getForEvent());
                        }
                    }
                }
                // The catch-all goal is registered only when the query returned scenarios. With no
                // scenarios allRelevantRiskEvents also stays empty, so the later lookup of the
                // catch-all goal never runs on a missing key.
                topLevel.put(undefinedGoal, eventsForScenariosWithoutImpact);
            }

            // currentAggrNode is read without a null check here. It was set in the UUID branch
            // that filled aggrModelNodes.
            for (IKPI_Goal goal : currentAggrNode.getGoals()) {
                // Each goal becomes a top-level item carrying its multilingual subject, its
                // identifier and the fixed status CRITICAL.
                TreeMapItem item = new TreeMapItem(goal.getSubjectMLString(), goalType, goal.getItemIdentifier(),
                                                   "CRITICAL", null, colorBlack, "#333");

                // Query by example: an impact with only its goal set finds all impacts of that
                // goal. The false argument is passed to the constructor as given.
                RISK_RiskImpact example = new RISK_RiskImpact(false);
                example.setRiskImpactGoal(goal);
                List<RISK_RiskItem> events = Lists.newArrayList();
                for (RISK_RiskImpact impact : rISK_RiskImpactRepository.find(example)) {
                    // Events are collected once per goal. The same event can still appear under
                    // several goals, and also under the catch-all goal when one of its scenarios
                    // has no risks.
                    if (impact.getRiskEvent() != null && !events.contains(impact.getRiskEvent())) {
                        events.add(impact.getRiskEvent());
                        // Removing the event here keeps it away from the catch-all goal. An event
                        // reached through a goal but missing from the queried scenarios only
                        // produces a warning in the log.
                        if (allRelevantRiskEvents.contains(impact.getRiskEvent())) {
                            allRelevantRiskEvents.remove(impact.getRiskEvent());
                        } else {
                            LOGGER.warn("Event {} not found in all events", impact.getRiskEvent());
                        }
                    }
                }
                // Goals without any event are not added to the tree.
                if (!events.isEmpty()) {
                    topLevel.put(item, events);
                }
            }

            // Events not attached to any goal go to the undefined goal
            for (RISK_RiskItem unattachedEvent : allRelevantRiskEvents) {
                // Appends to the list stored for the catch-all goal. That list is the same object
                // as eventsForScenariosWithoutImpact, so both kinds of unassigned events end up
                // together.
                topLevel.get(undefinedGoal).add(unattachedEvent);
            }

            // HashMap iteration order is not defined, so the order in which the goals, the
            // catch-all goal included, are visited can differ between calls. Events within one
            // goal keep their list order.
            for (Map.Entry<TreeMapItem, List<RISK_RiskItem>> treeNode : topLevel.entrySet()) {
                // Each event in a goal's list becomes a child of that goal's item, with the fixed
                // status MONITORING and grey colour.
                for (RISK_RiskItem riskEvent : treeNode.getValue()) {
                    TreeMapItem eventNode = treeNode.getKey().addChild(riskEvent.getSubjectMLString(), eventType,
                                                                       riskEvent.getItemIdentifier(), "MONITORING",
                                                                       null, colorGray, null);

                    // Scenarios are looked up again per event by example on forEvent. This lists
                    // every scenario of the event, not only those returned by the named query for
                    // the node.
                    RISK_ClusterRisk scenarioExample = new RISK_ClusterRisk(false);
                    scenarioExample.setForEvent(riskEvent);
                    List<RISK_ClusterRisk> scenariosForEvent = rISK_ClusterRiskRepository.find(scenarioExample);
                    for (RISK_ClusterRisk scenario : scenariosForEvent) {
                        // Scenario items use the residual value as their size value. They also
                        // carry the inherent value, residual value and cost ratio for display.
                        TreeMapItem scenarioNode = eventNode.addChild(scenario.getSubjectMLString(), scenarioType,
                                                                      scenario.getItemIdentifier(),"CRITICAL",
                                                                      scenario.getResidualVal(), colorRed, null);
                        scenarioNode.setInherentValue(scenario.getInherentVal());
                        scenarioNode.setResidualValue(scenario.getResidualVal());
                        scenarioNode.setCostRatio(scenario.getCostRatio());

                        // Add messages to the scenario node
                        scenarioNode.addMessage("warn", "pi-exclamation-triangle", "Warning message");
                        // Two fixed messages, warn and info, are attached to every scenario item.
                        scenarioNode.addMessage("info", "pi-exclamation-triangle", "Info message");

                        // --- C. BARRIERS (The Containers) ---
                        TreeMapItem proactiveGroup = scenarioNode.addChild("Proactive", barrierGroupType,
                                                                           null,null, null,
                                                                           groupBackground, groupBorder);
                        // The proactive group lists barriers classified PREVENTIVE together with
                        // unclassified ones; see addBarriersPre for the selection rule.
                        addBarriersPre(scenario, GOVERNANCE_BarrierClassification.PREVENTIVE, proactiveGroup);

                        TreeMapItem detectiveGroup = scenarioNode.addChild("Detective", barrierGroupType,
                                                                           null,null, null,
                                                                           groupBackground,
                                                                           groupBorder );
                        // The detective group lists DETECTIVE barriers and, again, the
                        // unclassified ones, because each call starts with its own empty list.
                        addBarriersPre(scenario, GOVERNANCE_BarrierClassification.DETECTIVE, detectiveGroup);

                        // Reactive group (no barriers attached)
                        scenarioNode.addChild("Reactive", barrierGroupType,
                                              null, null, null,
                                              groupBackground, groupBorder);
                        Lists.newArrayList();
                    }
                }
            }
        }

        // Fixed treemap script in a Java text block, whose common leading indentation the compiler
        // strips. Goals, events, scenarios, barrier groups and barriers are nested through
        // children arrays, levels 0 to 5 style each depth, and value weighs box size. Labels get a
        // red ! badge when a node has messages. The tooltip shows inherent and residual values in
        // euro and colours the cost ratio red above 0.8 and yellow above 0.5, so 0.88 is red and
        // 0.32 green.
        String chartJs = """
            // =========================================================
            // 1. CONFIGURATION & HELPERS
            // =========================================================
            
            // Helper: Gradient Generator
            function createGradient(startColor, endColor) {
              return new echarts.graphic.LinearGradient(0, 0, 1, 1, [
                { offset: 0, color: startColor },
                { offset: 1, color: endColor }
              ]);
            }
            
            // PrimeNG Standard Colors
            const primeColors = {
              blue: '#3B82F6',   // Info
              green: '#22C55E',  // Success
              yellow: '#F59E0B', // Warn
              red: '#EF4444',    // Error
              text: '#495057'
            };
            
            // Chart Palette
            const palette = {
              red: createGradient('#e88c8c', '#dd6666'),
              darkRed: createGradient('#8b0000', '#500000'),
              yellow: createGradient('#f7e38e', '#f2d45c'),
              green: createGradient('#b6db95', '#95c96b'),
              blue: createGradient('#aed6f1', '#5dade2'),
              
              barrierCompleted: '#2ecc71', 
              barrierOpen: '#e74c3c',      
              barrierInProgress: '#3498db',
              barrierDeferred: '#95a5a6',  
              barrierMissing: '#5e0000',   
            
              groupBackground: '#7f8c8d', 
              groupBorder: '#bdc3c7',     
              gray: '#595959',            
              black: '#000000'            
            };
            
            // =========================================================
            // 2. DEMO DATA SET (Full)
            // =========================================================
            const rawData = [
              // -------------------------------------------------------------------------
              // GOAL 1: Broadcast Signal Integrity
              // -------------------------------------------------------------------------
              {
                name: 'GOAL: Broadcast Signal Integrity',
                type: 'Safety Goal', identifier: 'SG-01', status: 'CRITICAL',
                selfClass: 'SafetyGoal', cockpitId: 'ID-SG-001',
                itemStyle: { color: palette.black, borderColor: '#333' },
                messages: [
                    { severity: 'error', icon: 'pi-times-circle', message: 'Compliance Audit Failed' }
                ],
                children: [
                  {
                    name: 'Event: Satellite Uplink Compromise',
                    type: 'Risk Event', identifier: 'EV-SAT', status: 'MONITORING',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-001',
                    itemStyle: { color: palette.gray },
                    children: [
                      // SCENARIO 1.1
                      {
                        name: 'Scenario: Signal Jamming (DoS)',
                        type: 'Risk Scenario', identifier: 'RS-SAT-01', status: 'CRITICAL',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-001',
                        inherentValue: 100000, residualValue: 5000, costRatio: 0.05,
                        itemStyle: { color: palette.red },
                        messages: [
                            { severity: 'warn', icon: 'pi-exclamation-triangle', message: 'Review Date Expired' }
                        ],
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-01', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                              { name: 'Frequency Hopping', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BP-01', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-001' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-01', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                              { name: 'Signal Strength Monitor', type: 'Barrier', value: 20, status: 'INPROGRESS', itemStyle: { color: palette.barrierInProgress }, identifier: 'BD-01', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-002' }
                            ]
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-01', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                              { name: 'Switch to Fiber Backup', type: 'Barrier', value: 20, status: 'OPEN', itemStyle: { color: palette.barrierOpen }, identifier: 'BR-01', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-003' }
                            ]
                          }
                        ]
                      },
                      // SCENARIO 1.2
                      {
                        name: 'Scenario: Encryption Key Theft',
                        type: 'Risk Scenario', identifier: 'RS-SAT-02', status: 'WARNING',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-002',
                        inherentValue: 50000, residualValue: 12000, costRatio: 0.24,
                        itemStyle: { color: palette.yellow },
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-02', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                              { name: 'Key Rotation Policy', type: 'Barrier', value: 20, status: 'INPROGRESS', itemStyle: { color: palette.barrierInProgress }, identifier: 'BP-03', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-004' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-02', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            messages: [{ severity: 'info', icon: 'pi-info-circle', message: 'Log analysis pending' }],
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-02', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                              { name: 'Revoke Compromised Keys', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BR-02', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-005' }
                            ]
                          }
                        ]
                      }
                    ]
                  },
                  {
                    name: 'Event: Production Network Intrusion',
                    type: 'Risk Event', identifier: 'EV-PROD', status: 'AT RISK',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-002',
                    itemStyle: { color: palette.gray },
                    children: [
                      // SCENARIO 1.3
                      {
                        name: 'Scenario: Ransomware on Mixing Desks',
                        type: 'Risk Scenario', identifier: 'RS-PROD-01', status: 'UNMITIGATED',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-003',
                        inherentValue: 150000, residualValue: 150000, costRatio: 1.0,
                        itemStyle: { color: palette.darkRed },
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-03', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Air-Gap Audio Net', type: 'Barrier', value: 20, status: 'MISSING', itemStyle: { color: palette.barrierMissing }, identifier: 'BP-04', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-006' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-03', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-03', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Manual Mixing Mode', type: 'Barrier', value: 20, status: 'DEFERRED', itemStyle: { color: palette.barrierDeferred }, identifier: 'BR-03', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-007' }
                            ]
                          }
                        ]
                      }
                    ]
                  },
                  {
                    name: 'Event: Live Stream / CDN Attack',
                    type: 'Risk Event', identifier: 'EV-CDN', status: 'MITIGATED',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-003',
                    itemStyle: { color: palette.gray },
                    children: [
                       // SCENARIO 1.4
                       {
                        name: 'Scenario: Cache Poisoning',
                        type: 'Risk Scenario', identifier: 'RS-CDN-01', status: 'MITIGATED',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-004',
                        inherentValue: 80000, residualValue: 2000, costRatio: 0.02,
                        itemStyle: { color: palette.green },
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-04', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Origin Shielding', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BP-05', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-008' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-04', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-04', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Flush CDN Cache', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BR-04', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-009' }
                            ]
                          }
                        ]
                      }
                    ]
                  }
                ]
              },
              
              // -------------------------------------------------------------------------
              // GOAL 2: IT Operations & Data
              // -------------------------------------------------------------------------
              {
                name: 'GOAL: IT Operations & Data',
                type: 'Safety Goal', identifier: 'SG-02', status: 'WARNING',
                selfClass: 'SafetyGoal', cockpitId: 'ID-SG-002',
                itemStyle: { color: palette.black, borderColor: '#333' },
                children: [
                  {
                    name: 'Event: Ticketing System Failure',
                    type: 'Risk Event', identifier: 'EV-TIX', status: 'WARNING',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-004',
                    itemStyle: { color: palette.gray },
                    children: [
                      // SCENARIO 2.1
                      {
                        name: 'Scenario: Scalper Bot Swarm',
                        type: 'Risk Scenario', identifier: 'RS-TIX-01', status: 'WARNING',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-005',
                        inherentValue: 25000, residualValue: 8000, costRatio: 0.32,
                        itemStyle: { color: palette.yellow },
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-05', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Captcha v3', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BP-06', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-010' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-05', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            messages: [{ severity: 'warn', icon: 'pi-exclamation-triangle', message: 'No detection mechanisms' }],
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-05', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'IP Range Ban', type: 'Barrier', value: 20, status: 'INPROGRESS', itemStyle: { color: palette.barrierInProgress }, identifier: 'BR-05', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-011' }
                            ]
                          }
                        ]
                      },
                      // SCENARIO 2.2
                      {
                        name: 'Scenario: Check-in Scanner DoS',
                        type: 'Risk Scenario', identifier: 'RS-TIX-02', status: 'OPEN',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-006',
                        inherentValue: 40000, residualValue: 35000, costRatio: 0.88,
                        itemStyle: { color: palette.red },
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-06', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Local Offline Cache', type: 'Barrier', value: 20, status: 'OPEN', itemStyle: { color: palette.barrierOpen }, identifier: 'BP-07', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-012' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-06', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-06', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Paper List Backup', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BR-06', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-013' }
                            ]
                          }
                        ]
                      }
                    ]
                  },
                  {
                    name: 'Event: Data Privacy Breach',
                    type: 'Risk Event', identifier: 'EV-DATA', status: 'CRITICAL',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-005',
                    itemStyle: { color: palette.gray },
                    children: [
                      // SCENARIO 2.3
                      {
                        name: 'Scenario: VIP Address Leak',
                        type: 'Risk Scenario', identifier: 'RS-DATA-01', status: 'CRITICAL',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-007',
                        inherentValue: 200000, residualValue: 180000, costRatio: 0.9,
                        itemStyle: { color: palette.red },
                        children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-07', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Least Privilege Access', type: 'Barrier', value: 20, status: 'OPEN', itemStyle: { color: palette.barrierOpen }, identifier: 'BP-08', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-014' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-07', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Data Exfiltration Alert', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BD-02', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-015' }
                            ]
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-07', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Legal Takedown Request', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BR-07', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-016' }
                            ]
                          }
                        ]
                      }
                    ]
                  }
                ]
              },
              
              // -------------------------------------------------------------------------
              // GOAL 3: Human Factor & Compliance
              // -------------------------------------------------------------------------
              {
                name: 'GOAL: Human Factor & Compliance',
                type: 'Safety Goal', identifier: 'SG-03', status: 'WARNING',
                selfClass: 'SafetyGoal', cockpitId: 'ID-SG-003',
                itemStyle: { color: palette.black, borderColor: '#333' },
                children: [
                  {
                    name: 'Event: Staff Credential Phishing',
                    type: 'Risk Event', identifier: 'EV-SOC', status: 'WARNING',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-006',
                    itemStyle: { color: palette.gray },
                    children: [
                      // SCENARIO 3.1
                      {
                        name: 'Scenario: IT Support Impersonation',
                        type: 'Risk Scenario', identifier: 'RS-SOC-01', status: 'WARNING',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-008',
                        inherentValue: 60000, residualValue: 15000, costRatio: 0.25,
                        itemStyle: { color: palette.yellow },
                         children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-08', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'MFA Enforcement', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BP-09', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-017' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-08', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-08', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Session Kill', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BR-08', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-018' }
                            ]
                          }
                        ]
                      }
                    ]
                  },
                  {
                    name: 'Event: Brand / Social Hijack',
                    type: 'Risk Event', identifier: 'EV-BRAND', status: 'OPEN',
                    selfClass: 'RiskEvent', cockpitId: 'ID-EV-007',
                    itemStyle: { color: palette.gray },
                    children: [
                      // SCENARIO 3.2
                      {
                        name: 'Scenario: Fake Cancellation News',
                        type: 'Risk Scenario', identifier: 'RS-BRAND-01', status: 'OPEN',
                        selfClass: 'RiskScenario', cockpitId: 'ID-RS-009',
                        inherentValue: 30000, residualValue: 30000, costRatio: 1.0,
                        itemStyle: { color: palette.red },
                         children: [
                          {
                            name: 'Proactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-P-09', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Hardware 2FA Keys', type: 'Barrier', value: 20, status: 'OPEN', itemStyle: { color: palette.barrierOpen }, identifier: 'BP-10', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-019' }
                            ]
                          },
                          {
                            name: 'Detective Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-D-09', value: 15,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [] 
                          },
                          {
                            name: 'Reactive Barriers', type: 'Barrier Group',
                            selfClass: 'BarrierGroup', cockpitId: 'ID-BG-R-09', value: 10,
                            itemStyle: { color: palette.groupBackground, borderColor: palette.groupBorder },
                            children: [
                               { name: 'Platform Escalation', type: 'Barrier', value: 20, status: 'COMPLETED', itemStyle: { color: palette.barrierCompleted }, identifier: 'BR-09', selfClass: 'RiskBarrier', cockpitId: 'ID-BR-020' }
                            ]
                          }
                        ]
                      }
                    ]
                  }
                ]
              }
            ];
            
            // =========================================================
            // 3. CHART OPTION (Touch Optimized)
            // =========================================================
            
            // Visual Badge Formatter
            const labelFormatterWithMessages = function(params) {
                const hasMessages = params.data.messages && params.data.messages.length > 0;
                return params.name + (hasMessages ? ' {msg|!}' : '');
            };
            
            // Rich Text Style
            const richTextStyle = {
                msg: {
                    color: '#fff',
                    backgroundColor: primeColors.red,
                    borderRadius: 10,
                    padding: [1, 5],
                    align: 'center',
                    verticalAlign: 'middle',
                    fontWeight: 'bold',
                    fontSize: 10,
                    lineHeight: 12
                }
            };
            
            option = {
              tooltip: {
                trigger: 'item',
                // 1. CRITICAL FOR TOUCH: Allows interaction inside the tooltip
                enterable: true, 
                // 2. CRITICAL FOR MOBILE: Keeps tooltip within screen boundaries
                confine: true,   
                
                formatter: function (info) {
                  const d = info.data;
                  if (!d) return '';
                  const title = d.name;
                  const type = d.type || 'Unknown';
                  const val = info.value;
                  
                  const inherent = (d.inherentValue !== undefined) ? d.inherentValue.toLocaleString() : null;
                  const residual = (d.residualValue !== undefined) ? d.residualValue.toLocaleString() : null;
                  const costRatio = (d.costRatio !== undefined) ? d.costRatio : null;
            
                  let html = `<div style="min-width: 260px; font-family: sans-serif;">`;
                  
                  // Title
                  html += `<div style="font-weight:bold; font-size: 13px; border-bottom: 1px solid #ddd; padding-bottom: 5px; margin-bottom: 8px;">${title}</div>`;
                  
                  // Metadata Table
                  html += `<table style="width:100%; font-size:12px; color:#333; border-collapse: collapse;">`;
                  html += `<tr><td style="color:#666; padding:2px 0;">Object Type:</td><td style="font-weight:bold; text-align:right; color:#555;">${type}</td></tr>`;
                  
                  if(d.identifier) html += `<tr><td style="color:#666; padding:2px 0;">ID:</td><td style="font-weight:bold; text-align:right; color:#2980b9;">${d.identifier}</td></tr>`;
                  if(val !== undefined) html += `<tr><td style="color:#666; padding:2px 0;">Value (Weight):</td><td style="font-weight:bold; text-align:right; color:#333;">${val}</td></tr>`;
            
                  // Financials
                  if (inherent && residual && costRatio) {
                      html += `<tr><td colspan="2" style="border-top:1px dashed #eee; height:5px;"></td></tr>`;
                      html += `<tr><td style="color:#666;">Inherent:</td><td style="font-weight:bold; text-align:right;">${inherent} €</td></tr>`;
                      html += `<tr><td style="color:#666;">Residual:</td><td style="font-weight:bold; text-align:right;">${residual} €</td></tr>`;
                      let ratioColor = palette.barrierCompleted;
                      if(costRatio > 0.5) ratioColor = palette.yellow;
                      if(costRatio > 0.8) ratioColor = palette.barrierOpen;
                      html += `<tr><td style="color:#666;">Cost Ratio:</td><td style="font-weight:bold; text-align:right; color:${ratioColor}">${costRatio}</td></tr>`;
                  }
                  
                  html += `<tr><td colspan="2" style="font-size:10px; color:#999; padding-top:5px; border-top:1px solid #eee;">* Determines relative box size</td></tr>`;
                  html += `</table>`;
            
                  // Messages
                  if (d.messages && d.messages.length > 0) {
                      html += `<div style="margin-top:10px; padding-top:5px; border-top:1px solid #eee;">`;
                      html += `<div style="font-size:11px; font-weight:bold; color:#999; margin-bottom:4px;">MESSAGES</div>`;
                      d.messages.forEach(msg => {
                          let color = primeColors.blue; 
                          let symbol = '&#9432;'; 
                          if (msg.severity === 'success') { color = primeColors.green; symbol = '&#10003;'; }
                          if (msg.severity === 'warn')    { color = primeColors.yellow; symbol = '&#9888;'; }
                          if (msg.severity === 'error')   { color = primeColors.red;    symbol = '&#10007;'; }
                          html += `<div style="display:flex; align-items:center; margin-bottom:3px; font-size:12px;">`;
                          html += `<span style="display:inline-block; width:16px; height:16px; background:${color}; color:#fff; border-radius:50%; text-align:center; line-height:16px; margin-right:6px; font-size:10px;">${symbol}</span>`;
                          html += `<span style="color:#333;">${msg.message}</span>`;
                          html += `</div>`;
                      });
                      html += `</div>`;
                  }
            
                  // 3. TOUCH OPTIMIZED LINK
                  // Increased padding (12px top/bottom) creates a larger "tap zone" for fingers.
                  // Increased font size (13px) for better readability on small screens.
                  // Added display:block to ensure the click area spans the full width.
                  if (d.selfClass && d.cockpitId) {
                      html += `<div style="margin-top:10px; border-top:1px solid #eee;">`;
                      html += `<a href="javascript:void(0);" onclick="openObjectModal('${d.selfClass}', '${d.cockpitId}')" style="display:block; padding: 12px 5px 5px 5px; color:${primeColors.blue}; font-weight:bold; text-decoration:none; font-size:13px; text-align:right;">Open Object &rarr;</a>`;
                      html += `</div>`;
                  }
            
                  html += `</div>`;
                  return html;
                }
              },
              
              legend: [
                {
                  top: 5, right: 10, selectedMode: false, itemWidth: 15, itemHeight: 15,
                  data: [{ name: 'Risk: Critical', icon: 'rect', itemStyle: { color: palette.red } }],
                  textStyle: { fontWeight: 'bold', fontSize: 11, color: '#333' }
                }
              ],
              
              series: [
                {
                  name: 'Risk Map',
                  type: 'treemap',
                  visibleMin: 20, 
                  leafDepth: 3, 
                  top: 45,
                  breadcrumb: { show: true, top: 0, height: 35 },
                  itemStyle: { borderColor: '#fff', borderWidth: 1 },
                  
                  levels: [
                    // Level 0: Goal
                    { 
                      itemStyle: { borderColor: '#333', borderWidth: 4, gapWidth: 4 }, 
                      upperLabel: { show: false }, 
                      label: { show: true, position: 'insideTopLeft', color: '#fff', fontWeight: 'bold', fontSize: 16, formatter: labelFormatterWithMessages, rich: richTextStyle } 
                    },
                    // Level 1: Event
                    { 
                        itemStyle: { borderColor: '#fff', borderWidth: 2, gapWidth: 2 }, 
                        upperLabel: { show: true, color: '#fff', fontWeight: 'bold', fontSize: 14 } 
                    },
                    // Level 2: Scenario
                    { 
                        itemStyle: { borderColor: '#fff', borderWidth: 1, gapWidth: 1 }, 
                        upperLabel: { show: true, color: '#333', fontSize: 12, formatter: labelFormatterWithMessages, rich: richTextStyle } 
                    },
                    // Level 3: Barrier Group (insideTop)
                    { 
                        itemStyle: { borderColor: '#bdc3c7', borderWidth: 2, gapWidth: 4 }, 
                        upperLabel: { show: false }, 
                        label: { show: true, position: 'insideTop', color: '#fff', fontSize: 11, fontWeight: 'bold', formatter: labelFormatterWithMessages, rich: richTextStyle }
                    },
                    // Level 4: Barrier Items (UpperLabel Header)
                    { 
                        colorSaturation: [0.3, 0.5], 
                        itemStyle: { borderColorSaturation: 0.6, gapWidth: 1 }, 
                        upperLabel: { show: true, height: 25, backgroundColor: '#d5d8dc', color: '#000000', fontSize: 11, fontWeight: 'bold', padding: [2, 5], formatter: labelFormatterWithMessages, rich: richTextStyle } 
                    },
                    // Level 5: Deep Nodes (insideTop)
                    { 
                        colorSaturation: [0.3, 0.5], 
                        itemStyle: { borderColorSaturation: 0.6, gapWidth: 1 }, 
                        upperLabel: { show: false },
                        label: { show: true, position: 'insideTop', color: '#fff', fontSize: 10, fontWeight: 'bold', formatter: labelFormatterWithMessages, rich: richTextStyle }
                    }
                  ],
                  data: rawData
                }
              ]
            };
            """;

        return chartJs;
    }

    /**
     * Adds one Barrier child with weight 20 to group for each distinct barrier reached through the
     * causes of the scenario's event and of the scenario itself, if its classification equals
     * classification or is null. Each child shows the barrier's state group name and a colour for
     * that state.
     */
    private void addBarriersPre(IRISK_ClusterRisk scenario,
            GOVERNANCE_BarrierClassification classification, TreeMapItem group) {
        // Barriers of the given classification (or unclassified) reached through the causes of the scenario and its event
        List<IGOVERNANCE_Barrier> barriers = Lists.newArrayList();
        // A null scenario adds nothing to the group.
        if (scenario != null) {
            // Event causes come first, then scenario causes; duplicates are dropped by equals. The
            // order only affects the order of the barriers within the group.
            List<IRISK_Cause> causes = Lists.newArrayList();
            if (scenario.getForEvent() != null) {
                for (IRISK_Cause cause : scenario.getForEvent().getRiskItemCauses()) {
                    if (!causes.contains(cause)) {
                        causes.add(cause);
                    }
                }
            }
            for (IRISK_Cause cause : scenario.getCauses()) {
                if (!causes.contains(cause)) {
                    causes.add(cause);
                }
            }

            for (IRISK_Cause cause : causes) {
                for (IGOVERNANCE_Barrier barrier : cause.getAffectedBarriers()) {
                    // A barrier is skipped when it has a different non-null classification or was
                    // already added. classification must not be null, since equals is called on
                    // it. For example, with PREVENTIVE a DETECTIVE barrier is skipped and an
                    // unclassified one is kept.
                    if ((!classification.equals(barrier.getBarClassification())
                            && barrier.getBarClassification() != null) || barriers.contains(barrier)) {
                        continue;
                    }
                    barriers.add(barrier);
                    // Defaults when the barrier has no state group: status OPEN with dark red, the
                    // same colour the fixed treemap script names barrierMissing.
                    String stateName = "OPEN";
                    String stateColor = "#5e0000";
                    if (barrier.getCurrentstategroup() != null) {
                        // Any state group sets the status text by its name. Colours: OPEN red,
                        // INPROGRESS blue, COMPLETED green, DEFERRED grey; other states keep the
                        // dark red default.
                        stateName = barrier.getCurrentstategroup().name();
                        switch(barrier.getCurrentstategroup()) {
                            case OPEN:
                                stateColor = "#e74c3c";
                                break;
                            case INPROGRESS:
                                stateColor = "#3498db";
                                break;
                            case COMPLETED:
                                stateColor = "#2ecc71";
                                break;
                            case DEFERRED:
                                stateColor = "#95a5a6";
                                break;
                            default:
                                break;
                        }

                    }
                    // 20 is the box weight, so every barrier gets the same size in the treemap. No
                    // click target is attached.
                    group.addChild(barrier.getSubjectMLString(), "Barrier",
                            barrier.getItemIdentifier(), stateName, 20, stateColor, null);

                }
            }
        }
    }

	/**
	 * Generate the json used to render the risk matrix
	 * @return the json string with the graph
	 */
	public String riskMatrix(String key, Object result) {

		// read from Result
		List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();
		// Empty ids mean no node filter and no goal filter. An empty forGoalId also selects the
		// category layout at the end.
		String forId = "";
		String forGoalId = "";
		List<RISK_RiskImpact> riskImpactList = Lists.newArrayList();
		// When result is not a Map no impacts are loaded, and the matrix is drawn with only its
		// background and legend.
		if (result != null && result instanceof Map) {
			Map<String, Object> resultMap = (Map<String, Object>) result;

			// extract of the aggrModel id: key= ..._agn_<id>
			if (resultMap.containsKey("queryName")) {
				forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
			}

			// extract the goal filter
			if (resultMap.containsKey("forGoalId")) {
				// A non-blank forGoalId selects the single-series goal layout below, even if it is
				// not a UUID. Only a UUID actually filters the impacts by goal.
				forGoalId = resultMap.get("forGoalId").toString();
			}

			if (ValidateUtils.isUUID(forId)) {
				aggrModelNodes = Lists.newArrayList();
				IKPI_MetricAssignment current = this.governance_PublicService.getAggrNodeById(forId);
				// The node list is filled through the governance service from the node resolved by
				// id. It is the filter applied after loading.
				this.governance_PublicService.getAggrModelMetricAssignmentsAsList(current, aggrModelNodes, false);
			}

			KPI_Goal forGoal = null;
			if (ValidateUtils.isUUID(forGoalId)) {
				// Loaded through getByIdSkipAclCheck. A null result falls through to loading
				// impacts of every goal.
				forGoal = this.kPI_GoalRepository.getByIdSkipAclCheck(forGoalId);
			}

			if (forGoal == null) {

				// no goal: search all risks in the system
				riskImpactList = this.rISK_RiskImpactRepository.find();

			} else {

				// Query by example with only the goal set returns all impacts of that goal.
				RISK_RiskImpact example = new RISK_RiskImpact(false);
				example.setRiskImpactGoal(forGoal);

				riskImpactList = this.rISK_RiskImpactRepository.find(example);
			}
		}

		// filter by aggregation
		List<IBASE_Object> riskData = this.governance_PublicService.filterInstancesByAggrModel(riskImpactList, aggrModelNodes);

		Gson gson = GsonCockpit.createDefaultPrettyPrint();

		// combine the riskList as riskData to the chart
		List<RiskMatrixRisk> riskMatrixData = Lists.newLinkedList();

		// Every stored category becomes a legend entry and a series, even when none of its risks
		// is shown.
		List<RISK_Category> riskCategoriesList = this.rSK_CategoryRepository.find();
		List<RiskCategory> riskCategories = Lists.newArrayList();
		{
			// A leading general category labelled Allgemein with an empty cockpitId. Its series
			// collects the risks whose category id equals the empty string.
			RiskCategory category = new RiskCategory();
			category.setCockpitId("");
			category.setName("Allgemein");
			category.setColor("#1565C0");
			riskCategories.add(category);
		}
		for (RISK_Category riskCategoriesListEntry : riskCategoriesList) {
			RiskCategory category = new RiskCategory();
			category.setCockpitId(riskCategoriesListEntry.getId());
			category.setName(riskCategoriesListEntry.getSubjectMLString());
			// All stored categories share one purple colour; only the general category is blue.
			category.setColor("#8E24AA");
			riskCategories.add(category);
		}

		// Each impact that passed the node filter becomes one point, unless its state group is
		// DEFERRED.
		for (IBASE_Object riskDataEntry : riskData) {

			// current risk
			IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) riskDataEntry;

			// skip deferred records
			if (STATE_statusgroup.DEFERRED.equals(riskImpact.getCurrentstategroup()))
				continue;

			// define the color of the risk by its acceptance state
			String color = "#1565C0"; // deeper blue
			// Point colour in the goal layout: accepted is dark cyan, pending grey, otherwise deep
			// blue. The category layout uses the category colour instead.
			if (riskImpact.getAcceptanceState() != null) {
				switch (riskImpact.getAcceptanceState()) {
				case ACCEPTED:
					color = "#008B8B"; // darkcyan
					break;
				case PENDING:
					color = "#808080"; // gray
					break;
				default:
					break;
				}
			}

			RISK_RiskImpactQual riskImpactQual = null;
			RISK_ProbabilityQual riskProbaQual = null;

			// get impact xAsse
			riskImpactQual = riskImpact.getRiskImpactQual();
			// Missing ratings fall back to the worst cell, impact VERYHIGH and probability
			// ALMOSTCERTAIN, so unrated risks appear at the top right.
			if (riskImpactQual == null)
				riskImpactQual = RISK_RiskImpactQual.VERYHIGH;

			// get probability yAsse
			if (riskImpact.getRiskEvent() != null)
				riskProbaQual = riskImpact.getRiskEvent().getRiskProbabilityQual();
			if (riskProbaQual == null)
				riskProbaQual = RISK_ProbabilityQual.ALMOSTCERTAIN;

			// random position inside the cell of the category, shifted by the category index
			double impactValRangeFrom = 0.21d;
			double impactValRangeTo = 0.79d;
			// Offsets shift the band into the matching column of the five columns. HIGH gives 3.21
			// to 3.79, which the hidden 0 to 5 axis places in the fourth column, and the tooltip's
			// Math.floor maps it back to index 3, High. Any other value keeps 0.21 to 0.79.
			switch (riskImpactQual) {
			case LOW:
				impactValRangeFrom += 1d;
				impactValRangeTo += 1d;
				break;
			case MEDIUM:
				impactValRangeFrom += 2d;
				impactValRangeTo += 2d;
				break;
			case HIGH:
				impactValRangeFrom += 3d;
				impactValRangeTo += 3d;
				break;
			case VERYHIGH:
				impactValRangeFrom += 4d;
				impactValRangeTo += 4d;
				break;
			default:
				break;
			}

			// Probability bands reach higher (0.21 to 0.90) than impact bands. For example, LIKELY
			// gives 3.21 to 3.90; floor 3 maps to Likely.
			double probabValRangeFrom = 0.21d;
			double probabValRangeTo = 0.90d;
			switch (riskProbaQual) {
			case UNLIKELY:
				probabValRangeFrom += 1d;
				probabValRangeTo += 1d;
				break;
			case POSSIBLE:
				probabValRangeFrom += 2d;
				probabValRangeTo += 2d;
				break;
			case LIKELY:
				probabValRangeFrom += 3d;
				probabValRangeTo += 3d;
				break;
			case ALMOSTCERTAIN:
				probabValRangeFrom += 4d;
				probabValRangeTo += 4d;
				break;
			default:
				break;
			}

			// The position comes from RandomUtils.getRandomDouble for the band bounds. It feeds
			// both the scatter coordinates and the tooltip's floor-based labels.
			final double impactVal = RandomUtils.getRandomDouble(impactValRangeFrom, impactValRangeTo);
			final double probabVal = RandomUtils.getRandomDouble(probabValRangeFrom, probabValRangeTo);

			// create riskMatrixData Dataobject
			RiskMatrixRisk riskMatrixRisk = new RiskMatrixRisk(riskImpact.getItemIdentifier(), "module_3_1-risk-risk_riskimpact", riskImpact.getId(),
					riskImpact.getSubjectMLString(), impactVal, probabVal, color, riskImpact.getRiskImpactGoalId(), riskImpact.getRiskCategoryId());

			// Clicking a point opens the impact in a modal. The class path is fixed to the risk
			// impact module, and 85 is passed as given.
			CockpitFormAction formAction = CockpitFormActionHelper.openIn("module_3_1-risk-risk_riskimpact", riskImpact.getId(), "pi pi-play", riskImpact.getSubjectMLString(),
					"open-" + riskImpact.getId(), 85, USERXPActionTarget.modal, USERXPActionType.openObject, false);
			riskMatrixRisk.setFormAction(formAction);

			riskMatrixData.add(riskMatrixRisk);
		}

		// Probability labels on the rotated y axis are shortened to 12 characters.
		int shortenText = 12;

		String json = "";

		// Two layouts: with forGoalId, one series of risks coloured per point; without it, one
		// series per category plus a legend.
		if (StringUtils.isNotBlank(forGoalId)) {
			// Goal layout: axis names and label maps come from resource properties. The category
			// axes 0 hold the heatmap, and the hidden 0 to 5 value axes 1 hold the points. Each
			// heatmap cell carries (x+1)×(y+1), e.g. [2, 3, 12] = 3 × 4, and visualMap maps 1 to
			// 25 onto green, yellow and red. The tooltip escapes &, < and >.
			json = "{\n" +
					"  \"tooltip\": {\n" + "    \"trigger\": \"item\"\n" + "  },\n" + "  \"c365params\": {\n" + "    \"dragdrop\": true\n" + "  },\n" + "  \"grid\": {\n"
					+ "    \"top\": \"5%\",\n" + "    \"right\": \"8%\",\n" + "    \"bottom\": \"17%\",\n" + "    \"left\": \"10%\",\n" + "    \"containLabel\": false\n" + "  },\n" + "  \"xAxis\": [\n"
					+ "    {\n" + "      \"type\": \"category\",\n" + "      \"data\": [\n" + "        \"INSIGNIFICANT\",\n" + "        \"LOW\",\n" + "        \"MEDIUM\",\n" + "        \"HIGH\",\n"
					+ "        \"VERYHIGH\"\n" + "      ],\n" + "      \"position\": \"bottom\",\n" + "      \"boundaryGap\": true,\n" + "      \"name\": \""
					+ ResourcesUtil.getPropertyValue("risk_RiskImpact_riskImpactQual") + "\",\n" + "      \"fieldId\": \"customFields.extentOfDamage\",\n"
					+ "      \"nameLocation\": \"middle\",\n" + "      \"nameGap\": 40,\n" + "      \"nameTextStyle\": {\n" + "        \"fontWeight\": \"bold\",\n"
					+ "        \"fontSize\": 14\n" + "      },\n" + "      \"axisTick\": {\n" + "        \"show\": false\n" + "      },\n" + "      \"axisLine\": {\n" + "        \"show\": false\n"
					+ "      },\n" + "      \"splitLine\": {\n" + "        \"show\": true,\n" + "        \"lineStyle\": {\n" + "          \"color\": \"#fff\",\n"
					+ "          \"width\": 1\n" + "        }\n" + "      },\n" + "      \"axisLabel\": {\n" + "        \"show\": true,\n" + "        \"interval\": 0,\n"
					+ "        \"margin\": 10,\n" + "        \"color\": \"#333\",\n" + "        \"width\": 100,\n"
					+ "        \"align\": \"center\",\n" + "        \"verticalAlign\": \"top\",\n"
					+ "        \"formatter\": \"function(value) { const map = { 'INSIGNIFICANT': '" + ResourcesUtil.getPropertyValue(RISK_RiskImpactQual.INSIGNIFICANT.getLabelKey())
					+ "', 'LOW': '" + ResourcesUtil.getPropertyValue(RISK_RiskImpactQual.LOW.getLabelKey()) + "', 'MEDIUM': '" + ResourcesUtil.getPropertyValue(RISK_RiskImpactQual.MEDIUM.getLabelKey())
					+ "', 'HIGH': '" + ResourcesUtil.getPropertyValue(RISK_RiskImpactQual.HIGH.getLabelKey()) + "', 'VERYHIGH': '" + ResourcesUtil.getPropertyValue(RISK_RiskImpactQual.VERYHIGH.getLabelKey()) + "' }; return map[value] || value; }\"\n"
					+ "      },\n" + "      \"z\": 10\n" + "    },\n" + "    {\n" + "      \"id\": \"xAxisJitter\",\n" + "      \"type\": \"value\",\n" + "      \"min\": 0,\n"
					+ "      \"max\": 5,\n" + "      \"show\": false\n" + "    }\n" + "  ],\n" + "  \"yAxis\": [\n" + "    {\n" + "      \"type\": \"category\",\n" + "      \"data\": [\n"
					+ "        \"RARE\",\n" + "        \"UNLIKELY\",\n" + "        \"POSSIBLE\",\n" + "        \"LIKELY\",\n" + "        \"ALMOSTCERTAIN\"\n" + "      ],\n"
					+ "      \"boundaryGap\": true,\n" + "      \"name\": \"" + ResourcesUtil.getPropertyValue("risk_RiskItem_riskProbabilityQual") + "\",\n" + "      \"fieldId\": \"customFields.probability\",\n"
					+ "      \"nameLocation\": \"middle\",\n" + "      \"nameGap\": 35,\n"
					+ "      \"nameRotate\": 90,\n" + "      \"nameTextStyle\": {\n" + "        \"fontWeight\": \"bold\",\n" + "        \"fontSize\": 14\n" + "      },\n"
					+ "      \"axisTick\": {\n" + "        \"show\": false\n" + "      },\n" + "      \"axisLine\": {\n" + "        \"show\": false\n" + "      },\n"
					+ "      \"splitLine\": {\n" + "        \"show\": true,\n" + "        \"lineStyle\": {\n" + "          \"color\": \"#fff\",\n" + "          \"width\": 1\n"
					+ "        }\n" + "      },\n" + "      \"axisLabel\": {\n" + "        \"show\": true,\n" + "        \"rotate\": 90,\n"
					+ "        \"interval\": 0,\n" + "        \"margin\": 10,\n" + "        \"color\": \"#333\",\n" + "        \"align\": \"center\",\n"
					+ "        \"verticalAlign\": \"middle\",\n"
					+ "        \"formatter\": \"function(value) { const map = { 'RARE': '" + StringUtils.shortenString(ResourcesUtil.getPropertyValue(RISK_ProbabilityQual.RARE.getLabelKey()), shortenText)
					+ "', 'UNLIKELY': '" + StringUtils.shortenString(ResourcesUtil.getPropertyValue(RISK_ProbabilityQual.UNLIKELY.getLabelKey()), shortenText)
					+ "', 'POSSIBLE': '" + StringUtils.shortenString(ResourcesUtil.getPropertyValue(RISK_ProbabilityQual.POSSIBLE.getLabelKey()), shortenText)
					+ "', 'LIKELY': '" +StringUtils.shortenString( ResourcesUtil.getPropertyValue(RISK_ProbabilityQual.LIKELY.getLabelKey()), shortenText)
					+ "', 'ALMOSTCERTAIN': '" + StringUtils.shortenString(ResourcesUtil.getPropertyValue(RISK_ProbabilityQual.ALMOSTCERTAIN.getLabelKey()), shortenText) + "' }; return map[value] || value; }\"\n" +

					"      },\n" + "      \"z\": 10\n" + "    },\n" + "    {\n" + "      \"id\": \"yAxisJitter\",\n" + "      \"type\": \"value\",\n" + "      \"min\": 0,\n"
					+ "      \"max\": 5,\n" + "      \"show\": false\n" + "    }\n" + "  ],\n" + "  \"visualMap\": {\n" + "    \"min\": 1,\n" + "    \"max\": 25,\n"
					+ "    \"calculable\": false,\n" + "    \"orient\": \"horizontal\",\n" + "    \"left\": \"center\",\n" + "    \"bottom\": 0,\n" + "    \"inRange\": {\n"
					+ "      \"color\": [\n" + "        \"#95c96b\",\n" + "        \"#f2d45c\",\n" + "        \"#dd6666\",\n" + "        \"#dd6666\"\n" + "      ]\n" + "    },\n"
					+ "    \"seriesIndex\": 0,\n" + "    \"show\": false\n" + "  },\n" + "  \"series\": [\n" + "    {\n" + "      \"name\": \"Background Gradient\",\n"
					+ "      \"type\": \"heatmap\",\n" + "      \"xAxisIndex\": 0,\n" + "      \"yAxisIndex\": 0,\n" + "      \"silent\": true,\n" + "      \"data\": [\n"
					+ "        [0, 0, 1], [1, 0, 2], [2, 0, 3], [3, 0, 4], [4, 0, 5],\n" + "        [0, 1, 2], [1, 1, 4], [2, 1, 6], [3, 1, 8], [4, 1, 10],\n"
					+ "        [0, 2, 3], [1, 2, 6], [2, 2, 9], [3, 2, 12], [4, 2, 15],\n" + "        [0, 3, 4], [1, 3, 8], [2, 3, 12], [3, 3, 16], [4, 3, 20],\n"
					+ "        [0, 4, 5], [1, 4, 10], [2, 4, 15], [3, 4, 20], [4, 4, 25]\n" + "      ],\n" + "      \"label\": {\n" + "        \"show\": false\n" + "      },\n"
					+ "      \"itemStyle\": {\n" + "        \"borderColor\": \"#ffffff\",\n" + "        \"borderWidth\": 1\n" + "      }\n" + "    },\n" + "    {\n"
					+ "      \"name\": \"Risks\",\n" + "      \"type\": \"scatter\",\n" + "      \"xAxisIndex\": 1,\n" + "      \"yAxisIndex\": 1,\n"
					+ "      \"symbolSize\": 20,\n" + "      \"label\": {\n" + "        \"show\": true,\n" + "        \"position\": \"bottom\",\n"
					+ "        \"distance\": 5,\n" + "        \"color\": \"#000\",\n" + "        \"fontSize\": 8,\n" + "        \"fontWeight\": \"bold\",\n"
					+ "        \"formatter\": \"function (param) { return param.data.riskId; }\"\n" + "      },\n" + "      \"itemStyle\": {\n"
					+ "        \"color\": \"function (params) { return params.data.color; }\",\n" + "        \"shadowBlur\": 6,\n"
					+ "        \"shadowColor\": \"rgba(0, 0, 0, 0.4)\",\n" + "        \"shadowOffsetY\": 2,\n" + "        \"borderColor\": \"#fff\",\n"
					+ "        \"borderWidth\": 1\n" + "      },\n" + "      \"emphasis\": {\n" + "        \"scale\": 1.3,\n" + "        \"itemStyle\": {\n"
					+ "          \"shadowBlur\": 12,\n" + "          \"shadowColor\": \"rgba(0, 0, 0, 0.6)\",\n" + "          \"borderColor\": \"#fff\",\n"
					+ "          \"borderWidth\": 2\n" + "        },\n" + "        \"label\": {\n" + "          \"fontWeight\": \"bold\",\n" + "          \"fontSize\": 12\n"
					+ "        }\n" + "      },\n" + "      \"tooltip\": {\n"
					+ "        \"formatter\": \"function (params) { const esc = function (s) { return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;'); }; const xLabels = ['Insignificant', 'Low', 'Medium', 'High', 'Very High']; const yLabels = ['Rare', 'Unlikely', 'Possible', 'Likely', 'Almost Certain']; const xIndex = Math.floor(params.data.value[0]); const yIndex = Math.floor(params.data.value[1]); return '<b>ID:</b> ' + esc(params.data.riskId) + '<br/><b>Risk:</b> ' + esc(params.data.name) + '<br/><b>Extent of damage:</b> ' + xLabels[xIndex] + '<br/><b>Probability:</b> ' + yLabels[yIndex]; }\"\n"
					+ "      },\n" + "      \"data\" " + ": " + gson.toJson(riskMatrixData) + "\n" + "    }\n" + "  ]\n" + "}";
		
		} else  {
			

			// create the legend values
			List<String> categoryNames = Lists.newArrayList();
			// Legend entries are the category names in the same order as the series appended
			// below, so each name matches its series.
			for (RiskCategory category : riskCategories) {
				categoryNames.add(category.getName());
			}
			
			// Category layout: the same grid, axes and heatmap as the goal layout, but with fixed
			// English labels and the explicit ids ax0, ax1, ay0, ay1 and s0. The series array is
			// left open after the heatmap so the category series can be appended.
			json = "{\n" + "  \"tooltip\": {\n" + "    \"trigger\": \"item\"\n" + "  },\n" + "  \"c365params\": {\n" + "    \"dragdrop\": true\n" + "  },\n" + "  \"legend\": {\n" + "    \"show\": true,\n"
					+ "    \"top\": 10,\n" + "    \"left\": \"center\",\n" + "    \"itemGap\": 20,\n" + "    \"textStyle\": {\n" + "      \"fontWeight\": \"bold\",\n"
					+ "      \"color\": \"#333\"\n" + "    },\n" + "    \"data\": " + gson.toJson(categoryNames) + "\n" + "  },\n" + "  \"grid\": {\n" + "    \"top\": 40,\n"
					+ "    \"right\": 60,\n" + "    \"bottom\": 80,\n" + "    \"left\": 100,\n" + "    \"containLabel\": false\n" + "  },\n" + "  \"xAxis\": [\n" + "    {\n" + "      \"id\": \"ax0\",\n"
					+ "      \"type\": \"category\",\n" + "      \"data\": [\n" + "        \"INSIGNIFICANT\",\n" + "        \"LOW\",\n" + "        \"MEDIUM\",\n" + "        \"HIGH\",\n"
					+ "        \"VERYHIGH\"\n" + "      ],\n" + "      \"position\": \"bottom\",\n" + "      \"boundaryGap\": true,\n" + "      \"name\": \"Extent of damage\",\n"
					+ "      \"nameLocation\": \"middle\",\n" + "      \"nameGap\": 40,\n" + "      \"nameTextStyle\": {\n" + "        \"fontWeight\": \"bold\",\n"
					+ "        \"fontSize\": 14\n" + "      },\n" + "      \"axisTick\": {\n" + "        \"show\": false\n" + "      },\n" + "      \"axisLine\": {\n"
					+ "        \"show\": false\n" + "      },\n" + "      \"splitLine\": {\n" + "        \"show\": true,\n" + "        \"lineStyle\": {\n"
					+ "          \"color\": \"#fff\",\n" + "          \"width\": 1\n" + "        }\n" + "      },\n" + "      \"axisLabel\": {\n" + "        \"show\": true,\n"
					+ "        \"interval\": 0,\n" + "        \"margin\": 10,\n" + "        \"color\": \"#333\",\n" + "        \"width\": 100,\n"
					+ "        \"align\": \"center\",\n" + "        \"verticalAlign\": \"top\",\n"
					+ "        \"formatter\": \"function(value) { const map = { 'INSIGNIFICANT': 'Insignificant', 'LOW': 'Low', 'MEDIUM': 'Medium', 'HIGH': 'High', 'VERYHIGH': 'Very High' }; return map[value] || value; }\"\n"
					+ "      },\n" + "      \"z\": 10\n" + "    },\n" + "    {\n" + "      \"id\": \"ax1\",\n" + "      \"type\": \"value\",\n" + "      \"min\": 0,\n"
					+ "      \"max\": 5,\n" + "      \"show\": false\n" + "    }\n" + "  ],\n" + "  \"yAxis\": [\n" + "    {\n" + "      \"id\": \"ay0\",\n" + "      \"type\": \"category\",\n"
					+ "      \"data\": [\n" + "        \"RARE\",\n" + "        \"UNLIKELY\",\n" + "        \"POSSIBLE\",\n" + "        \"LIKELY\",\n" + "        \"ALMOSTCERTAIN\"\n"
					+ "      ],\n" + "      \"boundaryGap\": true,\n" + "      \"name\": \"Probability\",\n" + "      \"nameLocation\": \"middle\",\n" + "      \"nameGap\": 35,\n"
					+ "      \"nameRotate\": 90,\n" + "      \"nameTextStyle\": {\n" + "        \"fontWeight\": \"bold\",\n" + "        \"fontSize\": 14\n" + "      },\n"
					+ "      \"axisTick\": {\n" + "        \"show\": false\n" + "      },\n" + "      \"axisLine\": {\n" + "        \"show\": false\n" + "      },\n"
					+ "      \"splitLine\": {\n" + "        \"show\": true,\n" + "        \"lineStyle\": {\n" + "          \"color\": \"#fff\",\n" + "          \"width\": 1\n"
					+ "        }\n" + "      },\n" + "      \"axisLabel\": {\n" + "        \"show\": true,\n" + "        \"rotate\": 90,\n"
					+ "        \"interval\": 0,\n" + "        \"margin\": 10,\n" + "        \"color\": \"#333\",\n" + "        \"align\": \"center\",\n"
					+ "        \"verticalAlign\": \"middle\",\n"
					+ "        \"formatter\": \"function(value) { const map = { 'RARE': 'Rare', 'UNLIKELY': 'Unlikely', 'POSSIBLE': 'Possible', 'LIKELY': 'Likely', 'ALMOSTCERTAIN': 'Almost Certain' }; return map[value] || value; }\"\n"
					+ "      },\n" + "      \"z\": 10\n" + "    },\n" + "    {\n" + "      \"id\": \"ay1\",\n" + "      \"type\": \"value\",\n" + "      \"min\": 0,\n"
					+ "      \"max\": 5,\n" + "      \"show\": false\n" + "    }\n" + "  ],\n" + "  \"visualMap\": {\n" + "    \"min\": 1,\n" + "    \"max\": 25,\n"
					+ "    \"calculable\": false,\n" + "    \"orient\": \"horizontal\",\n" + "    \"left\": \"center\",\n" + "    \"bottom\": 0,\n" + "    \"inRange\": {\n"
					+ "      \"color\": [\n" + "        \"#95c96b\",\n" + "        \"#f2d45c\",\n" + "        \"#dd6666\",\n" + "        \"#dd6666\"\n" + "      ]\n" + "    },\n"
					+ "    \"seriesIndex\": [\n" + "      0\n" + "    ],\n" + "    \"show\": false\n" + "  },\n" + "  \"series\": [\n" + "    {\n" + "      \"id\": \"s0\",\n"
					+ "      \"name\": \"Background Gradient\",\n" + "      \"type\": \"heatmap\",\n" + "      \"xAxisIndex\": 0,\n" + "      \"yAxisIndex\": 0,\n"
					+ "      \"silent\": true,\n" + "      \"data\": [\n" + "        [0, 0, 1], [1, 0, 2], [2, 0, 3], [3, 0, 4], [4, 0, 5],\n"
					+ "        [0, 1, 2], [1, 1, 4], [2, 1, 6], [3, 1, 8], [4, 1, 10],\n" + "        [0, 2, 3], [1, 2, 6], [2, 2, 9], [3, 2, 12], [4, 2, 15],\n"
					+ "        [0, 3, 4], [1, 3, 8], [2, 3, 12], [3, 3, 16], [4, 3, 20],\n" + "        [0, 4, 5], [1, 4, 10], [2, 4, 15], [3, 4, 20], [4, 4, 25]\n"
					+ "      ],\n" + "      \"label\": {\n" + "        \"show\": false\n" + "      },\n" + "      \"itemStyle\": {\n"
					+ "        \"borderColor\": \"#ffffff\",\n" + "        \"borderWidth\": 1\n" + "      }\n" + "    }\n";

			int catId = 0;
			// One series per category, numbered s1, s2 and so on. Each is written even when it has
			// no points.
			for (RiskCategory category : riskCategories) {

				// filter by category
				List<RiskMatrixRisk> riskMatrixDataFiltered = Lists.newArrayList();
				for (RiskMatrixRisk riskMatrixEntry : riskMatrixData) {
					// Matching compares the impact's category id with the category's cockpitId;
					// for stored categories that is the entity id.
					if (StringUtils.equals(riskMatrixEntry.getCategoryId(), category.getCockpitId())) {
						riskMatrixDataFiltered.add(riskMatrixEntry);
					}
				}

				catId++;

				// Each series starts with a comma because the heatmap series s0 always comes
				// first. The series name is escaped with Gson, and the colour is the category
				// colour.
				json += "    ," +

						"    {\n" + "      \"id\": \"s" + catId + "\",\n" + "      \"name\": " + gson.toJson(category.getName()) + ",\n" + "      \"type\": \"scatter\",\n" + "      \"xAxisIndex\": 1,\n"
						+ "      \"yAxisIndex\": 1,\n" + "      \"symbolSize\": 20,\n" + "      \"label\": {\n" + "        \"show\": true,\n" + "        \"position\": \"bottom\",\n"
						+ "        \"distance\": 5,\n" + "        \"color\": \"#000\",\n" + "        \"fontSize\": 10,\n" + "        \"fontWeight\": \"bold\",\n"
						+ "        \"formatter\": \"function (param) { return param.data.riskId; }\"\n" + "      },\n" + "      \"itemStyle\": {\n" + "        \"color\": \"" + category.getColor()
						+ "\",\n" + "        \"shadowBlur\": 6,\n" + "        \"shadowColor\": \"rgba(0, 0, 0, 0.4)\",\n" + "        \"shadowOffsetY\": 2,\n"
						+ "        \"borderColor\": \"#fff\",\n" + "        \"borderWidth\": 1\n" + "      },\n" + "      \"emphasis\": {\n" + "        \"scale\": 1.3,\n"
						+ "        \"itemStyle\": {\n" + "          \"shadowBlur\": 12,\n" + "          \"shadowColor\": \"rgba(0, 0, 0, 0.6)\",\n"
						+ "          \"borderColor\": \"#fff\",\n" + "          \"borderWidth\": 2\n" + "        },\n" + "        \"label\": {\n" + "          \"fontWeight\": \"bold\",\n"
						+ "          \"fontSize\": 12\n" + "        }\n" + "      },\n" + "      \"tooltip\": {\n"
						+ "        \"formatter\": \"function (params) { const esc = function (s) { return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;'); }; const xLabels = ['Insignificant', 'Low', 'Medium', 'High', 'Very High']; const yLabels = ['Rare', 'Unlikely', 'Possible', 'Likely', 'Almost Certain']; const xIndex = Math.floor(params.data.value[0]); const yIndex = Math.floor(params.data.value[1]); return '<b>Category:</b> Strategic<br/><b>ID:</b> ' + esc(params.data.riskId) + '<br/><b>Cockpit ID:</b> ' + esc(params.data.cockpitId) + '<br/><b>Risk:</b> ' + esc(params.data.name) + '<br/><b>Extent of damage:</b> ' + xLabels[xIndex] + '<br/><b>Probability:</b> ' + yLabels[yIndex]; }\"\n"
						+ "      },\n" + "      \"data\" " + ": " + gson.toJson(riskMatrixDataFiltered) + "\n" + "    }\n"

				;

			}

			// Closes the series array and the root object.
			json += "  ]\n" + "}";

		}

		return json;
	}

	
	/**
	 * Returns a list with a single notify action, text Test and severity SUCCESS, whatever key and
	 * result are.
	 */
	public List<CockpitFormAction> bowTieFormActions(String key, Object result) {
		List<CockpitFormAction> formActions=Lists.newArrayList();
		formActions.add(CockpitFormActionHelper.notify("Test", "SUCCESS"));
		return formActions;
	}
	
	/**
	 * Collects Sankey nodes and links for a bow-tie view from the impacts of an aggregation node:
	 * causes (services, exposures or a placeholder), events and impacts. The left value holds all
	 * nodes ordered causes, events, impacts; the right value holds the links.
	 */
	private Pair<List<SankeyNode>, SankeyNodeList> bowTieData(String key, Object result) {
		// Null means no data. Without a Map result or without queryName nothing is loaded, and
		// both returned lists are empty.
		List<RISK_RiskImpact> riskImpactsForNodes = null;
		if(result!=null && result instanceof Map) {
			@SuppressWarnings("unchecked") Map<String, Object> resultMap=(Map<String, Object>) result;
			String forId = "";
			if(resultMap.containsKey("queryName")) {
				StringUtils.substringBefore(resultMap.get("queryName").toString(), "_agn_");
				forId=StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
				// A non-blank suffix filters all impacts by the node list. A non-UUID suffix
				// leaves that list empty, and the filter decides what passes with it.
				if(StringUtils.isNotBlank(forId)) {
					List<IKPI_MetricAssignment> aggrModelNodes=Lists.newArrayList();
					if(ValidateUtils.isUUID(forId)) {
						aggrModelNodes=Lists.newArrayList();
						IKPI_MetricAssignment current=governance_PublicService.getAggrNodeById(forId);
						governance_PublicService.getAggrModelMetricAssignmentsAsList(current, aggrModelNodes, false);
					}
					List<IBASE_Object> nodeData=governance_PublicService.filterInstancesByAggrModel(rISK_RiskImpactRepository.find(), aggrModelNodes);
					// Filtered objects are cast to RISK_RiskImpact, so the filter must return the
					// impact instances it was given.
					if(nodeData!=null && !nodeData.isEmpty()) {
						riskImpactsForNodes=Lists.newArrayList();
						for(IBASE_Object nodeDataObject : nodeData) {
							riskImpactsForNodes.add((RISK_RiskImpact)nodeDataObject);
						}
					}
				} else {
					// A queryName without a suffix after _agn_ shows every impact.
					riskImpactsForNodes=rISK_RiskImpactRepository.find();
				}
			}
		}
		
		// One name list is shared by all node kinds. ECharts identifies Sankey nodes by name, so a
		// name is added once only, in the kind where it first appears.
		List<String> namesList=Lists.newArrayList();
		SankeyNodeList causesList=new SankeyNodeList();
		SankeyNodeList eventsList=new SankeyNodeList();
		SankeyNodeList impactsList=new SankeyNodeList();
		
		// Link keys are source and target names joined with -. Each pair is linked once with value
		// 1, so link widths count distinct connections.
		List<String> linkIdsList=Lists.newArrayList();
		SankeyNodeList linksList=new SankeyNodeList();
		
		if(riskImpactsForNodes != null) {
			// Impacts without an event are skipped entirely.
			for(RISK_RiskImpact riskImpact : riskImpactsForNodes) {
				RISK_RiskItem riskEvent=riskImpact.getRiskEvent();
		
				if(riskEvent != null) {
					String riskImpactName=riskImpact.getSubjectMLString();
					if(!namesList.contains(riskImpactName)) {
						namesList.add(riskImpactName);
						// Impact nodes are red and open the impact's form in the main area when
						// clicked.
						SankeyNode node = impactsList.addNode(riskImpactName);
						CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpact), riskImpact.getId(), "pi pi-play", riskImpactName, "open-"+riskImpact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
						node.setFormAction(formAction);
						node.setColor("#ee6666");
					}					
					String riskEventName=riskEvent.getSubjectMLString();
					if(!namesList.contains(riskEventName)) {
						namesList.add(riskEventName);
						// Event nodes are yellow and carry a click action that opens the event's
						// form.
						SankeyNode node = eventsList.addNode(riskEventName);
						CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskEvent), riskEvent.getId(), "pi pi-play", riskEventName, "open-"+riskEvent.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
						node.setFormAction(formAction);
						node.setColor("#fac858");
					}
					
					// Event-to-impact link, keyed for example as Power loss-Revenue loss, so a
					// repeated pair is linked only once.
					String linkIds = riskEventName + "-" + riskImpactName;
					if(!linkIdsList.contains(linkIds)) {
						linkIdsList.add(linkIds);
						linksList.addNode(riskEventName, riskImpactName, 1);
					}
					
					// A service becomes the cause only when the event has no exposures.
					// getRiskExposures must therefore not be null here.
					if(riskEvent.getRiskService()!=null && riskEvent.getRiskExposures().isEmpty()) {
						String riskServiceName=riskEvent.getRiskService().getSubjectMLString();
						if(!namesList.contains(riskServiceName)) {
							namesList.add(riskServiceName);
							// Service cause nodes are green.
							SankeyNode node = causesList.addNode(riskServiceName);
							CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskEvent.getRiskService()), riskEvent.getRiskService().getId(), "pi pi-play", riskServiceName, "open-"+riskEvent.getRiskService().getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
							node.setFormAction(formAction);
							node.setColor("#08af91");
						}
						
						linkIds = riskServiceName + "-" + riskEventName;
						if(!linkIdsList.contains(linkIds)) {
							linkIdsList.add(linkIds);
							linksList.addNode(riskServiceName, riskEventName, 1);
						}
					}
					// Each exposure becomes a blue cause node linked to the event.
					if(riskEvent.getRiskExposures()!=null) {
						for(IGOVERNANCE_Exposure exposure : riskEvent.getRiskExposures()) {
							String riskExposureName=exposure.getSubjectMLString();
							if(!namesList.contains(riskExposureName)) {
								namesList.add(riskExposureName);
								SankeyNode node = causesList.addNode(riskExposureName);	
								CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(exposure), exposure.getId(), "pi pi-play", riskExposureName, "open-"+exposure.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
								node.setFormAction(formAction);
								node.setColor("#5470c6");
							}
						
							linkIds = riskExposureName + "-" + riskEventName;
							if(!linkIdsList.contains(linkIds)) {
								linkIdsList.add(linkIds);
								linksList.addNode(riskExposureName, riskEventName, 1);
							}
						}
					}
					
					// Events with neither a service nor an exposure are linked from one shared
					// grey placeholder cause with a localized label.
					if(riskEvent.getRiskService()==null && riskEvent.getRiskExposures().isEmpty()) {
						String riskExposureName=ResourcesUtil.getLocalized("Ohne Ursache bzw. Service", "No exposure or service");
						if(!namesList.contains(riskExposureName)) {
							namesList.add(riskExposureName);
							SankeyNode node = causesList.addNode(riskExposureName);	
							node.setColor("#808080");
						}		
						linkIds = riskExposureName + "-" + riskEventName;
						if(!linkIdsList.contains(linkIds)) {
							linkIdsList.add(linkIds);
							linksList.addNode(riskExposureName, riskEventName, 1);
						}
					}
				}
			}
		}
		
		// Order causes, events, impacts. Links refer to nodes by name, so this order only sets the
		// order of the node data.
		List<SankeyNode> nodesList=Lists.newLinkedList();
		nodesList.addAll(causesList);
		nodesList.addAll(eventsList);
		nodesList.addAll(impactsList);
		
		return Pair.of(nodesList, linksList);
	}
	
	/**
	 * Serializes bowTieData into a sankey JSON with adjacency focus, or returns the fallback when
	 * there are no nodes.
	 */
	public String bowTie(String key, Object result) {
		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		
		Pair<List<SankeyNode>, SankeyNodeList> bowTieResult=bowTieData(key, result);
		List<SankeyNode> nodesList=bowTieResult.getKey();
		SankeyNodeList linksList=bowTieResult.getRight();
		
		// Only the node list is checked. Links cannot exist without nodes, because each link is
		// added together with its nodes.
		if(nodesList.isEmpty()) {
			return charts_PublicService.getFallbackJson(
					"Für die Bow-Tie Analyse sind noch keine Daten vorhanden.\\nBitte erfassen Sie Ursachen, Ereignisse und Auswirkungen.",
					"The bow-tie analysis does not yet contain any data.\\nPlease create Causes, Events and Impacts.",
					null);
		}
		
		// Links take the colour of their source node. nodeAlign justify places the nodes without
		// outgoing links, the impacts, at the right edge.
		String json="{\n"
				+ "  \"tooltip\": {\n"
				+ "    \"trigger\": \"item\",\n"
				+ "    \"triggerOn\": \"mousemove\"\n"
				+ "  },\n"
				+ "    \"series\": [\n"
				+ "    {\n"
				+ "      \"type\": \"sankey\",\n"
				+ "      \"emphasis\": {\n"
				+ "        \"focus\": \"adjacency\"\n"
				+ "      },\n"
				+ "      \"nodeAlign\": \"justify\",\n"
				+ "      \"nodeGap\": 12,\n"
				+ "      \"layoutIterations\": 32,\n"
				+ "      \"data\": \n"+ gson.toJson(nodesList) + "      ,\n"
				+ "      \"links\": \n" + gson.toJson(linksList) + "      ,\n"
				+ "      \"lineStyle\": {\n"
				+ "        \"color\": \"source\",\n"
				+ "        \"curveness\": 0.5\n"
				+ "      },\n"
				+ "      \"label\": {\n"
				+ "        \"fontSize\": 10\n"
				+ "      }\n"
				+ "    }\n"
				+ "  ]\n"
				+ "}";
		return json;
	}

    /**
     * Chooses between the bow-tie fallback and a fixed force-graph script. The nodes from
     * bowTieData only decide which of the two is returned.
     */
    public String topology(final String key, final Object result){
        Pair<List<SankeyNode>, SankeyNodeList> bowTieResult =  bowTieData(key, result);
        List<SankeyNode> nodesList = bowTieResult.getKey();
        if(nodesList.isEmpty()) {
            return charts_PublicService.getFallbackJson("Für die Bow-Tie Analyse sind noch keine Daten vorhanden.\\nBitte erfassen Sie Ursachen, Ereignisse und Auswirkungen.",
                    "The bow-tie analysis does not yet contain any data.\\nPlease create Causes, Events and Impacts.",
                    null);
        }else{
            // Fixed script with path icons, a theme, nine categories addressed by each node's
            // category index, nodes and links. getSeverityStyle adds a red or yellow glow for
            // danger or warn. Labels prefix a status dot, so status red gives {redDot|●} styled by
            // the rich entry redDot. The tooltip lists up to five upstream and five downstream
            // names, then ...N more, found by scanning the links for the node's id.
            String json = "\n" +
                    "\n" +
                    "// --- 1. ICONS ---\n" +
                    "const icons = {\n" +
                    "  facility: 'path://M12,7V3H2V21H22V7H12M6,19H4V17H6V19M6,15H4V13H6V15M6,11H4V9H6V11M6,7H4V5H6V7M10,19H8V17H10V19M10,15H8V13H10V15M10,11H8V9H10V11M10,7H8V5H10V7M20,19H12V17H14V15H12V13H14V11H12V9H20V19M18,11H16V13H18V11M18,15H16V17H18V15Z',\n" +
                    "  zone: 'path://M12,2A10,10 0 0,0 2,12A10,10 0 0,0 12,22A10,10 0 0,0 22,12A10,10 0 0,0 12,2M12,4A8,8 0 0,1 20,12A8,8 0 0,1 12,20A8,8 0 0,1 4,12A8,8 0 0,1 12,4M12,6A6,6 0 0,0 6,12A6,6 0 0,0 12,18A6,6 0 0,0 18,12A6,6 0 0,0 12,6M12,8A4,4 0 0,1 16,12A4,4 0 0,1 12,16A4,4 0 0,1 8,12A4,4 0 0,1 12,8Z',\n" +
                    "  wifi: 'path://M12,21L15.6,16.2C14.6,15.45 13.35,15 12,15C10.65,15 9.4,15.45 8.4,16.2L12,21M12,3C7.95,3 4.21,4.34 1.2,6.6L3,9C5.5,7.12 8.62,6 12,6C15.38,6 18.5,7.12 21,9L22.8,6.6C19.79,4.34 16.05,3 12,3M12,9C9.3,9 6.81,9.89 4.8,11.4L6.6,13.8C8.1,12.67 9.97,12 12,12C14.03,12 15.9,12.67 17.4,13.8L19.2,11.4C17.19,9.89 14.7,9 12,9Z',\n" +
                    "  pyro: 'path://M17.66 11.2C17.43 10.9 17.15 10.64 16.89 10.38C16.22 9.78 15.46 9.35 14.82 8.72C13.33 7.26 13 4.85 13.95 3C13 3.23 12.16 3.75 11.46 4.32C8.92 6.4 7.92 10.07 9.12 13.22C9.16 13.32 9.2 13.44 9.2 13.56C9.2 13.81 9 14 8.75 14.03C8.5 14.05 8.27 13.9 8.16 13.67C7.57 12.39 7.5 10.91 7.89 9.55C7.29 10.42 6.85 11.43 6.64 12.47C6.08 15.22 7.19 18.15 9.5 19.95C11.53 21.53 14.42 21.6 16.54 20.08C18.66 18.57 19.46 15.82 18.39 13.43C18.21 12.64 17.97 11.89 17.66 11.2Z',\n" +
                    "  camera: 'path://M4,4H20A2,2 0 0,1 22,6V18A2,2 0 0,1 20,20H4A2,2 0 0,1 2,18V6A2,2 0 0,1 4,4M4,6V18H20V6H4M12,11A3,3 0 0,0 9,14A3,3 0 0,0 12,17A3,3 0 0,0 15,14A3,3 0 0,0 12,11Z',\n" +
                    "  ticket: 'path://M13,3H18A3,3 0 0,1 21,6V18A3,3 0 0,1 18,21H13A3,3 0 0,1 10,18V16A2,2 0 0,0 8,14A2,2 0 0,0 6,16V18A3,3 0 0,1 3,21H13M13,5H6V7H13V5M13,9H6V11H13V9M18,9H16V11H18V9Z',\n" +
                    "  server: 'path://M12,2A10,10 0 0,0 2,12A10,10 0 0,0 12,22A10,10 0 0,0 22,12A10,10 0 0,0 12,2M12,4A8,8 0 0,1 20,12A8,8 0 0,1 12,20A8,8 0 0,1 4,12A8,8 0 0,1 12,4M11,7V17H13V7H11Z',\n" +
                    "  internet: 'path://M12,2C6.48,2 2,6.48 2,12C2,17.52 6.48,22 12,22C17.52,22 22,17.52 22,12C22,6.48 17.52,2 12,2M12,20C7.59,20 4,16.41 4,12C4,7.59 7.59,4 12,4C16.41,4 20,7.59 20,12C20,16.41 16.41,20 12,20M11,7H13V9H11V7M11,11H13V17H11V11Z',\n" +
                    "  dish: 'path://M5.54,6.54L9.08,10.08C10,9.2 11,8.73 12,8.73C13.06,8.73 14,9.2 14.92,10.08L18.46,6.54C16.63,4.8 14.39,3.82 12,3.82C9.6,3.82 7.37,4.8 5.54,6.54M2,3L5.54,6.54C7.37,4.8 9.6,3.82 12,3.82C14.39,3.82 16.63,4.8 18.46,6.54L22,3C19.29,0.38 15.75,-1 12,-1C8.25,-1 4.71,0.38 2,3M12,12C10.9,12 10,12.9 10,14C10,15.11 10.9,16 12,16C13.11,16 14,15.11 14,14C14,12.9 13.11,12 12,12M7,14L8.5,18H15.5L17,14L15.5,23H8.5L7,14Z',\n" +
                    "  badge: 'path://M17,3h-4.18C12.4,1.84,11.3,1,10,1S7.6,1.84,7.18,3H3v18h14V3z M10,2.75c0.41,0,0.75,0.34,0.75,0.75S10.41,4.25,10,4.25s-0.75-0.34-0.75-0.75S9.59,2.75,10,2.75z M15,19H5V5h10V19z M10,7c-1.66,0-3,1.34-3,3s1.34,3,3,3s3-1.34,3-3S11.66,7,10,7z M10,11.5c-0.83,0-1.5-0.67-1.5-1.5s0.67-1.5,1.5-1.5s1.5,0.67,1.5,1.5S10.83,11.5,10,11.5z M13,15H7v-1h6V15z'\n" +
                    "};\n" +
                    "\n" +
                    "const theme = {\n" +
                    "  facility: '#2f4554', entrance: '#fac858', stage: '#ee6666', audience: '#91cc75',\n" +
                    "  backstage: '#c4ccd3', vip: '#73c0de', press: '#5470c6', broadcast: '#3ba272',\n" +
                    "  business: '#8a2be2', internet: '#000000', text: '#333'\n" +
                    "};\n" +
                    "\n" +
                    "// --- 2. CATEGORY EXTRACTION ---\n" +
                    "// Order corresponds to 'category' index in the Node objects below\n" +
                    "const categories = [\n" +
                    "  { name: 'Facility', itemStyle: { color: theme.facility } },    // Index 0\n" +
                    "  { name: 'Entrance', itemStyle: { color: theme.entrance } },    // Index 1\n" +
                    "  { name: 'Stage', itemStyle: { color: theme.stage } },          // Index 2\n" +
                    "  { name: 'Audience', itemStyle: { color: theme.audience } },    // Index 3\n" +
                    "  { name: 'VIP', itemStyle: { color: theme.vip } },              // Index 4\n" +
                    "  { name: 'Press', itemStyle: { color: theme.press } },          // Index 5\n" +
                    "  { name: 'Broadcast', itemStyle: { color: theme.broadcast } },  // Index 6\n" +
                    "  { name: 'Business Services', itemStyle: { color: theme.business } }, // Index 7\n" +
                    "  { name: 'Backstage', itemStyle: { color: theme.backstage } }   // Index 8\n" +
                    "];\n" +
                    "\n" +
                    "// Helper for Severity Shadows\n" +
                    "const getSeverityStyle = (severity) => {\n" +
                    "  if (severity === 'danger') return { shadowColor: '#ff4d4f', shadowBlur: 20 };\n" +
                    "  if (severity === 'warn') return { shadowColor: '#fadb14', shadowBlur: 20 };\n" +
                    "  return {};\n" +
                    "};\n" +
                    "\n" +
                    "// --- 3. NODES ---\n" +
                    "const nodes = [\n" +
                    "  // Facility Root\n" +
                    "  { id: 'FACILITY-MAIN', name: 'Wembley Stadium', category: 0, symbol: icons.facility, symbolSize: 50, itemStyle: { color: theme.facility }, fixed: false },\n" +
                    "\n" +
                    "  // Business Services\n" +
                    "  { id: 'BS-ACCRED', name: 'Accreditation System', category: 7, symbol: icons.badge, symbolSize: 40, itemStyle: { color: theme.business }, status: 'green', statusText: 'Online' },\n" +
                    "  { id: 'SRV-TICKET', name: 'Ticket Server', category: 7, symbol: icons.server, symbolSize: 40, itemStyle: { color: theme.business }, status: 'yellow', statusText: 'High Load' },\n" +
                    "  { id: 'SRV-STREAM', name: 'LIVE STREAM', category: 6, groupName: 'Broadcast', symbol: 'roundRect', symbolSize: [100, 35], itemStyle: { color: '#2a9d8f' }, status: 'green', statusText: 'Streaming' },\n" +
                    "  { id: 'SRV-PYRO', name: 'Pyrotechnics', category: 2, groupName: 'Stage', symbol: icons.pyro, symbolSize: 40, itemStyle: { color: theme.stage }, status: 'red', statusText: 'Safety Error' },\n" +
                    "\n" +
                    "  // Zones (With Severity)\n" +
                    "  { id: 'Z-ENT', name: 'Entrance Zone', category: 1, groupName: 'Entrance', symbol: icons.zone, symbolSize: 50, itemStyle: { color: theme.entrance, ...getSeverityStyle('warn') }, severity: 'warn' },\n" +
                    "  { id: 'Z-STG', name: 'Main Stage', category: 2, groupName: 'Stage', symbol: icons.zone, symbolSize: 50, itemStyle: { color: theme.stage, ...getSeverityStyle('danger') }, severity: 'danger' },\n" +
                    "  { id: 'Z-AUD', name: 'Audience Pit', category: 3, groupName: 'Audience', symbol: icons.zone, symbolSize: 50, itemStyle: { color: theme.audience } },\n" +
                    "  { id: 'Z-VIP', name: 'VIP Lounge', category: 4, groupName: 'VIP', symbol: icons.zone, symbolSize: 40, itemStyle: { color: theme.vip } },\n" +
                    "  { id: 'Z-PRS', name: 'Press Room', category: 5, groupName: 'Press', symbol: icons.zone, symbolSize: 40, itemStyle: { color: theme.press } },\n" +
                    "  { id: 'Z-BACK', name: 'Backstage', category: 8, groupName: 'Backstage', symbol: icons.zone, symbolSize: 45, itemStyle: { color: theme.backstage } },\n" +
                    "  { id: 'Z-BRD', name: 'Broadcast Unit', category: 6, groupName: 'Broadcast', symbol: icons.dish, symbolSize: 80, itemStyle: { color: theme.broadcast } },\n" +
                    "\n" +
                    "  // Assets\n" +
                    "  { id: 'SCAN-01', name: 'Ticket Scanner A', category: 1, groupName: 'Entrance', symbol: icons.ticket, symbolSize: 30 },\n" +
                    "  { id: 'PYRO-CTRL', name: 'Pyro Controller', category: 2, groupName: 'Stage', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'CAM-MAIN', name: 'Main Camera', category: 2, groupName: 'Stage', symbol: icons.camera, symbolSize: 30 },\n" +
                    "  { id: 'AP-PUB', name: 'Public Wifi AP', category: 3, groupName: 'Audience', symbol: icons.wifi, symbolSize: 40 },\n" +
                    "  { id: 'AP-VIP', name: 'VIP AP', category: 4, groupName: 'VIP', symbol: icons.wifi, symbolSize: 30 },\n" +
                    "  { id: 'AP-PRS', name: 'Press Gateway', category: 5, groupName: 'Press', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'SRV-CATERING', name: 'Catering Ops', category: 8, groupName: 'Backstage', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'MIXER', name: 'Video Mixer', category: 6, groupName: 'Broadcast', symbol: icons.server, symbolSize: 30 },\n" +
                    "  { id: 'NET-WWW', name: 'INTERNET', category: 7, symbol: icons.internet, symbolSize: 50, itemStyle: { color: theme.internet } },\n" +
                    "];\n" +
                    "\n" +
                    "// --- 4. LINKS ---\n" +
                    "const links = [\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-ENT', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-STG', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-AUD', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-VIP', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-PRS', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  { source: 'FACILITY-MAIN', target: 'Z-BACK', lineStyle: { width: 3, color: '#ccc' } },\n" +
                    "  \n" +
                    "  { source: 'Z-ENT', target: 'SCAN-01' },\n" +
                    "  { source: 'Z-STG', target: 'PYRO-CTRL' },\n" +
                    "  { source: 'Z-STG', target: 'CAM-MAIN' },\n" +
                    "  { source: 'Z-STG', target: 'SRV-PYRO' },\n" +
                    "  { source: 'Z-AUD', target: 'AP-PUB' },\n" +
                    "  { source: 'Z-VIP', target: 'AP-VIP' },\n" +
                    "  { source: 'Z-PRS', target: 'AP-PRS' },\n" +
                    "  { source: 'Z-BACK', target: 'SRV-CATERING' },\n" +
                    "  { source: 'Z-BRD', target: 'MIXER' },\n" +
                    "  { source: 'Z-BRD', target: 'SRV-STREAM' },\n" +
                    "  \n" +
                    "  { source: 'SCAN-01', target: 'AP-PUB', lineStyle: { type: 'dotted', color: theme.business, width: 2 } },\n" +
                    "  { source: 'AP-PUB', target: 'NET-WWW', lineStyle: { type: 'solid', color: theme.internet, width: 2 } },\n" +
                    "  { source: 'NET-WWW', target: 'SRV-TICKET', lineStyle: { type: 'solid', color: theme.internet, width: 2 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-ENT', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-VIP', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-PRS', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'BS-ACCRED', target: 'Z-BACK', lineStyle: { type: 'dashed', color: theme.business, opacity: 0.5 } },\n" +
                    "  { source: 'PYRO-CTRL', target: 'SRV-PYRO', lineStyle: { type: 'dashed' } },\n" +
                    "  { source: 'CAM-MAIN', target: 'MIXER', lineStyle: { type: 'dashed', color: '#333', width: 2 } },\n" +
                    "  { source: 'MIXER', target: 'SRV-STREAM', lineStyle: { type: 'dashed', color: '#333', width: 2 } }\n" +
                    "];\n" +
                    "\n" +
                    "// --- 5. CONFIGURATION ---\n" +
                    "option = {\n" +
                    "  backgroundColor: '#f8f9fa',\n" +
                    "  // Title removed\n" +
                    "  tooltip: {\n" +
                    "    trigger: 'item',\n" +
                    "    enterable: true,\n" +
                    "    formatter: (params) => {\n" +
                    "      // 1. Edge Tooltip\n" +
                    "      if (params.dataType === 'edge') {\n" +
                    "        return `\n" +
                    "          <div style=\"font-size:12px; color:#555;\">\n" +
                    "            <b>Connection:</b><br/>\n" +
                    "            ${params.data.source} → ${params.data.target}\n" +
                    "          </div>\n" +
                    "        `;\n" +
                    "      }\n" +
                    "      \n" +
                    "      // 2. Node Tooltip\n" +
                    "      if (params.dataType === 'node') {\n" +
                    "        const d = params.data;\n" +
                    "        let html = `\n" +
                    "          <div style=\"padding: 5px; min-width: 180px;\">\n" +
                    "            <div style=\"font-weight:bold; border-bottom:1px solid #ddd; margin-bottom:5px; padding-bottom:3px;\">\n" +
                    "              ${d.name}\n" +
                    "            </div>\n" +
                    "            <div style=\"font-size:12px; color:#555; margin-bottom:5px;\">\n" +
                    "              Type: <b>${d.groupName || 'Infrastructure'}</b><br/>\n" +
                    "              Status: <b style=\"color:${d.status === 'red' || d.severity === 'danger' ? 'red' : d.status === 'yellow' || d.severity === 'warn' ? 'orange' : 'green'}\">\n" +
                    "                ${d.statusText || (d.severity ? d.severity.toUpperCase() : 'Active')}\n" +
                    "              </b>\n" +
                    "            </div>\n" +
                    "        `;\n" +
                    "\n" +
                    "        const upstream = links\n" +
                    "          .filter(l => l.target === d.id)\n" +
                    "          .map(l => { const src = nodes.find(n => n.id === l.source); return src ? src.name : l.source; });\n" +
                    "\n" +
                    "        if (upstream.length > 0) {\n" +
                    "          html += `<div style=\"margin-top:8px; border-top:1px dashed #eee; padding-top:4px;\">\n" +
                    "              <span style=\"font-size:11px; font-weight:bold; color:#777;\">Connected From:</span>\n" +
                    "              <ul style=\"margin:2px 0 0 15px; padding:0; font-size:11px; color:#444;\">`;\n" +
                    "          upstream.slice(0, 5).forEach(name => html += `<li>${name}</li>`);\n" +
                    "          if (upstream.length > 5) html += `<li>...${upstream.length - 5} more</li>`;\n" +
                    "          html += `</ul></div>`;\n" +
                    "        }\n" +
                    "\n" +
                    "        const downstream = links\n" +
                    "          .filter(l => l.source === d.id)\n" +
                    "          .map(l => { const tgt = nodes.find(n => n.id === l.target); return tgt ? tgt.name : l.target; });\n" +
                    "\n" +
                    "        if (downstream.length > 0) {\n" +
                    "          html += `<div style=\"margin-top:8px; border-top:1px dashed #eee; padding-top:4px;\">\n" +
                    "              <span style=\"font-size:11px; font-weight:bold; color:#777;\">Connects To:</span>\n" +
                    "              <ul style=\"margin:2px 0 0 15px; padding:0; font-size:11px; color:#444;\">`;\n" +
                    "          downstream.slice(0, 5).forEach(name => html += `<li>${name}</li>`);\n" +
                    "          if (downstream.length > 5) html += `<li>...${downstream.length - 5} more</li>`;\n" +
                    "          html += `</ul></div>`;\n" +
                    "        }\n" +
                    "        html += `</div>`;\n" +
                    "        return html;\n" +
                    "      }\n" +
                    "      return '';\n" +
                    "    }\n" +
                    "  },\n" +
                    "  \n" +
                    "  // DYNAMIC LEGEND ASSEMBLY\n" +
                    "  legend: {\n" +
                    "    data: categories.map(c => c.name), // Dynamically extracted from categories array\n" +
                    "    bottom: 20,\n" +
                    "    type: 'scroll'\n" +
                    "  },\n" +
                    "  \n" +
                    "  series: [\n" +
                    "    {\n" +
                    "      type: 'graph',\n" +
                    "      layout: 'force',\n" +
                    "      force: {\n" +
                    "        layoutAnimation: true,\n" +
                    "        repulsion: 1200,\n" +
                    "        gravity: 0.1,\n" +
                    "        edgeLength: [50, 150],\n" +
                    "        friction: 0.6\n" +
                    "      },\n" +
                    "      roam: true,\n" +
                    "      draggable: true,\n" +
                    "      \n" +
                    "      label: {\n" +
                    "        show: true,\n" +
                    "        position: 'bottom',\n" +
                    "        color: '#333',\n" +
                    "        fontSize: 10,\n" +
                    "        formatter: (params) => {\n" +
                    "           if (params.data.status) {\n" +
                    "             return `{${params.data.status}Dot|●} ${params.name}`; \n" +
                    "           }\n" +
                    "           return params.name;\n" +
                    "        },\n" +
                    "        rich: {\n" +
                    "          greenDot: { color: '#52c41a', fontSize: 12 },\n" +
                    "          yellowDot: { color: '#fadb14', fontSize: 12 },\n" +
                    "          redDot: { color: '#ff4d4f', fontSize: 12 }\n" +
                    "        }\n" +
                    "      },\n" +
                    "\n" +
                    "      categories: categories, // Dynamically assigned\n" +
                    "      data: nodes,\n" +
                    "      links: links,\n" +
                    "\n" +
                    "      lineStyle: { opacity: 0.8, width: 1, curveness: 0.1 }\n" +
                    "    }\n" +
                    "  ]\n" +
                    "};";
            return json;
        }
    }

    /**
     * Shows the flow of risk reduction from the risk relevant KPIs via the
     * risk impacts towards the risk measures as a Sankey chart.
     *
     * @param key    calling view chart name
     * @param result rest service result
     * @return json EChart result
     */
    public String riskMeasureFlow(String key, Object result) {
        Gson gson = GsonCockpit.createDefaultPrettyPrint();

        String forId = null;
        IRISK_AggregationModel aggrModel = null;
        IKPI_MetricAssignment rootKpi = null;

        if (result != null && result instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> resultMap = (Map<String, Object>) result;
            // aggrNodeId takes precedence over queryName. The queryName suffix after _agn_ is used
            // only when aggrNodeId is absent.
            if (resultMap.containsKey("aggrNodeId")) {
                forId = resultMap.get("aggrNodeId").toString();
            } else if (resultMap.containsKey("queryName")) {
                forId = StringUtils.substringAfter(resultMap.get("queryName").toString().replace("\\u027", ""), "_agn_");
            }
            // A UUID id fixes both the root KPI, loaded directly, and the aggregation model that
            // contains it.
            if (ValidateUtils.isUUID(forId)) {
                rootKpi = kPI_MetricAssignmentRepository.getById(forId);
                aggrModel = governance_PublicService.getAggrModelByNodeId(forId);
            }

            if (resultMap.containsKey("chartName")) {
                if (StringUtils.equals("riskPortfolioBto", resultMap.get("chartName").toString())) {
                }
            }
        }

        // Without any id the user's primary model is used, and its root KPI becomes the start of
        // the flow.
        if (StringUtils.isBlank(forId)) {
            aggrModel = governance_PublicService.getMyPrimaryAggrModel();
        }
        // A root loaded by id wins over the model's root.
        if (rootKpi == null && aggrModel != null) {
            rootKpi = aggrModel.getRootKpi();
        }

        // Separate lists per column, so the final node order is KPIs, then impacts, then measures.
        SankeyNodeList kpiNodes = new SankeyNodeList();
        SankeyNodeList riskImpactNodes = new SankeyNodeList();
        SankeyNodeList measureNodes = new SankeyNodeList();
        SankeyNodeList nodeToImpactLinks = new SankeyNodeList();
        SankeyNodeList impactToMeasureLinks = new SankeyNodeList();
        // Without a model every list stays empty and the chart has no nodes; no fallback text is
        // used.
        if (aggrModel != null) {

            final List<IKPI_MetricAssignment> aggrNodesList = Lists.newLinkedList();
            // Flattens the model tree below rootKpi into aggrNodesList. This list both filters the
            // impacts and decides which KPIs can appear.
            governance_PublicService.convertAggrModelToFlatAggrNodeList(aggrNodesList, rootKpi);

            final List<RISK_RiskImpact> allImpacts = rISK_RiskImpactRepository.find();
            final List<IBASE_Object> impacts = governance_PublicService.filterInstancesByAggrModel(allImpacts, aggrNodesList);

            final List<String> nodeNames = Lists.newArrayList();
            // One map holds totals for three kinds of keys, KPIs, impacts and measures, relying on
            // their equals and hashCode.
            final Map<IBASE_Object, BigDecimal> riskReductions = Maps.newHashMap();

            // First pass: compute each impact's reduction, then add it to its KPI's total and, in
            // equal shares, to its measures.
            for (final IBASE_Object impactObj : impacts) {
                if (impactObj instanceof RISK_RiskImpact) {
                    RISK_RiskImpact impact = (RISK_RiskImpact) impactObj;
                    KPI_MetricAssignment riskImpactMetric = impact.getRiskImpactMetric();
                    // Only impacts whose KPI lies in the flattened model are counted.
                    if (riskImpactMetric != null && aggrNodesList.contains(riskImpactMetric)) {
                        if (!riskReductions.containsKey(riskImpactMetric)) {
                            riskReductions.put(riskImpactMetric, BigDecimal.ZERO);
                        }
                        if (!riskReductions.containsKey(impact)) {
                            riskReductions.put(impact, BigDecimal.ZERO);
                        }

                        BigDecimal riskReduction = riskReductions.get(impact);
                        // The reduction is gross P95 minus net P95, and stays 0 if either value is
                        // missing. For example, P95 1,000 and net 400 give 600.
                        if (impact.getP95() != null && impact.getP95Net() != null) {
                            riskReduction = riskReduction.add(impact.getP95().subtract(impact.getP95Net()));
                        }
                        riskReductions.put(impact, riskReduction);

                        // The KPI total is the sum over its impacts; for example, impacts of 600
                        // and 250 give 850.
                        riskReductions.put(riskImpactMetric, riskReductions.get(riskImpactMetric).add(riskReduction));

                        if (!impact.getRiskMeasures().isEmpty()) {
                            for (RISK_Measure measure : impact.getRiskMeasures()) {
                                if (!riskReductions.containsKey(measure)) {
                                    riskReductions.put(measure, BigDecimal.ZERO);
                                }
                                // Equal share per measure, rounded up at the reduction's scale.
                                // For example, 600 over 3 measures gives 200 each, and 600 over 7
                                // gives 86 because 85.71 rounds up at scale 0.
                                BigDecimal riskReductionForThisMeasure = riskReduction.divide(BigDecimal.valueOf(impact.getRiskMeasures().size()), RoundingMode.CEILING);
                                riskReductions.put(measure, riskReductions.get(measure).add(riskReductionForThisMeasure));
                            }
                        }
                    }
                }
            }

            // Second pass: emit nodes and links now that all totals from the first pass are
            // complete.
            for (final IBASE_Object impactObj : impacts) {
                if (impactObj instanceof RISK_RiskImpact) {
                    RISK_RiskImpact impact = (RISK_RiskImpact) impactObj;
                    KPI_MetricAssignment riskImpactMetric = impact.getRiskImpactMetric();
                    if (riskImpactMetric != null && aggrNodesList.contains(riskImpactMetric)) {
                        if (riskReductions.containsKey(riskImpactMetric)) {
                            // The display name is the multilingual subject or, if that is empty,
                            // the object name. Names double as sankey node ids, so each name
                            // becomes one node.
                            String nodeName = StringUtils.getFirstNotEmpty(riskImpactMetric.getSubjectMLString(), riskImpactMetric.getObjname());
                            if (!nodeNames.contains(nodeName)) {
                                nodeNames.add(nodeName);
                                // KPI nodes are green and valued by their total reduction.
                                SankeyNode node = kpiNodes.addNode(nodeName, riskReductions.get(riskImpactMetric));
                                CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpactMetric), riskImpactMetric.getId(), "pi pi-play", nodeName, "open-" + riskImpactMetric.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
                                node.setFormAction(formAction);
                                node.setColor("#08af91");
                            }
                        }

                        // Impact nodes are red and valued by their own reduction.
                        BigDecimal riskReduction = riskReductions.get(impact);
                        String nodeName = StringUtils.getFirstNotEmpty(impact.getSubjectMLString(), impact.getObjname());
                        if (!nodeNames.contains(nodeName)) {
                            nodeNames.add(nodeName);
                            SankeyNode node = riskImpactNodes.addNode(nodeName, riskReduction);
                            CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(impact), impact.getId(), "pi pi-play", nodeName, "open-" + impact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
                            node.setFormAction(formAction);
                            node.setColor("#ee6666");
                        }
                        // KPI-to-impact link, weighted by the impact's reduction as a float. The
                        // link names its nodes by subject strings.
                        nodeToImpactLinks.addNode(impact.getRiskImpactMetric().getSubjectMLString(), impact.getSubjectMLString(), riskReduction.floatValue());

                        // The divisor is at least 1, so the division cannot fail when the measure
                        // list is empty.
                        BigDecimal measuresCount = BigDecimal.ONE;
                        if (impact.getRiskMeasures() != null && !impact.getRiskMeasures().isEmpty()) {
                            measuresCount = BigDecimal.valueOf(impact.getRiskMeasures().size());
                        }
                        for (RISK_Measure measure : impact.getRiskMeasures()) {
                            // The per-measure link value is the same rounded-up share as in the
                            // first pass.
                            BigDecimal riskReductionPerMeasure = riskReduction.divide(measuresCount, RoundingMode.CEILING);
                            nodeName = StringUtils.getFirstNotEmpty(measure.getSubjectMLString(), measure.getObjname());
                            if (!nodeNames.contains(nodeName)) {
                                nodeNames.add(nodeName);
                                // Measure nodes are grey and show the total collected over all
                                // impacts in the first pass.
                                SankeyNode node = measureNodes.addNode(nodeName, riskReductions.get(measure));
                                CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(measure), measure.getId(), "pi pi-play", nodeName, "open-" + measure.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
                                node.setFormAction(formAction);
                                node.setColor("#808080");
                            }
                            impactToMeasureLinks.addNode(impact.getSubjectMLString(), measure.getSubjectMLString(), riskReductionPerMeasure.floatValue());
                        }
                    }
                }
            }
        }

        final List<SankeyNode> allLinks = Lists.newLinkedList();
        allLinks.addAll(nodeToImpactLinks);
        allLinks.addAll(impactToMeasureLinks);
        final List<SankeyNode> allNodes = Lists.newLinkedList();
        allNodes.addAll(kpiNodes);
        allNodes.addAll(riskImpactNodes);
        allNodes.addAll(measureNodes);
        // Sankey JSON with light grey links and item tooltips. layoutIterations 0 keeps the nodes
        // in the order supplied.
        String json = "{\n" +
                "  \"series\": [\n" +
                "    {\n" +
                "      \"type\": \"sankey\",\n" +
                "      \"emphasis\": {\n" +
                "        \"focus\": \"adjacency\"\n" +
                "      },\n" +
                "      \"data\": \n"
                + gson.toJson(allNodes)
                + "      ,\n" +
                "      \"links\": \n" + gson.toJson(allLinks)
                + "      ,\n" +
                "      \"nodeAlign\": null,\n" +
                "      \"layoutIterations\": 0,\n" +
                "      \"nodeWidth\": 14,\n" +
                "      \"nodeGap\": 6,\n" +
                "      \"itemStyle\": {\n" +
                "        \"borderWidth\": 1,\n" +
                "        \"borderColor\": \"#444\"\n" +
                "      },\n" +
                "      \"lineStyle\": {\n" +
                "        \"curveness\": 0.3,\n" +
                "        \"opacity\": 0.6,\n" +
                "        \"color\": \"lightgrey\"\n" +
                "      }\n" +
                "    }\n" +
                "  ],\n" +
                "  \"tooltip\": {\n" +
                "    \"trigger\": \"item\"\n" +
                "  },\n" +
                "  \"grid\": [\n" +
                "    {\n" +
                "      \"width\": \"85%\",\n" +
                "      \"top\": \"30%\"\n" +
                "    }\n" +
                "  ]\n" +
                "}\n";
        return json;
    }

    /**
     * Creates a Bow-tie analysis from the first risk impacts found (at most
     * 14), or a fallback chart if there are none.
     *
     * @param key    calling view chart name
     * @param result rest service result
     * @return json EChart result
     */
    public String bowTieWithBarriers(String key, Object result) {
        final List<IBASE_Object> items = Lists.newArrayList();

        String queryName = "";
        String forId = "";
        if (result != null && result instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> resultMap = (Map<String, Object>) result;
            // Impacts are loaded only when queryName is present, and then from all impacts in
            // repository order.
            if (resultMap.containsKey("queryName")) {
                queryName = StringUtils.substringBefore(resultMap.get("queryName").toString(), "_agn_");
                forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");

                final List<RISK_RiskImpact> impacts = rISK_RiskImpactRepository.find();
                if (impacts != null) {
                    for (final RISK_RiskImpact impact : impacts) {
                        items.add(impact);
                        if (items.size() > 13) {
                            break;
                        }
                    }
                }
            }
        }

        String json = "";
        if (!items.isEmpty()) {
            // The static generator builds the complete definition from the impact list.
            json = BowtieEChartsGenerator.generateEChartsDefinition(items);
        } else {
            json = charts_PublicService.getFallbackJson("Für die Bow-Tie Analyse sind noch keine Daten vorhanden.\\nBitte erfassen Sie Ursachen, Ereignisse und Auswirkungen.",
                    "The bow-tie analysis does not yet contain any data.\\nPlease create Causes, Events and Impacts.", null);
        }
        return json;
    }

    /**
     * Creates the risk network for the affected primary risks of the
     * reference framework given by "forObjId", or a fallback chart if there
     * are none.
     *
     * @param key    calling view chart name
     * @param result rest service result
     * @return json EChart result
     */
    public String riskNetwork(String key, Object result) {
        String json = "";

        String forId = "";
        IRISK_ReferenceFramework framework = null;
        List<? extends IRISK_PrimaryRisk> items = Lists.newArrayList();
        if (result != null && result instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> resultMap = (Map<String, Object>) result;
            // forObjId must name a reference framework. An unknown id gives null and leads to the
            // fallback.
            if (resultMap.containsKey("forObjId")) {
                forId = resultMap.get("forObjId").toString();
                framework = rISK_ReferenceFrameworkRepository.getById(forId);
                if (framework != null) {
                    // The affected primary risks of the framework are the only input to the
                    // network generator.
                    items = framework.getAffectedPrimaryRisks();
                }
            }
        }
        if (!items.isEmpty()) {
            json = riskNetworkGenerator.generateEChartsDefinition(items);
        } else {
            json = charts_PublicService.getFallbackJson("Für das Risiko Netzwerk sind noch keine Daten vorhanden.\\nBitte erfassen Sie Hauptrisiken, Ursachen, Ereignisse und Auswirkungen.",
                    "The risk network does not yet contain any data.\\nPlease create Primary risks, Causes, Events and Impacts.", null);
        }
        return json;
    }

}
