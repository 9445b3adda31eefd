/*
 * Turns a supplier-chain description into a self-contained JavaScript snippet that draws a layered
 * ECharts graph: an entity, three supplier tiers, and the business and technical services they
 * deliver. Callers fill a SupplierChainData through its chaining helpers, or use the built-in
 * sample. generateEChartsDefinition then buckets the nodes by tier and service kind, keeps only
 * the links that fit the layering, and writes both as a DATA object literal. The fixed RUNTIME_JS
 * text is appended after DATA; it lays the nodes out, builds the option object and wires zoom,
 * click-highlight and resize handling onto a chart instance named myChart. The generator has no
 * instance fields, so one instance can serve every caller.
 */
package com.welvoza.apps.governance.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Renderer for the supplier-chain ECharts network: pure data classes and a single
 * orchestrator that produces a JavaScript snippet defining the data and the ECharts
 * {@code option}.
 *
 * <h3>Layer model (top-down)</h3>
 * <pre>
 *   N    : NIS2 entities
 *   T1   : direct suppliers                (internal + external)
 *   T2   : sub-suppliers
 *   T3   : T3 suppliers
 *   BS   : business services  \
 *                               } bottom block
 *   TS   : technical services /
 * </pre>
 *
 * Within each supplier tier (T1, T2, T3), suppliers are grouped horizontally by
 * {@code supplierType} (it / physical / transport / prof). Within each group,
 * items are spaced evenly on a single row. The entity layer is centred above
 * everything; the service block is centred below T3 and wraps to additional
 * rows when there are more than ITEMS_PER_ROW_SERVICE BS or TS nodes.
 */
@Component
public class SupplierChainNetworkGenerator {

    // ── selfClass + layer / category constants ─────────────────────
    private static final String SELF_CLASS_N  = "module_1_1-organisation-organisation_entity";
    /**
     * SELF_CLASS_T is shared by all three supplier tiers, so T1, T2 and T3 nodes all open the same
     * detail class. Each class value is emitted twice: as the node's selfClass field and as the
     * first argument of its openObjectModal action.
     */
    private static final String SELF_CLASS_T  = "module_1_1-role-role_supplier";
    private static final String SELF_CLASS_BS = "module_3_1-services-service_service";
    private static final String SELF_CLASS_TS = "module_3_1-services-service_techservice";

    /**
     * These strings become the property names of DATA.nodes. They must match the layer names the
     * runtime uses in LAYER_ORDER, layoutNodes and computeChain. The runtime also takes a node's
     * category index from its position in LAYER_ORDER, from N=0 through TS=5.
     */
    private static final String LAYER_N  = "N";
    private static final String LAYER_T1 = "T1";
    private static final String LAYER_T2 = "T2";
    private static final String LAYER_T3 = "T3";
    private static final String LAYER_BS = "BS";
    private static final String LAYER_TS = "TS";

    /**
     * Each label is copied into the node's categoryLabel, which the tooltip shows as its Type row.
     * The same six strings are written out again in the runtime's legend data and series
     * categories, in the order N, T1, T2, T3, BS, TS that the category indices assume. Changing a
     * label here needs the same change there.
     */
    private static final String CATEGORY_LABEL_N  = "NIS2 entity";
    private static final String CATEGORY_LABEL_T1 = "Tier 1 supplier";
    private static final String CATEGORY_LABEL_T2 = "Tier 2 supplier";
    private static final String CATEGORY_LABEL_T3 = "Tier 3 supplier";
    private static final String CATEGORY_LABEL_BS = "Business Service";
    private static final String CATEGORY_LABEL_TS = "Tech Service";

    // ════════════════════════════════════════════════════════════════
    // DATA RECORDS  —  pure data (no positioning); the layout pass derives X/Y.
    // ════════════════════════════════════════════════════════════════

    /** A supplier node — entity, T1, T2, or T3 distinguished by `tier`. */
    public static class SupplierNode {
        /**
         * id is the key for bucketing, for link and assignment matching, and for the chart's node
         * id. During generation, a second node with an id already seen in the same tier is
         * dropped.
         */
        public final String id;
        public final String name;
        /**
         * supplierType picks the runtime icon from ICONS and the fill from TYPE_COLORS. For T1 to
         * T3 it also decides which horizontal group the node joins. Entity nodes carry 'entity',
         * which has its own icon and colour.
         */
        public final String supplierType;   // it | physical | transport | prof | entity
        /**
         * tier selects the output layer. generateEChartsDefinition ignores nodes with any value
         * other than 0 to 3, together with every link or assignment that names them.
         */
        public final int tier;              // 0=entity, 1=T1, 2=T2, 3=T3
        /**
         * internal selects the runtime border: solid BORDER_INTERNAL when true, dashed
         * BORDER_EXTERNAL when false. It also fills the tooltip's Sourcing row. Entity nodes are
         * always internal.
         */
        public final boolean internal;
        public SupplierNode(String id, String name, String supplierType, int tier, boolean internal) {
            this.id = id; this.name = name; this.supplierType = supplierType;
            this.tier = tier; this.internal = internal;
        }
    }

    /**
     * A directed dependency from source to target. Generation keeps it only when the target sits
     * exactly one tier below the source (N to T1, T1 to T2, T2 to T3), so reversed edges and edges
     * that skip a tier never reach the chart.
     */
    public static class SupplierLink {
        public final String source;
        public final String target;
        public SupplierLink(String source, String target) {
            this.source = source; this.target = target;
        }
    }

    /**
     * A kind of exactly 'technical' puts the service in the TS layer; any other kind, null
     * included, puts it in BS. The runtime ranks criticality high=3, med=2, low=1. Any other value
     * ranks 0 and gets the fallback border colour and the thinnest border.
     */
    public static class ServiceNode {
        public final String id;
        public final String name;
        public final String kind;            // "business" | "technical"
        public final String criticality;     // "high" | "med" | "low"
        public ServiceNode(String id, String name, String kind, String criticality) {
            this.id = id; this.name = name; this.kind = kind; this.criticality = criticality;
        }
    }

    /** A supplier→service delivery edge. */
    public static class ServiceAssignment {
        /**
         * Kept only when supplierId names a bucketed supplier of tier 0 to 3 and serviceId names a
         * bucketed service. It becomes a SUP_TS or SUP_BS link according to that service's kind.
         */
        public final String supplierId;
        public final String serviceId;
        public ServiceAssignment(String supplierId, String serviceId) {
            this.supplierId = supplierId; this.serviceId = serviceId;
        }
    }

    /** BS↔TS realisation edge. */
    public static class BsTsLink {
        /**
         * Drawn only when bsId resolves to a business service and tsId to a technical one. These
         * links are never followed by the click highlight: while a node is selected they are only
         * dimmed, never emphasised.
         */
        public final String bsId;
        public final String tsId;
        public BsTsLink(String bsId, String tsId) {
            this.bsId = bsId; this.tsId = tsId;
        }
    }

    /** Aggregated input — one of these is what {@code generateEChartsDefinition(data)} consumes. */
    public static class SupplierChainData {
        /**
         * The lists are public and mutable, so callers may also add to them directly. Generation
         * skips null elements and null ids or endpoints in all five lists instead of failing.
         */
        public final List<SupplierNode>     suppliers       = new ArrayList<>();
        public final List<SupplierLink>     supplierLinks   = new ArrayList<>();
        public final List<ServiceNode>      services        = new ArrayList<>();
        public final List<ServiceAssignment> serviceAssignments = new ArrayList<>();
        public final List<BsTsLink>         bsTsLinks       = new ArrayList<>();

        /**
         * An entity is stored as a tier-0 node of type 'entity' with internal set to true.
         */
        public SupplierChainData entity(String id, String name) {
            suppliers.add(new SupplierNode(id, name, "entity", 0, true));
            return this;
        }
        /**
         * Every tier helper below funnels into this method. Returning this lets calls chain, as
         * buildSampleData does.
         */
        public SupplierChainData supplier(String id, String name, String type, int tier, boolean internal) {
            suppliers.add(new SupplierNode(id, name, type, tier, internal));
            return this;
        }
        /**
         * The six tier helpers differ only in the fixed tier and internal flag they pass on.
         */
        public SupplierChainData tier1Internal(String id, String name, String type) {
            return supplier(id, name, type, 1, true);
        }
        public SupplierChainData tier1External(String id, String name, String type) {
            return supplier(id, name, type, 1, false);
        }
        public SupplierChainData tier2Internal(String id, String name, String type) {
            return supplier(id, name, type, 2, true);
        }
        public SupplierChainData tier2External(String id, String name, String type) {
            return supplier(id, name, type, 2, false);
        }
        public SupplierChainData tier3Internal(String id, String name, String type) {
            return supplier(id, name, type, 3, true);
        }
        public SupplierChainData tier3External(String id, String name, String type) {
            return supplier(id, name, type, 3, false);
        }

