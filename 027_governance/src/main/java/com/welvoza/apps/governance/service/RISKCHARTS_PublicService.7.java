package com.welvoza.apps.governance.service;

import com.welvoza.apps.charts.ICHARTS_PublicService;
import com.welvoza.apps.governance.model.SankeyNode;
import com.welvoza.apps.governance.model.SankeyNodeList;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Bow-Tie analysis data preparation.
 *
 * Builds the Sankey nodes (causes - events - impacts) from the
 * risk item / risk impact tree.
 */
@Service("riskcharts_PublicService")
public class RISKCHARTS_PublicService extends CockpitPublicServiceBase {
	
	@Autowired private RISK_RiskImpactRepository rISK_RiskImpactRepository;
	
	@Autowired private GOVERNANCE_PublicService governance_PublicService;

	@Autowired private ICHARTS_PublicService charts_PublicService;
	
	public List<CockpitFormAction> bowTieFormActions(String key, Object result) {
		List<CockpitFormAction> formActions=Lists.newArrayList();
		formActions.add(CockpitFormActionHelper.notify("Test", "SUCCESS"));
		return formActions;
	}
	
	private Pair<List<SankeyNode>, SankeyNodeList> bowTieData(String key, Object result) {
		List<RISK_RiskImpact> riskImpactsForNodes = null;
		// Only a Map result that carries a "queryName" yields data; any other input leaves the
		// impact list null, so the chart falls back to the no-data message.
		if(result!=null && result instanceof Map) {
			@SuppressWarnings("unchecked") Map<String, Object> resultMap=(Map<String, Object>) result;
			String forId = "";
			if(resultMap.containsKey("queryName")) {
				StringUtils.substringBefore(resultMap.get("queryName").toString(), "_agn_");
				// The part after "_agn_" selects the aggregation node, e.g. "riskMap_agn_<uuid>"
				// gives "<uuid>". A name without that part gives a blank id, so every risk impact
				// is loaded.
				forId=StringUtils.substringAfter(resultMap.get("queryName").toString(), "_agn_");
				if(StringUtils.isNotBlank(forId)) {
					List<IKPI_MetricAssignment> aggrModelNodes=Lists.newArrayList();
					// A non-UUID id skips the node lookup, so the filter gets an empty node list.
					if(ValidateUtils.isUUID(forId)) {
						aggrModelNodes=Lists.newArrayList();
						IKPI_MetricAssignment current=governance_PublicService.getAggrNodeById(forId);
						governance_PublicService.getAggrModelMetricAssignmentsAsList(current, aggrModelNodes, false);
					}
					List<IBASE_Object> nodeData=governance_PublicService.filterInstancesByAggrModel(rISK_RiskImpactRepository.find(), aggrModelNodes);
					// A null or empty filter result leaves the impact list null, which leads to
					// the fallback chart.
					if(nodeData!=null && !nodeData.isEmpty()) {
						riskImpactsForNodes=Lists.newArrayList();
						for(IBASE_Object nodeDataObject : nodeData) {
							// This cast relies on every returned object being a RISK_RiskImpact;
							// any other type throws ClassCastException.
							riskImpactsForNodes.add((RISK_RiskImpact)nodeDataObject);
						}
					}
				} else {
					riskImpactsForNodes=rISK_RiskImpactRepository.find();
				}
			}
		}
		
		// One name list is shared by all three columns, so a name is added as a node only once, in
		// the column that sees it first. Links still refer to it by name.
		List<String> namesList=Lists.newArrayList();
		SankeyNodeList causesList=new SankeyNodeList();
		SankeyNodeList eventsList=new SankeyNodeList();
		SankeyNodeList impactsList=new SankeyNodeList();
		
		List<String> linkIdsList=Lists.newArrayList();
		SankeyNodeList linksList=new SankeyNodeList();
		
		if(riskImpactsForNodes != null) {
			for(RISK_RiskImpact riskImpact : riskImpactsForNodes) {
				RISK_RiskItem riskEvent=riskImpact.getRiskEvent();
		
				// Impacts without a risk event add no nodes or links.
				if(riskEvent != null) {
					String riskImpactName=riskImpact.getSubjectMLString();
					if(!namesList.contains(riskImpactName)) {
						namesList.add(riskImpactName);
						SankeyNode node = impactsList.addNode(riskImpactName);
						CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpact), riskImpact.getId(), "pi pi-play", riskImpactName, "open-"+riskImpact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
						node.setFormAction(formAction);
						node.setColor("#ee6666");
					}					
					String riskEventName=((IRISK_RiskItem)riskEvent).getSubjectMLString();
					if(!namesList.contains(riskEventName)) {
						namesList.add(riskEventName);
						SankeyNode node = eventsList.addNode(riskEventName);
						CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskEvent), ((IRISK_RiskItem)riskEvent).getId(), "pi pi-play", riskEventName, "open-"+((IRISK_RiskItem)riskEvent).getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
						node.setFormAction(formAction);
						node.setColor("#fac858");
					}
					
					// Link keys join source and target names, e.g. event "Fire" and impact "Loss"
					// give "Fire-Loss". Each pair gets one link of value 1, however many impacts
					// repeat it.
					String linkIds = riskEventName + "-" + riskImpactName;
					if(!linkIdsList.contains(linkIds)) {
						linkIdsList.add(linkIds);
						linksList.addNode(riskEventName, riskImpactName, 1);
					}
					
					// A risk service becomes the cause only when the event has no exposures, so
					// exposures take precedence over the service.
					if(((IRISK_RiskItem)riskEvent).getRiskService()!=null && ((IRISK_RiskItem)riskEvent).getRiskExposures().isEmpty()) {
						String riskServiceName=((IRISK_RiskItem)riskEvent).getRiskService().getSubjectMLString();
						if(!namesList.contains(riskServiceName)) {
							namesList.add(riskServiceName);
							SankeyNode node = causesList.addNode(riskServiceName);
							CockpitFormAction formAction=CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(((IRISK_RiskItem)riskEvent).getRiskService()), ((IRISK_RiskItem)riskEvent).getRiskService().getId(), "pi pi-play", riskServiceName, "open-"+((IRISK_RiskItem)riskEvent).getRiskService().getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false);
							node.setFormAction(formAction);
							node.setColor("#08af91");
						}
						
						linkIds = riskServiceName + "-" + riskEventName;
						if(!linkIdsList.contains(linkIds)) {
							linkIdsList.add(linkIds);
							linksList.addNode(riskServiceName, riskEventName, 1);
						}
					}
					if(((IRISK_RiskItem)riskEvent).getRiskExposures()!=null) {
						for(IGOVERNANCE_Exposure exposure : ((IRISK_RiskItem)riskEvent).getRiskExposures()) {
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
					
					// An event with neither service nor exposures gets a grey placeholder cause
					// without a form action, so it still has an incoming link and sits in the
					// middle column.
					if(((IRISK_RiskItem)riskEvent).getRiskService()==null && ((IRISK_RiskItem)riskEvent).getRiskExposures().isEmpty()) {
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
		
		// Nodes are listed as causes, then events, then impacts.
		List<SankeyNode> nodesList=Lists.newLinkedList();
		nodesList.addAll(causesList);
		nodesList.addAll(eventsList);
		nodesList.addAll(impactsList);
		
		return Pair.of(nodesList, linksList);
	}
	
	public String bowTie(String key, Object result) {
		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		
		Pair<List<SankeyNode>, SankeyNodeList> bowTieResult=bowTieData(key, result);
		List<SankeyNode> nodesList=bowTieResult.getKey();
		SankeyNodeList linksList=bowTieResult.getRight();
		
		// Empty whenever no impacts were found or none of them had a risk event.
		if(nodesList.isEmpty()) {
			String json=charts_PublicService.getFallbackJson(
					"Für die Bow-Tie Analyse sind noch keine Daten vorhanden.\\nBitte erfassen Sie Ursachen, Ereignisse und Auswirkungen.",
					"The bow-tie analysis does not yet contain any data.\\nPlease create Causes, Events and Impacts.",
					null);
			return json;
		}
		
		// The series settings are fixed text. Only the node and link arrays are serialized with
		// Gson and inserted as JSON arrays.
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
}
