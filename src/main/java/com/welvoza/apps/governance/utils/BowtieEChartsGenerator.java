/*
 * Turns a list of risk and governance objects into one JavaScript snippet that defines an ECharts
 * bowtie graph, with nodes in fixed columns from causes on the left to impacts on the right.
 * generateEChartsDefinition first grows the input into a closed set through discoverAll, which
 * follows relations from risk items, causes and impacts until no new id appears. It then derives
 * directed links from those same relations, using three lookup maps to connect barriers to risk
 * events through the causes that list them. Finally it writes the helper functions, the rawNodes
 * and links arrays, and the fixed layout and option script, in that order, because the layout
 * script reads rawNodes and links at top level.
 */
package com.welvoza.apps.governance.utils;

import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierreact.IGOVERNANCE_BarrierReact;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to convert risk and governance objects into an ECharts bowtie graph definition.
 * The generated JS includes a toolbar for zoom in/out/reset.
 */
public class BowtieEChartsGenerator {

    /**
     * Self-class keys written into a node's selfClass field and into its 'Open Detail' action;
     * resolveSelfClass maps each object type to one of these, and exposures get none.
     */
    private static final String SELF_CLASS_RISK_ITEM = "module_3_1-risk-risk_riskitem";
    private static final String SELF_CLASS_RISK_IMPACT = "module_3_1-risk-risk_riskimpact";
    private static final String SELF_CLASS_RISK_CAUSE = "module_3_1-risk-risk_cause";
    private static final String SELF_CLASS_BARRIER = "module_1_1-governance-governance_barrier";
    private static final String SELF_CLASS_BARRIER_REACT = "module_1_1-governance-governance_barrierreact";