        /** Arbitrary supplier→supplier dependency edge. */
        public SupplierChainData dependsOn(String source, String target) {
            // The edge is stored exactly as given. Whether it is drawn is decided only at
            // generation time, once all tiers are known, so nodes may be declared after the links
            // that mention them.
            supplierLinks.add(new SupplierLink(source, target));
            return this;
        }
        /** Entity → Tier 1 convenience helper. */
        public SupplierChainData entityDependsOn(String entityId, String... tier1Ids) {
            // Adds one entityId-to-id edge per argument, in argument order; with no ids it adds
            // nothing. Any target that turns out not to be a T1 node is dropped at generation.
            for (String t : tier1Ids) supplierLinks.add(new SupplierLink(entityId, t));
            return this;
        }

        /** Add a service and assign a single supplier in one call (common case). */
        public SupplierChainData service(String supplierId, String serviceId, String name,
                                          String kind, String criticality) {
            // If the service was already added, only add the assignment.
            boolean alreadyAdded = services.stream().anyMatch(s -> s != null && s.id != null && s.id.equals(serviceId));
            // Services are matched by id only. A later call with an existing serviceId keeps the
            // first name, kind and criticality and just records another supplier. Example:
            // service("A","S1",...) followed by service("B","S1",...) gives one ServiceNode S1 and
            // two assignments, so S1 receives two incoming supplier links.
            if (!alreadyAdded) services.add(new ServiceNode(serviceId, name, kind, criticality));
            // The assignment is recorded even when the service already existed, so the same
            // supplier and service pair may be stored twice. The LinkBucket removes that duplicate
            // during generation.
            serviceAssignments.add(new ServiceAssignment(supplierId, serviceId));
            return this;
        }
        public SupplierChainData businessService(String supplierId, String serviceId, String name, String criticality) {
            return service(supplierId, serviceId, name, "business", criticality);
        }
        public SupplierChainData technicalService(String supplierId, String serviceId, String name, String criticality) {
            return service(supplierId, serviceId, name, "technical", criticality);
        }

        /** BS↔TS realisation. */
        public SupplierChainData bsRealisedByTs(String bsId, String tsId) {
            bsTsLinks.add(new BsTsLink(bsId, tsId));
            return this;
        }
    }

    // ════════════════════════════════════════════════════════════════
    // ORCHESTRATOR — pure: same data → same output. No I/O.
    // ════════════════════════════════════════════════════════════════

    public String generateEChartsDefinition() {
        // Renders the built-in sample, building a fresh SupplierChainData on every call.
        return generateEChartsDefinition(buildSampleData());
    }

    /**
     * For a given input the output is always the same. All maps and sets keep insertion order, so
     * the order of nodes within a tier follows the order they were added. That order sets their
     * left-to-right position inside their supplier-type group.
     */
    public String generateEChartsDefinition(SupplierChainData data) {

        // ── 1) Bucket inputs ──
        Map<String, SupplierNode> nById  = new LinkedHashMap<>();
        Map<String, SupplierNode> t1ById = new LinkedHashMap<>();
        Map<String, SupplierNode> t2ById = new LinkedHashMap<>();
        Map<String, SupplierNode> t3ById = new LinkedHashMap<>();
        Map<String, ServiceNode>  bsById = new LinkedHashMap<>();
        Map<String, ServiceNode>  tsById = new LinkedHashMap<>();

        for (SupplierNode s : data.suppliers) {
            // A null node or null id is skipped, so one bad entry does not abort the whole render.
            if (s == null || s.id == null) continue;
            switch (s.tier) {
                // putIfAbsent keeps the first node seen for an id within a tier. Later duplicates
                // in the same tier are discarded, not merged.
                case 0: nById.putIfAbsent(s.id, s); break;
                case 1: t1ById.putIfAbsent(s.id, s); break;
                case 2: t2ById.putIfAbsent(s.id, s); break;
                case 3: t3ById.putIfAbsent(s.id, s); break;
                default: break;     // ignore tiers other than 0–3
            }
        }
        for (ServiceNode svc : data.services) {
            if (svc == null || svc.id == null) continue;
            // The kind is compared exactly, so 'Technical' or null fall into the business bucket.
            if ("technical".equals(svc.kind)) tsById.putIfAbsent(svc.id, svc);
            else                              bsById.putIfAbsent(svc.id, svc);
        }

        // ── 2) Build link buckets ──
        LinkBucket nT1   = new LinkBucket();
        // In the runtime's upward walk, a step that finds no parent retries the next map from the
        // seed itself. That is how a T2 seed, which has no entries in the backward T2-to-T3 map,
        // still reaches its T1 parents through this bucket, and how a T1 seed reaches N through
        // N_T1.
        LinkBucket t1T2  = new LinkBucket();
        LinkBucket t2T3  = new LinkBucket();
        // The runtime's supplierCriticality and the tooltip's lists of delivered services scan
        // SUP_BS and SUP_TS for pairs whose source is the supplier. A click on a service walks
        // these pairs backwards to find the suppliers that deliver it.
        LinkBucket supBs = new LinkBucket();
        LinkBucket supTs = new LinkBucket();
        // All six buckets feed the runtime's ALL_LINKS list. The tooltip counts In as the pairs
        // that target the node and Out as the pairs that start from it, so BS_TS pairs are counted
        // even though the highlight never follows them.
        LinkBucket bsTs  = new LinkBucket();

        // The union of all tier ids is the membership test for supplier links and service
        // assignments. An edge whose supplier end is absent, or belongs to a node with a tier
        // outside 0 to 3, is skipped.
        Set<String> allSupplierIds = new LinkedHashSet<>();
        allSupplierIds.addAll(nById.keySet());
        allSupplierIds.addAll(t1ById.keySet());
        allSupplierIds.addAll(t2ById.keySet());
        allSupplierIds.addAll(t3ById.keySet());

        for (SupplierLink l : data.supplierLinks) {
            if (l == null || l.source == null || l.target == null) continue;
            // An edge with an endpoint outside the bucketed suppliers is discarded here, for
            // example one that uses a service id as an end.
            if (!allSupplierIds.contains(l.source) || !allSupplierIds.contains(l.target)) continue;
            // Membership was checked just above, so both lookups resolve to a tier from 0 to 3.
            // Example: dependsOn("IT-T2-1","IT-T3-1") gives sTier 2 and tTier 3 and lands in t2T3.
            // N0 to IT-T2-1 (0 to 2) or IT-T2-1 to IT-EXT-1 (2 to 1) match no branch.
            int sTier = tierOf(l.source, nById, t1ById, t2ById, t3ById);
            int tTier = tierOf(l.target, nById, t1ById, t2ById, t3ById);
            // Keep only links between consecutive tiers.
            if      (sTier == 0 && tTier == 1) nT1.add(l.source, l.target);
            else if (sTier == 1 && tTier == 2) t1T2.add(l.source, l.target);
            else if (sTier == 2 && tTier == 3) t2T3.add(l.source, l.target);
            // anything else is silently dropped to keep the topology layered
        }
        for (ServiceAssignment a : data.serviceAssignments) {
            if (a == null || a.supplierId == null || a.serviceId == null) continue;
            // The supplier must be bucketed. An assignment naming an unknown supplier, or one
            // whose tier was outside 0 to 3, is dropped even if the service exists. Any bucketed
            // tier, the entity included, may deliver a service.
            if (!allSupplierIds.contains(a.supplierId)) continue;
            // The technical map is checked first, so a service id present in both maps yields a
            // SUP_TS link. A serviceId found in neither map matches no branch and is dropped.
            if      (tsById.containsKey(a.serviceId)) supTs.add(a.supplierId, a.serviceId);
            else if (bsById.containsKey(a.serviceId)) supBs.add(a.supplierId, a.serviceId);
        }
        for (BsTsLink l : data.bsTsLinks) {
            if (l == null || l.bsId == null || l.tsId == null) continue;
            // Both ends must exist with the right kind. A link given in reverse, technical id
            // first, fails this test and is dropped.
            if (!bsById.containsKey(l.bsId) || !tsById.containsKey(l.tsId)) continue;
            bsTs.add(l.bsId, l.tsId);
        }

        // ── 3) Serialise to JS object literals ──
        StringBuilder js = new StringBuilder(48000);
        js.append("// =============================================================\n")
          .append("// SUPPLIER CHAIN — generated by SupplierChainNetworkGenerator\n")
          .append("// =============================================================\n\n");

        // The literal has the shape var DATA = { nodes: { N: [...], ..., TS: [...] }, links: {
        // N_T1: [...], ..., BS_TS: [...] } }. The writer helpers emit no trailing commas, so the
        // separators between layers and between link arrays are written here.
        js.append("var DATA = {\n  nodes: {\n");
            // The entity layer gets SELF_CLASS_N and the three supplier tiers get SELF_CLASS_T.
            // The label passed in becomes the categoryLabel of every node in that layer.
            appendSupplierNodes(js, LAYER_N,  nById.values(), SELF_CLASS_N,  CATEGORY_LABEL_N);
        js.append(",\n");
            appendSupplierNodes(js, LAYER_T1, t1ById.values(), SELF_CLASS_T, CATEGORY_LABEL_T1);
        js.append(",\n");
            appendSupplierNodes(js, LAYER_T2, t2ById.values(), SELF_CLASS_T, CATEGORY_LABEL_T2);
        js.append(",\n");
            appendSupplierNodes(js, LAYER_T3, t3ById.values(), SELF_CLASS_T, CATEGORY_LABEL_T3);
        js.append(",\n");
            // Services use a separate writer because their fields differ from suppliers'. BS and
            // TS share the writer and differ only in class and label.
            appendServiceNodes(js, LAYER_BS, bsById.values(), SELF_CLASS_BS, CATEGORY_LABEL_BS);
        js.append(",\n");
            appendServiceNodes(js, LAYER_TS, tsById.values(), SELF_CLASS_TS, CATEGORY_LABEL_TS);
        js.append("\n  },\n  links: {\n");
            // All six link keys are written even when empty, because the runtime calls forEach and
            // map on each DATA.links array directly when it builds ALL_LINKS, the adjacency maps
            // and the series links.
            appendLinks(js, "N_T1",   nT1.list);          js.append(",\n");
            appendLinks(js, "T1_T2",  t1T2.list);         js.append(",\n");
            appendLinks(js, "T2_T3",  t2T3.list);         js.append(",\n");
            // While a node is highlighted, links in the chain take HIGHLIGHT_STYLES and all other
            // links drop to opacity 0.05. Chain nodes grow by a factor of 1.25 and all other nodes
            // fade to opacity 0.18.
            appendLinks(js, "SUP_BS", supBs.list);        js.append(",\n");
            appendLinks(js, "SUP_TS", supTs.list);        js.append(",\n");
            appendLinks(js, "BS_TS",  bsTs.list);         js.append("\n");
        js.append("  }\n};\n\n");

        // RUNTIME_JS is appended after DATA because its top-level statements read DATA as soon as
        // they run. It expects a myChart ECharts instance, whose on, off, getOption and setOption
        // it calls, and it assigns the global option for the page to apply. openObjectModal is
        // stubbed with a logging alert only when none exists. The click handler is detached with
        // myChart.off first, and the resize listener is kept on window, so running the snippet
        // again replaces both rather than stacking them.
        js.append(RUNTIME_JS);
        // In the finished chart, the + and − buttons multiply the current zoom by 1.25 or 0.8,
        // clamped to the range 0.05 to 5. The reset button restores the fitted zoom and centre and
        // clears any highlight. A refit after the first frame, and 50 ms after each resize,
        // recomputes the fitted view from the chart's size.
        return js.toString();
    }

