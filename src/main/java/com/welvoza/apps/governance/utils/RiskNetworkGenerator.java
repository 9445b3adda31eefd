/*
 * Turns a list of primary risks into one JavaScript source string that declares the risk network
 * as data and then appends fixed browser code to lay it out, style it and react to clicks in an
 * ECharts graph. generateEChartsDefinition walks each non-null primary risk that has an id through
 * its impacts, risk events, preconditions, business and technical services, suppliers and
 * barriers. Along the way it records each object once per layer in insertion-ordered maps and each
 * edge once in a LinkBucket. Optional getters are read reflectively through invoke, so a missing
 * or failing getter yields null or an empty list instead of an exception. The emitters run only
 * after the walk ends, because the HAS_PRECONDITIONS flag and the P layer depend on the complete
 * precondition map, and the emitted layer keys and fourteen link names must match the names the
 * appended runtime code reads.
 */
package com.welvoza.apps.governance.utils;

import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierreact.IGOVERNANCE_BarrierReact;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_precondition.IRISK_Precondition;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the risk network as a self-contained ECharts JS definition string.
 * <p>
 * The emitted JS contains the network data plus all interaction logic
 * (click-chain traversal, zoom buttons, precondition toggling). The host page
 * may define the action functions before the script runs; otherwise stubs are used:
 * <pre>
 * window.startProcessModal = function(processKey) { ... };
 * window.openObjectModal   = function(selfClass, id) { ... };
 * </pre>
 * <p>
 * Node categories (= risk-chain position):
 * <ul>
 *   <li><b>H</b>  &mdash; Hauptrisiken (PrimaryRisk)   module_3_1-risk-risk_primaryrisk</li>
 *   <li><b>E</b>  &mdash; Risikoereignisse (RiskItem)  module_3_1-risk-risk_riskitem</li>
 *   <li><b>P</b>  &mdash; Precondition                 module_3_1-risk-risk_precondition
 *       (rendered as vertical blocks; toggleable while an E is selected)</li>
 *   <li><b>A</b>  &mdash; Risikoauswirkungen (RiskImpact) module_3_1-risk-risk_riskimpact
 *       (bubble size scaled by riskScoreQual)</li>
 *   <li><b>BS</b> &mdash; Business Service             module_3_1-services-service_service
 *       (border colour and width = criticality)</li>
 *   <li><b>TS</b> &mdash; Technical Service            module_3_1-services-service_techservice
 *       (border colour and width = criticality)</li>
 *   <li><b>L</b>  &mdash; Lieferanten (Supplier)       module_1_1-role-role_supplier</li>
 *   <li><b>C</b>  &mdash; Controls (Barriers)          module_1_1-governance-governance_barrier</li>
 * </ul>
 * Each node carries an {@code itemIdentifier} and a user-friendly {@code categoryLabel}.
 * <p>
 * When there are no preconditions, the P layer is emitted empty and dropped
 * from the layout and the legend.
 */
@Component
public class RiskNetworkGenerator {

    /**
     * Injected query service, used only by queryBarriersForService. If it is null, that method
     * returns an empty list, and barrier nodes then come only from the causes of risk events.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    // =========================================================================
    // selfClass constants
    // =========================================================================
    private static final String SELF_CLASS_H  = "module_3_1-risk-risk_primaryrisk";
    /**
     * Each node carries its selfClass string, and the same string is passed as the first argument
     * of openObjectModal in the node's "Open Detail" action. Changing a value here changes what
     * the host page receives when that action runs.
     */
    private static final String SELF_CLASS_E  = "module_3_1-risk-risk_riskitem";
    private static final String SELF_CLASS_P  = "module_3_1-risk-risk_precondition";
    private static final String SELF_CLASS_A  = "module_3_1-risk-risk_riskimpact";
    private static final String SELF_CLASS_BS = "module_3_1-services-service_service";
    private static final String SELF_CLASS_TS = "module_3_1-services-service_techservice";
    private static final String SELF_CLASS_L  = "module_1_1-role-role_supplier";
    private static final String SELF_CLASS_C  = "module_1_1-governance-governance_barrier";

    /**
     * These layer keys become the property names of DATA.nodes. The runtime code repeats the same
     * strings literally in LAYER_ORDER, LAYOUT.SYMBOL_SIZE, NODE_HIGHLIGHT and every getCategory
     * comparison, so renaming one here requires the same rename inside RUNTIME_JS.
     */
    private static final String LAYER_H  = "H";
    private static final String LAYER_E  = "E";
    private static final String LAYER_P  = "P";
    private static final String LAYER_A  = "A";
    private static final String LAYER_BS = "BS";
    private static final String LAYER_TS = "TS";
    private static final String LAYER_L  = "L";
    private static final String LAYER_C  = "C";

    /** Human-readable category labels surfaced in the tooltip header. */
    private static final String CATEGORY_LABEL_H  = "Hauptrisiko";
    /**
     * Shown as the "Type" row of the tooltip. The legend entries are separate literals inside
     * RUNTIME_JS that currently carry the same words, so editing a label here does not change the
     * legend.
     */
    private static final String CATEGORY_LABEL_E  = "Risikoereignis";
    private static final String CATEGORY_LABEL_P  = "Precondition";
    private static final String CATEGORY_LABEL_A  = "Risikoauswirkung";
    private static final String CATEGORY_LABEL_BS = "Business Service";
    private static final String CATEGORY_LABEL_TS = "Tech Service";
    private static final String CATEGORY_LABEL_L  = "Lieferant";
    private static final String CATEGORY_LABEL_C  = "Control";

    // =========================================================================
    // Public API
    // =========================================================================