    /**
     * Takes the seed objects and returns a single JavaScript string that ends by assigning a
     * variable named option with the ECharts configuration. An empty list still yields the helper
     * and layout code, with empty rawNodes and links arrays.
     */
    public static String generateEChartsDefinition(List<IBASE_Object> items) {
        // ── Phase 1: Discover ALL items (items + nested relations) ──
        Map<String, IBASE_Object> byId = new LinkedHashMap<>();

        // Seed with the given items
        for (IBASE_Object obj : items) {
            // Null objects and objects without an id are dropped, and putIfAbsent keeps the first
            // object seen for a duplicate id. The LinkedHashMap keeps insertion order, which fixes
            // the order of nodes in rawNodes and so the top-to-bottom order of risk events in the
            // chart.
            if (obj != null && obj.getId() != null) {
                byId.putIfAbsent(obj.getId(), obj);
            }
        }

        // Iterative discovery — traverses relational properties
        discoverAll(byId);

        // Seed objects come first, then discovered ones in the order discoverAll added them; each
        // entry becomes exactly one node.
        List<IBASE_Object> allItems = new ArrayList<>(byId.values());

        // Type buckets read by Phase 2; the instanceof chain below puts each object into at most
        // one of them.
        List<IRISK_RiskItem> riskItems = new ArrayList<>();
        List<IRISK_RiskImpact> impacts = new ArrayList<>();
        List<IRISK_Cause> causes = new ArrayList<>();
        List<IGOVERNANCE_Exposure> exposures = new ArrayList<>();
        List<IGOVERNANCE_Barrier> barriers = new ArrayList<>();
        List<IGOVERNANCE_BarrierReact> reactBarriers = new ArrayList<>();

        // An object that matches none of these types still stays in allItems and is drawn as a
        // node, because resolveCategory falls back to "Risk Event".
        for (IBASE_Object obj : allItems) {
            if (obj instanceof IRISK_RiskItem) {
                riskItems.add((IRISK_RiskItem) obj);
            } else if (obj instanceof IRISK_RiskImpact) {
                impacts.add((IRISK_RiskImpact) obj);
            } else if (obj instanceof IRISK_Cause) {
                causes.add((IRISK_Cause) obj);
            } else if (obj instanceof IGOVERNANCE_Exposure) {
                exposures.add((IGOVERNANCE_Exposure) obj);
            } else if (obj instanceof IGOVERNANCE_BarrierReact) {
                reactBarriers.add((IGOVERNANCE_BarrierReact) obj);
            } else if (obj instanceof IGOVERNANCE_Barrier) {
                barriers.add((IGOVERNANCE_Barrier) obj);
            }
        }

        // ── Phase 2: Build topology — ONLY directed relational paths ──
        // Links are added only between known, distinct items and never twice.
        Set<String> linkKeys = new LinkedHashSet<>();
        // links keeps output order, while linkKeys only detects repeats.
        List<Link> links = new ArrayList<>();

        // A local class, so it can share byId, linkKeys and links with the method without passing
        // them; every link in the output goes through add.
        class LinkAdder {
            void add(String sourceId, String targetId) {
                if (sourceId == null || targetId == null) return;
                // Both ends must be collected objects, so the script never receives a link whose
                // source or target has no node; self-loops are dropped as well.
                if (!byId.containsKey(sourceId) || !byId.containsKey(targetId)) return;
                if (sourceId.equals(targetId)) return;
                // The key keeps direction: A→B and B→A are both kept, while a repeat of A→B from a
                // later step is ignored and the first one keeps its position.
                String key = sourceId + "→" + targetId;
                if (linkKeys.add(key)) {
                    links.add(new Link(sourceId, targetId));
                }
            }
        }
        LinkAdder la = new LinkAdder();

        // ── 2a. Cause → Barrier (via affectedBarriers on Cause) ──
        for (IRISK_Cause cause : causes) {
            // Null relation lists and null entries are skipped here and in every other relation
            // loop, matching the null checks that discoverAll uses.
            if (cause.getAffectedBarriers() != null) {
                for (IGOVERNANCE_Barrier bar : cause.getAffectedBarriers()) {
                    if (bar == null) continue;
                    la.add(cause.getId(), bar.getId());
                }
            }
        }

        // ── 2b. Cause → Risk Event (via riskItemCauses on the risk item) ──
        for (IRISK_RiskItem ri : riskItems) {
            // Steps 2b and 2c read the risk item's own lists, so each link points from a listed
            // cause or exposure to the risk item that lists it.
            if (ri.getRiskItemCauses() != null) {
                for (IRISK_Cause cause : ri.getRiskItemCauses()) {
                    if (cause == null) continue;
                    la.add(cause.getId(), ri.getId());
                }
            }
        }

        // ── 2c. Exposure → Risk Event (via riskExposures on the risk item) ──
        for (IRISK_RiskItem ri : riskItems) {
            if (ri.getRiskExposures() != null) {
                for (IGOVERNANCE_Exposure exp : ri.getRiskExposures()) {
                    if (exp == null) continue;
                    la.add(exp.getId(), ri.getId());
                }
            }
        }

        // ── Build lookup maps for Barrier → Risk Event ──
        // Reverse lookup: which Causes reference this barrier?
        Map<String, Set<String>> barrierIdToCauseIds = new HashMap<>();
        // Inverts the cause-to-barrier relation, keyed by barrier id, so step 2d can ask which
        // causes list a barrier without rescanning every cause for each barrier.
        for (IRISK_Cause cause : causes) {
            if (cause.getAffectedBarriers() != null) {
                for (IGOVERNANCE_Barrier bar : cause.getAffectedBarriers()) {
                    if (bar != null) {
                        barrierIdToCauseIds.computeIfAbsent(bar.getId(), k -> new HashSet<>())
                                           .add(cause.getId());
                    }
                }
            }
        }

        // Cause → Risk Event forward lookup: Cause.id → RiskEvent IDs
        Map<String, Set<String>> causeIdToRiskItemIds = new HashMap<>();
        // Same data as step 2b stored as a map, so a cause id leads straight to every risk item
        // that lists it; one cause can feed several risk items.
        for (IRISK_RiskItem ri : riskItems) {
            if (ri.getRiskItemCauses() != null) {
                for (IRISK_Cause cause : ri.getRiskItemCauses()) {
                    if (cause != null) {
                        causeIdToRiskItemIds.computeIfAbsent(cause.getId(), k -> new HashSet<>())
                                            .add(ri.getId());
                    }
                }
            }
        }

        // Exposure → Risk Event forward lookup: Exposure.id → RiskEvent IDs
        Map<String, Set<String>> exposureIdToRiskItemIds = new HashMap<>();
        // Same data as step 2c, keyed by exposure id; step 2d queries it with cause ids.
        for (IRISK_RiskItem ri : riskItems) {
            if (ri.getRiskExposures() != null) {
                for (IGOVERNANCE_Exposure exp : ri.getRiskExposures()) {
                    if (exp != null) {
                        exposureIdToRiskItemIds.computeIfAbsent(exp.getId(), k -> new HashSet<>())
                                               .add(ri.getId());
                    }
                }
            }
        }

        // ── 2d. Barrier → Risk Event ──
        //   For each (non-reactive) Barrier:
        //   1. Find contributing Causes via barrierIdToCauseIds reverse lookup
        //   2. For each contributing Cause, follow forward lookups to Risk Events
        for (IGOVERNANCE_Barrier bar : barriers) {
            // A barrier that no cause lists gets an empty set, and then neither the lookups nor
            // the scan below add a link for it. Example: causes C1 and C2 both list barrier B,
            // risk item R1 lists C1 and R2 lists C2; causeIds is {C1, C2}, targetRiIds becomes
            // {R1, R2}, and links B→R1 and B→R2 are added.
            Set<String> causeIds = barrierIdToCauseIds.getOrDefault(bar.getId(), Collections.emptySet());
            Set<String> targetRiIds = new HashSet<>();

            // Collects every risk item reachable from any contributing cause through either
            // forward map; a set is used so a risk item reached twice still gets one link.
            for (String causeId : causeIds) {
                // Primary: Cause → RiskEvent via riskItemCauses
                Set<String> riIds = causeIdToRiskItemIds.get(causeId);
                if (riIds != null) {
                    targetRiIds.addAll(riIds);
                }

                // Fallback: also try Exposure → RiskEvent with the same ID
                riIds = exposureIdToRiskItemIds.get(causeId);
                if (riIds != null) {
                    targetRiIds.addAll(riIds);
                }
            }

            // Runs only when both lookups found nothing; it compares causeIds directly against the
            // ids in each risk item's cause and exposure lists instead of going through the maps.
            if (targetRiIds.isEmpty()) {
                // Last resort: scan all risk items for the contributing causes or exposures
                for (IRISK_RiskItem ri : riskItems) {
                    if (ri.getRiskItemCauses() != null) {
                        for (IRISK_Cause cause : ri.getRiskItemCauses()) {
                            if (cause == null) continue;
                            if (causeIds.contains(cause.getId())) {
                                targetRiIds.add(ri.getId());
                            }
                        }
                    }
                    if (ri.getRiskExposures() != null) {
                        for (IGOVERNANCE_Exposure exp : ri.getRiskExposures()) {
                            if (exp == null) continue;
                            if (causeIds.contains(exp.getId())) {
                                targetRiIds.add(ri.getId());
                            }
                        }
                    }
                }
            }

            // targetRiIds is a HashSet, so the links from one barrier are emitted in hash order,
            // not in the order of the risk items.
            for (String riId : targetRiIds) {
                la.add(bar.getId(), riId);
            }
        }

        // ── 2e. Risk Event → Impacts ──
        for (IRISK_RiskImpact impact : impacts) {
            // The impact points back to its risk event, yet the link runs from risk event to
            // impact so arrows flow left to right. discoverAll has already added that risk event,
            // so add accepts it whenever it has an id.
            if (impact.getRiskEvent() != null) {
                la.add(impact.getRiskEvent().getId(), impact.getId());
            }
        }

        // ── 2f. Impacts → Reactive Barriers ──
        for (IRISK_RiskImpact impact : impacts) {
            // The layout script places reactive barriers between the risk event column and the
            // impact column and uses these links to set their height.
            if (impact.getRiskImpactBarriersReact() != null) {
                for (IGOVERNANCE_BarrierReact rb : impact.getRiskImpactBarriersReact()) {
                    if (rb == null) continue;
                    la.add(impact.getId(), rb.getId());
                }
            }
        }

        // ── Phase 3: Assemble JavaScript output ──
        // Use estimated capacity to avoid resizing
        StringBuilder js = new StringBuilder(16000);
        // Helpers come first and the layout script last, because the layout code reads rawNodes
        // and links as soon as it runs and calls getBarrierStyle while styling nodes.
        js.append(HELPER_FUNCTIONS).append("\n\n");

        // ── Raw nodes ──
        js.append("var rawNodes = [\n");

        // One object literal per collected object, in byId order.
        for (int i = 0; i < allItems.size(); i++) {
            IBASE_Object obj = allItems.get(i);
            // Every collected object must implement IBASE_ObjectML; any other object throws
            // ClassCastException here and the whole method fails.
            IBASE_ObjectML objMl = (IBASE_ObjectML) obj;

            // The category string must match a key of categoryOrder and colX in the layout script
            // exactly, or the node gets no x and y there; resolveCategory only returns those six
            // names.
            String category = resolveCategory(objMl);
            // Every text value goes through escapeJs because it is placed inside single quotes;
            // escapeJs also turns null into an empty string, so the tooltip's name.replace always
            // receives a string.
            String name = escapeJs(objMl.getSubjectMLString());
            String id = escapeJs(objMl.getId());
            String itemId = escapeJs(objMl.getItemIdentifier());
            String selfClass = resolveSelfClass(objMl);

            js.append("  { id: '").append(id).append("'");
            // cockpitId repeats the id; the tooltip shows it under "Cockpit" after passing it
            // through _escapeHtml.
            js.append(", cockpitId: '").append(id).append("'");
            js.append(", name: '").append(name).append("'");
            js.append(", category: '").append(category).append("'");
            js.append(", itemIdentifier: '").append(itemId).append("'");

            if (objMl instanceof IRISK_RiskItem) {
                // Every risk item gets the same severity, High, which the tooltip shows in its
                // Severity row.
                js.append(", severity: 'High'");
            }
            if (objMl instanceof IGOVERNANCE_Barrier || objMl instanceof IGOVERNANCE_BarrierReact) {
                // Every barrier and reactive barrier gets status Operational, so getBarrierStyle
                // always takes its Operational branch for the nodes this class emits.
                js.append(", status: 'Operational'");
            }
            // Exposures and unrecognised objects have no selfClass, so they get neither this field
            // nor an 'Open Detail' action.
            if (selfClass != null) {
                js.append(", selfClass: '").append(selfClass).append("'");
            }

            js.append(", actions: [");
            // Every node gets the 'Start' action; jsAction holds source text that the tooltip
            // places into a button's onclick attribute.
            js.append("{ label: 'Start', jsAction: \"startProcessModal('MASTERSOCPLAYBOOK')\" }");
            if (selfClass != null) {
                js.append(", ");
                // The jsAction is embedded in double quotes inside a single-quoted JS string. The
                // id has already been escaped by escapeJs, and the tooltip later turns double
                // quotes into &quot; when it builds the onclick attribute.
                js.append("{ label: 'Open Detail', jsAction: \"openObjectModal('")
                  .append(selfClass).append("', '").append(id).append("')\" }");
            }
            js.append("]");

            js.append(" }");
            // The comma goes only between entries, so the array has no trailing comma.
            if (i < allItems.size() - 1) js.append(",");
            js.append("\n");
        }
        js.append("];\n\n");

        // ── Links ──
        js.append("var links = [\n");
        // Links are written in the order the steps above added them; ids are escaped exactly as in
        // rawNodes, so source and target still equal the node ids once the script is parsed.
        for (int i = 0; i < links.size(); i++) {
            Link l = links.get(i);
            js.append("  { source: '").append(escapeJs(l.source))
              .append("', target: '").append(escapeJs(l.target)).append("' }");
            if (i < links.size() - 1) js.append(",");
            js.append("\n");
        }
        js.append("];\n\n");

        // ── Layout + ECharts option ──
        js.append(LAYOUT_AND_OPTION);

        // In the returned script, risk events are stacked at y = 40 + i * 55, so the third sits at
        // 150. Impacts are placed next, before reactive barriers have a y, so only linked risk
        // events count for them; the other columns take the average y of linked nodes in given
        // columns, or 500 with none, then deOverlap spaces them 45 or 55 apart. Initial zoom is
        // container width over data width times 1.5: 800 wide, nodes from 0 to 780 gives 800 / 940
        // * 1.5 ≈ 1.28.
        return js.toString();
    }