    // ════════════════════════════════════════════════════════════════
    // SAMPLE DATA  —  1 entity, 8 T1, 8 T2, 5 T3 suppliers plus their services
    // ════════════════════════════════════════════════════════════════

    public static SupplierChainData buildSampleData() {

        // Builds a fresh data set on each call. The no-argument generateEChartsDefinition renders
        // it.
        SupplierChainData d = new SupplierChainData();

        // ── NIS2 entity ──────────────────────────────────────────────
        d.entity("N0", "NIS2 entity");

        // ── Tier 1 suppliers ─────────────────────────────────────────
        d.tier1Internal("IT-INT-1",  "Internal SOC",       "it")
         .tier1External("IT-EXT-1",  "Cloud provider",     "it")
         .tier1External("IT-EXT-2",  "MSSP",               "it")
         .tier1Internal("PH-INT-1",  "Plant automation",   "physical")
         .tier1External("PH-EXT-1",  "PLC vendor",         "physical")
         .tier1External("TR-EXT-1",  "Freight forwarder",  "transport")
         .tier1Internal("PS-INT-1",  "Internal audit",     "prof")
         .tier1External("PS-EXT-1",  "Legal counsel",      "prof");

        // ── Tier 2 suppliers ─────────────────────────────────────────
        d.tier2External("IT-T2-1",  "IaaS sub-processor",  "it")
         .tier2External("IT-T2-2",  "CDN provider",        "it")
         .tier2External("IT-T2-3",  "SIEM platform",       "it")
         .tier2External("PH-T2-1",  "Chip foundry",        "physical")
         .tier2External("PH-T2-2",  "Sensor manufacturer", "physical")
         .tier2External("TR-T2-1",  "Trucking firm",       "transport")
         .tier2External("TR-T2-2",  "Customs broker",      "transport")
         .tier2External("PS-T2-1",  "Pen-test firm",       "prof");

        // ── Tier 3 suppliers ─────────────────────────────────────────
        d.tier3External("IT-T3-1",  "Data center colo",    "it")
         .tier3External("PH-T3-1",  "Wafer supplier",      "physical")
         .tier3External("PH-T3-2",  "Rare-earth mining",   "physical")
         .tier3External("TR-T3-1",  "Port operator",       "transport")
         .tier3External("PS-T3-1",  "Subcontractor",       "prof");

        // ── N → T1 ───────────────────────────────────────────────────
        d.entityDependsOn("N0",
            "IT-INT-1","IT-EXT-1","IT-EXT-2",
            "PH-INT-1","PH-EXT-1",
            "TR-EXT-1",
            "PS-INT-1","PS-EXT-1");

        // ── T1 → T2 ──────────────────────────────────────────────────
        d.dependsOn("IT-EXT-1","IT-T2-1")
         .dependsOn("IT-EXT-1","IT-T2-2")
         .dependsOn("IT-EXT-2","IT-T2-3")
         .dependsOn("IT-INT-1","IT-T2-3")
         .dependsOn("PH-EXT-1","PH-T2-1")
         .dependsOn("PH-EXT-1","PH-T2-2")
         .dependsOn("PH-INT-1","PH-T2-2")
         .dependsOn("TR-EXT-1","TR-T2-1")
         .dependsOn("TR-EXT-1","TR-T2-2")
         .dependsOn("PS-EXT-1","PS-T2-1");

        // ── T2 → T3 ──────────────────────────────────────────────────
        d.dependsOn("IT-T2-1","IT-T3-1")
         .dependsOn("IT-T2-3","IT-T3-1")
         .dependsOn("PH-T2-1","PH-T3-1")
         .dependsOn("PH-T2-2","PH-T3-2")
         .dependsOn("TR-T2-1","TR-T3-1")
         .dependsOn("PS-T2-1","PS-T3-1");

        // ── Services ─────────────────────────────────────────────────
        // Internal SOC: detection + ops + compliance
        d.businessService ("IT-INT-1","SVC-THREAT-DET","Threat detection",  "high")
         .technicalService("IT-INT-1","SVC-SIEM-OP",   "SIEM operation",     "high")
         .businessService ("IT-INT-1","SVC-COMP-REP",  "Compliance reporting","med");

        // Cloud provider: runtime stack
        d.businessService ("IT-EXT-1","SVC-PORTAL",      "Customer portal hosting", "high")
         .technicalService("IT-EXT-1","SVC-K8S",          "Kubernetes runtime",       "high")
         .technicalService("IT-EXT-1","SVC-OBJ-STORE",    "Object storage",           "med")
         .technicalService("IT-EXT-1","SVC-DEV-SBX",      "Dev sandbox",              "low");

        // MSSP
        d.businessService ("IT-EXT-2","SVC-24x7",        "24/7 monitoring",         "high")
         .businessService ("IT-EXT-2","SVC-IR",          "Incident response",       "high");

        // Plant automation
        d.businessService ("PH-INT-1","SVC-LINE-A",      "Production line A control", "high")
         .technicalService("PH-INT-1","SVC-SCADA",       "SCADA system",              "high")
         .businessService ("PH-INT-1","SVC-MAINT",       "Maintenance scheduling",    "low");

        // PLC vendor
        d.technicalService("PH-EXT-1","SVC-PLC-FW",      "PLC firmware updates",    "high")
         .businessService ("PH-EXT-1","SVC-SPARES",      "Spare parts supply",      "med");

        // Freight forwarder
        d.businessService ("TR-EXT-1","SVC-JIT",         "Just-in-time delivery",   "high")
         .technicalService("TR-EXT-1","SVC-TRACK-API",   "Shipment tracking API",   "med");

        // Internal audit + Legal counsel
        d.businessService ("PS-INT-1","SVC-NIS2-AUDIT",  "NIS2 compliance audit",   "med")
         .businessService ("PS-INT-1","SVC-RISK-REG",    "Risk register",           "med");
        // Every sample service id is used by exactly one supplier, so each service node receives a
        // single incoming supplier link.
        d.businessService ("PS-EXT-1","SVC-REG-ADV",     "Regulatory advisory",     "med")
         .businessService ("PS-EXT-1","SVC-CONTRACT",    "Contract review",         "low");

        // T2 services
        d.technicalService("IT-T2-1","SVC-COMPUTE",      "Compute capacity",        "high")
         .technicalService("IT-T2-1","SVC-NET-BB",       "Network backbone",        "high")
         .technicalService("IT-T2-2","SVC-EDGE-CACHE",   "Edge caching",            "med")
         .technicalService("IT-T2-2","SVC-DDOS",         "DDoS mitigation",         "high")
         .technicalService("IT-T2-3","SVC-LOG-AGG",      "Log aggregation",         "high")
         .technicalService("IT-T2-3","SVC-DET-RULES",    "Detection rules",         "high");
        d.technicalService("PH-T2-1","SVC-CHIP-FAB",     "PLC chip fabrication",    "high")
         .technicalService("PH-T2-2","SVC-TEMP-SEN",     "Temperature sensors",     "med")
         .technicalService("PH-T2-2","SVC-VIB-SEN",      "Vibration sensors",       "med");
        // TR-T2-1 and TR-T2-2 deliver business services from tier 2. A service's BS or TS
        // placement depends only on its kind, not on the tier that delivers it.
        d.businessService ("TR-T2-1","SVC-LAST-MILE",    "Last-mile transport",     "med");
        d.businessService ("TR-T2-2","SVC-CUSTOMS",      "Customs clearance",       "med")
         .businessService ("TR-T2-2","SVC-DUTY-FIL",     "Duty filing",             "low");
        d.businessService ("PS-T2-1","SVC-PENTEST",      "Annual pen-test",         "med");

        // T3 services
        d.technicalService("IT-T3-1","SVC-PHYS-HOST",    "Physical hosting",        "high")
         .technicalService("IT-T3-1","SVC-POWER",        "Power & cooling",         "high");
        // With these, the sample has 19 business and 20 technical services. At
        // ITEMS_PER_ROW_SERVICE 16, the runtime gives each kind two rows: 16 plus 3 business and
        // 16 plus 4 technical.
        d.technicalService("PH-T3-1","SVC-WAFERS",       "Silicon wafers",          "high");
        d.technicalService("PH-T3-2","SVC-NEODYM",       "Neodymium supply",        "med");
        d.businessService ("TR-T3-1","SVC-CONT-HAND",    "Container handling",      "med");
        d.businessService ("PS-T3-1","SVC-SPEC-CONS",    "Specialist consultant",   "low");

        // ── BS ↔ TS realisation ──────────────────────────────────────
        d.bsRealisedByTs("SVC-PORTAL",      "SVC-K8S")
         .bsRealisedByTs("SVC-PORTAL",      "SVC-OBJ-STORE")
         .bsRealisedByTs("SVC-THREAT-DET",  "SVC-SIEM-OP")
         .bsRealisedByTs("SVC-LINE-A",      "SVC-SCADA")
         .bsRealisedByTs("SVC-JIT",         "SVC-TRACK-API");

        // For this sample, the runtime layout spans x 707.5 to 2492.5 and y 60 to 1550. With its
        // 1200×800 fallback size, computeAutoFit gets zoomX 1200/1905 ≈ 0.63 and zoomY 800/1730 ≈
        // 0.46, so the initial zoom is 0.46 × 0.95 × 1.25^7 ≈ 2.09.
        return d;
    }