    /** Returns a self-contained ECharts JS definition for the network. */
    public String generateEChartsDefinition(List<? extends IRISK_PrimaryRisk> primaryRisks) {

        // --- typed accumulators ------------------------------------------
        Map<String, IRISK_PrimaryRisk>       hById  = new LinkedHashMap<String, IRISK_PrimaryRisk>();
        // LinkedHashMap keeps first-seen order, and that order is the index each node gets in its
        // layout row. For example, with 14 items per row, 200 px spacing and a centre of 1600, the
        // 15th of 20 risk events lands in row 2, where 6 items are centred: offset 0 - 2.5 = -2.5,
        // so x = 1600 - 500 = 1100 and y = layer top + 110. putIfAbsent keeps the first instance
        // seen for a repeated id.
        Map<String, IRISK_RiskItem>          eById  = new LinkedHashMap<String, IRISK_RiskItem>();
        Map<String, IRISK_Precondition>      pById  = new LinkedHashMap<String, IRISK_Precondition>();
        Map<String, IRISK_RiskImpact>        aById  = new LinkedHashMap<String, IRISK_RiskImpact>();
        Map<String, ISERVICE_Service>        bsById = new LinkedHashMap<String, ISERVICE_Service>();
        Map<String, ISERVICE_TechService>    tsById = new LinkedHashMap<String, ISERVICE_TechService>();
        Map<String, IROLE_Supplier>          lById  = new LinkedHashMap<String, IROLE_Supplier>();
        Map<String, IBASE_ObjectML>          cById  = new LinkedHashMap<String, IBASE_ObjectML>();
        // A plain HashMap is enough here because the scores are only looked up by impact id when
        // the A nodes are emitted. The stored value can be null when no getter yields a number,
        // and the emitter turns that into a JS null.
        Map<String, Float>                   aScoreById = new HashMap<String, Float>();

        // One bucket per edge kind. Each bucket becomes one array under DATA.links, named as in
        // the comment. The buckets live across all primary risks, so an edge reached from two
        // risks is still emitted once.
        LinkBucket hBs   = new LinkBucket();   // H        &rarr; BS
        LinkBucket hTs   = new LinkBucket();   // H        &rarr; TS   (direct tech-service coupling)
        LinkBucket he    = new LinkBucket();   // H        &rarr; E
        // The E to P edges decide which preconditions become toggleable when a risk event is
        // clicked in the browser. The runtime reads them through EP.forward and starts with all of
        // them active.
        LinkBucket ep    = new LinkBucket();   // E        &rarr; P
        // The P to A edges feed the runtime impact filter. An impact with no incoming P to A edge
        // always stays in a risk-event chain. An impact with such edges stays only while at least
        // one of its parents is active.
        LinkBucket pa    = new LinkBucket();   // P        &rarr; A
        LinkBucket ea    = new LinkBucket();   // E        &rarr; A
        LinkBucket eBs   = new LinkBucket();   // E        &rarr; BS   (direct route)
        LinkBucket aBs   = new LinkBucket();   // A        &rarr; BS   (direct route)
        LinkBucket bsTs  = new LinkBucket();   // BS       &rarr; TS
        LinkBucket bsL   = new LinkBucket();   // BS       &rarr; L

        LinkBucket tsL   = new LinkBucket();   // TS       &rarr; L
        LinkBucket lc    = new LinkBucket();   // L        &rarr; C
        // The runtime builds traversal adjacency only from H_E, E_P, P_A, E_A, A_BS, BS_TS, BS_L,
        // TS_L and L_C. The H_BS, H_TS, E_BS, C_BS and C_TS edges are drawn and dimmed, but a
        // click never walks along them.
        LinkBucket cBs   = new LinkBucket();   // C        &rarr; BS   (barrier mitigates service)
        LinkBucket cTs   = new LinkBucket();   // C        &rarr; TS   (barrier mitigates tech-service)

        // With a null list no nodes or links are collected. The output is still complete
        // JavaScript with empty arrays and HAS_PRECONDITIONS set to false.
        if (primaryRisks != null) {
            for (IRISK_PrimaryRisk h : primaryRisks) {
                // A risk without an id is skipped together with everything reachable only through
                // it.
                if (h == null || h.getId() == null) continue;
                // If the same risk appears twice, the first instance is kept as the node, but the
                // body below still runs again. Its edges collapse in the LinkBuckets, while the
                // named query in the barrier step is issued again.
                hById.putIfAbsent(h.getId(), h);

                // Track which services AND barriers hang under this specific H.
                // Keyed by BS id; values include direct Barriers and BarrierReacts of riskItemCauses.
                // These drive C → BS wiring so a barrier only attaches to services that
                // its own H chain actually touches.
                Set<String> servicesOfThisRisk                 = new LinkedHashSet<String>();
                // This set is scoped to a single H, so cause barriers of a risk event reached
                // through several impacts of the same H are collected once. The same risk event
                // under another H is collected again, which is harmless because cById and the
                // buckets deduplicate.
                Set<String> visitedRiskItemIds                 = new LinkedHashSet<String>();
                // Maps each business service that this H reaches to the barrier ids that belong to
                // it under this H only. Its keys drive the C to BS edges, the C to TS docking and
                // the L to C pairing further down.
                Map<String, Set<String>> barriersByService     = new LinkedHashMap<String, Set<String>>();
                Map<String, Set<String>> riskItemsByService    = new LinkedHashMap<String, Set<String>>();

                // ----- H → E → P → A → BS ---------------------------
                List<? extends IRISK_RiskImpact> impacts = h.getAffectedRiskImpacts();
                // Without impacts the whole E, P and A chain is skipped for this H. Only the
                // directly affected services and tech services below can still attach to it.
                if (impacts != null) {
                    for (IRISK_RiskImpact a : impacts) {
                        if (a == null || a.getId() == null) continue;
                        aById.putIfAbsent(a.getId(), a);
                        // The score is read reflectively once per impact id. The first value read
                        // is kept even if the same impact appears under another risk.
                        aScoreById.putIfAbsent(a.getId(), readRiskScore(a));

                        IRISK_RiskItem e = a.getRiskEvent();
                        // An impact without a risk event is still an A node, but because the loop
                        // continues here it gets no E to A, P to A or A to BS edge. It is drawn
                        // unconnected.
                        if (e == null || e.getId() == null) continue;
                        eById.putIfAbsent(e.getId(), e);
                        // H is linked to E only through an impact whose risk event is E. There is
                        // no other path in this method that produces an H to E edge.
                        he.add(h.getId(), e.getId());
                        ea.add(e.getId(), a.getId());

                        // Preconditions of the E → P (risk side)
                        List<? extends IRISK_Precondition> preconds = safeGetPreconditions(e);
                        if (preconds != null) {
                            for (IRISK_Precondition pc : preconds) {
                                if (pc == null || pc.getId() == null) continue;
                                pById.putIfAbsent(pc.getId(), pc);
                                // A precondition reached both from a risk event and from an impact
                                // becomes one P node carrying edges on both sides.
                                ep.add(e.getId(), pc.getId());
                            }
                        }

                        // Preconditions of the impact → P → A (effect side)
                        List<? extends IRISK_Precondition> impactPreconds = safeGetPreconditions(a);
                        if (impactPreconds != null) {
                            for (IRISK_Precondition pc : impactPreconds) {
                                if (pc == null || pc.getId() == null) continue;
                                pById.putIfAbsent(pc.getId(), pc);
                                // The edge points from precondition to impact, which is the
                                // direction filterByPreconditions reads through PA.backward in the
                                // runtime.
                                pa.add(pc.getId(), a.getId());
                            }
                        }

                        // Direct BS of this E; C→BS attachments are scoped to the
                        // services this H actually reaches.
                        ISERVICE_Service bs = e.getRiskService();
                        // The business service comes from the risk event, not from the impact.
                        // Every impact of the same event therefore lands on the same service.
                        String bsId = (bs != null) ? bs.getId() : null;
                        if (bs != null && bsId != null) {
                            bsById.putIfAbsent(bsId, bs);
                            servicesOfThisRisk.add(bsId);
                            riskItemsByService.computeIfAbsent(bsId, k -> new LinkedHashSet<String>()).add(e.getId());
                            barriersByService.computeIfAbsent(bsId, k -> new LinkedHashSet<String>());
                            eBs.add(e.getId(), bsId);
                            // The runtime walks A to BS when it follows a chain from H, E, P or A
                            // towards services. The E to BS edge added just above is drawn only
                            // and never walked, so without this edge a clicked risk event would
                            // never reach its service.
                            aBs.add(a.getId(), bsId);                // Risikoauswirkung → BS (include in risk chain)
                            hBs.add(h.getId(),  bsId);

                            // BS → L
                            IROLE_Supplier l = bs.getServiceSupplier();
                            // A business service without a supplier, or with a supplier lacking an
                            // id, simply gets no BS to L edge.
                            if (l != null && l.getId() != null) {
                                lById.putIfAbsent(l.getId(), l);
                                bsL.add(bsId, l.getId());
                            }
                            // BS → TS  (technical services related to this business service)
                            for (RelationResult rr : relatedTechServices(bs)) {
                                // relatedTechServices already drops relations whose target is not
                                // a tech service, so only the id can still be missing here.
                                ISERVICE_TechService ts = rr.tech;
                                if (ts == null || ts.getId() == null) continue;
                                tsById.putIfAbsent(ts.getId(), ts);
                                bsTs.add(bsId, ts.getId());
                                // Every tech service found under a business service also gets a
                                // direct H to TS edge, even though the H does not name it itself.
                                hTs.add(h.getId(), ts.getId());
                                // TS → L  (supplier of the technical service, or supplier on the relation)
                                IROLE_Supplier tsSup = techServiceSupplier(ts);
                                // A tech service can get two supplier edges: its own supplier and
                                // the supplier stored on the relation. If both are the same
                                // supplier, the second add is dropped by the bucket. For example,
                                // own supplier L1 and relation supplier L2 give the edges TS to L1
                                // and TS to L2.
                                if (tsSup != null && tsSup.getId() != null) {
                                    lById.putIfAbsent(tsSup.getId(), tsSup);
                                    tsL.add(ts.getId(), tsSup.getId());
                                }
                                if (rr.supplier != null && rr.supplier.getId() != null) {
                                    lById.putIfAbsent(rr.supplier.getId(), rr.supplier);
                                    tsL.add(ts.getId(), rr.supplier.getId());
                                }
                            }
                        }

                        // E.riskTechService → TS (direct tech-service link on the risk itself)
                        ISERVICE_TechService directTs = safeGetRiskTechService(e);
                        // This covers a tech service named directly on the risk event. It becomes
                        // a node and an H to TS edge even when the event has no business service.
                        if (directTs != null && directTs.getId() != null) {
                            tsById.putIfAbsent(directTs.getId(), directTs);
                            hTs.add(h.getId(), directTs.getId());
                            // The BS to TS edge is added only when the event also has a business
                            // service, so the direct tech service hangs under that specific
                            // service.
                            if (bs != null && bsId != null) {
                                bsTs.add(bsId, directTs.getId());
                            }
                            IROLE_Supplier tsSup = techServiceSupplier(directTs);
                            if (tsSup != null && tsSup.getId() != null) {
                                lById.putIfAbsent(tsSup.getId(), tsSup);
                                tsL.add(directTs.getId(), tsSup.getId());
                            }
                        }

                        // Collect barriers of this E's riskItemCauses (direct + reacts)
                        // — attached to this E's direct BS only.
                        if (visitedRiskItemIds.add(e.getId())) {
                            // The add returns false for an event already seen under this H, so its
                            // causes are read at most once per H.
                            Set<String> causeBarriers = collectBarriersFromRiskItem(e, cById);
                            // collectBarriersFromRiskItem has already registered the barriers as C
                            // nodes. When the event has no business service they are emitted as
                            // nodes but get no C to BS, C to TS or L to C edge.
                            if (bsId != null && !causeBarriers.isEmpty()) {
                                barriersByService
                                    .computeIfAbsent(bsId, k -> new LinkedHashSet<String>())
                                    .addAll(causeBarriers);
                            }
                        }
                    }
                }

                // H's affected services → BS (direct coupling, no E).
                List<? extends ISERVICE_Service> directServices = safeAffectedServices(h);
                // These services are coupled to the H without a risk event or impact. They get no
                // A to BS edge, so a click chain starting at the H does not reach them. They show
                // up only through the drawn H to BS edge.
                if (directServices != null) {
                    for (ISERVICE_Service bs : directServices) {
                        if (bs == null || bs.getId() == null) continue;
                        bsById.putIfAbsent(bs.getId(), bs);
                        servicesOfThisRisk.add(bs.getId());
                        barriersByService.computeIfAbsent(bs.getId(), k -> new LinkedHashSet<String>());
                        // Being added to servicesOfThisRisk also means the named barrier query
                        // runs for these services.
                        hBs.add(h.getId(), bs.getId());

                        IROLE_Supplier l = bs.getServiceSupplier();
                        if (l != null && l.getId() != null) {
                            lById.putIfAbsent(l.getId(), l);
                            bsL.add(bs.getId(), l.getId());
                        }
                        // This is the same relation walk as for a service reached through a risk
                        // event. It gives the service its tech services, the H to TS edges and
                        // both kinds of supplier.
                        for (RelationResult rr : relatedTechServices(bs)) {
                            ISERVICE_TechService ts = rr.tech;
                            if (ts == null || ts.getId() == null) continue;
                            tsById.putIfAbsent(ts.getId(), ts);
                            bsTs.add(bs.getId(), ts.getId());
                            hTs.add(h.getId(), ts.getId());
                            IROLE_Supplier tsSup = techServiceSupplier(ts);
                            if (tsSup != null && tsSup.getId() != null) {
                                lById.putIfAbsent(tsSup.getId(), tsSup);
                                tsL.add(ts.getId(), tsSup.getId());
                            }
                            if (rr.supplier != null && rr.supplier.getId() != null) {
                                lById.putIfAbsent(rr.supplier.getId(), rr.supplier);
                                tsL.add(ts.getId(), rr.supplier.getId());
                            }
                        }
                    }
                }
                // H's affected tech services → TS (direct links, no E/BS).
                List<? extends ISERVICE_TechService> directTechServices = safeAffectedTechServices(h);
                // Tech services named directly on the H are not attached to any business service
                // here. The reverse parent lookup below may still give them a BS to TS edge.
                if (directTechServices != null) {
                    for (ISERVICE_TechService ts : directTechServices) {
                        if (ts == null || ts.getId() == null) continue;
                        tsById.putIfAbsent(ts.getId(), ts);
                        hTs.add(h.getId(), ts.getId());
                        IROLE_Supplier tsSup = techServiceSupplier(ts);
                        if (tsSup != null && tsSup.getId() != null) {
                            lById.putIfAbsent(tsSup.getId(), tsSup);
                            // Direct tech services have no relation object, so only their own
                            // supplier can produce a TS to L edge.
                            tsL.add(ts.getId(), tsSup.getId());
                        }
                    }
                }

                // BS ↔ TS wiring among the services collected so far.
                Set<String> bsInScope = new LinkedHashSet<String>(bsById.keySet());
                // Both sets are copied from maps shared by all risks. They therefore contain the
                // services of every H processed so far, not just the current one. The copies also
                // let the loops below read the maps without touching the key views.
                Set<String> tsInScope = new LinkedHashSet<String>(tsById.keySet());
                // The relation walk is repeated for every service in scope. It only adds edges to
                // tech services that are already nodes, so no new TS node is created in this pass.
                for (String bsKey : bsInScope) {
                    ISERVICE_Service bs = bsById.get(bsKey);
                    if (bs == null) continue;
                    // direct relations
                    for (RelationResult rr : relatedTechServices(bs)) {
                        ISERVICE_TechService ts = rr.tech;
                        if (ts != null && ts.getId() != null && tsInScope.contains(ts.getId())) {
                            bsTs.add(bsKey, ts.getId());
                        }
                    }
                }
                // TS → parent BS reverse
                for (String tsKey : tsInScope) {
                    // The reverse direction: a tech service whose parent getter returns a business
                    // service that is already a node gets a BS to TS edge. For example, a tech
                    // service T named directly on H, whose parent is the service B reached by
                    // another risk, ends up under B.
                    ISERVICE_TechService ts = tsById.get(tsKey);
                    if (ts == null) continue;
                    ISERVICE_Service parent = parentBusinessService(ts);
                    if (parent != null && parent.getId() != null && bsInScope.contains(parent.getId())) {
                        bsTs.add(parent.getId(), tsKey);
                    }
                }

                // Barriers linked to each service of this H via the named query
                // "governance.barriersForService".
                for (String svcId : servicesOfThisRisk) {
                    // Only services that this H reached are queried, either through a risk event
                    // or directly. A service shared by several risks is queried once per risk.
                    ISERVICE_Service bs = bsById.get(svcId);
                    if (bs == null) continue;
                    Set<String> bag = barriersByService.computeIfAbsent(svcId, k -> new LinkedHashSet<String>());
                    List<? extends IBASE_Object> queried = queryBarriersForService(bs);
                    for (IBASE_Object obj : queried) {
                        if (obj == null || obj.getId() == null) continue;
                        // Returned objects that are not multilingual base objects, or not a
                        // Barrier or BarrierReact, are ignored. Null entries and entries without
                        // an id are ignored as well.
                        if (!(obj instanceof IBASE_ObjectML)) continue;
                        if (obj instanceof IGOVERNANCE_Barrier || obj instanceof IGOVERNANCE_BarrierReact) {
                            cById.putIfAbsent(obj.getId(), (IBASE_ObjectML) obj);
                            bag.add(obj.getId());
                        }
                    }
                }

                // Emit the C→BS wiring for this H's barriers.
                for (Map.Entry<String, Set<String>> e : barriersByService.entrySet()) {
                    // The edge runs from the barrier to the service. Services with an empty
                    // barrier set contribute nothing.
                    String svcId = e.getKey();
                    for (String cId : e.getValue()) cBs.add(cId, svcId);
                }

                // Also dock barriers onto technical services that hang under a
                // BS carrying them — derived from the C→BS wiring.
                for (Link bt : bsTs.list) {
                    // bsTs.list holds BS to TS edges from all risks so far. Only edges whose
                    // business service belongs to this H have a barrier set here. For example,
                    // edge B1 to T1 with barriers {C1} at B1 adds C1 to T1.
                    Set<String> bars = barriersByService.get(bt.source);
                    if (bars == null) continue;
                    for (String cId : bars) cTs.add(cId, bt.target);
                }

                // Suppliers per service (direct BS→L plus TS→L inherited through BS→TS),
                // then one L→C edge per (supplier-of-that-service, barrier-of-this-H).
                Map<String, Set<String>> suppliersByService = new LinkedHashMap<String, Set<String>>();
                // Built from the whole BS to L list across all risks, then filtered below by this
                // H's services.
                for (Link bl : bsL.list) {
                    suppliersByService.computeIfAbsent(bl.source, k -> new LinkedHashSet<String>()).add(bl.target);
                }
                // A TS supplier counts for every BS the TS hangs under.
                Map<String, Set<String>> bsByTs = new LinkedHashMap<String, Set<String>>();
                // This inverts the BS to TS edges, so a tech service maps to every business
                // service it hangs under.
                for (Link bt : bsTs.list) {
                    bsByTs.computeIfAbsent(bt.target, k -> new LinkedHashSet<String>()).add(bt.source);
                }
                // For example, tech service T1 under B1 and B2 with supplier L3 adds L3 to the
                // supplier sets of both B1 and B2. A tech service with no parent edge contributes
                // no supplier.
                for (Link tl : tsL.list) {
                    Set<String> parentBses = bsByTs.get(tl.source);
                    if (parentBses == null) continue;
                    for (String parentBs : parentBses) {
                        suppliersByService.computeIfAbsent(parentBs, k -> new LinkedHashSet<String>()).add(tl.target);
                    }
                }

                // For every BS of this H: pair its suppliers with its barriers → L→C.
                for (Map.Entry<String, Set<String>> e : barriersByService.entrySet()) {
                    // This is a cross product per service. For example, suppliers {L1, L2} and
                    // barriers {C1, C2, C3} at one service give six L to C edges. A service with
                    // no supplier or no barrier gives none.
                    String svcId = e.getKey();
                    Set<String> bars = e.getValue();
                    Set<String> sups = suppliersByService.get(svcId);
                    if (sups == null || bars.isEmpty()) continue;
                    for (String lId : sups) {
                        for (String cId : bars) {
                            lc.add(lId, cId);
                        }
                    }
                }
            }
        }

        // Emit P block only when there are preconditions; also expose a flag the
        // runtime JS uses to drop the P layer from layout and legend.
        boolean includePreconditions = !pById.isEmpty();

        // ============================================================
        // Emit the complete, dynamic ECharts JS (incl. interaction logic)
        // ============================================================
        StringBuilder js = new StringBuilder(64000);
        // The output is JavaScript source, not JSON. The DATA block is written first because the
        // appended runtime code reads DATA, HAS_PRECONDITIONS and the link arrays as soon as it is
        // evaluated.
        js.append("// =============================================================\n")
          .append("// RISK NETWORK \u2014 generated by RiskNetworkGenerator\n")
          .append("// =============================================================\n\n");
        // At runtime the flag picks the layer order and the legend list. Without preconditions the
        // P layer gets no category index and no vertical band, so the layers below it move up by
        // one band.
        js.append("var HAS_PRECONDITIONS = ").append(includePreconditions).append(";\n\n");
        // The runtime maps every id to the layer whose array holds it. If an id appears in two
        // layers, the later layer in H, E, P, A, BS, TS, L, C order wins, so click chains and
        // tooltips assume ids are unique across layers.
        js.append("var DATA = {\n");
        js.append("  nodes: {\n");
        // Each emitter writes its layer without a trailing comma, and the caller adds the
        // separator. The last layer gets only a newline, so the object literal has no dangling
        // comma.
        appendPrimaryRiskNodes(js, hById.values());                          js.append(",\n");
        appendSimpleNodes(js, LAYER_E,  eById.values(),  SELF_CLASS_E, CATEGORY_LABEL_E);  js.append(",\n");
        if (includePreconditions) {
            appendSimpleNodes(js, LAYER_P, pById.values(), SELF_CLASS_P, CATEGORY_LABEL_P);   js.append(",\n");
        } else {
            // The key is still emitted as an empty array so DATA.nodes.P exists, even though the
            // runtime then leaves P out of LAYER_ORDER.
            js.append("    ").append(LAYER_P).append(": [],\n");
        }
        // The scores map is passed separately because A nodes emit their score as a bare number,
        // which the runtime turns into bubble size.
        appendRiskImpactNodes(js, aById.values(), aScoreById);               js.append(",\n");
        appendServiceNodes(js, LAYER_BS, bsById.values(), SELF_CLASS_BS);   js.append(",\n");
        appendServiceNodes(js, LAYER_TS, tsById.values(), SELF_CLASS_TS);   js.append(",\n");
        appendSimpleNodes(js, LAYER_L,  lById.values(),  SELF_CLASS_L, CATEGORY_LABEL_L);    js.append(",\n");
        appendSimpleNodes(js, LAYER_C,  cById.values(),  SELF_CLASS_C, CATEGORY_LABEL_C);    js.append("\n");
        js.append("  },\n");
        // The runtime reads all fourteen link arrays by name and calls forEach or map on each of
        // them. Every bucket must therefore be emitted, even when it is empty.
        js.append("  links: {\n");
        appendLinks(js, "H_BS",  hBs.list);  js.append(",\n");
        appendLinks(js, "H_TS",  hTs.list);  js.append(",\n");
        appendLinks(js, "H_E",   he.list);   js.append(",\n");
        appendLinks(js, "E_P",   ep.list);   js.append(",\n");
        appendLinks(js, "P_A",   pa.list);   js.append(",\n");
        appendLinks(js, "E_A",   ea.list);   js.append(",\n");
        appendLinks(js, "E_BS",  eBs.list);  js.append(",\n");
        appendLinks(js, "A_BS",  aBs.list);  js.append(",\n");
        appendLinks(js, "BS_TS", bsTs.list); js.append(",\n");
        appendLinks(js, "BS_L",  bsL.list);  js.append(",\n");
        appendLinks(js, "TS_L",  tsL.list);  js.append(",\n");
        appendLinks(js, "L_C",   lc.list);   js.append(",\n");
        appendLinks(js, "C_BS",  cBs.list);  js.append(",\n");
        appendLinks(js, "C_TS",  cTs.list);  js.append("\n");
        js.append("  }\n");
        js.append("};\n\n");

        // Static interaction logic, identical for every emitted network.
        js.append(RUNTIME_JS);

        // The returned script touches document, window, requestAnimationFrame and myChart while it
        // is evaluated. It only works when run in a browser page where the chart instance already
        // exists.
        return js.toString();
    }