    // ── Discovery loop ──
    //    Iterates a snapshot of all known items and pulls any new referenced
    //    objects (exposures, causes, barriers, etc.) until no new items appear.

    private static void discoverAll(Map<String, IBASE_Object> byId) {
        // Repeats full passes until one of them adds no new id; each pass can only grow byId.
        // Example: seeded with a single impact I, the first pass adds its risk event R and
        // reactive barriers, the second adds R's exposures and causes, the third adds those
        // causes' barriers, and the fourth adds nothing and ends the loop.
        boolean changed = true;
        while (changed) {
            changed = false;
            // The loop body inserts into byId, so it iterates over a copy; objects added during a
            // pass are examined in the next pass.
            List<IBASE_Object> snapshot = new ArrayList<>(byId.values());

            for (IBASE_Object obj : snapshot) {
                // RiskItem → exposures + causes
                if (obj instanceof IRISK_RiskItem) {
                    IRISK_RiskItem ri = (IRISK_RiskItem) obj;
                    if (ri.getRiskExposures() != null) {
                        for (IGOVERNANCE_Exposure exp : ri.getRiskExposures()) {
                            if (exp != null && exp.getId() != null
                                && byId.putIfAbsent(exp.getId(), exp) == null) changed = true;
                        }
                    }
                    if (ri.getRiskItemCauses() != null) {
                        for (IRISK_Cause cause : ri.getRiskItemCauses()) {
                            if (cause != null && cause.getId() != null
                                && byId.putIfAbsent(cause.getId(), cause) == null) changed = true;
                        }
                    }
                }

                // Cause → barriers
                if (obj instanceof IRISK_Cause) {
                    IRISK_Cause cause = (IRISK_Cause) obj;
                    if (cause.getAffectedBarriers() != null) {
                        for (IGOVERNANCE_Barrier bar : cause.getAffectedBarriers()) {
                            if (bar != null && bar.getId() != null
                                && byId.putIfAbsent(bar.getId(), bar) == null) changed = true;
                        }
                    }
                }

                // Impact → riskEvent + reactive barriers
                if (obj instanceof IRISK_RiskImpact) {
                    IRISK_RiskImpact impact = (IRISK_RiskImpact) obj;
                    IRISK_RiskItem ri = impact.getRiskEvent();
                    if (ri != null && ri.getId() != null
                        && byId.putIfAbsent(ri.getId(), ri) == null) changed = true;

                    if (impact.getRiskImpactBarriersReact() != null) {
                        for (IGOVERNANCE_BarrierReact rb : impact.getRiskImpactBarriersReact()) {
                            if (rb != null && rb.getId() != null
                                && byId.putIfAbsent(rb.getId(), rb) == null) changed = true;
                        }
                    }
                }
            }
        }
    }

