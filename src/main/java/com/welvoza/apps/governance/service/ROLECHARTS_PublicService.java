/*
 * Builds a fixed supplier-chain network rooted at the current client domain and returns it as an
 * ECharts chart definition in JSON. The public method fills a
 * SupplierChainNetworkGenerator.SupplierChainData builder in steps: tier-1 to tier-3 supplier
 * nodes, dependency edges from the root and between tiers, the business and technical services
 * each node offers, and links saying which business services are realised by technical services.
 * It then passes the builder to the injected generator, which produces the JSON string. Only the
 * root node's label comes from runtime context; everything else is hard-coded.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.apps.charts.ICHARTS_PublicService;
import com.welvoza.apps.governance.utils.SupplierChainNetworkGenerator;
import com.welvoza.server.core.repository.module_1_1.role.role_supplier.ROLE_SupplierRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.help.Help;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "rolecharts_PublicService", so callers that look the service up
 * by name must use exactly this string.
 */
@Service(value = "rolecharts_PublicService")
public class ROLECHARTS_PublicService extends CockpitPublicServiceBase {

  /**
   * Fixed serialization version id; keep it stable if instances of this service are ever
   * serialized.
   */
  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = LoggerFactory.getLogger(ROLECHARTS_PublicService.class);

  /**
   * Supplies the current client domain, whose object name becomes the label of the root node "N0".
   */
  @Autowired
  private UserContextUtil userContext;

  /**
   * Converts the populated network data into the ECharts JSON returned to callers.
   */
  @Autowired
  private SupplierChainNetworkGenerator supplierChainNetworkGenerator;

  /**
   * Source of a generic fallback chart JSON carrying a German and an English message.
   */
  @Autowired
  private ICHARTS_PublicService             charts_PublicService;
  
  @Autowired
  private ROLE_SupplierRepository rOLE_SupplierRepository;

  /**
   * No help content is offered, so callers of getHelp receive null and must handle it.
   */
  @Override
  public Help getHelp() {
    return null;
  }