    // ════════════════════════════════════════════════════════════════
    // HELPERS
    // ════════════════════════════════════════════════════════════════

    private static int tierOf(String id,
                              Map<String, SupplierNode> n, Map<String, SupplierNode> t1,
                              Map<String, SupplierNode> t2, Map<String, SupplierNode> t3) {
        // Lookups run from the entity down to T3, so an id present at several tiers reports the
        // lowest tier number. -1 means no tier holds the id.
        if (n.containsKey(id))  return 0;
        if (t1.containsKey(id)) return 1;
        if (t2.containsKey(id)) return 2;
        if (t3.containsKey(id)) return 3;
        return -1;
    }

    /**
     * Writes one DATA.nodes layer array. The runtime places each T1 to T3 tier in groups ordered
     * it, physical, transport, prof, with 170 between nodes and 290 between groups, centred on
     * 1600. Example for the sample T1 (3 it, 2 physical, 1 transport, 2 prof): the width is 7×170
     * + 3×120 = 1550, so x runs 825, 995, 1165; 1455, 1625; 1915; 2205, 2375.
     */
    private static void appendSupplierNodes(StringBuilder js, String layer,
                                            Collection<SupplierNode> items,
                                            String selfClass, String categoryLabel) {
        js.append("    ").append(layer).append(": [");
        boolean first = true;
        for (SupplierNode s : items) {
            if (s == null || s.id == null) continue;
            // The comma goes before every element after the first one written, so a skipped entry
            // never leaves a stray comma.
            if (!first) js.append(",");
            first = false;
            // Plain fields need one escapeJs pass for their single-quoted literal. The jsAction
            // code is parsed twice: once as this double-quoted literal, and again when the tooltip
            // button's onclick runs it. Its arguments are therefore escaped twice. Example: id a'b
            // is written as a\\\'b, the literal yields openObjectModal('...', 'a\'b'), and the
            // click passes a'b.
            js.append("\n      { cockpitId: '").append(escapeJs(s.id)).append("', ")
              .append("selfClass: '").append(selfClass).append("'")
              .append(", name: '").append(escapeJs(s.name)).append("'")
              .append(", supplierType: '").append(escapeJs(s.supplierType)).append("'")
              .append(", tier: ").append(s.tier)
              .append(", internal: ").append(s.internal)
              .append(", categoryLabel: '").append(escapeJs(categoryLabel)).append("'")
              .append(", actions: [")
              .append("{ label: 'Open Detail', jsAction: \"openObjectModal('")
              .append(escapeJs(escapeJs(selfClass))).append("', '").append(escapeJs(escapeJs(s.id)))
              .append("')\" }")
              .append("] }");
        }
        // An empty layer still produces a well-formed array, with the closing bracket on its own
        // line.
        js.append("\n    ]");
    }

    /**
     * The runtime places each service kind as its own centred block: up to 16 per row, 119 apart
     * (0.7 × 170), and 110 between rows. A short last row is centred on its own. Example: the
     * sample's 19 business services give a row of 16 at offsets −7.5 to 7.5 (x 707.5 to 2492.5)
     * and a row of 3 at x 1481, 1600 and 1719.
     */
    private static void appendServiceNodes(StringBuilder js, String layer,
                                           Collection<ServiceNode> items,
                                           String selfClass, String categoryLabel) {
        js.append("    ").append(layer).append(": [");
        boolean first = true;
        for (ServiceNode s : items) {
            if (s == null || s.id == null) continue;
            if (!first) js.append(",");
            first = false;
            // kind chooses the runtime symbol (rect for technical, roundRect otherwise) and the
            // fill colour. criticality sets the border colour and width (2.4, 1.6 or 1). It also
            // feeds supplierCriticality, which gives each supplier the highest criticality among
            // its delivered services, shown as an H, M or L pill under its name.
            js.append("\n      { cockpitId: '").append(escapeJs(s.id)).append("', ")
              .append("selfClass: '").append(selfClass).append("'")
              .append(", name: '").append(escapeJs(s.name)).append("'")
              .append(", kind: '").append(escapeJs(s.kind)).append("'")
              .append(", criticality: '").append(escapeJs(s.criticality)).append("'")
              .append(", categoryLabel: '").append(escapeJs(categoryLabel)).append("'")
              .append(", actions: [")
              .append("{ label: 'Open Detail', jsAction: \"openObjectModal('")
              .append(escapeJs(escapeJs(selfClass))).append("', '").append(escapeJs(escapeJs(s.id)))
              .append("')\" }")
              .append("] }");
        }
        js.append("\n    ]");
    }

    /**
     * Each link becomes a two-element [source, target] array. On a click, the runtime seeds its
     * walk with the clicked node, or with the deliverers of a clicked service, walks up and down
     * one tier at a time, then adds every service of the suppliers reached. Example: clicking
     * IT-T2-3 reaches IT-EXT-2 and IT-INT-1 above, N0 above them and IT-T3-1 below, plus all their
     * services. Clicking the same node again clears the highlight.
     */
    private static void appendLinks(StringBuilder js, String label, List<Link> links) {
        js.append("    ").append(label).append(": [");
        for (int i = 0; i < links.size(); i++) {
            Link l = links.get(i);
            if (i > 0) js.append(",");
            js.append("\n      ['").append(escapeJs(l.source)).append("', ")
              .append("'").append(escapeJs(l.target)).append("']");
        }
        // Only a non-empty array gets a line break before its closing bracket, so an empty bucket
        // is written as [].
        if (!links.isEmpty()) js.append("\n    ");
        js.append("]");
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes and newlines are not
     * doubled again. Carriage returns are removed, and null becomes an empty string. Both quote
     * kinds are escaped, so the result fits single- and double-quoted literals. Example: O'Brien
     * "X" becomes O\'Brien \"X\".
     */
    private static String escapeJs(String s) {
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "");
    }

    // ════════════════════════════════════════════════════════════════
    // LINK HELPERS
    // ════════════════════════════════════════════════════════════════

    private static class Link {
        /**
         * Link is only the form a pair takes for output. Its tier or kind comes from the bucket
         * that holds it.
         */
        final String source, target;
        Link(String s, String t) { source = s; target = t; }
    }

    private static class LinkBucket {
        /**
         * keys holds source→target strings for duplicate detection. list keeps the first
         * occurrence of each pair, in arrival order, for output.
         */
        final Set<String> keys = new LinkedHashSet<>();
        final List<Link> list   = new ArrayList<>();
        void add(String s, String t) {
            // Nulls and self-loops are rejected here for every bucket. This also covers a supplier
            // assigned a service that has the same id.
            if (s == null || t == null || s.equals(t)) return;
            String key = s + "→" + t;
            // keys.add returns false for a pair already seen, so repeats keep a single link.
            // Direction is part of the key: adding A,B twice and then B,A yields two links, A→B
            // and B→A.
            if (keys.add(key)) list.add(new Link(s, t));
        }
    }