    // ── Category and self-class resolution by object type ──

    private static String resolveCategory(IBASE_Object obj) {
        // Maps each type to one of the six category names the layout script knows; exposures share
        // the Causes column.
        if (obj instanceof IRISK_RiskItem) return "Risk Event";
        if (obj instanceof IRISK_RiskImpact) return "Impacts";
        if (obj instanceof IRISK_Cause) return "Causes";
        if (obj instanceof IGOVERNANCE_Exposure) return "Causes";  // grouped with causes
        if (obj instanceof IGOVERNANCE_BarrierReact) return "Reactive Barriers";
        if (obj instanceof IGOVERNANCE_Barrier) {
            IGOVERNANCE_Barrier bar = (IGOVERNANCE_Barrier) obj;
            // Only DETECTIVE selects the detective column; a null or any other classification
            // falls through to Proactive Barriers.
            if (bar.getBarClassification() == GOVERNANCE_BarrierClassification.DETECTIVE) {
                return "Detective Barriers";
            }
            return "Proactive Barriers";
        }
        // Objects of none of these types land in the Risk Event column.
        return "Risk Event";
    }

    /**
     * Null means no selfClass field and no 'Open Detail' action, which is the result for
     * exposures; reactive barriers are tested before plain barriers, as in resolveCategory.
     */
    private static String resolveSelfClass(IBASE_Object obj) {
        if (obj instanceof IRISK_RiskItem) return SELF_CLASS_RISK_ITEM;
        if (obj instanceof IRISK_RiskImpact) return SELF_CLASS_RISK_IMPACT;
        if (obj instanceof IRISK_Cause) return SELF_CLASS_RISK_CAUSE;
        if (obj instanceof IGOVERNANCE_BarrierReact) return SELF_CLASS_BARRIER_REACT;
        if (obj instanceof IGOVERNANCE_Barrier) return SELF_CLASS_BARRIER;
        return null;
    }

