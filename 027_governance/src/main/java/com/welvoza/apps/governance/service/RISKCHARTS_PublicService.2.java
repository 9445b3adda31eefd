package com.welvoza.apps.governance.service;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.NumberUtils;
import io.promind.utils.RiskUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the JSON chart definitions for risk views.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {
	// services
	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_PublicService risk_PublicService;

	@Autowired
	private GOVERNANCE_PublicService governance_PublicService;

	/**
	 * Builds the bubble chart JSON from a result map. "queryName" selects the aggregation node and
	 * "chartName" picks net or gross values. Without a map, the chart has no bubbles and both
	 * acceptance lines sit at zero.
	 */
	public String riskBubbleChart(String key, Object result) {
		String json = "";

		// configuration of bubble classification:
		BigDecimal thousand = BigDecimal.valueOf(1000);
		BigDecimal hundret = BigDecimal.valueOf(100);
		// Unit switch limits in base units: TT above 300,000, HT above 500,000 and M above
		// 700,000.
		BigDecimal threshold_TT = hundret.multiply(thousand).multiply(BigDecimal.valueOf(3));
		BigDecimal threshold_HT = hundret.multiply(thousand).multiply(BigDecimal.valueOf(5));
		BigDecimal threshold_Mio = hundret.multiply(thousand).multiply(BigDecimal.valueOf(7));

		int counter = 0;
		// triggers later on if net values should be used or loss impacts for chart
		// values
		boolean netValues = true;
		// overwrite net value calculation, always use net values  in case risk is accepted
		boolean useNetValue = true;
		// Stays empty when no node is found, so both later loops add nothing and the series data
		// is an empty array.
		List<IBASE_Object> riskImpactsForNodes = Lists.newArrayList();

		// Defaults apply when no node is resolved: EUR, unit T, and acceptance lines at zero.
		GEO_CurrencyEnum curr = GEO_CurrencyEnum.EUR;
		RiskUtils.RiskValueUnit targetValueUnit = RiskUtils.RiskValueUnit.T;
		RiskUtils.RiskValueUnit dataValueUnit = RiskUtils.RiskValueUnit.E;
		BigDecimal riskAcceptanceValue = BigDecimal.ZERO;
		BigDecimal riskAcceptanceValueWorst = BigDecimal.ZERO;
		// Used to write names, item keys and form actions as escaped JSON literals inside the
		// hand-built string.
		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		if (result != null && result instanceof Map) {
			Map resultMap = (Map) result;
			// Holds the text after "_agn_" in the query name, or stays empty if the query name is
			// missing or lacks that marker.
			String forId = "";
			if (resultMap.containsKey("queryName"))
				forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
			if (resultMap.containsKey("chartName"))
				if (StringUtils.equals("riskPortfolioBto", resultMap.get("chartName").toString())) {
					// Portfolio chart uses gross values unless the risk is accepted
					netValues = false;
				}

			List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();
			IKPI_MetricAssignment currentAggrNode = null;
			// A UUID picks exactly that node. Anything else falls back to the user's own nodes,
			// with the first one as the current node.
			if (ValidateUtils.isUUID(forId)) {
				currentAggrNode = governance_PublicService.getAggrNodeById(forId);
				aggrModelNodes.add(currentAggrNode);
			} else {
				aggrModelNodes = governance_PublicService.getMyAggrNodes();
				if (!aggrModelNodes.isEmpty())
					currentAggrNode = aggrModelNodes.get(0);
			}

			if (currentAggrNode != null) {
				governance_PublicService.getAggrModelMetricAssignmentsAsList(currentAggrNode, aggrModelNodes, false);

				List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find();
				// Only impacts belonging to the selected nodes are charted. The repository returns
				// all of them unfiltered.
				riskImpactsForNodes = governance_PublicService.filterInstancesByAggrModel((List) riskImpacts, aggrModelNodes);

				if (currentAggrNode != null) {
					// Akzeptanz im Risk-Portfolio-Chart berücksichtigen (P99)
					riskAcceptanceValue = risk_PublicService.getRiskAcceptanceValue(currentAggrNode);
					// A missing acceptance value counts as zero, so every bubble with a positive
					// P99 lies above both lines.
					if (riskAcceptanceValue == null)
						riskAcceptanceValue = BigDecimal.ZERO;
					// The upper line is three times the acceptance value, e.g. 200,000 becomes
					// 600,000, both still in base units.
					riskAcceptanceValueWorst = riskAcceptanceValue.multiply(BigDecimal.valueOf(3));

					// Looked up with forId even when it was not a UUID and so is empty. The loop
					// below may still replace the unit.
					curr = risk_PublicService.getMetricAssignmentCurrency(forId);
					targetValueUnit = risk_PublicService.getMetricAssignmentValueUnit(forId);
				}
			}

			// target valueunit => determine highest valueunit for risks to be visualized in
			// bubble chart
			ListUtils.sortByNumnber(riskImpactsForNodes, "p99", false);
			// The unit is reassigned on every matching impact, so the unit from the last match in
			// sort order is kept. TT is tested on P99.9, while HT and M are tested on P99.
			for (IBASE_Object riskImpactObject : riskImpactsForNodes) {
				IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) riskImpactObject;
				if (NumberUtils.isGreaterThan(riskImpact.getP999(), threshold_TT)) {
					targetValueUnit = RiskUtils.RiskValueUnit.TT;
				} else if (NumberUtils.isGreaterThan(riskImpact.getP99(), threshold_HT)) {
					targetValueUnit = RiskUtils.RiskValueUnit.HT;
				} else if (NumberUtils.isGreaterThan(riskImpact.getP99(), threshold_Mio)) {
					targetValueUnit = RiskUtils.RiskValueUnit.M;
				}
			}
		}

		// convert the acceptance lines to the target value unit
		riskAcceptanceValue = NumberUtils.convertNumberBetweenUnits(riskAcceptanceValue, RiskUtils.RiskValueUnit.E, targetValueUnit);
		// Both lines are kept in base units until here so they share the bubbles' unit. Otherwise
		// they would not line up with the y axis.
		riskAcceptanceValueWorst = NumberUtils.convertNumberBetweenUnits(riskAcceptanceValueWorst, RiskUtils.RiskValueUnit.E, targetValueUnit);

		// Axis titles join the unit and currency names, e.g. "T" and "EUR" give "TEUR".
		json = "{\n" + "  \"yAxis\": [\n" + "    {\n" + "      \"show\": true,\n" + "      \"name\": \"Worst-case Schaden (P99) in "
				+ targetValueUnit.name() + curr.name() + "\",\n" + "      \"nameLocation\": \"middle\",\n" + "      \"nameTextStyle\": {\n"
				+ "        \"color\": \"black\",\n" + "        \"fontSize\": 15\n" + "      }\n" + "    }\n" + "  ],\n" + "  \"xAxis\": [\n"
				+ "    {\n" + "      \"type\": \"value\",\n"
				+ "      \"name\": \"\\nErwarteter Schaden in " + targetValueUnit.name() + curr.name() + "\",\n"
				+ "      \"nameLocation\": \"middle\",\n" + "      \"nameTextStyle\": {\n"
				+ "        \"color\": \"black\",\n" + "        \"fontSize\": 15\n" + "      }\n"
				+ "    }\n" + "  ],\n" + "  \"series\": [\n" + "    {\n" + "      \"data\": [\n";

		ListUtils.sortByNumnber(riskImpactsForNodes, "p99", false);
		List<IRISK_RiskImpact> riskImpactList = Lists.newArrayList();
		for (IBASE_Object riskImpactObject : riskImpactsForNodes) {
			// Caps the chart at 16 bubbles, taken in sort order. Impacts dropped later for zero
			// values still count toward this cap.
			if (riskImpactList.size() < 16)
				riskImpactList.add((IRISK_RiskImpact) riskImpactObject);
		}

		// A comma goes before every bubble except the first one written. Skipped impacts do not
		// clear this flag, so the array never starts with a comma.
		boolean isFirst = true;
		for (IRISK_RiskImpact riskImpact : riskImpactList) {
			counter++;

			String titleSuffix = "";
			// Reset for each impact because an accepted impact switches to net values for itself
			// only.
			useNetValue = netValues;

			// Missing statistics are calculated before they are read for this impact.
			if (riskImpact.getMean() == null || riskImpact.getP95() == null || riskImpact.getP99() == null || riskImpact.getP999() == null)
				risk_PublicService.calculateRisk(riskImpact);

			String bubbleColor = "#A2CD5A"; //GRUEN

			//for bubble chart always use net values in case accepted
			if (riskImpact.getAcceptanceState() != null) {
				// Accepted impacts always use net values, even in the portfolio chart that
				// otherwise shows gross values.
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

			BigDecimal mean = NumberUtils.convertNumberBetweenUnits(meanValue, RiskUtils.RiskValueUnit.E, targetValueUnit);
			NumberUtils.convertNumberBetweenUnits(p95Value, RiskUtils.RiskValueUnit.E, targetValueUnit);
			BigDecimal p99 = NumberUtils.convertNumberBetweenUnits(p99Value, RiskUtils.RiskValueUnit.E, targetValueUnit);
			BigDecimal p999 = NumberUtils.convertNumberBetweenUnits(p999Value, RiskUtils.RiskValueUnit.E, targetValueUnit);

			// Fixed fifth data value: 100 base units converted to the target unit.
			BigDecimal multiplier = NumberUtils.convertNumberBetweenUnits(100, RiskUtils.RiskValueUnit.E, targetValueUnit);

			// Comparisons use the converted values on both sides. A value exactly on a line keeps
			// the lower color.
			if (NumberUtils.isGreaterThan(p99, riskAcceptanceValueWorst))
				bubbleColor = "#FF6367"; //ROT
			else if (NumberUtils.isGreaterThan(p99, riskAcceptanceValue))
				bubbleColor = "#E1AD01"; //GELB

			// The acceptance state overrides the threshold colors: accepted is teal and pending is
			// grey.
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

			CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpact), riskImpact.getId(),
					"pi pi-play", riskImpact.getObjname(), "open-" + riskImpact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);

			// Impacts with a zero mean or a zero P99 get no bubble, since they cannot be placed on
			// the axes.
			if (NumberUtils.isNotZero(mean) && NumberUtils.isNotZero(p99)) {
				if (!isFirst)
					json += ",";
				isFirst = false;
				// The value array holds mean (x), P99 (y), P99.9, P99.9 and the multiplier. The
				// tooltip reads indexes 0 to 2, and symbolSize reads index 3, so bubble size
				// follows P99.9.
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
			json += "\n";
		}

		// The two markLines draw the acceptance value and its threefold worst value on the y axis.
		// The tooltip escapes &, < and > in the name before writing it as HTML.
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

	public String riskMap(String key, Object result) {

		String json = "";
		return json;
	}
}