    // ════════════════════════════════════════════════════════════════
    // RUNTIME JS  —  layout, render, interactions
    // ════════════════════════════════════════════════════════════════

    private static final String RUNTIME_JS = String.join("\n",
        "// ─── Action stubs (can be overridden by the host page) ───",
        "if (typeof openObjectModal !== 'function') {",
        "  window.openObjectModal = function (selfClass, id) {",
        "    console.log('[openObjectModal]', selfClass, id);",
        "    if (typeof alert === 'function') alert('Open ' + selfClass + '\\n' + id);",
        "  };",
        "}",
        "",
        "// ─── selfClass + Layer-Mapping ───",
        "var idToLayer = {};",
        "Object.keys(DATA.nodes).forEach(function (layer) {",
        "  DATA.nodes[layer].forEach(function (node) { idToLayer[node.cockpitId] = layer; });",
        "});",
        "",
        "var N_T1_LINKS  = DATA.links.N_T1;",
        "var T1_T2_LINKS = DATA.links.T1_T2;",
        "var T2_T3_LINKS = DATA.links.T2_T3;",
        "var SUP_BS_LINKS = DATA.links.SUP_BS;",
        "var SUP_TS_LINKS = DATA.links.SUP_TS;",
        "var BS_TS_LINKS  = DATA.links.BS_TS;",
        "",
        "// Flat link list — used by tooltip for in/out counts.",
        "var ALL_LINKS = (function () {",
        "  var buckets = [N_T1_LINKS, T1_T2_LINKS, T2_T3_LINKS, SUP_BS_LINKS, SUP_TS_LINKS, BS_TS_LINKS];",
        "  var out = [];",
        "  buckets.forEach(function (b) { b.forEach(function (p) { out.push({ source: p[0], target: p[1] }); }); });",
        "  return out;",
        "})();",
        "",
        "function getCategory(id) { return idToLayer[id] || null; }",
        "",
        "function escapeHtml(v) {",
        "  return String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;')",
        "    .replace(/\"/g, '&quot;').replace(/'/g, '&#39;');",
        "}",
        "",
        "// ─── Adjacency helpers ───",
        "function buildAdjacency(links) {",
        "  var forward = new Map(), backward = new Map();",
        "  for (var i = 0; i < links.length; i++) {",
        "    var a = links[i][0], b = links[i][1];",
        "    if (!forward.has(a))  forward.set(a, []);",
        "    if (!backward.has(b)) backward.set(b, []);",
        "    forward.get(a).push(b); backward.get(b).push(a);",
        "  }",
        "  return { forward: forward, backward: backward };",
        "}",
        "var NT1   = buildAdjacency(N_T1_LINKS);",
        "var T1T2  = buildAdjacency(T1_T2_LINKS);",
        "var T2T3  = buildAdjacency(T2_T3_LINKS);",
        "var SUPBS = buildAdjacency(SUP_BS_LINKS);",
        "var SUPTS = buildAdjacency(SUP_TS_LINKS);",
        "",
        "/**",
        " * Compute the highlight chain — every supplier above and below the",
        " * clicked node, plus the services it (or its descendants) deliver.",
        " * When the click target is a BS/TS service node, first resolve back",
        " * to the supplier(s) that deliver it, then run the tier walk from",
        " * those supplier seeds. Without this, services have no edges in",
        " * the tier adjacency maps and the chain stays empty.",
        " */",
        "function computeChain(startId) {",
        "  var nodes = new Set(), links = new Set();",
        "  nodes.add(startId);",
        "  var mkLink = function (s, t) { return s + '|' + t; };",
        "  function expand(currentIds, adj, dir) {",
        "    var next = new Set();",
        "    currentIds.forEach(function (id) {",
        "      var list = (dir === 'fwd' ? adj.forward.get(id) : adj.backward.get(id)) || [];",
        "      list.forEach(function (n) {",
        "        nodes.add(n); next.add(n);",
        "        links.add(dir === 'fwd' ? mkLink(id, n) : mkLink(n, id));",
        "      });",
        "    });",
        "    return next;",
        "  }",
        "",
        "  // Seed the tier walk. For supplier/entity clicks the seed is the",
        "  // clicked node itself; for service clicks the seeds are every",
        "  // supplier that delivers the service (backward through SUP_BS/SUP_TS).",
        "  var startCat = getCategory(startId);",
        "  var supplierSeeds = [];",
        "  if (startCat === 'BS' || startCat === 'TS') {",
        "    var adj = (startCat === 'BS') ? SUPBS : SUPTS;",
        "    var owners = expand([startId], adj, 'bwd');",
        "    owners.forEach(function (id) { supplierSeeds.push(id); });",
        "  } else {",
        "    supplierSeeds.push(startId);",
        "  }",
        "",
        "  // Walk up to N from every seed",
        "  supplierSeeds.forEach(function (seed) {",
        "    var upT2 = expand([seed], T2T3, 'bwd');",
        "    var upT1 = expand(upT2.size ? upT2 : [seed], T1T2, 'bwd');",
        "    expand(upT1.size ? upT1 : [seed], NT1, 'bwd');",
        "  });",
        "  // Walk down to T3 from every seed",
        "  supplierSeeds.forEach(function (seed) {",
        "    var dn1 = expand([seed], NT1,  'fwd');",
        "    var dn2 = expand(dn1.size ? dn1 : [seed], T1T2, 'fwd');",
        "    expand(dn2.size ? dn2 : [seed], T2T3, 'fwd');",
        "  });",
        "",
        "  // Forward to services for every supplier currently in the chain.",
        "  // (Skip services themselves — they only feed back to suppliers.)",
        "  var supplierSet = new Set();",
        "  nodes.forEach(function (id) {",
        "    var c = getCategory(id);",
        "    if (c === 'N' || c === 'T1' || c === 'T2' || c === 'T3') supplierSet.add(id);",
        "  });",
        "  expand(Array.from(supplierSet), SUPBS, 'fwd');",
        "  expand(Array.from(supplierSet), SUPTS, 'fwd');",
        "  return { nodes: nodes, links: links };",
        "}",
        "",
        "// ─── Layout (TOP-DOWN: N → T1 → T2 → T3 → BS → TS) ───",
        "// Within each tier, suppliers are grouped horizontally by supplierType.",
        "var LAYOUT = {",
        "  Y_START: 60,",
        "  Y_GAP_TIER:    260,   // vertical gap between supplier tiers",
        "  Y_GAP_SERVICE: 320,   // vertical gap from T3 down to the service block",
        "  CENTER_X: 1600,",
        "  X_GAP_NODE:   170,    // horizontal gap between suppliers in the same group",
        "  X_GAP_GROUP:  120,    // extra horizontal gap between supplier-type groups",
        "  ROW_STEP: 110,",
        "  ITEMS_PER_ROW_SERVICE: 16,",
        "  SYMBOL_SIZE_ENTITY:   54,",
        "  SYMBOL_SIZE_SUPPLIER: 38,",
        "  SYMBOL_SIZE_SERVICE:  18",
        "};",
        "",
        "var LAYER_ORDER = ['N', 'T1', 'T2', 'T3', 'BS', 'TS'];",
        "var LAYER_CATEGORY = (function () {",
        "  var m = {}; LAYER_ORDER.forEach(function (k, i) { m[k] = i; }); return m;",
        "})();",
        "",
        "// Order of supplier-type groups within each tier (left → right).",
        "var GROUP_ORDER = ['it', 'physical', 'transport', 'prof'];",
        "",
        "// ─── SVG icons per supplier type (path://, centered on origin) ───",
        "var ICONS = {",
        "  entity:",
        "    'path://M-14,12 L-14,-4 L-6,-4 L-6,-10 L6,-10 L6,-14 L14,-14 L14,12 Z ' +",
        "    'M-10,8 L-6,8 L-6,4 L-10,4 Z M-2,8 L2,8 L2,4 L-2,4 Z M6,8 L10,8 L10,4 L6,4 Z ' +",
        "    'M-2,0 L2,0 L2,-4 L-2,-4 Z M6,0 L10,0 L10,-4 L6,-4 Z',",
        "  it:",
        "    'path://M-13,2 C-16,2 -16,-4 -12,-4 C-12,-9 -4,-11 -1,-7 C2,-11 11,-10 11,-3 ' +",
        "    'C15,-3 15,3 11,3 L-13,3 Z ' +",
        "    'M-9,7 L9,7 L9,11 L-9,11 Z M-7,9 L-5,9 M-3,9 L-1,9 M1,9 L3,9',",
        "  physical:",
        "    'path://M0,-14 L3,-12 L4,-15 L9,-13 L8,-10 L11,-9 L13,-13 L15,-9 L12,-7 L14,-4 ' +",
        "    'L17,-5 L17,1 L14,2 L14,5 L17,7 L14,11 L11,9 L9,11 L10,14 L5,15 L4,12 L1,13 ' +",
        "    'L0,16 L-4,14 L-3,11 L-6,10 L-9,13 L-12,9 L-9,7 L-11,4 L-14,4 L-14,-1 L-11,-3 ' +",
        "    'L-13,-6 L-10,-10 L-7,-8 L-5,-10 L-7,-13 L-3,-15 L-1,-12 Z ' +",
        "    'M0,-5 C-3,-5 -5,-3 -5,0 C-5,3 -3,5 0,5 C3,5 5,3 5,0 C5,-3 3,-5 0,-5 Z',",
        "  transport:",
        "    'path://M-15,-4 L-15,6 L-12,6 C-12,9 -8,9 -8,6 L-2,6 C-2,9 2,9 2,6 L8,6 ' +",
        "    'C8,9 12,9 12,6 L15,6 L15,0 L11,-4 L4,-4 L4,-8 L-15,-8 Z ' +",
        "    'M-12,-5 L1,-5 L1,-1 L-12,-1 Z M5,-2 L10,-2 L13,1 L13,3 L5,3 Z ' +",
        "    'M-10,5 C-10,7 -7,7 -7,5 C-7,3 -10,3 -10,5 Z ' +",
        "    'M0,5 C0,7 3,7 3,5 C3,3 0,3 0,5 Z ' +",
        "    'M10,5 C10,7 13,7 13,5 C13,3 10,3 10,5 Z',",
        "  prof:",
        "    'path://M-5,-10 L-5,-12 L5,-12 L5,-10 L7,-10 L7,-8 L-7,-8 L-7,-10 Z ' +",
        "    'M-14,-7 L14,-7 L14,11 L-14,11 Z ' +",
        "    'M-3,-5 L3,-5 L3,-3 L-3,-3 Z ' +",
        "    'M-14,1 L-2,1 L-2,3 L2,3 L2,1 L14,1 L14,-1 L-14,-1 Z'",
        "};",
        "",
        "// Type colour drives the icon fill.",
        "var TYPE_COLORS = {",
        "  entity:    '#534AB7',",
        "  it:        '#1D9E75',",
        "  physical:  '#D85A30',",
        "  transport: '#BA7517',",
        "  prof:      '#D4537E'",
        "};",
        "",
        "var BORDER_INTERNAL = '#185FA5';",
        "var BORDER_EXTERNAL = '#444441';",
        "",
        "// ─── Rich-text styles for the criticality pill in supplier labels ───",
        "var CRIT_COLORS = { high: '#A32D2D', med: '#854F0B', low: '#888780' };",
        "var CRIT_LETTER = { high: 'H',       med: 'M',       low: 'L' };",
        "",
        "function supplierLabelRich() {",
        "  return {",
        "    name:     { fontSize: 11, color: '#1e293b', align: 'center' },",
        "    nameBold: { fontSize: 12, fontWeight: 'bold', color: '#1e293b', align: 'center' },",
        "    H: { backgroundColor: CRIT_COLORS.high, color: '#fff', fontSize: 10, fontWeight: 'bold', padding: [2,5,2,5], borderRadius: 3, align: 'center' },",
        "    M: { backgroundColor: CRIT_COLORS.med,  color: '#fff', fontSize: 10, fontWeight: 'bold', padding: [2,5,2,5], borderRadius: 3, align: 'center' },",
        "    L: { backgroundColor: CRIT_COLORS.low,  color: '#fff', fontSize: 10, fontWeight: 'bold', padding: [2,5,2,5], borderRadius: 3, align: 'center' }",
        "  };",
        "}",
        "",
        "// Aggregate criticality = max of all services delivered by this supplier.",
        "function supplierCriticality(supplierId) {",
        "  var rank = { high: 3, med: 2, low: 1 };",
        "  var max = null, maxRank = 0;",
        "  SUP_BS_LINKS.concat(SUP_TS_LINKS).forEach(function (p) {",
        "    if (p[0] !== supplierId) return;",
        "    var svc = findServiceById(p[1]);",
        "    if (!svc) return;",
        "    var r = rank[svc.criticality] || 0;",
        "    if (r > maxRank) { maxRank = r; max = svc.criticality; }",
        "  });",
        "  return max;",
        "}",
        "function findServiceById(id) {",
        "  var arr = (DATA.nodes.BS || []).concat(DATA.nodes.TS || []);",
        "  for (var i = 0; i < arr.length; i++) if (arr[i].cockpitId === id) return arr[i];",
        "  return null;",
        "}",
        "",
        "function buildSupplierLabel(node, isEntity) {",
        "  var crit = isEntity ? null : supplierCriticality(node.cockpitId);",
        "  if (isEntity) return '{nameBold|' + node.name + '}';",
        "  if (!crit)    return '{name|' + node.name + '}';",
        "  return '{name|' + node.name + '}\\n{' + CRIT_LETTER[crit] + '|' + CRIT_LETTER[crit] + '}';",
        "}",
        "",
        "function supplierItemStyle(node, isEntity) {",
        "  return {",
        "    color: TYPE_COLORS[node.supplierType] || '#888',",
        "    borderColor: node.internal ? BORDER_INTERNAL : BORDER_EXTERNAL,",
        "    borderWidth: 1.5,",
        "    borderType:  node.internal ? 'solid' : 'dashed'",
        "  };",
        "}",
        "",
        "function serviceItemStyle(svc) {",
        "  return {",
        "    color: svc.kind === 'technical' ? '#0d9488' : '#10b981',",
        "    borderColor: CRIT_COLORS[svc.criticality] || '#888',",
        "    borderWidth: svc.criticality === 'high' ? 2.4 : (svc.criticality === 'med' ? 1.6 : 1)",
        "  };",
        "}",
        "",
        "function layoutNodes() {",
        "  var result = [];",
        "  var centerX = LAYOUT.CENTER_X;",
        "  var cursorY = LAYOUT.Y_START;",
        "",
        "  // ── Supplier tiers (N, T1, T2, T3) ──",
        "  ['N', 'T1', 'T2', 'T3'].forEach(function (layer) {",
        "    var nodes = DATA.nodes[layer] || [];",
        "    var isEntityLayer = (layer === 'N');",
        "    if (isEntityLayer) {",
        "      nodes.forEach(function (n, idx) {",
        "        result.push(makeSupplierBuilt(n, centerX + (idx - (nodes.length - 1) / 2) * LAYOUT.X_GAP_NODE, cursorY, true));",
        "      });",
        "      cursorY += LAYOUT.Y_GAP_TIER;",
        "      return;",
        "    }",
        "    // Group by supplierType in the canonical GROUP_ORDER.",
        "    var groups = {}; GROUP_ORDER.forEach(function (g) { groups[g] = []; });",
        "    nodes.forEach(function (n) {",
        "      var bucket = groups[n.supplierType] || (groups[n.supplierType] = []);",
        "      bucket.push(n);",
        "    });",
        "    // Total horizontal width = sum(group_widths) + gaps.",
        "    var totalSlots = 0, nonEmptyGroups = 0;",
        "    GROUP_ORDER.forEach(function (g) {",
        "      var len = (groups[g] || []).length;",
        "      if (len > 0) { totalSlots += len; nonEmptyGroups += 1; }",
        "    });",
        "    var totalWidth =",
        "      Math.max(0, totalSlots - 1) * LAYOUT.X_GAP_NODE +",
        "      Math.max(0, nonEmptyGroups - 1) * LAYOUT.X_GAP_GROUP;",
        "    var xCursor = centerX - totalWidth / 2;",
        "    GROUP_ORDER.forEach(function (g, gi) {",
        "      var bucket = groups[g] || [];",
        "      if (!bucket.length) return;",
        "      bucket.forEach(function (n, idx) {",
        "        result.push(makeSupplierBuilt(n, xCursor, cursorY, false));",
        "        xCursor += LAYOUT.X_GAP_NODE;",
        "      });",
        "      // Replace the trailing per-node gap with the inter-group gap.",
        "      xCursor = xCursor - LAYOUT.X_GAP_NODE + LAYOUT.X_GAP_NODE + LAYOUT.X_GAP_GROUP;",
        "      // Final group: no trailing inter-group gap.",
        "      // (Note: we always add one above; subtract for the last non-empty group later.)",
        "    });",
        "    cursorY += LAYOUT.Y_GAP_TIER;",
        "  });",
        "",
        "  // ── Service block (BS + TS), wrapping as needed ──",
        "  cursorY += (LAYOUT.Y_GAP_SERVICE - LAYOUT.Y_GAP_TIER);",
        "  ['BS', 'TS'].forEach(function (layer) {",
        "    var nodes = DATA.nodes[layer] || [];",
        "    var perRow = LAYOUT.ITEMS_PER_ROW_SERVICE;",
        "    var rows = Math.max(1, Math.ceil(nodes.length / perRow));",
        "    nodes.forEach(function (n, idx) {",
        "      var row = Math.floor(idx / perRow);",
        "      var colInRow = idx % perRow;",
        "      var itemsInRow = Math.min(perRow, nodes.length - row * perRow);",
        "      var offset = colInRow - (itemsInRow - 1) / 2;",
        "      result.push({",
        "        id: n.cockpitId, name: n.name,",
        "        cockpitId: n.cockpitId, selfClass: n.selfClass,",
        "        categoryLabel: n.categoryLabel, actions: n.actions || [],",
        "        kind: n.kind, criticality: n.criticality,",
        "        category: LAYER_CATEGORY[layer],",
        "        symbol: n.kind === 'technical' ? 'rect' : 'roundRect',",
        "        symbolSize: LAYOUT.SYMBOL_SIZE_SERVICE,",
        "        x: centerX + offset * LAYOUT.X_GAP_NODE * 0.7,",
        "        y: cursorY + row * LAYOUT.ROW_STEP,",
        "        itemStyle: serviceItemStyle(n),",
        "        label: { show: true, position: 'bottom', fontSize: 10, color: '#1e293b',",
        "                 formatter: n.name, distance: 6, width: 110, overflow: 'truncate' }",
        "      });",
        "    });",
        "    cursorY += rows * LAYOUT.ROW_STEP + 60;",
        "  });",
        "  return result;",
        "}",
        "",
        "function makeSupplierBuilt(n, x, y, isEntity) {",
        "  return {",
        "    id: n.cockpitId, name: n.name,",
        "    cockpitId: n.cockpitId, selfClass: n.selfClass,",
        "    categoryLabel: n.categoryLabel, actions: n.actions || [],",
        "    supplierType: n.supplierType, tier: n.tier, internal: n.internal,",
        "    category: LAYER_CATEGORY[isEntity ? 'N' : ('T' + n.tier)],",
        "    symbol: ICONS[n.supplierType] || 'circle',",
        "    symbolSize: isEntity ? LAYOUT.SYMBOL_SIZE_ENTITY : LAYOUT.SYMBOL_SIZE_SUPPLIER,",
        "    x: x, y: y,",
        "    itemStyle: supplierItemStyle(n, isEntity),",
        "    label: {",
        "      show: true, position: 'bottom', distance: 10, lineHeight: 14,",
        "      formatter: buildSupplierLabel(n, isEntity), rich: supplierLabelRich()",
        "    }",
        "  };",
        "}",
        "",
        "var BASE_NODES = layoutNodes();",
        "",
        "// ─── Tier-band labels on the left edge ───",
        "function tierBandGraphic() {",
        "  var labels = ['NIS2 entity', 'Tier 1', 'Tier 2', 'Tier 3', 'Services'];",
        "  var ys = [];",
        "  ['N','T1','T2','T3'].forEach(function (l) {",
        "    var ns = BASE_NODES.filter(function (n) { return n.category === LAYER_CATEGORY[l]; });",
        "    if (ns.length) ys.push(ns[0].y);",
        "  });",
        "  var svc = BASE_NODES.filter(function (n) { return n.category === LAYER_CATEGORY.BS; });",
        "  if (svc.length) ys.push(svc[0].y); else if (ys.length) ys.push(ys[ys.length-1] + 250);",
        "  // Convert data-y to graphic offsets via the same auto-fit math used below;",
        "  // simpler: emit nothing here and rely on column ordering. Skipped intentionally.",
        "  return [];",
        "}",
        "",
        "// ─── Auto-fit viewport ───",
        "function computeAutoFit(width, height) {",
        "  var minX =  Infinity, maxX = -Infinity, minY = Infinity, maxY = -Infinity;",
        "  BASE_NODES.forEach(function (n) {",
        "    if (n.x < minX) minX = n.x; if (n.x > maxX) maxX = n.x;",
        "    if (n.y < minY) minY = n.y; if (n.y > maxY) maxY = n.y;",
        "  });",
        "  if (!isFinite(minX)) { minX = 0; maxX = 0; minY = 0; maxY = 0; }",
        "  var labelPadX = 60;",
        "  var topMargin = 50;",
        "  var dataWidth  = Math.max(1, (maxX - minX) + labelPadX * 2);",
        "  var w = width  > 0 ? width  : 1200;",
        "  var h = height > 0 ? height : 800;",
        "  var zoomX = w / dataWidth;",
        "  var dataHeight = Math.max(1, (maxY - minY) + 240);",
        "  var zoomY = h / dataHeight;",
        "  var zoom = Math.min(zoomX, zoomY) * 0.95 * Math.pow(1.25, 7);  // ~4.77x — equivalent to 7 zoom-in clicks",
        "  var centerX = (minX + maxX) / 2;",
        "  var centerY = minY + (h / 2 / zoom) - (topMargin / zoom);",
        "  return { zoom: zoom, centerX: centerX, centerY: centerY };",
        "}",
        "",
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
        "// ─── Link styles ───",
        "var DEFAULT_STYLES = {",
        "  N_T1:   { color: '#185FA5', width: 1.8, opacity: 0.85 },",
        "  T1_T2:  { color: '#888780', width: 1.4, opacity: 0.7,  type: 'dashed' },",
        "  T2_T3:  { color: '#888780', width: 1.0, opacity: 0.55, type: 'dashed' },",
        "  SUP_BS: { color: '#10b981', width: 0.8, opacity: 0.5 },",
        "  SUP_TS: { color: '#0d9488', width: 0.8, opacity: 0.5,  type: 'dashed' },",
        "  BS_TS:  { color: '#94a3b8', width: 0.6, opacity: 0.3,  type: 'dotted' }",
        "};",
        "var HIGHLIGHT_STYLES = {",
        "  N_T1:   { color: '#185FA5', width: 2.6, opacity: 1 },",
        "  T1_T2:  { color: '#185FA5', width: 2.2, opacity: 1 },",
        "  T2_T3:  { color: '#185FA5', width: 2.0, opacity: 1 },",
        "  SUP_BS: { color: '#10b981', width: 1.8, opacity: 1 },",
        "  SUP_TS: { color: '#0d9488', width: 1.8, opacity: 1 }",
        "};",
        "function makeDimmed(s) { return Object.assign({}, s, { opacity: 0.05 }); }",
        "",
        "function buildAllLinks(hoverState) {",
        "  var isHovered = hoverState !== null;",
        "  var mkKey = function (s, t) { return s + '|' + t; };",
        "  function styleFor(s, t, def, hi) {",
        "    if (!isHovered) return Object.assign({}, def);",
        "    if (hoverState.links.has(mkKey(s, t))) return Object.assign({}, hi);",
        "    return makeDimmed(def);",
        "  }",
        "  function defaultOrDim(def) { return isHovered ? makeDimmed(def) : Object.assign({}, def); }",
        "  var nT1  = N_T1_LINKS.map(function (p)  { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.N_T1,   HIGHLIGHT_STYLES.N_T1)   }; });",
        "  var t1T2 = T1_T2_LINKS.map(function (p) { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.T1_T2,  HIGHLIGHT_STYLES.T1_T2)  }; });",
        "  var t2T3 = T2_T3_LINKS.map(function (p) { return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.T2_T3,  HIGHLIGHT_STYLES.T2_T3)  }; });",
        "  var sBs  = SUP_BS_LINKS.map(function (p){ return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.SUP_BS, HIGHLIGHT_STYLES.SUP_BS) }; });",
        "  var sTs  = SUP_TS_LINKS.map(function (p){ return { source: p[0], target: p[1], lineStyle: styleFor(p[0], p[1], DEFAULT_STYLES.SUP_TS, HIGHLIGHT_STYLES.SUP_TS) }; });",
        "  var bsTs = BS_TS_LINKS.map(function (p) { return { source: p[0], target: p[1], lineStyle: defaultOrDim(DEFAULT_STYLES.BS_TS) }; });",
        "  return nT1.concat(t1T2, t2T3, sBs, sTs, bsTs);",
        "}",
        "",
        "function buildNodesWithHighlights(baseNodes, hoverState) {",
        "  if (hoverState === null) return baseNodes;",
        "  return baseNodes.map(function (node) {",
        "    var inChain = hoverState.nodes.has(node.id);",
        "    if (inChain) {",
        "      return Object.assign({}, node, { symbolSize: node.symbolSize * 1.25 });",
        "    }",
        "    var dimmed = Object.assign({}, node.itemStyle || {}, { opacity: 0.18 });",
        "    return Object.assign({}, node, { itemStyle: dimmed });",
        "  });",
        "}",
        "",
        "// ─── ECharts option ───",
        "option = {",
        "  backgroundColor: '#ffffff',",
        "  tooltip: {",
        "    trigger: 'item', enterable: true, confine: true,",
        "    backgroundColor: 'rgba(255,255,255,0.97)', borderColor: '#999', borderWidth: 1,",
        "    extraCssText: 'max-width:340px; white-space:normal;',",
        "    textStyle: { color: '#333', fontSize: 12 },",
        "    formatter: function (params) {",
        "      if (params.dataType === 'edge') return '';",
        "      var d = params.data;",
        "      var inc = ALL_LINKS.filter(function (l) { return l.target === d.id; }).length;",
        "      var out = ALL_LINKS.filter(function (l) { return l.source === d.id; }).length;",
        "      var rows = [];",
        "      var row = function (label, value, opts) {",
        "        if (value === undefined || value === null || value === '') return;",
        "        opts = opts || {};",
        "        var colour = opts.colour ? 'color:' + opts.colour + ';' : '';",
        "        rows.push('<tr><td style=\"color:#888;padding:2px 10px 2px 0;\">' + label",
        "          + '</td><td style=\"font-weight:bold;' + colour + '\">' + escapeHtml(value) + '</td></tr>');",
        "      };",
        "      var cat = getCategory(d.id);",
        "      if (d.categoryLabel) row('Type', d.categoryLabel);",
        "      if (cat === 'N' || cat === 'T1' || cat === 'T2' || cat === 'T3') {",
        "        row('Sourcing',     d.internal ? 'Internal' : 'External');",
        "        row('Supplier type', d.supplierType);",
        "        var crit = supplierCriticality(d.id);",
        "        if (crit) row('Criticality', crit.toUpperCase(), { colour: CRIT_COLORS[crit] });",
        "        // List delivered services grouped by kind",
        "        var deliveredBs = SUP_BS_LINKS.filter(function (p){return p[0]===d.id;}).map(function(p){return findServiceById(p[1]);});",
        "        var deliveredTs = SUP_TS_LINKS.filter(function (p){return p[0]===d.id;}).map(function(p){return findServiceById(p[1]);});",
        "        if (deliveredBs.length || deliveredTs.length) {",
        "          var html = '<div style=\"margin-top:6px\">';",
        "          if (deliveredBs.length) {",
        "            html += '<div style=\"font-size:10px;color:#888;text-transform:uppercase;letter-spacing:0.5px;\">Business services</div>';",
        "            deliveredBs.forEach(function (s) {",
        "              if (!s) return;",
        "              html += '<div style=\"margin:2px 0;\"><span style=\"display:inline-block;width:14px;height:14px;border-radius:3px;background:'+ CRIT_COLORS[s.criticality] +';color:#fff;font-size:9px;font-weight:bold;text-align:center;line-height:14px;margin-right:6px\">'+ CRIT_LETTER[s.criticality] +'</span>'+ escapeHtml(s.name || '') +'</div>';",
        "            });",
        "          }",
        "          if (deliveredTs.length) {",
        "            html += '<div style=\"font-size:10px;color:#888;text-transform:uppercase;letter-spacing:0.5px;margin-top:4px;\">Technical services</div>';",
        "            deliveredTs.forEach(function (s) {",
        "              if (!s) return;",
        "              html += '<div style=\"margin:2px 0;\"><span style=\"display:inline-block;width:14px;height:14px;border-radius:3px;background:'+ CRIT_COLORS[s.criticality] +';color:#fff;font-size:9px;font-weight:bold;text-align:center;line-height:14px;margin-right:6px\">'+ CRIT_LETTER[s.criticality] +'</span>'+ escapeHtml(s.name || '') +'</div>';",
        "            });",
        "          }",
        "          html += '</div>';",
        "          rows.push('<tr><td colspan=\"2\">'+ html +'</td></tr>');",
        "        }",
        "      } else if (cat === 'BS' || cat === 'TS') {",
        "        row('Kind',        d.kind);",
        "        row('Criticality', (d.criticality || '').toUpperCase(), { colour: CRIT_COLORS[d.criticality] });",
        "      }",
        "      row('In',  inc, { colour: '#2196F3' });",
        "      row('Out', out, { colour: '#FF9800' });",
        "      var actionsHtml = '';",
        "      if (d.actions && d.actions.length > 0) {",
        "        var btns = d.actions.map(function (a) {",
        "          return '<button onclick=\"' + escapeHtml(a.jsAction) + '\" '",
        "            + 'style=\"display:inline-block;margin:3px 4px 3px 0;padding:4px 10px;'",
        "            + 'font-size:11px;font-weight:600;color:#1565C0;background:#E3F2FD;'",
        "            + 'border:1px solid #90CAF9;border-radius:4px;cursor:pointer;\">'",
        "            + escapeHtml(a.label) + '</button>';",
        "        }).join('');",
        "        actionsHtml = '<div style=\"margin-top:8px;padding-top:8px;border-top:1px solid #e0e0e0;\">' + btns + '</div>';",
        "      }",
        "      var nameHtml = escapeHtml((d.name || '').replace(/\\n/g, ' '));",
        "      return '<div style=\"font-family:sans-serif;min-width:200px;\">'",
        "        + '<strong style=\"font-size:14px;color:#000;\">' + nameHtml + '</strong>'",
        "        + '<hr style=\"margin:5px 0;border:0;border-top:1px solid #e0e0e0;\"/>'",
        "        + '<table style=\"width:100%;font-size:12px;line-height:1.7;\">' + rows.join('') + '</table>'",
        "        + actionsHtml + '</div>';",
        "    }",
        "  },",
        "  legend: [{",
        "    data: ['NIS2 entity', 'Tier 1 supplier', 'Tier 2 supplier', 'Tier 3 supplier', 'Business Service', 'Tech Service'],",
        "    bottom: 20, left: 'center', textStyle: { color: '#1e293b', fontSize: 12 },",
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
        "    name: 'Lieferkette',",
        "    type: 'graph', layout: 'none', roam: true, draggable: true, zlevel: 0,",
        "    zoom: INITIAL_ZOOM, center: INITIAL_CENTER,",
        "    edgeSymbol: ['none', 'arrow'], edgeSymbolSize: [0, 6],",
        "    label: { show: true, position: 'bottom', color: '#1e293b', fontSize: 11, distance: 8 },",
        "    labelLayout: { hideOverlap: true },",
        "    lineStyle: { curveness: 0.08 },",
        "    emphasis: { disabled: true },",
        "    categories: [",
        "      { name: 'NIS2 entity',     itemStyle: { color: '#534AB7' } },",
        "      { name: 'Tier 1 supplier', itemStyle: { color: '#1D9E75' } },",
        "      { name: 'Tier 2 supplier', itemStyle: { color: '#D85A30' } },",
        "      { name: 'Tier 3 supplier', itemStyle: { color: '#BA7517' } },",
        "      { name: 'Business Service',itemStyle: { color: '#10b981' } },",
        "      { name: 'Tech Service',    itemStyle: { color: '#0d9488' } }",
        "    ],",
        "    nodes: BASE_NODES,",
        "    links: buildAllLinks(null)",
        "  }]",
        "};",
        "",
        "// ─── Zoom controls ───",
        "function zoomBy(factor) {",
        "  var currentOption = myChart.getOption();",
        "  var currentZoom = currentOption.series[0].zoom || INITIAL_ZOOM;",
        "  var newZoom = Math.max(0.05, Math.min(5, currentZoom * factor));",
        "  myChart.setOption({ series: [{ name: 'Lieferkette', zoom: newZoom }] });",
        "}",
        "function clearHighlight() {",
        "  currentClickedId = null;",
        "  myChart.setOption({ series: [{ name: 'Lieferkette',",
        "    nodes: BASE_NODES, links: buildAllLinks(null) }] });",
        "}",
        "function resetView() {",
        "  currentClickedId = null;",
        "  myChart.setOption({ series: [{ name: 'Lieferkette',",
        "    zoom: INITIAL_ZOOM, center: INITIAL_CENTER,",
        "    nodes: BASE_NODES, links: buildAllLinks(null) }] });",
        "}",
        "",
        "// ─── Click state & handler ───",
        "myChart.off('click');",
        "var currentClickedId = null;",
        "function rerender() {",
        "  if (currentClickedId === null) {",
        "    myChart.setOption({ series: [{ name: 'Lieferkette',",
        "      nodes: BASE_NODES, links: buildAllLinks(null) }] });",
        "    return;",
        "  }",
        "  var chain = computeChain(currentClickedId);",
        "  myChart.setOption({ series: [{ name: 'Lieferkette',",
        "    nodes: buildNodesWithHighlights(BASE_NODES, chain),",
        "    links: buildAllLinks(chain) }] });",
        "}",
        "myChart.on('click', function (params) {",
        "  if (params.dataType !== 'node') return;",
        "  var id = params.data.id;",
        "  if (currentClickedId === id) { clearHighlight(); return; }",
        "  currentClickedId = id;",
        "  rerender();",
        "});",
        "",
        "// ─── Post-init refit ───",
        "(function () {",
        "  function refit() {",
        "    var w = (typeof myChart.getWidth  === 'function') ? myChart.getWidth()  : _initW;",
        "    var h = (typeof myChart.getHeight === 'function') ? myChart.getHeight() : _initH;",
        "    var fit = computeAutoFit(w, h);",
        "    INITIAL_ZOOM   = fit.zoom;",
        "    INITIAL_CENTER = [fit.centerX, fit.centerY];",
        "    myChart.setOption({ series: [{ name: 'Lieferkette',",
        "      zoom: fit.zoom, center: [fit.centerX, fit.centerY] }] });",
        "  }",
        "  if (typeof requestAnimationFrame === 'function') { requestAnimationFrame(refit); }",
        "  else { setTimeout(refit, 0); }",
        "  if (typeof window !== 'undefined' && window.addEventListener) {",
        "    if (window._supplierChainResize) window.removeEventListener('resize', window._supplierChainResize);",
        "    window._supplierChainResize = function () { setTimeout(refit, 50); };",
        "    window.addEventListener('resize', window._supplierChainResize);",
        "  }",
        "})();",
        ""
    );
}