    // =========================================================================
    // Node emitters &mdash; grouped by domain class
    // =========================================================================

    /**
     * Run {@code governance.barriersForService} base-query for one Service instance.
     * Returns the matching objects, or an empty list when the query is unavailable
     * or fails.
     */
    private List<? extends IBASE_Object> queryBarriersForService(ISERVICE_Service serviceInstance) {
        // A null service or a missing query service skips the query. The caller then keeps only
        // the barriers found through risk event causes for that service.
        if (serviceInstance == null || base_QueryService == null) return Collections.emptyList();
        try {
            // The named query receives the service entity itself under the key forService, not its
            // id.
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("forService", serviceInstance);
            List<IBASE_Object> searchResultInstances =
                base_QueryService.runNamedQuery("governance.barriersForService", queryParams);
            return (searchResultInstances != null) ? searchResultInstances : Collections.emptyList();
        } catch (final Throwable t) {
            return Collections.emptyList();
        }
    }

    /**
     * Writes the H layer. The seven metrics are read reflectively and written as quoted strings,
     * so an absent getter gives an empty string, and the tooltip row helper then leaves that row
     * out.
     */
    private static void appendPrimaryRiskNodes(StringBuilder js, Collection<IRISK_PrimaryRisk> items) {
        js.append("    ").append(LAYER_H).append(": [");
        // The comma goes before every element except the first written one, so skipped entries
        // never leave a doubled or leading comma.
        boolean first = true;
        for (final IRISK_PrimaryRisk h : items) {
            if (h == null || h.getId() == null) continue;
            if (!first) js.append(",");
            first = false;
            // cockpitId becomes the ECharts node id in the runtime layout and is the key that
            // every link end refers to.
            js.append("\n      { cockpitId: '").append(escapeJs(h.getId())).append("', ");
            js.append("selfClass: '").append(SELF_CLASS_H).append("', ");
            js.append("name: '").append(escapeJs(subject(h))).append("', ");
            // Even numeric metrics are emitted inside quotes, so the tooltip shows them exactly as
            // Java's string form produced them, for example 3.0 for a float of three.
            js.append("riskProbabilityQual: '").append(escapeJs(safeToString(invoke(h, "getRiskProbabilityQual")))).append("', ");
            js.append("riskScoreQual: '").append(escapeJs(safeToString(invoke(h, "getRiskScoreQual")))).append("', ");
            js.append("riskImpactQual: '").append(escapeJs(safeToString(invoke(h, "getRiskImpactQual")))).append("', ");
            js.append("p95: '").append(escapeJs(safeToString(invoke(h, "getP95")))).append("', ");
            js.append("p95Net: '").append(escapeJs(safeToString(invoke(h, "getP95Net")))).append("', ");
            js.append("p99: '").append(escapeJs(safeToString(invoke(h, "getP99")))).append("', ");
            js.append("p99Net: '").append(escapeJs(safeToString(invoke(h, "getP99Net")))).append("'");
            appendNodeCommon(js, h, SELF_CLASS_H, CATEGORY_LABEL_H);
            js.append(" }");
        }
        js.append("\n    ]");
    }

    /**
     * Writes the A layer, with the score as a bare JS number. The runtime sizes the bubble as 5 +
     * score/25 * 13 after clamping to 0..25. For example, 12.5 gives 11.5 px, 40 is clamped to 25
     * and gives 18 px, and null gives the default 9 px.
     */
    private static void appendRiskImpactNodes(StringBuilder js, Collection<IRISK_RiskImpact> items, Map<String, Float> scoreById) {
        js.append("    ").append(LAYER_A).append(": [");
        boolean first = true;
        for (final IRISK_RiskImpact a : items) {
            if (a == null || a.getId() == null) continue;
            if (!first) js.append(",");
            first = false;
            js.append("\n      { cockpitId: '").append(escapeJs(a.getId())).append("', ");
            js.append("selfClass: '").append(SELF_CLASS_A).append("', ");
            js.append("name: '").append(escapeJs(subject(a))).append("'");
            Float score = scoreById.get(a.getId());
            if (score != null) {
                // Java prints a float like 4 as 4.0, which is a valid JS number literal. A NaN
                // score prints as NaN, which the runtime impactSize treats like null.
                js.append(", riskScoreQual: ").append(score.floatValue());
            } else {
                js.append(", riskScoreQual: null");
            }
            appendNodeCommon(js, a, SELF_CLASS_A, CATEGORY_LABEL_A);
            js.append(" }");
        }
        js.append("\n    ]");
    }

    /**
     * A shared writer for the E, P, L and C layers, which carry no metrics. Items that are not
     * multilingual base objects, or that lack an id, are left out silently.
     */
    private static void appendSimpleNodes(StringBuilder js, String layer, Collection<? extends Object> items, String selfClass, String categoryLabel) {
        js.append("    ").append(layer).append(": [");
        boolean first = true;
        for (final Object item : items) {
            if (item == null) continue;
            IBASE_ObjectML ml = asObjectMl(item);
            if (ml == null || ml.getId() == null) continue;
            if (!first) js.append(",");
            first = false;
            js.append("\n      { cockpitId: '").append(escapeJs(ml.getId())).append("', ");
            js.append("selfClass: '").append(selfClass).append("', ");
            js.append("name: '").append(escapeJs(subject(ml))).append("'");
            appendNodeCommon(js, ml, selfClass, categoryLabel);
            js.append(" }");
        }
        js.append("\n    ]");
    }

    /**
     * Writes the BS or TS layer. The category label is chosen from the layer key: any layer other
     * than TS gets the business service label.
     */
    private static void appendServiceNodes(StringBuilder js, String layer, Collection<? extends Object> items, String selfClass) {
        String categoryLabel = LAYER_TS.equals(layer) ? CATEGORY_LABEL_TS : CATEGORY_LABEL_BS;
        js.append("    ").append(layer).append(": [");
        boolean first = true;
        for (final Object item : items) {
            if (item == null) continue;
            IBASE_ObjectML ml = asObjectMl(item);
            if (ml == null || ml.getId() == null) continue;
            if (!first) js.append(",");
            first = false;
            // Both values are read from the raw object by trying several getter names. A service
            // exposing none of them gets null for both fields.
            Float crit  = readCriticality(item);
            Float score = readServiceRiskScore(item);
            js.append("\n      { cockpitId: '").append(escapeJs(ml.getId())).append("', ");
            js.append("selfClass: '").append(selfClass).append("', ");
            js.append("name: '").append(escapeJs(subject(ml))).append("', ");
            // The net effect: a null criticality writes null, and any other value writes the
            // float, for example 3.0. The runtime rounds and clamps it to 1..5 for border colour
            // and width, so 3.6 becomes 4 and 0.2 becomes 1.
            js.append("criticality: ")
              .append("null".equals(crit == null ? "null" : crit)
                      ? "null" : crit)
              .append(", ");
            // The runtime clamps the score to 0..25 and blends the fill linearly from the base
            // colour towards a dark red. A score of 25 gives the full red, 0 or null keeps the
            // base colour, and 12.5 lands halfway.
            js.append("riskScoreQual: ")
              .append(score == null ? "null" : score)
              .append("");
            appendNodeCommon(js, ml, selfClass, categoryLabel);
            js.append(" }");
        }
        js.append("\n    ]");
    }

