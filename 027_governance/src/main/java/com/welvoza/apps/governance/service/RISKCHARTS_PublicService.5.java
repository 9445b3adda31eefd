package com.welvoza.apps.governance.service;
import com.welvoza.apps.governance.model.TreeMapItem;
import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk.RISK_ClusterRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that builds a risk treemap for an aggregation node. The levels are safety goals,
 * their risk events, the scenarios of each event, and the barrier groups with their barriers below
 * them.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(RISKCHARTS_PublicService.class);

    @Autowired
    private BASE_QueryService                   base_QueryService;

    @Autowired
    private RISK_RiskImpactRepository           rISK_RiskImpactRepository;

    @Autowired
    private RISK_ClusterRiskRepository          rISK_ClusterRiskRepository;

    @Autowired
    private GOVERNANCE_PublicService            governance_PublicService;

    /**
     * Expects result to be a Map whose "queryName" names the aggregation node, and returns the
     * chart script as a string. Input without such a name leaves the goal list empty.
     */
    public String riskImpactScenarios(String key, Object result) {

        CockpitFormAction      formAction        = null;
        String                 forId             = null;
        String                 forGoalId         = null;
        IKPI_MetricAssignment  currentAggrNode   = null;
        List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();

        // Only a Map result is read, and its keys are taken as strings without checking. Any other
        // input leaves forId null, so the goal list stays empty.
        if (result != null && result instanceof Map) {
            Map<String, Object> resultMap = (Map<String, Object>) result;

            if (resultMap.containsKey("queryName")) {
                // The aggregation node id is the text after "_agn_" in queryName. For example,
                // "riskmap_agn_<uuid>" gives "<uuid>". If the result is not a UUID, no nodes are
                // loaded and no goals are built.
                forId = StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
            }

            if (ValidateUtils.isUUID(forId)) {
                aggrModelNodes = Lists.newArrayList();
                // The node found for forId is kept for its goals. aggrModelNodes is passed in as
                // the list that receives the node's metric assignments.
                currentAggrNode = governance_PublicService.getAggrNodeById(forId);
                governance_PublicService.getAggrModelMetricAssignmentsAsList(currentAggrNode, aggrModelNodes, false);
            }
        }


        GsonCockpit.createDefault();

        // 1. Root Collection (Represents the whole dataset)
        List<TreeMapItem> rawData = Lists.newArrayList();

        // Define Types for constants
        String goalType = "Safety Goal";
        String eventType = "Risk Event";
        String barrierGroupType = "Barrier Group";
        String scenarioType = "Risk Scenario";

        // These colors match the black, gray and red values of the palette in the chart script, so
        // built nodes look like the sample data there.
        String colorBlack = "#000000";
        String colorGray = "#595959";
        String colorRed = "#dd6666";
        String groupBackground = "#f4f6f6";
        String groupBorder = "#bdc3c7";

        // Maps each goal node to its events. The catch-all entry is fetched again later with the
        // same undefinedGoal object.
        Map<TreeMapItem, List<RISK_RiskItem>> topLevel = Maps.newHashMap();

        List<RISK_ClusterRisk> scenariosForNode = Lists.newArrayList();
        if (aggrModelNodes != null && !aggrModelNodes.isEmpty()) {
            Map<String, Object> queryParams    = Maps.newHashMap();
            queryParams.put("aggrNodes", aggrModelNodes);
            // The scenario query runs only when the aggregation model delivered at least one
            // metric assignment. Its result decides which events count as relevant and whether the
            // catch-all goal is created.
            scenariosForNode = base_QueryService.runNamedQuery("risk.clusterRisktForAggrNodes", queryParams);
            List<RISK_RiskItem> eventsForScenariosWithoutImpact = Lists.newArrayList();
            // Add undefined top-level goal
            TreeMapItem undefinedGoal = new TreeMapItem("Ohne Schutzziel", goalType, "-", "CRITICAL",
                                                        null, colorBlack, "#333");


            // Holds the distinct events of all queried scenarios. Each goal removes the events it
            // places, so the ones no goal claims are left over.
            List<RISK_RiskItem> allRelevantRiskEvents = Lists.newArrayList();
            if (scenariosForNode != null && !scenariosForNode.isEmpty()) {
                for (RISK_ClusterRisk scenario : scenariosForNode){
                    // Scenarios without an event contribute nothing here. List contains relies on
                    // equals of the event type, so each event is listed once.
                    if (scenario.getForEvent() != null && !allRelevantRiskEvents.contains(scenario.getForEvent())) {
                        allRelevantRiskEvents.add(scenario.getForEvent());
                    }
                    // A scenario without any risks sends its event straight to the catch-all goal,
                    // regardless of goal impacts found later.
                    if (scenario.getRisks().isEmpty() && scenario.getForEvent() != null) {
                        if (!eventsForScenariosWithoutImpact.contains(scenario.getForEvent())) {
                            eventsForScenariosWithoutImpact.add(scenario.getForEvent());
                        }
                    }
                }
                topLevel.put(undefinedGoal, eventsForScenariosWithoutImpact);
            }

            // aggrModelNodes starts empty and is only handed out for filling inside the UUID
            // branch. Reaching this point therefore means currentAggrNode was looked up for a
            // forId that passed the UUID check.
            for (IKPI_Goal goal : currentAggrNode.getGoals()) {
                TreeMapItem item = new TreeMapItem(goal.getSubjectMLString(), goalType, goal.getItemIdentifier(),
                                                   "CRITICAL", null, colorBlack, "#333");

                // Only the goal is set on the example object, so the lookup matches impacts by
                // goal. Impacts without a risk event are skipped, and each event is listed once
                // per goal.
                RISK_RiskImpact example = new RISK_RiskImpact(false);
                example.setRiskImpactGoal(goal);
                List<RISK_RiskItem> events = Lists.newArrayList();
                for (RISK_RiskImpact impact : rISK_RiskImpactRepository.find(example)) {
                    if (impact.getRiskEvent() != null && !events.contains(impact.getRiskEvent())) {
                        events.add(impact.getRiskEvent());
                        // Removing an event here marks it as placed under a real goal, so whatever
                        // is still in allRelevantRiskEvents after the goal loop falls back to the
                        // catch-all goal. The removal succeeds only once per event. An event
                        // impacted on two goals is therefore shown under both, but it logs this
                        // warning for the second goal. The warning also fires for an event that
                        // has an impact on a goal but no scenario among the queried ones. In both
                        // cases the event has already been added to the goal.
                        if (allRelevantRiskEvents.contains(impact.getRiskEvent())) {
                            allRelevantRiskEvents.remove(impact.getRiskEvent());
                        } else {
                            LOGGER.warn("Event {} not found in all events", impact.getRiskEvent());
                        }
                    }
                }
                // Goals without any linked event are left out of the chart. The catch-all goal is
                // different: it is added even when its list is empty.
                if (!events.isEmpty()) {
                    topLevel.put(item, events);
                }
            }

            // Events not attached to any goal go to the undefined goal
            for (RISK_RiskItem unattachedEvents : allRelevantRiskEvents) {
                // The catch-all goal is put into topLevel only when the named query returned
                // scenarios. allRelevantRiskEvents is filled from those same scenarios, so this
                // loop has entries only when that map entry exists.
                topLevel.get(undefinedGoal).add(unattachedEvents);
            }

            // HashMap iteration order is not defined, so the order of goals in rawData, including
            // where the catch-all goal lands, can differ between calls. Events within one goal
            // keep their list order.
            for (Map.Entry<TreeMapItem, List<RISK_RiskItem>> treeNode : topLevel.entrySet()) {
                for (RISK_RiskItem riskEvent : treeNode.getValue()) {
                    TreeMapItem eventNode = treeNode.getKey().addChild(riskEvent.getSubjectMLString(), eventType,
                                                                       riskEvent.getItemIdentifier(), "MONITORING",
                                                                       null, colorGray, null);

                    RISK_ClusterRisk scenarioExample = new RISK_ClusterRisk(false);
                    scenarioExample.setForEvent(riskEvent);
                    // Scenarios are looked up again per event from the repository, with only the
                    // event set on the example. Every scenario of the event is shown, not just
                    // those returned by the aggregation-node query. This costs one repository call
                    // per event.
                    List<RISK_ClusterRisk> scenariosForEvent = rISK_ClusterRiskRepository.find(scenarioExample);
                    for (RISK_ClusterRisk scenario : scenariosForEvent) {
                        // The scenario passes its residual value in the slot where barriers pass a
                        // fixed 20. The same value is set again below, together with the inherent
                        // value and cost ratio that the tooltip reads.
                        TreeMapItem scenarioNode = eventNode.addChild(scenario.getSubjectMLString(), scenarioType,
                                                                      scenario.getItemIdentifier(),"CRITICAL",
                                                                      scenario.getResidualVal(), colorRed, null);
                        // Inherent value, residual value and cost ratio feed the financial rows of
                        // the tooltip.
                        scenarioNode.setInherentValue(scenario.getInherentVal());
                        scenarioNode.setResidualValue(scenario.getResidualVal());
                        scenarioNode.setCostRatio(scenario.getCostRatio());

                        // Add messages to the scenario node
                        scenarioNode.addMessage("warn", "pi-exclamation-triangle", "Warning message");
                        scenarioNode.addMessage("info", "pi-exclamation-triangle", "Info message");

                        // --- C. BARRIERS (The Containers) ---
                        TreeMapItem proactiveGroup = scenarioNode.addChild("Proactive", barrierGroupType,
                                                                           null,null, null,
                                                                           groupBackground, groupBorder);
                        // PREVENTIVE barriers go into the group labelled "Proactive"; the label
                        // and the classification name differ.
                        addBarriersPre(scenario, GOVERNANCE_BarrierClassification.PREVENTIVE, proactiveGroup);

                        TreeMapItem detectiveGroup = scenarioNode.addChild("Detective", barrierGroupType,
                                                                           null,null, null,
                                                                           groupBackground,
                                                                           groupBorder );
                        addBarriersPre(scenario, GOVERNANCE_BarrierClassification.DETECTIVE, detectiveGroup);

                        // Reactive group (no barriers attached)
                        scenarioNode.addChild("Reactive", barrierGroupType,
                                              null, null, null,
                                              groupBackground, groupBorder);
                        Lists.newArrayList();
                    }
                }
                // A goal is added to rawData only after all its event, scenario and barrier
                // children are attached.
                rawData.add(treeNode.getKey());
            }
        }

        // The script assigns the global option of an ECharts treemap. The tooltip link calls
        // openObjectModal(selfClass, cockpitId), which is not defined in this script and must
        // exist in the page. Cost ratios above 0.8 take the open color, above 0.5 the yellow, and
        // otherwise the completed color. The financial rows show only when inherent, residual and
        // cost ratio are all truthy, so a cost ratio of exactly 0 hides them. Labels get a red "!"
        // badge whenever a node carries messages.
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

        String json = chartJs;

        return json;
    }

    /**
     * Adds one "Barrier" child to group per distinct barrier reached through the causes of the
     * scenario's event and of the scenario itself. Event causes are visited first, and a cause
     * shared by both is visited once. A null scenario adds nothing. classification must not be
     * null, because equals is called on it for every barrier.
     */
    private void addBarriersPre(IRISK_ClusterRisk scenario,
            GOVERNANCE_BarrierClassification classification, TreeMapItem group) {
        // Barriers of the given classification (or unclassified) reached through the causes of the scenario and its event
        List<IGOVERNANCE_Barrier> barriers = Lists.newArrayList();
        if (scenario != null) {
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
                    // A barrier is kept when its classification matches the requested one or when
                    // it has no classification at all. Unclassified barriers therefore show up in
                    // both the Proactive and the Detective group of the same scenario. The
                    // barriers list only drops repeats within one call, which means within one
                    // group.
                    if ((!classification.equals(barrier.getBarClassification())
                            && barrier.getBarClassification() != null) || barriers.contains(barrier)) {
                        continue;
                    }
                    barriers.add(barrier);
                    // Without a state group the barrier is labelled "OPEN" but drawn in the dark
                    // "#5e0000". An explicit OPEN state uses "#e74c3c" instead. State groups not
                    // handled by the switch keep their own name together with the dark color.
                    String stateName = "OPEN";
                    String stateColor = "#5e0000";
                    if (barrier.getCurrentstategroup() != null) {
                        // The label uses the enum constant name, e.g. "INPROGRESS", matching the
                        // status strings in the chart data.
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
                    // Every barrier gets the same weight of 20, so box size inside a group follows
                    // the number of barriers and not any property of them.
                    group.addChild(barrier.getSubjectMLString(), "Barrier",
                            barrier.getItemIdentifier(), stateName, 20, stateColor, null);

                }
            }
        }
    }


}