  /**
   * Edges and services refer to nodes only by the string IDs given in the tier calls, so renaming
   * an ID means changing every later call that uses it; the last argument of each tier call ("it",
   * "physical", "transport", "prof") groups nodes by category.
   */
  public String supplierkNetwork(String key, Object result) {

    String json = "";

    // Each tier, dependency and service method returns the builder, which is what allows the
    // chained calls below.
    SupplierChainNetworkGenerator.SupplierChainData data = new SupplierChainNetworkGenerator.SupplierChainData();
    // The root is given ID "N0"; entityDependsOn later links it to all eight tier-1 nodes declared
    // next.
    data.entity("N0", userContext.getCurrentClientDomain().getObjname());
    // IT needs
    data.tier1Internal("IT-INT-1","Internal SOC", "it")
        .tier1External("IT-EXT-1","Cloud provider", "it")
        .tier1External("IT-EXT-2","MSSP", "it");

    // Physical Needs
    data.tier1Internal("PH-INT-1","Plant automation", "physical")
        .tier1External("PH-EXT-1","PLC vendor", "physical");

    // Transportation
    data.tier1External("TR-EXT-1","Freight forwarder", "transport");

    // professional
    data.tier1Internal("PS-INT-1","Internal audit", "prof")
        .tier1External("PS-EXT-1","Legal counsel", "prof");

    // IT Tier2
    data.tier2External("IT-T2-1","IaaS sub-processor", "it")
        .tier2External("IT-T2-2","CDN provider", "it")
        .tier2External("IT-T2-3","SIEM platform", "it");

    // Physical Tier2
    data.tier2External("PH-T2-1","Chip foundry", "physical")
        .tier2External("PH-T2-2","Sensor manufacturer", "physical");

    // Transportation Tier2
    data.tier2External("TR-T2-1","Trucking firm", "transport")
        .tier2External("TR-T2-2","Customs broker", "transport");

    // Professional
    data.tier2External("PS-T2-1","Pen-test firm", "prof");

    // IT Tier 3
    data.tier3External("IT-T3-1","Data center colo", "it");

    // Physical
    data.tier3External("PH-T3-1","Wafer supplier", "physical")
        .tier3External("PH-T3-2","Rare-earth mining", "physical");

    // Transport
    data.tier3External("TR-T3-1","Port operator", "transport");

    // professional
    data.tier3External("PS-T3-1","Subcontractor", "prof");

    // Dependencies (supplier - supplier)
    data.entityDependsOn("N0","IT-INT-1","IT-EXT-1","IT-EXT-2","PH-INT-1","PH-EXT-1","TR-EXT-1","PS-INT-1","PS-EXT-1");
    // A lower-tier node may have several parents: IT-T2-3 hangs under both IT-EXT-2 and IT-INT-1,
    // PH-T2-2 under PH-EXT-1 and PH-INT-1, and at tier 3 IT-T3-1 under IT-T2-1 and IT-T2-3.
    data.dependsOn("IT-EXT-1","IT-T2-1")
        .dependsOn("IT-EXT-1","IT-T2-2")
        .dependsOn("IT-EXT-2","IT-T2-3")
        .dependsOn("IT-INT-1","IT-T2-3")
        .dependsOn("PH-EXT-1","PH-T2-1")
        .dependsOn("PH-EXT-1","PH-T2-2")
        .dependsOn("PH-INT-1","PH-T2-2")
        .dependsOn("TR-EXT-1","TR-T2-1")
        .dependsOn("TR-EXT-1","TR-T2-2")
        .dependsOn("PS-EXT-1","PS-T2-1");

    // Tier2 -> Tier3
    data.dependsOn("IT-T2-1","IT-T3-1")
        .dependsOn("IT-T2-3","IT-T3-1")
        .dependsOn("PH-T2-1","PH-T3-1")
        .dependsOn("PH-T2-2","PH-T3-2")
        .dependsOn("TR-T2-1","TR-T3-1")
        .dependsOn("PS-T2-1","PS-T3-1");

    // Services p. entity (e.g., at IT-INT-1)
    data.businessService("IT-INT-1", "SVC-THREAT-DET", "Threat detection", "high")
        .technicalService("IT-INT-1", "SVC-SIEM-OP", "SIEM operation", "high")
        .businessService("IT-INT-1", "SVC-COMP-REP", "Compliance reporting", "med");

    // Each service takes a node ID, a service ID, a label and a criticality of "high", "med" or
    // "low"; SVC-PORTAL is later realised by SVC-K8S and SVC-OBJ-STORE, while SVC-DEV-SBX gets no
    // realisation link.
    data.businessService("IT-EXT-1", "SVC-PORTAL", "Customer portal hosting", "high")
        .technicalService("IT-EXT-1", "SVC-K8S", "Kubernetes runtime", "high")
        .technicalService("IT-EXT-1", "SVC-OBJ-STORE", "Object storage", "med")
        .technicalService("IT-EXT-1", "SVC-DEV-SBX", "Dev sandbox", "low");

    // IT-EXT-2 offers only business services, so no realisation link points into it.
    data.businessService("IT-EXT-2", "SVC-24x7", "24/7 monitoring", "high")
        .businessService("IT-EXT-2", "SVC-IR", "Incident response", "high");

    // SVC-LINE-A is later realised by SVC-SCADA, a technical service on the same node.
    data.businessService("PH-INT-1","SVC-LINE-A","Production line A control","high")
        .technicalService("PH-INT-1","SVC-SCADA","SCADA system","high")
        .businessService("PH-INT-1","SVC-MAINT","Maintenance scheduling","low");

    // PH-EXT-1 mixes one technical and one business service, neither of which appears in a
    // realisation link.
    data.technicalService("PH-EXT-1","SVC-PLC-FW","PLC firmware updates","high")
        .businessService("PH-EXT-1","SVC-SPARES","Spare parts supply","med");

    // SVC-JIT is later realised by SVC-TRACK-API on the same freight node.
    data.businessService("TR-EXT-1","SVC-JIT","Just-in-time delivery","high")
        .technicalService("TR-EXT-1","SVC-TRACK-API","Shipment tracking API","med");

    // The professional-service nodes offer only business services and take no part in the
    // realisation links.
    data.businessService("PS-INT-1","SVC-NIS2-AUDIT","NIS2 compliance audit","med")
        .businessService("PS-INT-1","SVC-RISK-REG","Risk register","med");

    data.businessService("PS-EXT-1","SVC-REG-ADV","Regulatory advisory","med")
        .businessService("PS-EXT-1","SVC-CONTRACT","Contract review","low");

    // All tier-2 IT services are technical, and two are attached to each of the three IT tier-2
    // nodes.
    data.technicalService("IT-T2-1", "SVC-COMPUTE", "Compute capacity", "high")
        .technicalService("IT-T2-1", "SVC-NET-BB", "Network backbone", "high")
        .technicalService("IT-T2-2", "SVC-EDGE-CACHE", "Edge caching", "med")
        .technicalService("IT-T2-2", "SVC-DDOS", "DDoS mitigation", "high")
        .technicalService("IT-T2-3", "SVC-LOG-AGG", "Log aggregation", "high")
        .technicalService("IT-T2-3", "SVC-DET-RULES", "Detection rules", "high");
    
    // bsRealisedByTs names services by service ID alone, without the node, which is why every
    // service ID across the network is distinct.
    data.technicalService("PH-T2-1","SVC-CHIP-FAB","PLC chip fabrication","high")
        .technicalService("PH-T2-2","SVC-TEMP-SEN","Temperature sensors","med")
        .technicalService("PH-T2-2","SVC-VIB-SEN","Vibration sensors","med")
        .businessService("TR-T2-1","SVC-LAST-MILE","Last-mile transport","med")
        .businessService("TR-T2-2","SVC-CUSTOMS","Customs clearance","med")
        .businessService("TR-T2-2","SVC-DUTY-FIL","Duty filing","low")
        .businessService("PS-T2-1","SVC-PENTEST","Annual pen-test","med");

    // Tier-3 nodes each carry one or two services, so the deepest level of the chart still shows
    // what each supplier delivers.
    data.technicalService("IT-T3-1", "SVC-PHYS-HOST", "Physical hosting", "high")
        .technicalService("IT-T3-1", "SVC-POWER", "Power & cooling", "high")
        .technicalService("PH-T3-1","SVC-WAFERS","Silicon wafers","high")
        .technicalService("PH-T3-2","SVC-NEODYM","Neodymium supply","med")
        .businessService("TR-T3-1","SVC-CONT-HAND","Container handling","med")
        .businessService("PS-T3-1","SVC-SPEC-CONS","Specialist consultant","low");
        
    // BS -> TS realizations
    data.bsRealisedByTs("SVC-PORTAL","SVC-K8S")
        .bsRealisedByTs("SVC-PORTAL","SVC-OBJ-STORE")
        .bsRealisedByTs("SVC-THREAT-DET","SVC-SIEM-OP")
        .bsRealisedByTs("SVC-LINE-A","SVC-SCADA")
        .bsRealisedByTs("SVC-JIT","SVC-TRACK-API");

    if (data != null) {
      // The generator turns the whole assembled graph into one JSON string, which is returned
      // unchanged.
      json = supplierChainNetworkGenerator.generateEChartsDefinition(data);
    } else {
      // fallback json for chart
      json = charts_PublicService.getFallbackJson(
          "Für das Risiko Netzwerk sind noch keine Daten vorhanden.\\nBitte erfassen Sie Hauptrisiken, Ursachen, Ereignisse und Auswirkungen.",
          "The risk network does not yet contain any data.\\nPlease create Primary risks, Causes, Events and Impacts.", null);
    }
    return json;
  }

}