    // ── String helpers ──

    private static String escapeJs(String s) {
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again; for example a'b\c becomes a\'b\\c. A line feed becomes backslash followed by n,
        // and carriage returns are removed rather than escaped.
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "");
    }

    /** Internal: immutable pair for links */
    private static class Link {
        /**
         * Holds the raw ids; escapeJs is applied only when the link is written out.
         */
        final String source, target;
        Link(String source, String target) {
            this.source = source; this.target = target;
        }
    }

    // ── Static JS snippets: helper functions ──

    private static final String HELPER_FUNCTIONS = String.join("\n",
        "// ==================================================================",
        "// HELPER FUNCTIONS",
        "// ==================================================================",
        "function getBarrierStyle(status) {",
        "  if (status === 'Operational') return ['#4CAF50', '\\u2705', '#2E7D32'];",
        "  if (status === 'Ongoing')     return ['#FF9800', '\\u23F3', '#E65100'];",
        "  if (status === 'Failed')      return ['#F44336', '\\u274C', '#C62828'];",
        "  return ['#2196F3', '', '#1565C0'];",
        "}",
        "",
        "function triggerCockpitAction(cockpitId, action) {",
        "  console.log('[CockpitAction] id=' + cockpitId + ' action=' + action);",
        "  alert('Action: ' + action + '\\nCockpit ID: ' + cockpitId);",
        "}",
        "",
        "function openObjectModal(selfClass, id) {",
        "  console.log('[OpenModal] selfClass=' + selfClass + ' id=' + id);",
        "  alert('Open modal:\\nselfClass: ' + selfClass + '\\nID: ' + id);",
        "}",
        "",
        "function startProcessModal(processKey) {",
        "  console.log('[StartProcess] key=' + processKey);",
        "  alert('Start process: ' + processKey);",
        "}",
        "",
        "// Escapes text for insertion into tooltip HTML",
        "function _escapeHtml(s) {",
        "  return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/\"/g, '&quot;');",
        "}",
        "",
        "// Helper to get the chart instance from any echarts container",
        "// Works in Angular, React, plain HTML — no global variable needed.",
        "function _getChartInstance() {",
        "  var el = document.querySelector('[_echarts_instance_]')",
        "        || document.getElementById('chart-container')",
        "        || document.getElementById('main')",
        "        || document.querySelector('.chart-container');",
        "  if (el && typeof echarts !== 'undefined') {",
        "    return echarts.getInstanceByDom(el);",
        "  }",
        "  return null;",
        "}"
    );

    // ── Static JS snippets: layout, styling and ECharts option ──

    private static final String LAYOUT_AND_OPTION = String.join("\n",
        "// ==================================================================",
        "// LAYOUT & STYLING",
        "// ==================================================================",
        "var categoryOrder = ['Causes', 'Proactive Barriers', 'Detective Barriers',",
        "                     'Risk Event', 'Reactive Barriers', 'Impacts'];",
        "",
        "var colX = {",
        "  'Causes': 0, 'Proactive Barriers': 180, 'Detective Barriers': 310,",
        "  'Risk Event': 460, 'Reactive Barriers': 610, 'Impacts': 780",
        "};",
        "",
        "var nodeMap = {};",
        "rawNodes.forEach(function (n) { nodeMap[n.id] = n; });",
        "",
        "// ── Auto Y-positioning ──",
        "var catGroups = {};",
        "categoryOrder.forEach(function (c) { catGroups[c] = []; });",
        "rawNodes.forEach(function (n) {",
        "  if (catGroups[n.category]) catGroups[n.category].push(n);",
        "});",
        "",
        "function avgNeighborY(node, neighborCategories) {",
        "  var sum = 0, count = 0;",
        "  links.forEach(function (l) {",
        "    var nid = l.source === node.id ? l.target",
        "           : (l.target === node.id ? l.source : null);",
        "    if (nid && nodeMap[nid]",
        "        && neighborCategories.indexOf(nodeMap[nid].category) >= 0",
        "        && typeof nodeMap[nid].y === 'number') {",
        "      sum += nodeMap[nid].y; count++;",
        "    }",
        "  });",
        "  return count > 0 ? sum / count : null;",
        "}",
        "",
        "function deOverlap(group, minGap) {",
        "  group.sort(function (a, b) { return a.y - b.y; });",
        "  for (var i = 1; i < group.length; i++) {",
        "    if (group[i].y - group[i - 1].y < minGap)",
        "      group[i].y = group[i - 1].y + minGap;",
        "  }",
        "}",
        "",
        "var evtList = catGroups['Risk Event'] || [];",
        "evtList.forEach(function (n, i) { n.x = colX['Risk Event']; n.y = 40 + i * 55; });",
        "",
        "(catGroups['Impacts'] || []).forEach(function (n) {",
        "  n.x = colX['Impacts'];",
        "  n.y = avgNeighborY(n, ['Reactive Barriers', 'Risk Event']) || 500;",
        "});",
        "(catGroups['Reactive Barriers'] || []).forEach(function (n) {",
        "  n.x = colX['Reactive Barriers'];",
        "  n.y = avgNeighborY(n, ['Impacts', 'Risk Event']) || 500;",
        "});",
        "(catGroups['Detective Barriers'] || []).forEach(function (n) {",
        "  n.x = colX['Detective Barriers'];",
        "  n.y = avgNeighborY(n, ['Risk Event']) || 500;",
        "});",
        "(catGroups['Proactive Barriers'] || []).forEach(function (n) {",
        "  n.x = colX['Proactive Barriers'];",
        "  n.y = avgNeighborY(n, ['Detective Barriers', 'Risk Event']) || 500;",
        "});",
        "(catGroups['Causes'] || []).forEach(function (n) {",
        "  n.x = colX['Causes'];",
        "  n.y = avgNeighborY(n, ['Proactive Barriers', 'Detective Barriers', 'Risk Event']) || 500;",
        "});",
        "",
        "deOverlap(catGroups['Causes'] || [], 45);",
        "deOverlap(catGroups['Proactive Barriers'] || [], 55);",
        "deOverlap(catGroups['Detective Barriers'] || [], 55);",
        "deOverlap(catGroups['Reactive Barriers'] || [], 55);",
        "deOverlap(catGroups['Impacts'] || [], 55);",
        "",
        "// ── Node styling ──",
        "// Risk Event (threat): 18 * 0.5 * 1.3 = ~12",
        "// Causes:              12 * 0.5 * 1.3 = ~8",
        "// Impacts:             12 * 0.5 * 1.5 = 9",
        "// Barriers: unchanged",
        "rawNodes.forEach(function (n) {",
        "  if (n.category === 'Risk Event') {",
        "    n.symbol = 'circle'; n.symbolSize = 12;",
        "    n.itemStyle = { color: '#FFEB3B', borderColor: '#FBC02D', borderWidth: 1.5 };",
        "  } else if (n.category === 'Causes') {",
        "    n.symbolSize = 8;",
        "    n.itemStyle = { color: '#B0B0B0' };",
        "    n.label = { color: '#616161' };",
        "  } else if (n.category === 'Impacts') {",
        "    n.symbolSize = 9;",
        "    n.itemStyle = { color: '#F44336' };",
        "    n.label = { color: '#C62828' };",
        "  } else if (n.category.indexOf('Barriers') >= 0) {",
        "    var s = getBarrierStyle(n.status);",
        "    n.itemStyle = { color: s[0] };",
        "    n.label = { color: s[2],",
        "      formatter: function (p) {",
        "        return p.data.name + '\\n' + (getBarrierStyle(p.data.status))[1];",
        "      }",
        "    };",
        "    if (n.category === 'Detective Barriers') {",
        "      n.symbol = 'roundRect'; n.symbolSize = [6, 20];",
        "      n.itemStyle.color = '#9C27B0'; n.label.color = '#7B1FA2';",
        "    } else {",
        "      n.symbol = 'rect'; n.symbolSize = [8, 24];",
        "    }",
        "  }",
        "});",
        "",
        "// ── Link styling ──",
        "links.forEach(function (link) {",
        "  var src = nodeMap[link.source];",
        "  var tgt = nodeMap[link.target];",
        "  if (!src || !tgt) return;",
        "  if (tgt.category.indexOf('Barriers') >= 0",
        "      || (src.category.indexOf('Barriers') >= 0 && tgt.category === 'Risk Event')) {",
        "    if (!link.lineStyle) link.lineStyle = {};",
        "    link.lineStyle.color = '#D32F2F';",
        "    link.lineStyle.width = 2.5;",
        "  }",
        "});",
        "",
        "// ── Auto-zoom: fit to container width, anchor to top ──",
        "var minX = Infinity, maxX = -Infinity, minY = Infinity, maxY = -Infinity;",
        "rawNodes.forEach(function (n) {",
        "  if (n.x < minX) minX = n.x; if (n.x > maxX) maxX = n.x;",
        "  if (n.y < minY) minY = n.y; if (n.y > maxY) maxY = n.y;",
        "});",
        "var labelPadX = 80;",
        "var dataWidth  = (maxX - minX) + labelPadX * 2;",
        "var centerX = (minX + maxX) / 2;",
        "",
        "var containerEl = document.getElementById('chart-container')",
        "              || document.getElementById('main')",
        "              || document.querySelector('.chart-container')",
        "              || document.querySelector('[_echarts_instance_]');",
        "var containerW = containerEl ? containerEl.clientWidth  : 800;",
        "var containerH = containerEl ? containerEl.clientHeight : 600;",
        "",
        "var autoZoom = (containerW / dataWidth) * 1.5;",
        "",
        "var topMargin = 20;",
        "var centerY = minY + (containerH / 2 / autoZoom) - (topMargin / autoZoom);",
        "",
        "var initialZoom = autoZoom;",
        "var initialCenterX = centerX;",
        "var initialCenterY = centerY;",
        "",
        "// ==================================================================",
        "// ECHARTS OPTION",
        "// ==================================================================",
        "option = {",
        "  tooltip: {",
        "    trigger: 'item', enterable: true, confine: true,",
        "    backgroundColor: 'rgba(255,255,255,0.97)',",
        "    borderColor: '#999', borderWidth: 1,",
        "    extraCssText: 'max-width:280px; white-space:normal;',",
        "    textStyle: { color: '#333', fontSize: 12 },",
        "    formatter: function (params) {",
        "      if (params.dataType === 'edge') return '';",
        "      var d = params.data;",
        "      var inc = links.filter(function(l){return l.target===d.id;}).length;",
        "      var out = links.filter(function(l){return l.source===d.id;}).length;",
        "      var rows = [];",
        "      if (d.category)       rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">Type</td><td><b>'+d.category+'</b></td></tr>');",
        "      if (d.itemIdentifier) rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">ID</td><td><b>'+_escapeHtml(d.itemIdentifier)+'</b></td></tr>');",
        "      rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">Cockpit</td><td style=\"font-size:10px;font-family:monospace;word-break:break-all;\">'+_escapeHtml(d.cockpitId)+'</td></tr>');",
        "      if (d.severity) rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">Severity</td><td><b>'+d.severity+'</b></td></tr>');",
        "      if (d.status)   rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">Status</td><td style=\"font-weight:bold;\">'+d.status+'</td></tr>');",
        "      rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">In</td><td style=\"color:#2196F3;font-weight:bold;\">'+inc+'</td></tr>');",
        "      rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">Out</td><td style=\"color:#FF9800;font-weight:bold;\">'+out+'</td></tr>');",
        "      var actionsHtml = '';",
        "      if (d.actions && d.actions.length > 0) {",
        "        var btns = d.actions.map(function(a) {",
        "          return '<button onclick=\"'+a.jsAction.replace(/\"/g,'&quot;')+'\" '",
        "            + 'style=\"display:inline-block;margin:3px 4px 3px 0;padding:4px 10px;'",
        "            + 'font-size:11px;font-weight:600;color:#1565C0;background:#E3F2FD;'",
        "            + 'border:1px solid #90CAF9;border-radius:4px;cursor:pointer;\"'",
        "            + 'onmouseover=\"this.style.background=\\'#BBDEFB\\'\" '",
        "            + 'onmouseout=\"this.style.background=\\'#E3F2FD\\'\">'",
        "            + a.label + '</button>';",
        "        }).join('');",
        "        actionsHtml = '<div style=\"margin-top:8px;padding-top:8px;border-top:1px solid #e0e0e0;\">'",
        "          + '<div style=\"font-size:10px;color:#999;margin-bottom:4px;text-transform:uppercase;letter-spacing:0.5px;\">Actions</div>'",
        "          + btns + '</div>';",
        "      }",
        "      return '<div style=\"font-family:sans-serif;min-width:180px;\">'",
        "        + '<strong style=\"font-size:14px;color:#000;\">'+_escapeHtml(d.name.replace(/\\n/g,' '))+'</strong>'",
        "        + '<hr style=\"margin:5px 0;border:0;border-top:1px solid #e0e0e0;\"/>'",
        "        + '<table style=\"width:100%;font-size:12px;line-height:1.7;\">'+rows.join('')+'</table>'",
        "        + actionsHtml + '</div>';",
        "    }",
        "  },",
        "",
        "  legend: { data: categoryOrder, bottom: 20 },",
        "",
        "  toolbox: {",
        "    show: true,",
        "    orient: 'vertical',",
        "    right: 10,",
        "    top: 'middle',",
        "    feature: {",
        "      myZoomIn: {",
        "        show: true,",
        "        title: 'Zoom In',",
        "        icon: 'path://M15.5 14h-.79l-.28-.27A6.47 6.47 0 0016 9.5 6.5 6.5 0 109.5 16c1.61 0 3.09-.59 4.23-1.57l.27.28v.79l5 4.99L20.49 19l-4.99-5zm-6 0C7.01 14 5 11.99 5 9.5S7.01 5 9.5 5 14 7.01 14 9.5 11.99 14 9.5 14zM12 10h-2v2H9v-2H7V9h2V7h1v2h2v1z',",
        "        onclick: function () {",
        "          var inst = _getChartInstance(); if (!inst) return;",
        "          var opt = inst.getOption();",
        "          inst.setOption({ series: [{ zoom: opt.series[0].zoom * 1.3 }] });",
        "        }",
        "      },",
        "      myZoomOut: {",
        "        show: true,",
        "        title: 'Zoom Out',",
        "        icon: 'path://M15.5 14h-.79l-.28-.27A6.47 6.47 0 0016 9.5 6.5 6.5 0 109.5 16c1.61 0 3.09-.59 4.23-1.57l.27.28v.79l5 4.99L20.49 19l-4.99-5zm-6 0C7.01 14 5 11.99 5 9.5S7.01 5 9.5 5 14 7.01 14 9.5 11.99 14 9.5 14zM7 9h5v1H7z',",
        "        onclick: function () {",
        "          var inst = _getChartInstance(); if (!inst) return;",
        "          var opt = inst.getOption();",
        "          inst.setOption({ series: [{ zoom: opt.series[0].zoom / 1.3 }] });",
        "        }",
        "      },",
        "      myZoomReset: {",
        "        show: true,",
        "        title: 'Reset Zoom',",
        "        icon: 'path://M12 5V1L7 6l5 5V7c3.31 0 6 2.69 6 6s-2.69 6-6 6-6-2.69-6-6H4c0 4.42 3.58 8 8 8s8-3.58 8-8-3.58-8-8-8z',",
        "        onclick: function () {",
        "          var inst = _getChartInstance(); if (!inst) return;",
        "          inst.setOption({ series: [{ zoom: initialZoom, center: [initialCenterX, initialCenterY] }] });",
        "        }",
        "      }",
        "    }",
        "  },",
        "",
        "  series: [{",
        "    type: 'graph', layout: 'none', roam: true,",
        "    zoom: autoZoom, center: [centerX, centerY],",
        "    scaleLimit: { min: 0.2, max: 10 },",
        "    symbolSize: 8,",
        "    label: {",
        "      show: true, position: 'bottom', distance: 4,",
        "      fontSize: 9, width: 70,",
        "      overflow: 'truncate',",
        "      ellipsis: '...',",
        "      lineHeight: 11,",
        "      height: 22",
        "    },",
        "    edgeSymbol: ['circle', 'arrow'], edgeSymbolSize: [2, 6],",
        "    emphasis: { focus: 'adjacency',",
        "      lineStyle: { width: 4, opacity: 1 },",
        "      label: { show: true, fontWeight: 'bold',",
        "               overflow: 'break', width: 100, height: null } },",
        "    categories: [",
        "      { name: 'Causes',             itemStyle: { color: '#B0B0B0' } },",
        "      { name: 'Proactive Barriers', itemStyle: { color: '#2196F3' } },",
        "      { name: 'Detective Barriers', itemStyle: { color: '#9C27B0' } },",
        "      { name: 'Risk Event',         itemStyle: { color: '#FFEB3B' } },",
        "      { name: 'Reactive Barriers',  itemStyle: { color: '#2196F3' } },",
        "      { name: 'Impacts',            itemStyle: { color: '#F44336' } }",
        "    ],",
        "    data: rawNodes, links: links,",
        "    lineStyle: { color: '#aaa', curveness: 0.3, width: 1, opacity: 0.6 }",
        "  }]",
        "};",
        ""
    );

}
