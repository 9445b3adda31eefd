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

@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(RISKCHARTS_PublicService.class);

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private RiskNetworkGenerator riskNetworkGenerator;

	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

	@Autowired
	private KPI_GoalRepository kPI_GoalRepository;

	@Autowired
	private RISK_MeasureRepository rISK_MeasureRepository;

	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_PrimaryRiskRepository rISK_PrimaryRiskRepository;

	@Autowired
	private RISK_ReferenceFrameworkRepository rISK_ReferenceFrameworkRepository;

	@Autowired
	private RISK_PublicService risk_PublicService;

	@Autowired
	private RISK_CategoryRepository rSK_CategoryRepository;

	@Autowired
	private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;

	@Autowired
	private GOVERNANCE_PublicService governance_PublicService;

	@Autowired
	private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;

	@Autowired
	private ICONTENT_PublicService content_PublicService;

	@Autowired
	private IPROCEX_PublicService procex_PublicService;

	@Autowired
	private ICHARTS_PublicService charts_PublicService;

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
		if (result != null
				&& result instanceof Map) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			GOVERNANCE_EcoSystem forEcoSys = null;
			if (resultMap.containsKey("ecoSysId")
					&& resultMap.containsKey("jsonContentName")) {
				String forEcoSysId = resultMap.get("ecoSysId").toString();
				String jsonContentName = resultMap.get("jsonContentName").toString();

				if (ValidateUtils.isUUID(forEcoSysId)) {
					forEcoSys = (GOVERNANCE_EcoSystem) gOVERNANCE_EcoSystemRepository.getById(forEcoSysId);
					if (forEcoSys != null
							&& forEcoSys.getCalcSource() != null) {
						Map<String, Object> processVariablesForInstance = this.procex_PublicService.getProcessVariablesForInstance(forEcoSys.getCalcSource());
						if (processVariablesForInstance.containsKey("json")) {
							Object jsonData = processVariablesForInstance.get("json");
							if (jsonData != null) {
								try {
	
									Gson gson = GsonCockpit.createDefault();
									// map-style toString output without quotes is rewritten into lenient JSON
									if (!StringUtils.contains(jsonData.toString(), "\"")) {
										String jsonDataStr = jsonData.toString();
										jsonDataStr = jsonDataStr.replace("[{s", "[{\"s");
										jsonDataStr = jsonDataStr.replace("=", "\": \"");
										jsonDataStr = jsonDataStr.replace(", ", "\", \"");
										jsonDataStr = jsonDataStr.replace("}, ", "\"}, \"");
										jsonDataStr = jsonDataStr.replace("}\", \"{", "\"}, {\"");
										jsonDataStr = jsonDataStr.replace("}]", "\"}]");
										jsonData = jsonDataStr;
										// The rewritten text is still loosely formed, so only this
										// path parses leniently. Input that already holds quotes
										// keeps the default parser.
										gson = GsonCockpit.createDefaultLenient();
									}
									ObjectRefList objectRefList = gson.fromJson(jsonData.toString(), ObjectRefList.class);
									for (ObjectRef objectRef : objectRefList) {
										if (StringUtils.equals(jsonContentName, objectRef.getObjname())) {
											// There is no break, so when several entries share the
											// content name, the last one wins.
											json = this.content_PublicService.getRefFileAsString(objectRef, true);
										}
									}
								} catch (Exception e) {
									// Parse or load errors are only logged; json stays blank and
									// the fallback below is returned.
									LOGGER.error("Error converting JSON {}", jsonData, e);
								}
							}
						}
					}
				}
			}
		}
		// This is reached for every missing input: a non-Map result, missing keys, a non-UUID id,
		// no ecosystem or calc source, no "json" variable, or no matching entry.
		if (StringUtils.isBlank(json)) {
			CockpitFormAction formAction = CockpitFormActionHelper.startProcess(
					"MAGELLAN_MAT_SIMULATION",
					"Simulation starten",
					"pi pi-play", 40, false);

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

		Bar bar = new Bar()
				.setTooltip(new Tooltip().setTrigger("axis"));
		bar.setLegend();

		List<RISK_Measure> measures = rISK_MeasureRepository.find();
		/**
		 * filter by assignment to query or person 
		 */
		List<IKPI_MetricAssignment> aggrNodes = Lists.newArrayList();
		if (queryName != null) {
			aggrNodes = this.governance_PublicService.getAggrNodesFromQueryOrPerson(queryName.toString());
		}
		List<IBASE_Object> instances = this.governance_PublicService.filterInstancesByAggrModel((List) measures, aggrNodes);
		// This order decides which measures survive the 15-entry cut below.
		ListUtils.sortByNumnber(instances, "measureRiskReductionP99", false);
		List<String> measuresSeries = Lists.newArrayList();
		List<Number> measureCostsSeries = Lists.newArrayList();
		List<Number> riskReductionSeries = Lists.newArrayList();
		BigDecimal measureCosts = BigDecimal.ZERO;
		BigDecimal measureRiskReduction = BigDecimal.ZERO;
		for (IBASE_Object instance : instances) {
			RISK_Measure measure = (RISK_Measure) instance;
			// Reset for each measure so that values never carry over from the previous one.
			// Missing CapEx, OpEx or reduction values count as zero.
			measureCosts = BigDecimal.ZERO;
			measureRiskReduction = BigDecimal.ZERO;
			if (measure.getMeasureCostsCapEx() != null) {
				measureCosts = measureCosts.add(measure.getMeasureCostsCapEx());
			}
			if (measure.getMeasureCostsOpEx() != null) {
				measureCosts = measureCosts.add(measure.getMeasureCostsOpEx());
			}
			measuresSeries.add(measure.getObjname());
			measureCostsSeries.add(measureCosts);
			if (measure.getMeasureRiskReductionP95() != null) {
				measureRiskReduction = measure.getMeasureRiskReductionP95();
			}
			riskReductionSeries.add(measureRiskReduction);
			// The check follows the add, so the loop stops after the 15th measure, and the chart
			// shows at most 15 bars.
			if (measuresSeries.size() > 14) {
				break;
			}

		}
		// The ECharts category y-axis draws its first item at the bottom. Reversing all three
		// lists together puts the first sorted measure at the top and keeps names, costs and
		// reductions aligned by index.
		Collections.reverse(measuresSeries);
		Collections.reverse(measureCostsSeries);
		Collections.reverse(riskReductionSeries);

		// The axes are swapped so that the bars run horizontally. The values go on x and the
		// measure names on y.
		bar.addXAxis(new ValueAxis());
		bar.addYAxis(new CategoryAxis().setData(measuresSeries.toArray()));
		BarSeries measureCostsBarSeries = new BarSeries().setName("Maßnahmenkosten").setData(measureCostsSeries);
		BarSeries riskReductionBarSeries = new BarSeries().setName("Risikoreduktion").setData(riskReductionSeries);
		bar.addSeries(measureCostsBarSeries).addSeries(riskReductionBarSeries);

		return bar;
	}


}
