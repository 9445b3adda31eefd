package com.welvoza.apps.governance.service;
import com.welvoza.apps.governance.model.RiskCategory;
import com.welvoza.apps.governance.model.RiskMatrixRisk;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_3_1.risk.risk_category.RISK_Category;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_category.RISK_CategoryRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.RandomUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Public service for the risk charts. Builds the chart option JSON for a risk matrix,
 * optionally filtered by goal and aggregation model, with per-category scatter series
 * when no goal is given.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {
	@Autowired
	private KPI_GoalRepository kPI_GoalRepository;

	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_CategoryRepository rSK_CategoryRepository;

	@Autowired
	private GOVERNANCE_PublicService governance_PublicService;

	/**
	 * Generate the json used to render the risk matrix
	 * @return the json string with the graph
	 */
	public String riskMatrix(String key, Object result) {

		// read from Result
		List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();
		String forId = "";
		String forGoalId = "";
		List<RISK_RiskImpact> riskImpactList = Lists.newArrayList();
		// If result is anything other than a Map, forId, forGoalId, aggrModelNodes and
		// riskImpactList all stay empty. The empty forGoalId then selects the per-category layout.
		if (result != null && result instanceof Map) {
			// The values under "queryName" and "forGoalId" are read with toString(), so a key that
			// is present must not map to null.
			Map<String, Object> resultMap = (Map<String, Object>) result;

			// extract of the aggrModel id: key= ..._agn_<id>
			if (resultMap.containsKey("queryName")) {
				// The aggregation-model id is the part of queryName after "_agn_". If that marker
				// is missing, or the rest is not a UUID, no aggregation nodes are collected and
				// aggrModelNodes stays empty.
				forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
			}

			// extract the goal filter
			if (resultMap.containsKey("forGoalId")) {
				forGoalId = resultMap.get("forGoalId").toString();
			}

			// getAggrModelMetricAssignmentsAsList fills aggrModelNodes in place, starting from the
			// node looked up by forId.
			if (ValidateUtils.isUUID(forId)) {
				aggrModelNodes = Lists.newArrayList();
				IKPI_MetricAssignment current = this.governance_PublicService.getAggrNodeById(forId);
				this.governance_PublicService.getAggrModelMetricAssignmentsAsList(current, aggrModelNodes, false);
			}

			KPI_Goal forGoal = null;
			// A goal is looked up only when forGoalId has the form of a UUID. The lookup goes
			// through getByIdSkipAclCheck.
			if (ValidateUtils.isUUID(forGoalId)) {
				forGoal = (KPI_Goal) this.kPI_GoalRepository.getByIdSkipAclCheck(forGoalId);
			}

			// Three cases reach this branch: forGoalId was empty, was not a UUID, or named no
			// goal. In each case every risk is loaded.
			if (forGoal == null) {

				// no goal: search all risks in the system
				riskImpactList = this.rISK_RiskImpactRepository.find();

			} else {

				// The example object carries the goal, so find(example) is limited to the risks of
				// that goal.
				RISK_RiskImpact example = new RISK_RiskImpact(false);
				example.setRiskImpactGoal(forGoal);

				riskImpactList = this.rISK_RiskImpactRepository.find(example);
			}
		}

		// filter by aggregation
		List<IBASE_Object> riskData = this.governance_PublicService.filterInstancesByAggrModel((List<IBASE_Object>) (List<?>) riskImpactList, aggrModelNodes);

		// This pretty-printing serializer is used for the risk lists and the legend names that are
		// embedded in the hand-built JSON.
		Gson gson = GsonCockpit.createDefaultPrettyPrint();

		// combine the riskList as riskData to the chart
		List<RiskMatrixRisk> riskMatrixData = Lists.newLinkedList();

		// The categories are loaded from the repository without the goal or aggregation filters.
		List<RISK_Category> riskCategoriesList = this.rSK_CategoryRepository.find();
		List<RiskCategory> riskCategories = Lists.newArrayList();
		{
			// This first entry takes the risks whose category id is the empty string. Because it
			// is added first, it becomes series s1 and the first legend entry, ahead of the stored
			// categories.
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
			// Every stored category gets the same color. Only the first, default entry has a
			// different one.
			category.setColor("#8E24AA");
			riskCategories.add(category);
		}

		// Every entry in riskData is cast to IRISK_RiskImpact, so the aggregation filter must
		// return only risk impacts. riskMatrixData keeps this loop's order, so points within a
		// series follow the order of riskData.
		for (IBASE_Object riskDataEntry : riskData) {

			// current risk
			IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) riskDataEntry;

			// skip deferred records
			if (STATE_statusgroup.DEFERRED.equals(riskImpact.getCurrentstategroup()))
				continue;

			// define the color of the risk by its acceptance state
			String color = "#1565C0"; // deeper blue
			// Only ACCEPTED and PENDING change the color. A null acceptance state, or any other
			// state, keeps the deep blue set above.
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
			// An unrated impact is drawn as VERYHIGH rather than being dropped. Together with the
			// probability default below, this puts unrated risks in the top-right, highest-scoring
			// cell.
			if (riskImpactQual == null)
				riskImpactQual = RISK_RiskImpactQual.VERYHIGH;

			// get probability yAsse
			if (riskImpact.getRiskEvent() != null)
				riskProbaQual = riskImpact.getRiskEvent().getRiskProbabilityQual();
			// A null here covers two cases: the risk has no risk event, or the event has no
			// probability. Both are drawn as ALMOSTCERTAIN.
			if (riskProbaQual == null)
				riskProbaQual = RISK_ProbabilityQual.ALMOSTCERTAIN;

			// get qualitativeImpact
			Integer qualImpactNominator = null;
			if (riskImpact.getP999() != null) {
				qualImpactNominator = Integer.valueOf(riskImpact.getP999().intValue());
			}

			// random position inside the cell of the category, shifted by the category index
			double impactValRangeFrom = 0.21d;
			double impactValRangeTo = 0.79d;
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

			// Probability uses the same scheme with a higher upper bound. LIKELY gives 3.21 to
			// 3.90, and RARE falls to the default branch and keeps 0.21 to 0.90. If the upper
			// bound reached 1.0 above the offset, Math.floor in the tooltip could name the next
			// row.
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

			// The points are drawn again on every call, so the same risk moves within its cell
			// between requests. Only the cell is stable, so nothing should rely on the exact
			// coordinates.
			final double impactVal = RandomUtils.getRandomDouble(impactValRangeFrom, impactValRangeTo);
			final double probabVal = RandomUtils.getRandomDouble(probabValRangeFrom, probabValRangeTo);

			// create riskMatrixData Dataobject
			RiskMatrixRisk riskMatrixRisk = new RiskMatrixRisk(riskImpact.getItemIdentifier(), "module_3_1-risk-risk_riskimpact", riskImpact.getId(),
					riskImpact.getSubjectMLString(), impactVal, probabVal, color, riskImpact.getRiskImpactGoalId(), riskImpact.getRiskCategoryId());

			// Each point carries an action that opens the risk in a modal. The entity key and id
			// match those given to RiskMatrixRisk above. The "open-" prefix plus the risk id gives
			// each point its own action id.
			CockpitFormAction formAction = CockpitFormActionHelper.openIn("module_3_1-risk-risk_riskimpact", riskImpact.getId(), "pi pi-play", riskImpact.getSubjectMLString(),
					"open-" + riskImpact.getId(), 85, USERXPActionTarget.modal, USERXPActionType.openObject, false);
			riskMatrixRisk.setFormAction(formAction);

			riskMatrixData.add(riskMatrixRisk);
		}

		// This length is passed to StringUtils.shortenString only for the probability labels of
		// the goal layout. The impact labels, and both axes in the per-category layout, are not
		// passed through it.
		int shortenText = 12;

		String json = "";

		// The layout depends only on whether forGoalId is non-blank, not on whether a goal was
		// found. A forGoalId that is not a UUID, or that names no goal, still gets this single
		// "Risks" series, and that series holds every risk in the system, because forGoal stayed
		// null above.
		if (StringUtils.isNotBlank(forGoalId)) {
			// Each heatmap value is (impact index + 1) × (probability index + 1). For example, [3,
			// 2, 12] is 4 × 3. The visualMap min of 1 and max of 25 span exactly these products.
			// The risks are drawn on the hidden value axes, index 1 with range 0 to 5, so that
			// their jittered coordinates fall into the five category cells of axes index 0. The
			// axis and legend texts come from ResourcesUtil.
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
		
			String jsMethod = "// -------------------------------------------------------------\n"
					+ "// EXECUTE CHART AND ADD ROBUST HOVER/OPACITY LOGIC\n"
					+ "// -------------------------------------------------------------\n"
					+ "\n"
					+ "\n"
					+ "let currentHoveredId = null;\n"
					+ "const baseSeriesIds = ['s1', 's2', 's3', 's4', 's_scenarios']; // Indices 1 through 5 in option.series\n"
					+ "\n"
					+ "// 1. Mouse Over Event - Triggers Fading + Shows Mitigation Path\n"
					+ "myChart.on('mouseover', function(params) {\n"
					+ "  // Only trigger if we are hovering over an actual risk data point and it's not already focused\n"
					+ "  if (params.data && params.data.riskId && currentHoveredId !== params.data.riskId) {\n"
					+ "    currentHoveredId = params.data.riskId; \n"
					+ "    \n"
					+ "    // --- PART A: Fade out all other risks ---\n"
					+ "    const updatedBaseSeries = baseSeriesIds.map((sid, idx) => {\n"
					+ "        const originalSeries = option.series[idx + 1]; // Offset by 1 to skip background heatmap\n"
					+ "        return {\n"
					+ "            id: sid,\n"
					+ "            data: originalSeries.data.map(item => {\n"
					+ "                const isHovered = item.riskId === currentHoveredId;\n"
					+ "                return {\n"
					+ "                    ...item,\n"
					+ "                    itemStyle: {\n"
					+ "                        ...(item.itemStyle || {}),\n"
					+ "                        opacity: isHovered ? 1 : 0.15 // Fades other dots\n"
					+ "                    },\n"
					+ "                    label: {\n"
					+ "                        ...(item.label || {}),\n"
					+ "                        opacity: isHovered ? 1 : 0.15 // Fades other labels\n"
					+ "                    }\n"
					+ "                };\n"
					+ "            })\n"
					+ "        };\n"
					+ "    });\n"
					+ "\n"
					+ "    // --- PART B: Prepare mitigation visuals if applicable ---\n"
					+ "    let mitigatedData = [];\n"
					+ "    let arrowData = [];\n"
					+ "    if (params.data.mitigation) {\n"
					+ "        const mit = params.data.mitigation;\n"
					+ "        mitigatedData = [{\n"
					+ "            value: mit.target,\n"
					+ "            riskId: params.data.riskId + ' (M)',\n"
					+ "            name: params.data.name + ' (Mitigated)',\n"
					+ "            symbol: mit.symbol || 'circle',\n"
					+ "            itemStyle: { borderColor: mit.color, shadowBlur: 10, shadowColor: mit.color, opacity: 1 },\n"
					+ "            label: { opacity: 1 }\n"
					+ "        }];\n"
					+ "        arrowData = [{\n"
					+ "            coords: [params.data.value, mit.target],\n"
					+ "            lineStyle: { color: mit.color, opacity: 1 }\n"
					+ "        }];\n"
					+ "    }\n"
					+ "    \n"
					+ "    // Apply updates instantly\n"
					+ "    myChart.setOption({\n"
					+ "      series: [\n"
					+ "        ...updatedBaseSeries,\n"
					+ "        { id: 's_mitigated', data: mitigatedData },\n"
					+ "        { id: 's_arrow', data: arrowData }\n"
					+ "      ]\n"
					+ "    });\n"
					+ "  }\n"
					+ "});\n"
					+ "\n"
					+ "// 2. Mouse Out Event - Restores Opacity + Hides Mitigation Path\n"
					+ "myChart.on('mouseout', function(params) {\n"
					+ "  if (params.data && params.data.riskId && currentHoveredId === params.data.riskId) {\n"
					+ "    currentHoveredId = null; \n"
					+ "    \n"
					+ "    // Grab the clean, original data from our option object to restore opacities\n"
					+ "    const restoredBaseSeries = baseSeriesIds.map((sid, idx) => {\n"
					+ "        return {\n"
					+ "            id: sid,\n"
					+ "            data: option.series[idx + 1].data \n"
					+ "        };\n"
					+ "    });\n"
					+ "    \n"
					+ "    // Restore chart state instantly\n"
					+ "    myChart.setOption({\n"
					+ "      series: [\n"
					+ "        ...restoredBaseSeries,\n"
					+ "        { id: 's_mitigated', data: [] },\n"
					+ "        { id: 's_arrow', data: [] }\n"
					+ "      ]\n"
					+ "    });\n"
					+ "  }\n"
					+ "});";
			
			// built but not returned: the returned value is the JSON above
			String s = "option = {\n" +
					"  // 1. TOOLTIP\n" +
					"  c365params: {\n" +
					"    dragdrop: true,\n" +
					"    code: function (params) { "+jsMethod+" }\n" +
					"  },\n" +
					"  tooltip: {\n" +
					"    trigger: 'item',\n" +
					"    triggerOn: 'click', // Tooltip only appears on click\n" +
					"    enterable: true,\n" +
					"    hideDelay: 200,\n" +
					"    confine: true,\n" +
					"    position: function (point, params, dom, rect, size) {\n" +
					"      let x = point[0] + 20; \n" +
					"      let y = point[1] - size.contentSize[1] - 20; \n" +
					"\n" +
					"      if (x + size.contentSize[0] > size.viewSize[0]) {\n" +
					"        x = point[0] - size.contentSize[0] - 20;\n" +
					"      }\n" +
					"      if (y < 0) {\n" +
					"        y = 10; \n" +
					"      }\n" +
					"      return [x, y];\n" +
					"    },\n" +
					"    formatter: function (params) {\n" +
					"      if (\n" +
					"        params.seriesName === 'Background Gradient' || \n" +
					"        params.seriesName === 'Mitigation Pathway' || \n" +
					"        params.seriesName === 'Base Risk (Mitigable)'\n" +
					"      ) {\n" +
					"        return;\n" +
					"      }\n" +
					"      \n" +
					"      const xLabels = ['Insignificant', 'Low', 'Medium', 'High', 'Very High'];\n" +
					"      const yLabels = ['Rare', 'Unlikely', 'Possible', 'Likely', 'Almost Certain'];\n" +
					"      const xIndex = Math.floor(params.data.value[0]);\n" +
					"      const yIndex = Math.floor(params.data.value[1]);\n" +
					"\n" +
					"      let html = `\n" +
					"        <div style=\"text-align:left; min-width: 250px;\">\n" +
					"            <b>Type:</b> ${params.seriesName}<br/>\n" +
					"            <b>ID:</b> ${params.data.riskId}<br/>\n" +
					"            <b>Title:</b> ${params.data.name}<br/>\n" +
					"            <hr style=\"border-top: 1px solid #ddd; margin: 8px 0;\">\n" +
					"            <b>Base Extent:</b> ${xLabels[xIndex]}<br/>\n" +
					"            <b>Base Prob:</b> ${yLabels[yIndex]}\n" +
					"      `;\n" +
					"\n" +
					"      if (params.data.mitigation) {\n" +
					"        const targetXIndex = Math.floor(params.data.mitigation.target[0]);\n" +
					"        const targetYIndex = Math.floor(params.data.mitigation.target[1]);\n" +
					"        \n" +
					"        html += `\n" +
					"            <br/>\n" +
					"            <div style=\"background-color: #f9f9f9; padding: 8px; border-radius: 4px; margin-top: 8px; border: 1px solid #eee;\">\n" +
					"                <b>Target Extent:</b> ${xLabels[targetXIndex]}<br/>\n" +
					"                <b>Target Prob:</b> ${yLabels[targetYIndex]}<br/>\n" +
					"                <hr style=\"border-top: 1px dashed #ccc; margin: 8px 0;\">\n" +
					"                <b style=\"font-size: 11px; text-transform: uppercase; color: #555;\">Mitigation Measures:</b>\n" +
					"                <ul style=\"margin: 5px 0 0 0; padding-left: 20px; font-size: 12px;\">\n" +
					"        `;\n" +
					"\n" +
					"        if (params.data.mitigation.measures && params.data.mitigation.measures.length > 0) {\n" +
					"            params.data.mitigation.measures.forEach(measure => {\n" +
					"                let stateColor = '#9E9E9E'; // Default Open\n" +
					"                if (measure.state === 'Completed') stateColor = '#4CAF50';\n" +
					"                if (measure.state === 'In Progress') stateColor = '#FF9800';\n" +
					"\n" +
					"                html += `\n" +
					"                  <li style=\"margin-bottom: 4px;\">\n" +
					"                    <a href=\"javascript:void(0);\" onclick=\"openMeasure('${measure.cockpitId}')\" style=\"color: #1565C0; text-decoration: none; font-weight: bold;\">\n" +
					"                      ${measure.title}\n" +
					"                    </a>\n" +
					"                    <br/>\n" +
					"                    <span style=\"font-size: 10px; color: ${stateColor}; border: 1px solid ${stateColor}; padding: 1px 4px; border-radius: 3px; display: inline-block; margin-top: 2px;\">\n" +
					"                      ${measure.state}\n" +
					"                    </span>\n" +
					"                  </li>\n" +
					"                `;\n" +
					"            });\n" +
					"        } else {\n" +
					"            html += `<li><i>No measures defined</i></li>`;\n" +
					"        }\n" +
					"        html += `</ul></div>`;\n" +
					"      }\n" +
					"      html += `</div>`;\n" +
					"      return html;\n" +
					"    }\n" +
					"  },\n" +
					"\n" +
					"  // 2. ZOOM CONTROLS\n" +
					"  dataZoom: [\n" +
					"    { type: 'inside', xAxisIndex: [0, 1], filterMode: 'empty' },\n" +
					"    { type: 'inside', yAxisIndex: [0, 1], filterMode: 'empty' },\n" +
					"    {\n" +
					"      type: 'slider',\n" +
					"      xAxisIndex: [0, 1],\n" +
					"      bottom: 60, \n" +
					"      height: 20, \n" +
					"      handleSize: '100%',\n" +
					"      filterMode: 'empty',\n" +
					"      borderColor: 'transparent',\n" +
					"      backgroundColor: '#f2f2f2',\n" +
					"      z: 1 \n" +
					"    },\n" +
					"    {\n" +
					"      type: 'slider',\n" +
					"      yAxisIndex: [0, 1],\n" +
					"      right: 5,\n" +
					"      width: 16,\n" +
					"      handleSize: '100%',\n" +
					"      filterMode: 'empty',\n" +
					"      borderColor: 'transparent',\n" +
					"      backgroundColor: '#f2f2f2'\n" +
					"    }\n" +
					"  ],\n" +
					"\n" +
					"  // 3. LEGEND\n" +
					"  legend: {\n" +
					"    show: true,\n" +
					"    bottom: 25,\n" +
					"    left: 'center',\n" +
					"    type: 'scroll',\n" +
					"    itemGap: 10,\n" +
					"    textStyle: { fontWeight: 'bold', color: '#333', fontSize: 11 },\n" +
					"    data: [\n" +
					"      'Strategic Risks',\n" +
					"      'Financial Risks',\n" +
					"      'Operational Risks',\n" +
					"      'Compliance Risks',\n" +
					"      'Risk Scenarios',\n" +
					"      'Base Risk (Mitigable)',\n" +
					"      'Mitigated Target',\n" +
					"      'Mitigation Pathway'\n" +
					"    ]\n" +
					"  },\n" +
					"\n" +
					"  // 4. GRID\n" +
					"  grid: {\n" +
					"    containLabel: true,\n" +
					"    top: 10,\n" +
					"    bottom: 120, \n" +
					"    left: 40,\n" +
					"    right: 40\n" +
					"  },\n" +
					"\n" +
					"  // 5. RESPONSIVE MEDIA QUERIES\n" +
					"  media: [\n" +
					"    {\n" +
					"      query: { maxWidth: 600 },\n" +
					"      option: {\n" +
					"        xAxis: { nameGap: 65, axisLabel: { fontSize: 10, rotate: 45 } },\n" +
					"        yAxis: { nameGap: 35, axisLabel: { fontSize: 10 } },\n" +
					"        grid: { left: 30, top: 10, bottom: 130 },\n" +
					"        dataZoom: [ {}, {}, { bottom: 65 }, {} ],\n" +
					"        legend: { bottom: 25 }\n" +
					"      }\n" +
					"    }\n" +
					"  ],\n" +
					"\n" +
					"  // 6. X-AXES\n" +
					"  xAxis: [\n" +
					"    {\n" +
					"      id: 'ax0',\n" +
					"      type: 'category',\n" +
					"      data: ['INSIGNIFICANT', 'LOW', 'MEDIUM', 'HIGH', 'VERYHIGH'],\n" +
					"      position: 'bottom',\n" +
					"      boundaryGap: true,\n" +
					"      name: 'Extent of damage',\n" +
					"      nameLocation: 'middle', \n" +
					"      nameGap: 75, \n" +
					"      nameTextStyle: { fontWeight: 'bold', fontSize: 13, padding: [0, 0, 0, 0] },\n" +
					"      axisTick: { show: false },\n" +
					"      axisLine: { show: false },\n" +
					"      splitLine: { show: true, lineStyle: { color: '#fff', width: 2 } },\n" +
					"      axisLabel: {\n" +
					"        show: true, interval: 0, margin: 5, width: 80, overflow: 'break', fontSize: 11,\n" +
					"        formatter: function (value) {\n" +
					"          const map = { 'INSIGNIFICANT': 'Insignificant', 'LOW': 'Low', 'MEDIUM': 'Medium', 'HIGH': 'High', 'VERYHIGH': 'Very High' };\n" +
					"          return map[value] || value;\n" +
					"        }\n" +
					"      },\n" +
					"      z: 10\n" +
					"    },\n" +
					"    { id: 'ax1', type: 'value', min: 0, max: 5, show: false }\n" +
					"  ],\n" +
					"\n" +
					"  // 7. Y-AXES\n" +
					"  yAxis: [\n" +
					"    {\n" +
					"      id: 'ay0',\n" +
					"      type: 'category',\n" +
					"      data: ['RARE', 'UNLIKELY', 'POSSIBLE', 'LIKELY', 'ALMOSTCERTAIN'],\n" +
					"      boundaryGap: true,\n" +
					"      name: 'Probability',\n" +
					"      nameLocation: 'middle',\n" +
					"      nameGap: 50,\n" +
					"      nameRotate: 90,\n" +
					"      nameTextStyle: { fontWeight: 'bold', fontSize: 13 },\n" +
					"      axisTick: { show: false },\n" +
					"      axisLine: { show: false },\n" +
					"      splitLine: { show: true, lineStyle: { color: '#fff', width: 2 } },\n" +
					"      axisLabel: {\n" +
					"        show: true, rotate: 90, interval: 0, margin: 8, fontSize: 11,\n" +
					"        formatter: function (value) {\n" +
					"          const map = { 'RARE': 'Rare', 'UNLIKELY': 'Unlikely', 'POSSIBLE': 'Possible', 'LIKELY': 'Likely', 'ALMOSTCERTAIN': 'Almost Certain' };\n" +
					"          return map[value] || value;\n" +
					"        }\n" +
					"      },\n" +
					"      z: 10\n" +
					"    },\n" +
					"    { id: 'ay1', type: 'value', min: 0, max: 5, show: false }\n" +
					"  ],\n" +
					"\n" +
					"  // 8. VISUAL MAP\n" +
					"  visualMap: {\n" +
					"    min: 1, max: 25, calculable: false, orient: 'horizontal', left: 'center', bottom: 0,\n" +
					"    inRange: { color: ['#95c96b', '#f2d45c', '#dd6666', '#dd6666'] },\n" +
					"    seriesIndex: [0], show: false\n" +
					"  },\n" +
					"\n" +
					"  // 9. SERIES\n" +
					"  series: [\n" +
					"    {\n" +
					"      id: 's0', name: 'Background Gradient', type: 'heatmap', xAxisIndex: 0, yAxisIndex: 0, silent: true,\n" +
					"      data: [\n" +
					"        [0, 0, 1], [1, 0, 2], [2, 0, 3], [3, 0, 4], [4, 0, 5],\n" +
					"        [0, 1, 2], [1, 1, 4], [2, 1, 6], [3, 1, 8], [4, 1, 10],\n" +
					"        [0, 2, 3], [1, 2, 6], [2, 2, 9], [3, 2, 12], [4, 2, 15],\n" +
					"        [0, 3, 4], [1, 3, 8], [2, 3, 12], [3, 3, 16], [4, 3, 20],\n" +
					"        [0, 4, 5], [1, 4, 10], [2, 4, 15], [3, 4, 20], [4, 4, 25]\n" +
					"      ],\n" +
					"      label: { show: false }, itemStyle: { borderColor: '#ffffff', borderWidth: 1 }\n" +
					"    },\n" +
					"\n" +
					"    // --- STANDARD RISKS ---\n" +
					"    {\n" +
					"      id: 's1', name: 'Strategic Risks', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1, symbolSize: 20, clip: true,\n" +
					"      label: { show: true, position: 'bottom', distance: 3, color: '#000', fontSize: 10, fontWeight: 'bold', formatter: function (p) { return p.data.riskId; } },\n" +
					"      itemStyle: { color: '#1565C0', shadowBlur: 4, shadowColor: 'rgba(0,0,0,0.4)', borderColor: '#fff', borderWidth: 1 },\n" +
					"      data: [\n" +
					"        { value: [0.25, 0.35], riskId: \"001\", cockpitId: \"CP-A10\", name: \"Server Outage\" },\n" +
					"        { \n" +
					"          value: [3.8, 3.25], riskId: \"008\", cockpitId: \"CP-D41\", name: \"Currency Fluctuation\", \n" +
					"          itemStyle: { borderColor: 'rgba(0,0,0,0.25)', borderWidth: 6, borderType: 'solid' }, \n" +
					"          mitigation: { \n" +
					"            target: [2.5, 2.0], color: '#1565C0',\n" +
					"            measures: [ { cockpitId: 'M-C01', title: 'Hedging Contracts', state: 'In Progress' } ]\n" +
					"          } \n" +
					"        },\n" +
					"        { value: [4.7, 4.2], riskId: \"010\", cockpitId: \"CP-E51\", name: \"Regulatory Fine\" },\n" +
					"        { value: [2.55, 2.3], riskId: \"013\", cockpitId: \"CP-F03\", name: \"API Failure\" },\n" +
					"        { value: [4.2, 3.7], riskId: \"017\", cockpitId: \"CP-H11\", name: \"Competitor Merger\" }\n" +
					"      ]\n" +
					"    },\n" +
					"    {\n" +
					"      id: 's2', name: 'Financial Risks', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1, symbolSize: 20, clip: true,\n" +
					"      label: { show: true, position: 'bottom', distance: 3, color: '#000', fontSize: 10, fontWeight: 'bold', formatter: function (p) { return p.data.riskId; } },\n" +
					"      itemStyle: { color: '#8E24AA', shadowBlur: 4, shadowColor: 'rgba(0,0,0,0.4)', borderColor: '#fff', borderWidth: 1 },\n" +
					"      data: [\n" +
					"        { value: [1.33, 1.6], riskId: \"003\", cockpitId: \"CP-B20\", name: \"Staff Turnover\" },\n" +
					"        { \n" +
					"          value: [4.4, 4.6], riskId: \"016\", cockpitId: \"CP-H10\", name: \"CEO Resignation\", \n" +
					"          itemStyle: { borderColor: 'rgba(0,0,0,0.25)', borderWidth: 6, borderType: 'solid' }, \n" +
					"          mitigation: { \n" +
					"            target: [3.0, 3.0], color: '#8E24AA',\n" +
					"            measures: [\n" +
					"                { cockpitId: 'M-H01', title: 'Succession Plan', state: 'Completed' },\n" +
					"                { cockpitId: 'M-H02', title: 'Key Person Insurance', state: 'Open' }\n" +
					"            ]\n" +
					"          } \n" +
					"        },\n" +
					"        { value: [3.5, 2.5], riskId: \"028\", cockpitId: \"CP-N70\", name: \"Key Person Risk\" },\n" +
					"        { value: [4.2, 2.6], riskId: \"058\", cockpitId: \"CP-CC1\", name: \"Union Strike\" }\n" +
					"      ]\n" +
					"    },\n" +
					"    {\n" +
					"      id: 's3', name: 'Operational Risks', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1, symbolSize: 20, clip: true,\n" +
					"      label: { show: true, position: 'bottom', distance: 3, color: '#000', fontSize: 10, fontWeight: 'bold', formatter: function (p) { return p.data.riskId; } },\n" +
					"      itemStyle: { color: '#D81B60', shadowBlur: 4, shadowColor: 'rgba(0,0,0,0.4)', borderColor: '#fff', borderWidth: 1 },\n" +
					"      data: [\n" +
					"        { \n" +
					"          value: [2.6, 2.4], riskId: \"005\", cockpitId: \"CP-C30\", name: \"Data Breach\", \n" +
					"          itemStyle: { borderColor: 'rgba(0,0,0,0.25)', borderWidth: 6, borderType: 'solid' }, \n" +
					"          mitigation: { \n" +
					"            target: [1.2, 1.5], color: '#D81B60',\n" +
					"            measures: [\n" +
					"                { cockpitId: 'M-DB1', title: 'Penetration Testing', state: 'Completed' },\n" +
					"                { cockpitId: 'M-DB2', title: 'MFA Enforcement', state: 'In Progress' }\n" +
					"            ]\n" +
					"          } \n" +
					"        },\n" +
					"        { value: [2.5, 4.5], riskId: \"036\", cockpitId: \"CP-R10\", name: \"Zero Day Exploit\" },\n" +
					"        { value: [1.6, 4.3], riskId: \"037\", cockpitId: \"CP-R11\", name: \"Ransomware\" }\n" +
					"      ]\n" +
					"    },\n" +
					"    {\n" +
					"      id: 's4', name: 'Compliance Risks', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1, symbolSize: 20, clip: true,\n" +
					"      label: { show: true, position: 'bottom', distance: 3, color: '#000', fontSize: 10, fontWeight: 'bold', formatter: function (p) { return p.data.riskId; } },\n" +
					"      itemStyle: { color: '#2E7D32', shadowBlur: 4, shadowColor: 'rgba(0,0,0,0.4)', borderColor: '#fff', borderWidth: 1 },\n" +
					"      data: [\n" +
					"        { \n" +
					"          value: [4.3, 4.5], riskId: \"009\", cockpitId: \"CP-E50\", name: \"Natural Disaster\", \n" +
					"          itemStyle: { borderColor: 'rgba(0,0,0,0.25)', borderWidth: 6, borderType: 'solid' }, \n" +
					"          mitigation: { \n" +
					"            target: [3.5, 3.5], color: '#2E7D32',\n" +
					"            measures: [ { cockpitId: 'M-ND1', title: 'Secondary Data Center Facility', state: 'Open' } ]\n" +
					"          } \n" +
					"        },\n" +
					"        { value: [4.6, 4.7], riskId: \"030\", cockpitId: \"CP-O80\", name: \"Global Pandemic\" }\n" +
					"      ]\n" +
					"    },\n" +
					"    {\n" +
					"      id: 's_scenarios', name: 'Risk Scenarios', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1, symbol: 'diamond', symbolSize: 25, clip: true,\n" +
					"      label: { show: true, position: 'bottom', distance: 3, color: '#000', fontSize: 10, fontWeight: 'bold', formatter: function (p) { return p.data.riskId; } },\n" +
					"      itemStyle: { color: '#ffffff', borderColor: '#000000', borderWidth: 2, shadowBlur: 5, shadowColor: 'rgba(0, 0, 0, 0.5)' },\n" +
					"      data: [\n" +
					"        { value: [4.5, 4.5], riskId: \"SCE-01\", cockpitId: \"SCEN-A\", name: \"Global Supply Chain Collapse\" },\n" +
					"        { \n" +
					"          value: [2.5, 3.5], riskId: \"SCE-02\", cockpitId: \"SCEN-B\", name: \"Cyber Warfare Attack\", \n" +
					"          itemStyle: { borderColor: 'rgba(0,0,0,0.25)', borderWidth: 6, borderType: 'solid' }, \n" +
					"          mitigation: { \n" +
					"            target: [1.5, 2.0], color: '#000', symbol: 'diamond',\n" +
					"            measures: [ { cockpitId: 'M-CW1', title: 'Air-gapped Immutable Backups', state: 'Completed' } ]\n" +
					"          } \n" +
					"        },\n" +
					"        { value: [0.5, 1.5], riskId: \"SCE-03\", cockpitId: \"SCEN-C\", name: \"Minor Regulatory Shift\" }\n" +
					"      ]\n" +
					"    },\n" +
					"\n" +
					"    // --- DUMMY LEGEND ITEM FOR BASE RISK ---\n" +
					"    {\n" +
					"      id: 's_dummy_mitigable', name: 'Base Risk (Mitigable)', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1,\n" +
					"      data: [], symbolSize: 18, itemStyle: { color: '#aaa', borderColor: 'rgba(0,0,0,0.25)', borderWidth: 6, borderType: 'solid' }\n" +
					"    },\n" +
					"\n" +
					"    // --- EMPTY SERIES: Populated by Hover Event ---\n" +
					"    {\n" +
					"      id: 's_mitigated', name: 'Mitigated Target', type: 'scatter', xAxisIndex: 1, yAxisIndex: 1, symbolSize: 14, clip: true, silent: true, \n" +
					"      itemStyle: { color: '#ffffff', borderWidth: 3 },\n" +
					"      label: { show: true, position: 'top', distance: 6, color: '#333', fontSize: 10, fontWeight: 'bold', formatter: function(p) { return p.data.riskId; } },\n" +
					"      data: [], z: 5\n" +
					"    },\n" +
					"    {\n" +
					"      id: 's_arrow', name: 'Mitigation Pathway', type: 'lines', coordinateSystem: 'cartesian2d', xAxisIndex: 1, yAxisIndex: 1, polyline: false, silent: true,\n" +
					"      effect: { show: true, period: 2.5, trailLength: 0.3, symbol: 'arrow', symbolSize: 6 },\n" +
					"      clip: true, lineStyle: { type: 'solid', width: 1.5, opacity: 0.3, curveness: 0.25 },\n" +
					"      data: [], z: 4\n" +
					"    }\n" +
					"  ]\n" +
					"};\n";
		} else  {
			

			// create the legend values
			List<String> categoryNames = Lists.newArrayList();
			// The legend names are collected in riskCategories order, which is the same order in
			// which the series are appended below. Each legend entry therefore matches the series
			// of the same name.
			for (RiskCategory category : riskCategories) {
				categoryNames.add(category.getName());
			}
			
			// The series array here ends after the heatmap object with no trailing comma. Each
			// category series below starts with its own comma, and the array is closed after the
			// loop. riskCategories always holds at least the first entry, so at least one scatter
			// series follows.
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

			// The counter starts at 0 and is incremented before use, so the category series get
			// the ids s1 to sN. The id s0 belongs to the heatmap series.
			int catId = 0;
			for (RiskCategory category : riskCategories) {

				// filter by category
				List<RiskMatrixRisk> riskMatrixDataFiltered = Lists.newArrayList();
				for (RiskMatrixRisk riskMatrixEntry : riskMatrixData) {
					// A risk appears only in the series whose cockpit id equals its category id. A
					// risk whose category id matches no entry in riskCategories is in no series
					// and is not drawn in this layout.
					if (StringUtils.equals(riskMatrixEntry.getCategoryId(), category.getCockpitId())) {
						riskMatrixDataFiltered.add(riskMatrixEntry);
					}
				}

				catId++;

				// gson.toJson quotes and escapes the category name. The color is inserted as is,
				// and it only ever comes from the two constants set when riskCategories was built.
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

			// This closes the series array and the root object that were opened above.
			json += "  ]\n" + "}";

		}

		// Both branches assign json, so the empty initial value is never returned.
		return json;
	}

}