    // =========================================================================
    // Link emitter
    // =========================================================================

    private static void appendLinks(StringBuilder js, String label, List<Link> links) {
        // Writes one named array of two-element id pairs. For example, two links produce ['h1',
        // 'e1'] and ['h1', 'e2'] on their own lines, while an empty list produces a bare [] with
        // no inner newline.
        js.append("    ").append(label).append(": [");
        for (int i = 0; i < links.size(); i++) {
            Link l = links.get(i);
            if (i > 0) js.append(",");
            js.append("\n      ['").append(escapeJs(l.source)).append("', '").append(escapeJs(l.target)).append("']");
        }
        if (!links.isEmpty()) js.append("\n    ");
        js.append("]");
    }

    // =========================================================================
    // Structural accessors
    // =========================================================================

    /** Returns the object as IBASE_ObjectML, or null if it is not one. */
    private static IBASE_ObjectML asObjectMl(Object o) {
        // Returns null for anything else, including null, and callers treat that as an item to
        // skip.
        return (o instanceof IBASE_ObjectML) ? (IBASE_ObjectML) o : null;
    }

    /** Human-readable subject, falling back to id. */
    private static String subject(IBASE_ObjectML ml) {
        // Any exception from the subject getter is swallowed. An empty subject falls back to the
        // id, and a missing id falls back to the empty string, so the name field is never null.
        if (ml == null) return "";
        try {
            String s = ml.getSubjectMLString();
            if (s != null && !s.isEmpty()) return s;
        } catch (Throwable ignored) { /* fall through */ }
        return (ml.getId() != null) ? ml.getId() : "";
    }

    /** Reads {@code itemIdentifier} reflectively. Returns the empty string when absent. */
    private static String safeItemIdentifier(IBASE_ObjectML ml) {
        // The value goes through String.valueOf, so a non-string identifier is written in its
        // toString form. An absent getter gives the empty string, which the tooltip skips.
        if (ml == null) return "";
        Object v = invoke(ml, "getItemIdentifier");
        return (v == null) ? "" : String.valueOf(v);
    }

    /**
     * Emits the payload fields shared by every node type: itemIdentifier,
     * categoryLabel and the actions array (start process / open detail).
     */
    private static void appendNodeCommon(StringBuilder js, IBASE_ObjectML ml, String selfClass, String categoryLabel) {
        // A missing id becomes the empty string, so the Open Detail action is still written, with
        // an empty id argument.
        String id = (ml.getId() == null) ? "" : ml.getId();
        String ii = safeItemIdentifier(ml);

        js.append(", itemIdentifier: '").append(escapeJs(ii)).append("'");
        js.append(", categoryLabel: '").append(escapeJs(categoryLabel)).append("'");

        // Default actions; the handlers can be overridden by the host page.
        js.append(", actions: [");
        // Every node of every layer gets the same Start action with one fixed process key. Only
        // the Open Detail action differs per node.
        js.append("{ label: 'Start', jsAction: \"startProcessModal('MASTERSOCPLAYBOOK')\" }, ");
        // The jsAction text is later placed by the tooltip formatter into a button's onclick
        // attribute, after its double quotes are turned into &quot;. The double quotes here are
        // only the JS string delimiters of the jsAction value.
        js.append("{ label: 'Open Detail', jsAction: \"openObjectModal('")
          .append(escapeJs(selfClass)).append("', '").append(escapeJs(id)).append("')\" }");
        js.append("]");
    }

    // =========================================================================
    // Value extractors (reflection)
    // =========================================================================

    private static Float readRiskScore(IRISK_RiskImpact a) {
        // Only a single getter name is tried for impacts, unlike the service readers below.
        return readFloatProperty(a, "getRiskScoreQual");
    }

    private static Float readCriticality(Object service) {
        // The names are tried in order, and the first one that yields a number or a parseable
        // string wins.
        return readFloatProperty(service, "getCriticality", "getServiceCriticality", "getCriticalityQual");
    }

    private static Float readServiceRiskScore(Object service) {
        return readFloatProperty(service, "getRiskScoreQual", "getRiskScore", "getServiceRiskScore");
    }

    private static Float readFloatProperty(Object target, String... getters) {
        // For example, if getCriticality returns the string "high", parsing fails and
        // getServiceCriticality is tried next. If it returns "3.5", the result is 3.5. A getter
        // returning null, or one that does not exist, also moves on to the next name.
        for (String g : getters) {
            Object v = invoke(target, g);
            if (v == null) continue;
            // Any Number is narrowed to float, so an Integer 4 becomes 4.0.
            if (v instanceof Number) return Float.valueOf(((Number) v).floatValue());
            try { return Float.valueOf(Float.parseFloat(String.valueOf(v))); }
            catch (NumberFormatException ignored) { /* try next */ }
        }
        // Null means that no getter in the list yielded a usable value. The emitters write that as
        // a JS null.
        return null;
    }

    /** TechService plus the Supplier carried on the serviceRelation, when available. */
    private static final class RelationResult {
        /**
         * Always a tech service when built by relatedTechServices. The supplier is null when the
         * relation has none or returns something other than a supplier.
         */
        final ISERVICE_TechService tech;
        final IROLE_Supplier       supplier;
        RelationResult(ISERVICE_TechService tech, IROLE_Supplier supplier) {
            this.tech = tech;
            this.supplier = supplier;
        }
    }

    /**
     * Walks {@code BS.serviceRelations} (via {@code getToTechService})
     * and returns each connected TechService with its relation-Supplier, if any.
     */
    private static List<RelationResult> relatedTechServices(ISERVICE_Service service) {
        // The relations must come back as a List; any other collection type or a missing getter
        // gives an empty result. Relations whose target is not a tech service are skipped, and the
        // output keeps the relation order.
        if (service == null) return Collections.emptyList();
        Object relationsObj = invoke(service, "getServiceRelations");
        if (!(relationsObj instanceof List)) return Collections.emptyList();
        List<RelationResult> out = new ArrayList<RelationResult>();
        for (Object rel : (List<?>) relationsObj) {
            Object tech = invoke(rel, "getToTechService");
            if (!(tech instanceof ISERVICE_TechService)) continue;
            Object sup = invoke(rel, "getSupplier");
            IROLE_Supplier supplier = (sup instanceof IROLE_Supplier) ? (IROLE_Supplier) sup : null;
            out.add(new RelationResult((ISERVICE_TechService) tech, supplier));
        }
        return out;
    }

    /** TS → L &mdash; returns null if neither {@code getServiceSupplier} nor {@code getTechServiceSupplier} yields a supplier. */
    private static IROLE_Supplier techServiceSupplier(ISERVICE_TechService ts) {
        // The second getter is tried only when the first returns null. If the first returns a
        // non-null value that is not a supplier, the result is null without trying the second.
        if (ts == null) return null;
        Object v = invoke(ts, "getServiceSupplier");
        if (v == null) v = invoke(ts, "getTechServiceSupplier");
        return (v instanceof IROLE_Supplier) ? (IROLE_Supplier) v : null;
    }

    /** Reads the direct TS link on an E, when the API exposes it (reflection-safe). */
    private static ISERVICE_TechService safeGetRiskTechService(IRISK_RiskItem ri) {
        // A missing getter or a non-tech-service value gives null, and the caller then adds no
        // direct TS edge.
        Object v = invoke(ri, "getRiskTechService");
        return (v instanceof ISERVICE_TechService) ? (ISERVICE_TechService) v : null;
    }

    /** TS → BS reverse-link for the BS↔TS scope rule. Scans common getter names. */
    private static ISERVICE_Service parentBusinessService(ISERVICE_TechService ts) {
        // The candidate names are tried in order, and the first one returning a business service
        // wins. Other return types are skipped, so a getter returning something else does not stop
        // the search.
        if (ts == null) return null;
        String[] candidates = {"getBusinessService", "getParentService", "getService",
                               "getRiskService", "getOwningService"};
        for (String g : candidates) {
            Object v = invoke(ts, g);
            if (v instanceof ISERVICE_Service) return (ISERVICE_Service) v;
        }
        return null;
    }

    /** Returns H's affected business services when the API exposes them; empty list otherwise. */
    private static List<? extends ISERVICE_Service> safeAffectedServices(IRISK_PrimaryRisk h) {
        // The first candidate that returns any List wins, even an empty one, and the second name
        // is then not tried. Non-service elements are dropped into a new list.
        String[] candidates = {"getAffectedServices", "getAffectedBusinessServices"};
        for (String g : candidates) {
            Object v = invoke(h, g);
            if (v instanceof List) {
                List<ISERVICE_Service> out = new ArrayList<ISERVICE_Service>();
                for (Object o : (List<?>) v) {
                    if (o instanceof ISERVICE_Service) out.add((ISERVICE_Service) o);
                }
                return out;
            }
        }
        return Collections.emptyList();
    }

    /** Returns H's affected technical services when the API exposes them; empty list otherwise. */
    private static List<? extends ISERVICE_TechService> safeAffectedTechServices(IRISK_PrimaryRisk h) {
        // Same rule as for business services: the first List returned ends the search, and
        // elements that are not tech services are filtered out.
        String[] candidates = {"getAffectedTechServices", "getAffectedTechnicalServices"};
        for (String g : candidates) {
            Object v = invoke(h, g);
            if (v instanceof List) {
                List<ISERVICE_TechService> out = new ArrayList<ISERVICE_TechService>();
                for (Object o : (List<?>) v) {
                    if (o instanceof ISERVICE_TechService) out.add((ISERVICE_TechService) o);
                }
                return out;
            }
        }
        return Collections.emptyList();
    }

    /** Returns the owner's preconditions when the API exposes them; empty list otherwise. */
    private static List<? extends IRISK_Precondition> safeGetPreconditions(Object owner) {
        // Unlike the service readers, the list returned by the first getter that yields a List is
        // passed back as is, without building a new list or checking element types.
        if (owner == null) return Collections.emptyList();
        // Common spellings, tried in order.
        String[] candidates = {"getPreconditions", "getRiskPreconditions", "getRiskItemPreconditions"};
        for (String g : candidates) {
            Object v = invoke(owner, g);
            if (v instanceof List) return (List<? extends IRISK_Precondition>) v;
        }
        return Collections.emptyList();
    }

    /**
     * Collects every Barrier referenced from this E's {@code riskItemCauses}:
     * <ul>
     *   <li>{@code cause.getAffectedBarriers()} &mdash; direct references</li>
     *   <li>{@code cause.getAffectedBarriersReact()} &mdash; BarrierReacts</li>
     * </ul>
     * Every found Barrier/BarrierReact is registered in {@code cById}; the function
     * returns the set of IDs so the caller can wire them up downstream.
     */
    private static Set<String> collectBarriersFromRiskItem(IRISK_RiskItem e, Map<String, IBASE_ObjectML> cById) {
        // This has a side effect: each found barrier is put into cById, so it becomes a C node
        // even if the caller never wires it. The returned ids keep discovery order, direct
        // barriers before reacts within each cause.
        Set<String> found = new LinkedHashSet<String>();
        if (e == null) return found;
        // A null cause list gives an empty set. The caller then adds nothing to the service's
        // barrier set.
        List<? extends IRISK_Cause> causes = e.getRiskItemCauses();
        if (causes == null) return found;
        for (IRISK_Cause cause : causes) {
            if (cause == null) continue;
            // Direct Barriers
            List<? extends IGOVERNANCE_Barrier> affected = cause.getAffectedBarriers();
            if (affected != null) {
                for (IGOVERNANCE_Barrier bar : affected) {
                    if (bar == null || bar.getId() == null) continue;
                    if (bar instanceof IBASE_ObjectML) {
                        cById.putIfAbsent(bar.getId(), bar);
                        found.add(bar.getId());
                    }
                }
            }
            // BarrierReacts
            List<IGOVERNANCE_BarrierReact> reacts = safeGetBarrierReactsFromCause(cause);
            if (reacts != null) {
                for (IGOVERNANCE_BarrierReact brLocal : reacts) {
                    if (brLocal == null || brLocal.getId() == null) continue;
                    if (brLocal instanceof IBASE_ObjectML) {
                        cById.putIfAbsent(brLocal.getId(), brLocal);
                        found.add(brLocal.getId());
                    }
                }
            }
        }
        // The set is never null, so the caller can test isEmpty directly.
        return found;
    }

