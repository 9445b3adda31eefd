package com.welvoza.apps.governance.service;

import com.welvoza.apps.charts.ICHARTS_PublicService;
import com.welvoza.apps.governance.model.SankeyNode;
import com.welvoza.apps.governance.model.SankeyNodeList;
import com.welvoza.apps.governance.utils.BowtieEChartsGenerator;
import com.welvoza.apps.governance.utils.RiskNetworkGenerator;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_referenceframework.IRISK_ReferenceFramework;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_referenceframework.RISK_ReferenceFrameworkRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Bean name under which the chart methods are looked up. Each public method takes the calling
 * chart key and the REST result and returns a complete ECharts option as a JSON string.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {

    @Autowired
    private RiskNetworkGenerator riskNetworkGenerator;
    @Autowired
    private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;
    @Autowired
    private RISK_RiskImpactRepository rISK_RiskImpactRepository;
    @Autowired
    private RISK_ReferenceFrameworkRepository rISK_ReferenceFrameworkRepository;
    @Autowired
    private GOVERNANCE_PublicService governance_PublicService;
    @Autowired
    private ICHARTS_PublicService charts_PublicService;

    /**
     * Shows the flow of risk reduction from the risk relevant KPIs via the
     * risk impacts towards the risk measures as a Sankey chart.
     *
     * @param key    calling view chart name
     * @param result rest service result
     * @return json EChart result
     */
    public String riskMeasureFlow(String key, Object result) {
        // Pretty printing only affects the layout of the node and link arrays spliced into the
        // JSON text below.
        Gson gson = GsonCockpit.createDefaultPrettyPrint();

        String forId = null;
        IRISK_AggregationModel aggrModel = null;
        IKPI_MetricAssignment rootKpi = null;

        // A null or non-Map result leaves forId null, so the user's primary aggregation model is
        // used further down.
        if (result != null && result instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap.containsKey("aggrNodeId")) {
                forId = resultMap.get("aggrNodeId").toString();
            } else if (resultMap.containsKey("queryName")) {
                // Removes the literal characters backslash-u027 and keeps only the text after
                // "_agn_". A query name without that marker gives an id that fails the UUID check.
                forId = StringUtils.substringAfter(resultMap.get("queryName").toString().replace("\\u027", ""), "_agn_");
            }
            // A node id that is present but not a UUID leaves aggrModel null and forId non-blank.
            // The primary-model fallback is then skipped, and the chart comes out with empty data
            // and links.
            if (ValidateUtils.isUUID(forId)) {
                rootKpi = (IKPI_MetricAssignment) kPI_MetricAssignmentRepository.getById(forId);
                aggrModel = governance_PublicService.getAggrModelByNodeId(forId);
            }

            if (resultMap.containsKey("chartName")) {
                if (StringUtils.equals("riskPortfolioBto", resultMap.get("chartName").toString())) {
                }
            }
        }

        if (StringUtils.isBlank(forId)) {
            aggrModel = governance_PublicService.getMyPrimaryAggrModel();
        }
        // A KPI found directly by id wins over the model's root KPI.
        if (rootKpi == null && aggrModel != null) {
            rootKpi = aggrModel.getRootKpi();
        }

        SankeyNodeList kpiNodes = new SankeyNodeList();
        SankeyNodeList riskImpactNodes = new SankeyNodeList();
        SankeyNodeList measureNodes = new SankeyNodeList();
        SankeyNodeList links1 = new SankeyNodeList();
        SankeyNodeList links2 = new SankeyNodeList();
        if (aggrModel != null) {

            final List<IKPI_MetricAssignment> aggrNodesList = Lists.newLinkedList();
            // The flattened node list acts as the membership test for impacts. Only impacts whose
            // metric is in this subtree contribute.
            governance_PublicService.convertAggrModelToFlatAggrNodeList(aggrNodesList, rootKpi);

            final List<RISK_RiskImpact> allImpacts = rISK_RiskImpactRepository.find();
            @SuppressWarnings({"unchecked", "rawtypes"})
            final List<IBASE_Object> impacts = governance_PublicService.filterInstancesByAggrModel((List) allImpacts, aggrNodesList);

            final List<String> nodeNames = Lists.newArrayList();
            final Map<IBASE_Object, BigDecimal> riskReductions = Maps.newHashMap();

            for (final IBASE_Object impactObj : impacts) {
                if (impactObj instanceof RISK_RiskImpact) {
                    RISK_RiskImpact impact = (RISK_RiskImpact) impactObj;
                    KPI_MetricAssignment riskImpactMetric = impact.getRiskImpactMetric();
                    if (riskImpactMetric != null && aggrNodesList.contains(riskImpactMetric)) {
                        // Entries start at zero so the add calls below always find a value.
                        if (!riskReductions.containsKey(riskImpactMetric)) {
                            riskReductions.put(riskImpactMetric, BigDecimal.ZERO);
                        }
                        if (!riskReductions.containsKey(impact)) {
                            riskReductions.put(impact, BigDecimal.ZERO);
                        }

                        // The reduction of an impact is P95 minus P95Net. For example, 100 and 60
                        // give 40. When either value is null, the impact keeps its current total,
                        // which is zero on first sight.
                        BigDecimal riskReduction = riskReductions.get(impact);
                        if (impact.getP95() != null && impact.getP95Net() != null) {
                            riskReduction = riskReduction.add(impact.getP95().subtract(impact.getP95Net()));
                        }
                        riskReductions.put(impact, riskReduction);

                        // A metric sums the reductions of all its impacts. Impacts of 40 and 25 on
                        // the same metric give 65.
                        riskReductions.put(riskImpactMetric, riskReductions.get(riskImpactMetric).add(riskReduction));

                        if (!impact.getRiskMeasures().isEmpty()) {
                            for (RISK_Measure measure : impact.getRiskMeasures()) {
                                if (!riskReductions.containsKey(measure)) {
                                    riskReductions.put(measure, BigDecimal.ZERO);
                                }
                                // The result keeps the dividend's scale and rounds up. 10.00 over
                                // 3 measures gives 3.34, so the parts can add up to slightly more
                                // than the whole. The isEmpty guard above keeps the divisor
                                // non-zero.
                                BigDecimal riskReductionForThisMeasure = riskReduction.divide(BigDecimal.valueOf(impact.getRiskMeasures().size()), RoundingMode.CEILING);
                                riskReductions.put(measure, riskReductionForThisMeasure);
                            }
                        }
                    }
                }
            }

            // The second pass runs only after every metric total is complete, so each KPI node is
            // created with its final summed value rather than a partial one.
            for (final IBASE_Object impactObj : impacts) {
                if (impactObj instanceof RISK_RiskImpact) {
                    RISK_RiskImpact impact = (RISK_RiskImpact) impactObj;
                    KPI_MetricAssignment riskImpactMetric = impact.getRiskImpactMetric();
                    if (riskImpactMetric != null && aggrNodesList.contains(riskImpactMetric)) {
                        if (riskReductions.containsKey(riskImpactMetric)) {
                            String nodeName = StringUtils.getFirstNotEmpty(riskImpactMetric.getSubjectMLString(), riskImpactMetric.getObjname());
                            // One name list is shared by all three layers, so a name gets exactly
                            // one node across the chart. A later impact or measure whose name
                            // matches an earlier node gets no node of its own, but its links are
                            // still added.
                            if (!nodeNames.contains(nodeName)) {
                                nodeNames.add(nodeName);
                                SankeyNode node = kpiNodes.addNode(nodeName, riskReductions.get(riskImpactMetric));
                                // The node opens the underlying object in the main target. The
                                // action id is "open-" plus the object id.
                                CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpactMetric), riskImpactMetric.getId(), "pi pi-play", nodeName, "open-" + riskImpactMetric.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
                                node.setFormAction(formAction);
                                node.setColor("#08af91");
                            }
                        }

                        BigDecimal riskReduction = riskReductions.get(impact);
                        String nodeName = StringUtils.getFirstNotEmpty(impact.getSubjectMLString(), impact.getObjname());
                        if (!nodeNames.contains(nodeName)) {
                            nodeNames.add(nodeName);
                            SankeyNode node = riskImpactNodes.addNode(nodeName, riskReduction);
                            CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(impact), impact.getId(), "pi pi-play", nodeName, "open-" + impact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
                            node.setFormAction(formAction);
                            node.setColor("#ee6666");
                        }
                        // Links refer to nodes by name. Source is the metric's subject string and
                        // target is the impact's, with the impact's total reduction as the value.
                        links1.addNode(impact.getRiskImpactMetric().getSubjectMLString(), impact.getSubjectMLString(), riskReduction.floatValue());

                        // Starts at one so the divisor below is never zero.
                        BigDecimal measures = BigDecimal.ONE;
                        if (impact.getRiskMeasures() != null && !impact.getRiskMeasures().isEmpty()) {
                            measures = BigDecimal.valueOf(impact.getRiskMeasures().size());
                        }
                        for (RISK_Measure measure : impact.getRiskMeasures()) {
                            BigDecimal riskReductionPerMeasure = riskReductions.get(measure).divide(measures, RoundingMode.CEILING);
                            nodeName = StringUtils.getFirstNotEmpty(measure.getSubjectMLString(), measure.getObjname());
                            if (!nodeNames.contains(nodeName)) {
                                nodeNames.add(nodeName);
                                SankeyNode node = measureNodes.addNode(nodeName, riskReductions.get(measure));
                                CockpitFormAction formAction = CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(measure), measure.getId(), "pi pi-play", nodeName, "open-" + measure.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
                                node.setFormAction(formAction);
                                node.setColor("#808080");
                            }
                            links2.addNode(impact.getSubjectMLString(), measure.getSubjectMLString(), riskReductionPerMeasure.floatValue());
                        }
                    }
                }
            }
        }

        // Nodes are listed KPI first, then impacts, then measures. With layoutIterations 0,
        // ECharts keeps this given order instead of rearranging nodes.
        final List<SankeyNode> allLinks = Lists.newLinkedList();
        allLinks.addAll(links1);
        allLinks.addAll(links2);
        final List<SankeyNode> allNodes = Lists.newLinkedList();
        allNodes.addAll(kpiNodes);
        allNodes.addAll(riskImpactNodes);
        allNodes.addAll(measureNodes);
        // The option is assembled as text, with the Gson arrays inserted as the "data" and "links"
        // values of a single sankey series.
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
        // Collects impacts for the bow-tie. Only a Map result with a "queryName" entry causes the
        // repository to be queried.
        final List<IBASE_Object> items = Lists.newArrayList();

        String queryName = "";
        String forId = "";
        if (result != null && result instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap.containsKey("queryName")) {
                queryName = StringUtils.substringBefore(resultMap.get("queryName").toString(), "_agn_");
                forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");

                final List<RISK_RiskImpact> impacts = rISK_RiskImpactRepository.find();
                if (impacts != null) {
                    for (final RISK_RiskImpact impact : impacts) {
                        items.add(impact);
                        // Stops once 14 impacts are collected: after the fourteenth add, the size
                        // is 14, which exceeds 13.
                        if (items.size() > 13) {
                            break;
                        }
                    }
                }
            }
        }

        String json = "";
        if (!items.isEmpty()) {
            json = BowtieEChartsGenerator.generateEChartsDefinition(items);
        } else {
            // In Java source, "\\n" is a backslash followed by n, not a line break. The German and
            // English texts are passed together, with null as the third argument.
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
        // Starts empty, so a missing "forObjId", a non-Map result or an unknown framework id all
        // lead to the fallback chart.
        List<? extends IRISK_PrimaryRisk> items = Lists.newArrayList();
        if (result != null && result instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> resultMap = (Map<String, Object>) result;
            if (resultMap.containsKey("forObjId")) {
                forId = resultMap.get("forObjId").toString();
                framework = (IRISK_ReferenceFramework) rISK_ReferenceFrameworkRepository.getById(forId);
                if (framework != null) {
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