    /** BarrierReacts of a cause via {@code getAffectedBarriersReact}; empty list otherwise. */
    @SuppressWarnings("unchecked")
    private static List<IGOVERNANCE_BarrierReact> safeGetBarrierReactsFromCause(IRISK_Cause cause) {
        // A value that is a List is cast without checking its elements. Anything else, or a
        // missing getter, gives an empty list.
        Object v = invoke(cause, "getAffectedBarriersReact");
        if (v instanceof List) return (List<IGOVERNANCE_BarrierReact>) v;
        return Collections.emptyList();
    }

    // =========================================================================
    // Reflection helper
    // =========================================================================

    private static Object invoke(Object target, String getter) {
        // getMethod finds only public no-argument methods, inherited ones included. Any failure,
        // such as a missing method, an access problem or an exception thrown by the getter, turns
        // into null. Callers therefore cannot tell an absent getter from one that returned null.
        if (target == null) return null;
        try {
            return target.getClass().getMethod(getter).invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String safeToString(Object o) {
        // A null value becomes the empty string, which the tooltip treats as "no row".
        return (o == null) ? "" : String.valueOf(o);
    }

    // =========================================================================
    // JS helpers
    // =========================================================================

    private static String escapeJs(String s) {
        // Output is meant to sit inside a single-quoted JS literal. Backslashes are doubled first
        // so the backslashes added for quotes are not doubled again. For example, a'b\c becomes
        // a\'b\\c. A line feed becomes \n, and a carriage return is removed.
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("'",  "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "");
    }

    /**
     * One directed edge between two node ids, emitted as a [source, target] pair.
     */
    private static class Link {
        final String source;
        final String target;
        Link(String source, String target) { this.source = source; this.target = target; }
    }

    /** Ordered, de-duplicated link list; self-links and null ends are skipped. */
    private static class LinkBucket {
        /**
         * The key set only serves the duplicate check, while the list keeps insertion order for
         * emission and for the loops in generateEChartsDefinition.
         */
        final Set<String>  keys = new LinkedHashSet<String>();
        final List<Link>   list = new ArrayList<Link>();
        /**
         * For example, add("a", "b") twice keeps one link, add("a", "a") keeps none, and add("b",
         * "a") is kept because direction is part of the key.
         */
        void add(String s, String t) {
            if (s == null || t == null || s.equals(t)) return;
            // Source and target are joined with a separator character into one key, so the pair is
            // checked in one set lookup.
            String key = s + "\u2192" + t;
            if (keys.add(key)) list.add(new Link(s, t));
        }
    }

    // =========================================================================
    // Static interaction logic &mdash; emitted as-is after the DATA header.
    // Expects the host to provide myChart; assigns the global option.
    // =========================================================================
    private static final String RUNTIME_JS = String.join("\n",
        "// \u2500\u2500\u2500 Action stubs (can be overridden by the host page) \u2500\u2500\u2500",
        "if (typeof startProcessModal !== 'function') {",
        "  window.startProcessModal = function (processKey) {",
        "    console.log('[startProcessModal]', processKey);",
        "    if (typeof alert === 'function') alert('Start process: ' + processKey);",
        "  };",
        "}",
        "if (typeof openObjectModal !== 'function') {",
        "  window.openObjectModal = function (selfClass, id) {",
        "    console.log('[openObjectModal]', selfClass, id);",
        "    if (typeof alert === 'function') alert('Open ' + selfClass + '\\n' + id);",
        "  };",
        "}",
        "",
        "// \u2500\u2500\u2500 selfClass + Layer-Mapping \u2500\u2500\u2500",
        "var idToLayer = {};",
        "Object.keys(DATA.nodes).forEach(function (layer) {",
        "  DATA.nodes[layer].forEach(function (node) { idToLayer[node.cockpitId] = layer; });",
        "});",
        "",
        "// Link buckets",
        "var H_BS_LINKS  = DATA.links.H_BS;",
        "var H_TS_LINKS  = DATA.links.H_TS;",
        "var H_E_LINKS   = DATA.links.H_E;",
        "var E_P_LINKS   = DATA.links.E_P;",
        "var P_A_LINKS   = DATA.links.P_A;",
        "var E_A_LINKS   = DATA.links.E_A;",
        "var E_BS_LINKS  = DATA.links.E_BS;",
        "var A_BS_LINKS  = DATA.links.A_BS;",
        "var BS_TS_LINKS = DATA.links.BS_TS;",
        "var BS_L_LINKS  = DATA.links.BS_L;",
        "var TS_L_LINKS  = DATA.links.TS_L;",
        "var L_C_LINKS   = DATA.links.L_C;",
        "var C_BS_LINKS  = DATA.links.C_BS;",
        "var C_TS_LINKS  = DATA.links.C_TS;",
        "",
        "// Flat {source,target} link list \u2014 used by the tooltip for in/out counts.",
        "var ALL_LINKS = (function () {",
        "  var buckets = [H_BS_LINKS, H_TS_LINKS, H_E_LINKS, E_P_LINKS, P_A_LINKS, E_A_LINKS,",
        "                 E_BS_LINKS, A_BS_LINKS, BS_TS_LINKS, BS_L_LINKS, TS_L_LINKS,",
        "                 L_C_LINKS, C_BS_LINKS, C_TS_LINKS];",
        "  var out = [];",
        "  buckets.forEach(function (b) {",
        "    b.forEach(function (p) { out.push({ source: p[0], target: p[1] }); });",
        "  });",
        "  return out;",
        "})();",
        "",
        "function getCategory(id) { return idToLayer[id] || null; }",
        "",
        "// HTML-escape values inserted into the tooltip markup.",
        "function escapeHtml(s) {",
        "  return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;')",
        "    .replace(/\"/g, '&quot;').replace(/'/g, '&#39;');",
        "}",
        "",
        "// \u2500\u2500\u2500 Adjacency helpers \u2500\u2500\u2500",
        "function buildAdjacency(links) {",
        "  var forward = new Map(), backward = new Map();",
        "  for (var i = 0; i < links.length; i++) {",
        "    var a = links[i][0], b = links[i][1];",
        "    if (!forward.has(a)) forward.set(a, []);",
        "    if (!backward.has(b)) backward.set(b, []);",
        "    forward.get(a).push(b); backward.get(b).push(a);",
        "  }",
        "  return { forward: forward, backward: backward };",
        "}",
        "",
        "var HE   = buildAdjacency(H_E_LINKS);",
        "var EP   = buildAdjacency(E_P_LINKS);",
        "var PA   = buildAdjacency(P_A_LINKS);",
        "var EA   = buildAdjacency(E_A_LINKS);",
        "var ABS  = buildAdjacency(A_BS_LINKS);",
        "var BSTS = buildAdjacency(BS_TS_LINKS);",
        "var BSL  = buildAdjacency(BS_L_LINKS);",
        "var TSL  = buildAdjacency(TS_L_LINKS);",
        "var LC   = buildAdjacency(L_C_LINKS);",
        "",
        "function unionSets() {",
        "  var result = new Set();",
        "  for (var i = 0; i < arguments.length; i++) {",
        "    arguments[i].forEach(function (x) { result.add(x); });",
        "  }",
        "  return result;",
        "}",
        "",
        "// Set.intersection / filter helpers",
        "function intersect(a, b) {",
        "  var out = new Set();",
        "  a.forEach(function (x) { if (b.has(x)) out.add(x); });",
        "  return out;",
        "}",
        "",
        "/**",
        " * Compute the highlight chain around a clicked node.",
        " * `activePreconditions` (optional Set<string>) restricts which impacts",
        " * are included when the starting node is an E (RiskItem). When null,",
        " * the chain includes all impacts; when provided, only impacts reachable",
        " * from at least one active precondition (or with no precondition at all)",
        " * are traversed.",
        " */",
        "function computeChain(startId, activePreconditions) {",
        "  var nodes = new Set(), links = new Set();",
        "  nodes.add(startId);",
        "  var mkLink = function (s, t) { return s + '|' + t; };",
        "  var category = getCategory(startId);",
        "",
        "  function expandBackward(currentIds, adj) {",
        "    var next = new Set();",
        "    currentIds.forEach(function (id) {",
        "      (adj.backward.get(id) || []).forEach(function (p) {",
        "        nodes.add(p); next.add(p); links.add(mkLink(p, id));",
        "      });",
        "    });",
        "    return next;",
        "  }",
        "  function expandForward(currentIds, adj) {",
        "    var next = new Set();",
        "    currentIds.forEach(function (id) {",
        "      (adj.forward.get(id) || []).forEach(function (c) {",
        "        nodes.add(c); next.add(c); links.add(mkLink(id, c));",
        "      });",
        "    });",
        "    return next;",
        "  }",
        "",
        "  /** Walk forward without mutating nodes/links (for filterable edges). */",
        "  function peekForward(currentIds, adj) {",
        "    var next = new Set();",
        "    currentIds.forEach(function (id) {",
        "      (adj.forward.get(id) || []).forEach(function (c) { next.add(c); });",
        "    });",
        "    return next;",
        "  }",
        "",
        "  /**",
        "   * Filter an impact-ID set by precondition-activation when applicable.",
        "   * An impact passes if either (a) it has no P\u2192A incoming edges, or",
        "   * (b) at least one of its P\u2192A parents is in activePreconditions.",
        "   */",
        "  function filterByPreconditions(impactIds) {",
        "    if (!activePreconditions) return impactIds;",
        "    var kept = new Set();",
        "    impactIds.forEach(function (aid) {",
        "      var preds = PA.backward.get(aid) || [];",
        "      if (preds.length === 0) { kept.add(aid); return; }",
        "      for (var i = 0; i < preds.length; i++) {",
        "        if (activePreconditions.has(preds[i])) { kept.add(aid); return; }",
        "      }",
        "    });",
        "    return kept;",
        "  }",
        "",
        "  // \u2500\u2500 Backward walk (toward H) \u2500\u2500",
        "  if (category === 'C') {",
        "    var ls        = expandBackward([startId], LC);",
        "    var bsFromL   = expandBackward(ls, BSL);",
        "    var tsFromL   = expandBackward(ls, TSL);",
        "    var bsFromTs  = expandBackward(tsFromL, BSTS);",
        "    var allBs     = unionSets(bsFromL, bsFromTs);",
        "    var as        = expandBackward(allBs, ABS);",
        "    var es        = expandBackward(as, EA);",
        "    expandBackward(es, HE);",
        "  } else if (category === 'L') {",
        "    var bsFromL2  = expandBackward([startId], BSL);",
        "    var tsFromL2  = expandBackward([startId], TSL);",
        "    var bsFromTs2 = expandBackward(tsFromL2, BSTS);",
        "    var allBs2    = unionSets(bsFromL2, bsFromTs2);",
        "    var as2       = expandBackward(allBs2, ABS);",
        "    var es2       = expandBackward(as2, EA);",
        "    expandBackward(es2, HE);",
        "  } else if (category === 'TS') {",
        "    var bsFromTs3 = expandBackward([startId], BSTS);",
        "    var as3       = expandBackward(bsFromTs3, ABS);",
        "    var es3       = expandBackward(as3, EA);",
        "    expandBackward(es3, HE);",
        "  } else if (category === 'BS') {",
        "    var as4 = expandBackward([startId], ABS);",
        "    var es4 = expandBackward(as4, EA);",
        "    expandBackward(es4, HE);",
        "  } else if (category === 'A') {",
        "    var es5 = expandBackward([startId], EA);",
        "    expandBackward(es5, HE);",
        "  } else if (category === 'P') {",
        "    var es6 = expandBackward([startId], EP);",
        "    expandBackward(es6, HE);",
        "  } else if (category === 'E') {",
        "    expandBackward([startId], HE);",
        "  }",
        "",
        "  // \u2500\u2500 Forward walk (toward L / C) \u2500\u2500",
        "  if (category === 'H') {",
        "    var esF  = expandForward([startId], HE);",
        "    expandForward(esF, EP);  // include preconditions",
        "    var asF_all  = peekForward(esF, EA);",
        "    var asF      = filterByPreconditions(asF_all);",
        "    // emit E\u2192A edges only for kept impacts",
        "    esF.forEach(function (eId) {",
        "      (EA.forward.get(eId) || []).forEach(function (aid) {",
        "        if (asF.has(aid)) { nodes.add(aid); links.add(mkLink(eId, aid)); }",
        "      });",
        "    });",
        "    // P\u2192A edges for active preconditions feeding kept impacts",
        "    if (activePreconditions) {",
        "      activePreconditions.forEach(function (pid) {",
        "        (PA.forward.get(pid) || []).forEach(function (aid) {",
        "          if (asF.has(aid)) links.add(mkLink(pid, aid));",
        "        });",
        "      });",
        "    }",
        "    var bsF  = expandForward(asF, ABS);",
        "    var tsF  = expandForward(bsF, BSTS);",
        "    var lsF  = unionSets(expandForward(bsF, BSL), expandForward(tsF, TSL));",
        "    expandForward(lsF, LC);",
        "  } else if (category === 'E') {",
        "    expandForward([startId], EP);",
        "    var asE_all  = peekForward([startId], EA);",
        "    var asE      = filterByPreconditions(asE_all);",
        "    (EA.forward.get(startId) || []).forEach(function (aid) {",
        "      if (asE.has(aid)) { nodes.add(aid); links.add(mkLink(startId, aid)); }",
        "    });",
        "    if (activePreconditions) {",
        "      activePreconditions.forEach(function (pid) {",
        "        (PA.forward.get(pid) || []).forEach(function (aid) {",
        "          if (asE.has(aid)) links.add(mkLink(pid, aid));",
        "        });",
        "      });",
        "    }",
        "    var bsE  = expandForward(asE, ABS);",
        "    var tsE  = expandForward(bsE, BSTS);",
        "    var lsE  = unionSets(expandForward(bsE, BSL), expandForward(tsE, TSL));",
        "    expandForward(lsE, LC);",
        "  } else if (category === 'P') {",
        "    var asP = expandForward([startId], PA);",
        "    var bsP = expandForward(asP, ABS);",
        "    var tsP = expandForward(bsP, BSTS);",
        "    var lsP = unionSets(expandForward(bsP, BSL), expandForward(tsP, TSL));",
        "    expandForward(lsP, LC);",
        "  } else if (category === 'A') {",
        "    var bsA  = expandForward([startId], ABS);",
        "    var tsA  = expandForward(bsA, BSTS);",
        "    var lsA  = unionSets(expandForward(bsA, BSL), expandForward(tsA, TSL));",
        "    expandForward(lsA, LC);",
        "  } else if (category === 'BS') {",
        "    var tsB  = expandForward([startId], BSTS);",
        "    var lsB  = unionSets(expandForward([startId], BSL), expandForward(tsB, TSL));",
        "    expandForward(lsB, LC);",
        "  } else if (category === 'TS') {",
        "    var lsT  = expandForward([startId], TSL);",
        "    expandForward(lsT, LC);",
        "  } else if (category === 'L') {",
        "    expandForward([startId], LC);",
        "  }",
        "  return { nodes: nodes, links: links };",
        "}",
        "",
        "// \u2500\u2500\u2500 Styles \u2500\u2500\u2500",
        "// NOTE: non-chain nodes/links keep their default styling (no dim/blur).",
        "var DEFAULT_STYLES = {",
        "  H_BS:  { color: '#dc2626', width: 1,   opacity: 0.7,  curveness: 0.3 },",
        "  H_TS:  { color: '#dc2626', width: 0.8, opacity: 0.25, curveness: 0.3, type: 'dashed' },",
        "  HE:    { color: '#dc2626', width: 0.8, opacity: 0.25, type: 'dashed' },",
        "  EP:    { color: '#64748b', width: 0.8, opacity: 0.3,  type: 'dashed' },",
        "  PA:    { color: '#64748b', width: 0.8, opacity: 0.3,  type: 'dashed' },",
        "  EA:    { color: '#f97316', width: 0.8, opacity: 0.25, type: 'dashed' },",
        "  E_BS:  { color: '#f97316', width: 0.6, opacity: 0.15, type: 'dashed' },",
        "  ABS:   { color: '#eab308', width: 0.8, opacity: 0.25, type: 'dashed' },",
        "  BS_TS: { color: '#10b981', width: 1,   opacity: 0.6 },",
        "  BSL:   { color: '#10b981', width: 1,   opacity: 0.7 },",
        "  TS_L:  { color: '#0d9488', width: 1,   opacity: 0.6 },",
        "  LC:    { color: '#3b82f6', width: 1,   opacity: 0.3 },",
        "  CBS:   { color: '#a855f7', width: 0.8, opacity: 0.15, type: 'dotted' },",
        "  C_TS:  { color: '#a855f7', width: 0.8, opacity: 0.12, type: 'dotted' }",
        "};",
        "var HIGHLIGHT_STYLES = {",
        "  HE:    { color: '#dc2626', width: 1.4, opacity: 1 },",
        "  EP:    { color: '#0ea5e9', width: 1.4, opacity: 1 },",
        "  PA:    { color: '#0ea5e9', width: 1.4, opacity: 1 },",
        "  EA:    { color: '#f97316', width: 1.4, opacity: 1 },",
        "  ABS:   { color: '#eab308', width: 1.4, opacity: 1 },",
        "  BS_TS: { color: '#10b981', width: 1.4, opacity: 1 },",
        "  BSL:   { color: '#10b981', width: 1.4, opacity: 1 },",
        "  TS_L:  { color: '#0d9488', width: 1.4, opacity: 1 },",
        "  LC:    { color: '#3b82f6', width: 1.4, opacity: 1 }",
        "};",
        "// Node highlight is scale-only; no shadow by design.",
        "var NODE_HIGHLIGHT = {",
        "  H:  { scale: 1.25 },",
        "  E:  { scale: 1.30 },",
        "  P:  { scale: 1.25 },",
        "  A:  { scale: 1.30 },",
        "  BS: { scale: 1.30 },",
        "  TS: { scale: 1.30 },",
        "  L:  { scale: 1.30 },",
        "  C:  { scale: 1.45 }",
        "};",
        "",
        "// \u2500\u2500\u2500 Builders \u2500\u2500\u2500",
        "function makeDimmed(s) { return Object.assign({}, s, { opacity: 0.04 }); }",
        "",
        "function buildAllLinks(hoverState) {",
        "  var isHovered = hoverState !== null;",
        "  var mkKey = function (s, t) { return s + '|' + t; };",
        "  function styleFor(s, t, def, hi) {",
        "    if (!isHovered) return Object.assign({}, def);",
        "    if (hoverState.links.has(mkKey(s, t))) return Object.assign({}, hi);",
        "    return makeDimmed(def);",
        "  }",
        "  // Links that have no chain-highlight mapping (H_BS, H_TS, E_BS, C_BS, C_TS)",
        "  // still dim when a chain is active, but never promote to highlight.",
        "  function defaultOrDim(def) {",
        "    return isHovered ? makeDimmed(def) : Object.assign({}, def);",
        "  }",
        "  var hBs  = H_BS_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: defaultOrDim(DEFAULT_STYLES.H_BS) }; });",
        "  var hTs  = H_TS_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: defaultOrDim(DEFAULT_STYLES.H_TS) }; });",
        "  var he   = H_E_LINKS.map(function (p)   { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.HE,    HIGHLIGHT_STYLES.HE)    }; });",
        "  var ep   = E_P_LINKS.map(function (p)   { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.EP,    HIGHLIGHT_STYLES.EP)    }; });",
        "  var pa   = P_A_LINKS.map(function (p)   { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.PA,    HIGHLIGHT_STYLES.PA)    }; });",
        "  var ea   = E_A_LINKS.map(function (p)   { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.EA,    HIGHLIGHT_STYLES.EA)    }; });",
        "  var eBs  = E_BS_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: defaultOrDim(DEFAULT_STYLES.E_BS) }; });",
        "  var abs  = A_BS_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.ABS,   HIGHLIGHT_STYLES.ABS)   }; });",
        "  var bsTs = BS_TS_LINKS.map(function (p) { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.BS_TS, HIGHLIGHT_STYLES.BS_TS) }; });",
        "  var bsl  = BS_L_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.BSL,   HIGHLIGHT_STYLES.BSL)   }; });",
        "  var tsL  = TS_L_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.TS_L,  HIGHLIGHT_STYLES.TS_L)  }; });",
        "  var lc   = L_C_LINKS.map(function (p)   { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.LC,    HIGHLIGHT_STYLES.LC)    }; });",
        "  var cbs  = C_BS_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: defaultOrDim(DEFAULT_STYLES.CBS)  }; });",
        "  var cts  = C_TS_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: defaultOrDim(DEFAULT_STYLES.C_TS) }; });",
        "  return hBs.concat(hTs, he, ep, pa, ea, eBs, abs, bsTs, bsl, tsL, lc, cbs, cts);",
        "}",
        "",
        "/**",
        " * Nodes in the chain are scaled up; nodes outside the chain are dimmed.",
        " * No shadow/glow effect is applied to nodes (borders drive criticality).",
        " */",
        "function scaleSize(s, k) {",
        "  return Array.isArray(s) ? s.map(function (v) { return v * k; }) : s * k;",
        "}",
        "function buildNodesWithHighlights(baseNodes, hoverState, activePreconditions, toggleablePreconditions) {",
        "  if (hoverState === null) return baseNodes;",
        "  return baseNodes.map(function (node) {",
        "    var isInChain = hoverState.nodes.has(node.id);",
        "    var layer = getCategory(node.id);",
        "",
        "    // Precondition toggle state",
        "    if (layer === 'P' && toggleablePreconditions && toggleablePreconditions.has(node.id)) {",
        "      var isActive = activePreconditions && activePreconditions.has(node.id);",
        "      var hp = NODE_HIGHLIGHT.P;",
        "      return Object.assign({}, node, {",
        "        symbolSize: scaleSize(node.symbolSize, isActive ? hp.scale : 1),",
        "        itemStyle: Object.assign({}, node.itemStyle || {}, {",
        "          opacity: isActive ? 1 : 0.45,",
        "          color: isActive ? '#0ea5e9' : '#cbd5e1',",
        "          borderColor: isActive ? '#0369a1' : '#94a3b8',",
        "          borderWidth: 1.2",
        "        }),",
        "        label: Object.assign({}, node.label || {}, { opacity: 1, fontSize: isActive ? 11 : 10, fontWeight: isActive ? 'bold' : 'normal' })",
        "      });",
        "    }",
        "",
        "    if (isInChain) {",
        "      var h2 = NODE_HIGHLIGHT[layer];",
        "      return Object.assign({}, node, {",
        "        symbolSize: scaleSize(node.symbolSize, h2.scale),",
        "        itemStyle: Object.assign({}, node.itemStyle || {}, { opacity: 1 }),",
        "        label: Object.assign({}, node.label || {}, { opacity: 1, fontSize: 11, fontWeight: 'bold' })",
        "      });",
        "    }",
        "",
        "    // Out-of-chain: dim (the \"blur\" effect)",
        "    return Object.assign({}, node, {",
        "      itemStyle: Object.assign({}, node.itemStyle || {}, { opacity: 0.08 }),",
        "      label:     Object.assign({}, node.label || {}, { opacity: 0.1 })",
        "    });",
        "  });",
        "}",
        "",
        "// \u2500\u2500\u2500 Layout \u2500\u2500\u2500",
        "// Compact layout with smaller bubbles overall. RiskImpact (A) uses a",
        "// per-node size driven by riskScoreQual (0..25), falling back to 9.",
        "// All layers share the same horizontal gap and are centered on CENTER_X",
        "// so items fan out symmetrically (tree-style) from the middle.",
        "// When a layer has more than ITEMS_PER_ROW items, it wraps into further",
        "// rows and the next layer is pushed down to avoid overlap.",
        "var LAYOUT = {",
        "  Y_START: 60, Y_GAP: 340,",
        "  CENTER_X: 1600,",
        "  X_GAP: 200,",
        "  ITEMS_PER_ROW: 14,",
        "  ROW_STEP: 110,",
        "  SYMBOL_SIZE: { H: 24,  E: 14,  P: 16,  A: 9,   BS: 22,  TS: 18,  L: 24,  C: 16  }",
        "};",
        "// Layer order drops P if there are no preconditions.",
        "var LAYER_ORDER = HAS_PRECONDITIONS",
        "  ? ['H', 'E', 'P', 'A', 'BS', 'TS', 'L', 'C']",
        "  : ['H', 'E', 'A', 'BS', 'TS', 'L', 'C'];",
        "var LAYER_CATEGORY = (function () {",
        "  var m = {}; LAYER_ORDER.forEach(function (k, i) { m[k] = i; }); return m;",
        "})();",
        "var LIEFERANT_SYMBOL = 'path://M3,21 L3,7 L10,7 L10,3 L21,3 L21,21 L13,21 L13,17 L11,17 L11,21 Z M5,19 L9,19 L9,9 L5,9 Z M13,19 L19,19 L19,5 L12,5 L12,9 L13,9 Z M6,11 L8,11 L8,13 L6,13 Z M6,15 L8,15 L8,17 L6,17 Z M14,7 L16,7 L16,9 L14,9 Z M17,7 L19,7 L19,9 L17,9 Z M14,11 L16,11 L16,13 L14,13 Z M17,11 L19,11 L19,13 L17,13 Z M14,15 L16,15 L16,17 L14,17 Z M17,15 L19,15 L19,17 L17,17 Z';",
        "var TECHSERVICE_SYMBOL = 'path://M3,3 L21,3 L21,9 L3,9 Z M3,10 L21,10 L21,16 L3,16 Z M3,17 L21,17 L21,21 L3,21 Z M5,5 L7,5 L7,7 L5,7 Z M5,12 L7,12 L7,14 L5,14 Z M5,18 L7,18 L7,20 L5,20 Z';",
        "",
        "// RiskImpact bubble size from riskScoreQual (0..25) \u2192 5..18 px; default 9.",
        "function impactSize(score) {",
        "  if (score === null || score === undefined || isNaN(score)) return 9;",
        "  var clamped = Math.max(0, Math.min(25, score));",
        "  return 5 + (clamped / 25) * 13;",
        "}",
        "",
        "// \u2500\u2500\u2500 Service styling \u2500\u2500\u2500",
        "// Criticality 1..5 drives border colour + width.",
        "// Null/undefined \u2192 a neutral border.",
        "function criticalityBorder(crit) {",
        "  if (crit === null || crit === undefined || isNaN(crit)) {",
        "    return { borderColor: '#64748b', borderWidth: 1 };",
        "  }",
        "  var c = Math.max(1, Math.min(5, Math.round(crit)));",
        "  var table = {",
        "    1: { borderColor: '#94a3b8', borderWidth: 0.8 },",
        "    2: { borderColor: '#eab308', borderWidth: 1.4 },",
        "    3: { borderColor: '#f97316', borderWidth: 2 },",
        "    4: { borderColor: '#dc2626', borderWidth: 2.6 },",
        "    5: { borderColor: '#991b1b', borderWidth: 3.2 }",
        "  };",
        "  return table[c];",
        "}",
        "",
        "// Risk score (0..25) shades the fill of the service bubble:",
        "// 0 \u2192 base colour; 25 \u2192 dark red. Linear blend in RGB.",
        "function hex2rgb(h) {",
        "  var v = h.replace('#','');",
        "  return [parseInt(v.substr(0,2),16), parseInt(v.substr(2,2),16), parseInt(v.substr(4,2),16)];",
        "}",
        "function rgb2hex(r,g,b) {",
        "  var h = function (n) { var s = Math.round(n).toString(16); return s.length === 1 ? '0' + s : s; };",
        "  return '#' + h(r) + h(g) + h(b);",
        "}",
        "function blendTowardRed(baseHex, score) {",
        "  if (score === null || score === undefined || isNaN(score)) return baseHex;",
        "  var t = Math.max(0, Math.min(25, score)) / 25;",
        "  var base = hex2rgb(baseHex);",
        "  var red  = hex2rgb('#7f1d1d');",
        "  return rgb2hex(",
        "    base[0] + (red[0] - base[0]) * t,",
        "    base[1] + (red[1] - base[1]) * t,",
        "    base[2] + (red[2] - base[2]) * t",
        "  );",
        "}",
        "",
        "function serviceItemStyle(layer, node) {",
        "  var baseColor = (layer === 'TS') ? '#0d9488' : '#10b981';",
        "  var fill = blendTowardRed(baseColor, node.riskScoreQual);",
        "  var border = criticalityBorder(node.criticality);",
        "  return { color: fill, borderColor: border.borderColor, borderWidth: border.borderWidth };",
        "}",
        "",
        "function layoutNodes() {",
        "  var result = [];",
        "  var cursorY = LAYOUT.Y_START;",
        "  var xGap    = LAYOUT.X_GAP;",
        "  var centerX = LAYOUT.CENTER_X;",
        "  LAYER_ORDER.forEach(function (layer, layerIndex) {",
        "    var nodes = DATA.nodes[layer] || [];",
        "    var perRow = LAYOUT.ITEMS_PER_ROW;",
        "    var total = nodes.length;",
        "    var rows = Math.max(1, Math.ceil(total / perRow));",
        "    var layerY = cursorY;",
        "    var defaultSize = LAYOUT.SYMBOL_SIZE[layer];",
        "    var category = LAYER_CATEGORY[layer];",
        "    nodes.forEach(function (node, index) {",
        "      var size = defaultSize;",
        "      if (layer === 'A') size = impactSize(node.riskScoreQual);",
        "      var row = Math.floor(index / perRow);",
        "      var colInRow = index % perRow;",
        "      // Count how many items are actually in THIS row so the last",
        "      // (possibly partial) row stays centered as well.",
        "      var itemsInRow = Math.min(perRow, total - row * perRow);",
        "      var offset = colInRow - (itemsInRow - 1) / 2;",
        "      var built = {",
        "        id: node.cockpitId, name: node.name,",
        "        cockpitId: node.cockpitId, selfClass: node.selfClass,",
        "        itemIdentifier: node.itemIdentifier,",
        "        categoryLabel: node.categoryLabel,",
        "        actions: node.actions || [],",
        "        category: category, symbolSize: size,",
        "        x: centerX + offset * xGap,",
        "        y: layerY + row * LAYOUT.ROW_STEP",
        "      };",
        "      if (layer === 'H') {",
        "        built.riskProbabilityQual = node.riskProbabilityQual;",
        "        built.riskScoreQual       = node.riskScoreQual;",
        "        built.riskImpactQual      = node.riskImpactQual;",
        "        built.p95    = node.p95;    built.p95Net = node.p95Net;",
        "        built.p99    = node.p99;    built.p99Net = node.p99Net;",
        "      }",
        "      if (layer === 'A') {",
        "        built.riskScoreQual = node.riskScoreQual;",
        "      }",
        "      if (layer === 'BS' || layer === 'TS') {",
        "        built.criticality   = node.criticality;",
        "        built.riskScoreQual = node.riskScoreQual;",
        "        built.itemStyle     = serviceItemStyle(layer, node);",
        "      }",
        "      if (layer === 'L')  { built.symbol = LIEFERANT_SYMBOL; }",
        "      if (layer === 'TS') { built.symbol = TECHSERVICE_SYMBOL; }",
        "      // Preconditions render as narrow vertical blocks",
        "      if (layer === 'P') {",
        "        built.symbol = 'roundRect';",
        "        built.symbolSize = [8, 26];",
        "        built.itemStyle = { color: '#94a3b8', borderColor: '#475569', borderWidth: 1 };",
        "      }",
        "      result.push(built);",
        "    });",
        "    // Advance cursor to next layer: Y_GAP plus extra for any wrapped rows.",
        "    cursorY = layerY + LAYOUT.Y_GAP + (rows - 1) * LAYOUT.ROW_STEP;",
        "  });",
        "  return result;",
        "}",
        "var BASE_NODES = layoutNodes();",
        "",
        "// \u2500\u2500\u2500 Auto-fit viewport \u2500\u2500\u2500",
        "// Computes zoom + center so all items fit the chart width and the",
        "// top-most row sits near the top edge of the chart region.",
        "// Called once at init with container-element estimates, then again",
        "// right after the chart renders using the real myChart.getWidth()/",
        "// getHeight() measurements \u2014 which are always accurate.",
        "function computeAutoFit(width, height) {",
        "  var minX =  Infinity, maxX = -Infinity;",
        "  var minY =  Infinity, maxY = -Infinity;",
        "  BASE_NODES.forEach(function (n) {",
        "    if (n.x < minX) minX = n.x; if (n.x > maxX) maxX = n.x;",
        "    if (n.y < minY) minY = n.y; if (n.y > maxY) maxY = n.y;",
        "  });",
        "  if (!isFinite(minX)) { minX = 0; maxX = 0; minY = 0; maxY = 0; }",
        "",
        "  var labelPadX = 20;   // minimal edge buffer so bubbles aren't clipped",
        "  var topMargin = 40;   // gap from the chart's top edge to the first row",
        "  var dataWidth = Math.max(1, (maxX - minX) + labelPadX * 2);",
        "  var w = width  > 0 ? width  : 1200;",
        "  var h = height > 0 ? height : 800;",
        "",
        "  var zoom = (w / dataWidth) * Math.pow(1.25, 6);  // ~3.815x \u2014 equivalent to 6 zoom-in clicks",
        "  var centerX = (minX + maxX) / 2;",
        "  // Pick centerY so data-row y=minY maps to screen-y=topMargin.",
        "  // screenY = h/2 + (y - centerY) * zoom   \u2192   solve for centerY with screenY=topMargin, y=minY.",
        "  var centerY = minY + (h / 2 / zoom) - (topMargin / zoom);",
        "  return { zoom: zoom, centerX: centerX, centerY: centerY };",
        "}",
        "",
        "// First-pass estimate using the container element (before chart exists).",
        "var _initContainer = document.querySelector('[_echarts_instance_]')",
        "                 || document.getElementById('chart-container')",
        "                 || document.getElementById('main')",
        "                 || document.querySelector('.chart-container');",
        "var _initW = _initContainer ? _initContainer.clientWidth  : 1200;",
        "var _initH = _initContainer ? _initContainer.clientHeight : 800;",
        "var AUTO_FIT = computeAutoFit(_initW, _initH);",
        "var INITIAL_ZOOM   = AUTO_FIT.zoom;",
        "var INITIAL_CENTER = [AUTO_FIT.centerX, AUTO_FIT.centerY];",
        "",
        "// \u2500\u2500\u2500 ECharts option \u2500\u2500\u2500",
        "option = {",
        "  backgroundColor: '#ffffff',",
        "  tooltip: {",
        "    trigger: 'item', enterable: true, confine: true,",
        "    backgroundColor: 'rgba(255,255,255,0.97)',",
        "    borderColor: '#999', borderWidth: 1,",
        "    extraCssText: 'max-width:320px; white-space:normal;',",
        "    textStyle: { color: '#333', fontSize: 12 },",
        "    formatter: function (params) {",
        "      if (params.dataType === 'edge') return '';",
        "      var d = params.data;",
        "      var inc = ALL_LINKS.filter(function (l) { return l.target === d.id; }).length;",
        "      var out = ALL_LINKS.filter(function (l) { return l.source === d.id; }).length;",
        "",
        "      var rows = [];",
        "      var row = function (label, value, opts) {",
        "        if (value === undefined || value === null || value === '') return;",
        "        opts = opts || {};",
        "        var style = opts.monospace",
        "          ? 'font-size:10px;font-family:monospace;word-break:break-all;'",
        "          : '';",
        "        var colour = opts.colour ? 'color:' + opts.colour + ';' : '';",
        "        var weight = opts.noBold ? '' : 'font-weight:bold;';",
        "        rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">' + label",
        "          + '</td><td style=\"' + style + colour + weight + '\">' + escapeHtml(value) + '</td></tr>');",
        "      };",
        "",
        "      if (d.categoryLabel)  row('Type', d.categoryLabel);",
        "      if (d.itemIdentifier) row('ID', d.itemIdentifier);",
        "",
        "      var cat = getCategory(d.id);",
        "      // \u2500\u2500\u2500 Type-specific metric rows \u2500\u2500\u2500",
        "      if (cat === 'H') {",
        "        row('Probability', d.riskProbabilityQual);",
        "        row('Impact',      d.riskImpactQual);",
        "        row('Score',       d.riskScoreQual);",
        "        row('P95',         d.p95);",
        "        row('P95 Net',     d.p95Net);",
        "        row('P99',         d.p99);",
        "        row('P99 Net',     d.p99Net);",
        "      } else if (cat === 'A') {",
        "        row('Score', d.riskScoreQual);",
        "      } else if (cat === 'BS' || cat === 'TS') {",
        "        row('Criticality', d.criticality);",
        "        row('Risk Score',  d.riskScoreQual);",
        "      }",
        "",
        "      row('In',  inc, { colour: '#2196F3' });",
        "      row('Out', out, { colour: '#FF9800' });",
        "",
        "      // \u2500\u2500\u2500 Actions \u2500\u2500\u2500",
        "      var actionsHtml = '';",
        "      if (d.actions && d.actions.length > 0) {",
        "        var btns = d.actions.map(function (a) {",
        "          return '<button onclick=\"' + a.jsAction.replace(/\"/g,'&quot;') + '\" '",
        "            + 'style=\"display:inline-block;margin:3px 4px 3px 0;padding:4px 10px;'",
        "            + 'font-size:11px;font-weight:600;color:#1565C0;background:#E3F2FD;'",
        "            + 'border:1px solid #90CAF9;border-radius:4px;cursor:pointer;\" '",
        "            + 'onmouseover=\"this.style.background=\\'#BBDEFB\\'\" '",
        "            + 'onmouseout=\"this.style.background=\\'#E3F2FD\\'\">'",
        "            + a.label + '</button>';",
        "        }).join('');",
        "        actionsHtml = '<div style=\"margin-top:8px;padding-top:8px;border-top:1px solid #e0e0e0;\">'",
        "          + '<div style=\"font-size:10px;color:#999;margin-bottom:4px;text-transform:uppercase;letter-spacing:0.5px;\">Actions</div>'",
        "          + btns + '</div>';",
        "      }",
        "",
        "      var nameHtml = escapeHtml(d.name || '').replace(/\\n/g, ' ');",
        "      return '<div style=\"font-family:sans-serif;min-width:180px;\">'",
        "        + '<strong style=\"font-size:14px;color:#000;\">' + nameHtml + '</strong>'",
        "        + '<hr style=\"margin:5px 0;border:0;border-top:1px solid #e0e0e0;\"/>'",
        "        + '<table style=\"width:100%;font-size:12px;line-height:1.7;\">' + rows.join('') + '</table>'",
        "        + actionsHtml + '</div>';",
        "    }",
        "  },",
        "  legend: [{",
        "    data: HAS_PRECONDITIONS",
        "      ? ['Hauptrisiko', 'Risikoereignis', 'Precondition', 'Risikoauswirkung', 'Business Service', 'Tech Service', 'Lieferant', 'Control']",
        "      : ['Hauptrisiko', 'Risikoereignis', 'Risikoauswirkung', 'Business Service', 'Tech Service', 'Lieferant', 'Control'],",
        "    bottom: 20, left: 'center',",
        "    textStyle: { color: '#1e293b', fontSize: 12 },",
        "    icon: 'circle', itemGap: 18",
        "  }],",
        "  animationDuration: 500,",
        "  graphic: [",
        "    { type: 'rect', right: 90, top: 15, zlevel: 10, shape: { width: 30, height: 30, r: 4 },",
        "      style: { fill: '#f8fafc', stroke: '#cbd5e1', lineWidth: 1 }, z: 100, cursor: 'pointer',",
        "      onclick: function () { zoomBy(1.25); } },",
        "    { type: 'text', right: 98, top: 22, zlevel: 10, z: 101, silent: true,",
        "      style: { text: '+', font: 'bold 18px sans-serif', fill: '#334155' } },",
        "    { type: 'rect', right: 55, top: 15, zlevel: 10, shape: { width: 30, height: 30, r: 4 },",
        "      style: { fill: '#f8fafc', stroke: '#cbd5e1', lineWidth: 1 }, z: 100, cursor: 'pointer',",
        "      onclick: function () { zoomBy(0.8); } },",
        "    { type: 'text', right: 64, top: 22, zlevel: 10, z: 101, silent: true,",
        "      style: { text: '-', font: 'bold 18px sans-serif', fill: '#334155' } },",
        "    { type: 'rect', right: 20, top: 15, zlevel: 10, shape: { width: 30, height: 30, r: 4 },",
        "      style: { fill: '#f8fafc', stroke: '#cbd5e1', lineWidth: 1 }, z: 100, cursor: 'pointer',",
        "      onclick: function () { resetView(); } },",
        "    { type: 'text', right: 28, top: 22, zlevel: 10, z: 101, silent: true,",
        "      style: { text: '\\u21BA', font: 'bold 16px sans-serif', fill: '#334155' } }",
        "  ],",
        "  series: [{",
        "    name: 'Risiko-Netzwerk',",
        "    type: 'graph', layout: 'none', roam: true, draggable: true, zlevel: 0, zoom: INITIAL_ZOOM, center: INITIAL_CENTER,",
        "    edgeSymbol: ['none', 'arrow'], edgeSymbolSize: [0, 6],",
        "    label: {",
        "      show: true, position: 'bottom', color: '#1e293b', fontSize: 10, fontWeight: 'bold',",
        "      backgroundColor: 'rgba(255,255,255,0.9)', padding: [3, 5], borderRadius: 3, distance: 5,",
        "      width: 90, overflow: 'truncate', ellipsis: '\\u2026'",
        "    },",
        "    labelLayout: { hideOverlap: true },",
        "    lineStyle: { curveness: 0.1 },",
        "    emphasis: { disabled: true },",
        "    categories: (function () {",
        "      var cats = {",
        "        'H':  { name: 'Hauptrisiko',      itemStyle: { color: '#dc2626', borderColor: '#7f1d1d', borderWidth: 1.5 } },",
        "        'E':  { name: 'Risikoereignis',   itemStyle: { color: '#f97316', borderColor: '#9a3412', borderWidth: 1 } },",
        "        'P':  { name: 'Precondition',     itemStyle: { color: '#94a3b8', borderColor: '#475569', borderWidth: 1 } },",
        "        'A':  { name: 'Risikoauswirkung', itemStyle: { color: '#eab308', borderColor: '#854d0e', borderWidth: 1 } },",
        "        'BS': { name: 'Business Service', itemStyle: { color: '#10b981', borderColor: '#064e3b', borderWidth: 1.5 } },",
        "        'TS': { name: 'Tech Service',     itemStyle: { color: '#0d9488', borderColor: '#134e4a', borderWidth: 1 } },",
        "        'L':  { name: 'Lieferant',        itemStyle: { color: '#3b82f6', borderColor: '#1e3a8a', borderWidth: 0, opacity: 1 } },",
        "        'C':  { name: 'Control',          itemStyle: { color: '#a855f7', borderColor: '#581c87', borderWidth: 0.8 } }",
        "      };",
        "      return LAYER_ORDER.map(function (k) { return cats[k]; });",
        "    })(),",
        "    nodes: BASE_NODES,",
        "    links: buildAllLinks(null)",
        "  }]",
        "};",
        "",
        "// \u2500\u2500\u2500 Zoom controls \u2500\u2500\u2500",
        "function zoomBy(factor) {",
        "  var currentOption = myChart.getOption();",
        "  var currentZoom = currentOption.series[0].zoom || INITIAL_ZOOM;",
        "  var newZoom = Math.max(0.05, Math.min(Math.max(5, currentZoom), currentZoom * factor));",
        "  myChart.setOption({ series: [{ name: 'Risiko-Netzwerk', zoom: newZoom }] });",
        "}",
        "",
        "/** Clear selection/highlight only; leave zoom and center untouched. */",
        "function clearHighlight() {",
        "  currentClickedId = null;",
        "  currentClickedLayer = null;",
        "  activePreconditions = null;",
        "  toggleablePreconditions = null;",
        "  myChart.setOption({",
        "    series: [{",
        "      name: 'Risiko-Netzwerk',",
        "      nodes: BASE_NODES, links: buildAllLinks(null)",
        "    }]",
        "  });",
        "}",
        "",
        "/** Full reset: clear selection AND restore auto-fit zoom/center. */",
        "function resetView() {",
        "  currentClickedId = null;",
        "  currentClickedLayer = null;",
        "  activePreconditions = null;",
        "  toggleablePreconditions = null;",
        "  myChart.setOption({",
        "    series: [{",
        "      name: 'Risiko-Netzwerk', zoom: INITIAL_ZOOM, center: INITIAL_CENTER,",
        "      nodes: BASE_NODES, links: buildAllLinks(null)",
        "    }]",
        "  });",
        "}",
        "",
        "// \u2500\u2500\u2500 Click state & handler \u2500\u2500\u2500",
        "myChart.off('click');",
        "var currentClickedId = null;",
        "var currentClickedLayer = null;",
        "var activePreconditions = null;      // Set<string> when a RiskItem is selected",
        "var toggleablePreconditions = null;  // Set<string> \u2014 preconditions of the selected RiskItem",
        "",
        "function rerender() {",
        "  if (currentClickedId === null) {",
        "    myChart.setOption({ series: [{ name: 'Risiko-Netzwerk',",
        "      nodes: BASE_NODES, links: buildAllLinks(null) }] });",
        "    return;",
        "  }",
        "  var restrict = (currentClickedLayer === 'E') ? activePreconditions : null;",
        "  var chain = computeChain(currentClickedId, restrict);",
        "  myChart.setOption({ series: [{ name: 'Risiko-Netzwerk',",
        "    nodes: buildNodesWithHighlights(BASE_NODES, chain, activePreconditions, toggleablePreconditions),",
        "    links: buildAllLinks(chain) }] });",
        "}",
        "",
        "myChart.on('click', function (params) {",
        "  if (params.dataType !== 'node') return;",
        "  var id = params.data.id;",
        "  var layer = getCategory(id);",
        "  if (!layer) return;",
        "",
        "  // P click while a RiskItem is selected \u2192 toggle activation",
        "  if (layer === 'P' && currentClickedLayer === 'E' && toggleablePreconditions && toggleablePreconditions.has(id)) {",
        "    if (activePreconditions.has(id)) {",
        "      activePreconditions.delete(id);",
        "    } else {",
        "      activePreconditions.add(id);",
        "    }",
        "    rerender();",
        "    return;",
        "  }",
        "",
        "  // Toggle selection on the same node \u2192 clear highlight (keep zoom/pan)",
        "  if (currentClickedId === id) {",
        "    clearHighlight();",
        "    return;",
        "  }",
        "",
        "  currentClickedId = id;",
        "  currentClickedLayer = layer;",
        "",
        "  // Selecting a RiskItem activates all its preconditions by default",
        "  if (layer === 'E') {",
        "    var preds = EP.forward.get(id) || [];",
        "    toggleablePreconditions = new Set(preds);",
        "    activePreconditions = new Set(preds);",
        "  } else {",
        "    toggleablePreconditions = null;",
        "    activePreconditions = null;",
        "  }",
        "  rerender();",
        "});",
        "",
        "// \u2500\u2500\u2500 Post-init refit \u2500\u2500\u2500",
        "// At init time we only have the container element; after ECharts has",
        "// drawn its first frame we can read myChart.getWidth()/getHeight(),",
        "// which reflect the actual chart region (excluding internal padding).",
        "// Recompute AUTO_FIT against those, and apply so the top row genuinely",
        "// lands at the top edge. Also becomes the new resetView target.",
        "(function () {",
        "  function refit() {",
        "    var w = (typeof myChart.getWidth  === 'function') ? myChart.getWidth()  : _initW;",
        "    var h = (typeof myChart.getHeight === 'function') ? myChart.getHeight() : _initH;",
        "    var fit = computeAutoFit(w, h);",
        "    INITIAL_ZOOM   = fit.zoom;",
        "    INITIAL_CENTER = [fit.centerX, fit.centerY];",
        "    myChart.setOption({ series: [{ name: 'Risiko-Netzwerk',",
        "      zoom: fit.zoom, center: [fit.centerX, fit.centerY] }] });",
        "  }",
        "  // Run after the current tick so ECharts has finished its first paint.",
        "  if (typeof requestAnimationFrame === 'function') { requestAnimationFrame(refit); }",
        "  else { setTimeout(refit, 0); }",
        "  // And recompute on resize so the view stays top-aligned.",
        "  if (typeof window !== 'undefined' && window.addEventListener) {",
        "    window.addEventListener('resize', function () { setTimeout(refit, 50); });",
        "  }",
        "})();",
        "");
}
