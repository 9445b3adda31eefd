package com.welvoza.apps.governance.eventprovider;
import com.welvoza.apps.governance.model.NodeResult;
import com.welvoza.apps.governance.model.NodeResultEntry;
import com.welvoza.apps.governance.service.GOVERNANCE_Service;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditschedule.IGOVERNANCE_AuditSchedule;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierreact.IGOVERNANCE_BarrierReact;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteria.IGOVERNANCE_Criteria;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriaassignment.IGOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriagroup.IGOVERNANCE_CriteriaGroup;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality.IGOVERNANCE_Criticality;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension.IGOVERNANCE_Dimension;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_domain.IGOVERNANCE_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemrelation.IGOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposuredegree.IGOVERNANCE_ExposureDegree;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult.IGOVERNANCE_FindingResult;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire.IGOVERNANCE_Questionaire;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment.IGOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicerelation.SERVICE_ServiceRelationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring registers this bean under this explicit name rather than the class name, so anything that
 * looks the provider up by name must use this exact string.
 */
@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider extends CockpitSearchServiceBase implements ICockpitSearchResultProvider,
        ICockpitEntityConverter,
        ICockpitResultsQueryProvider {

	@Autowired
	private ClassManager classManager;

	@Autowired
	private GOVERNANCE_Service governance_Service;

	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private SERVICE_ServiceRepository sERVICE_ServiceRepository;

	@Autowired
	private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;

	@Autowired
	private SERVICE_ServiceRelationRepository sERVICE_ServiceRelationRepository;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	/**
	 * Adds one impact as a graph node. The label is shortened to 20 characters, and the id is also
	 * stored under "cockpitId" together with a fixed entity key, so the node can be resolved back
	 * to its impact. The id list parameter is not read here.
	 */
	private void addRiskImpact(List<String> listImpactIds, RISK_RiskImpact riskItemImpcat, NodeResult nodeResult) {

		NodeResultEntry nodeResultEntry = new NodeResultEntry();
		nodeResultEntry.setId(riskItemImpcat.getId());
		nodeResultEntry.setLabel(StringUtils.shortenString(riskItemImpcat.getSubjectMLString(),20));
		nodeResultEntry.addData("cockpitId", riskItemImpcat.getId());
		nodeResultEntry.addData("entity", "module_3_1-risk-risk_riskimpact");
		nodeResult.addNode(nodeResultEntry);
	}

	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject,
                                                    CockpitSearch search,
                                                    CockpitSearchResultWithGroups resultWithGroups,
                                                    CockpitResultFormat resultFormat,
                                                    CockpitResultsLayout resultsLayout) {

		// super merge context
		CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);

		// With no reference object, only the base context is produced.
		if (refObject != null) {

			// The first matching instanceof wins. An object implementing more than one of these
			// interfaces gets only the earliest branch, so reordering the branches changes which
			// context groups appear.
			if (refObject instanceof IGOVERNANCE_EcoSystem) {

				IGOVERNANCE_EcoSystem ecosystem = (IGOVERNANCE_EcoSystem) refObject;

				// Each call adds one group. The first string is the display label and the second
				// is the group key, which must stay stable for anything that reads groups by key.
				addContextGroup(base_EntityConverter, ecosystem.getSupplier(), "Lieferant", "supplier", search, resultWithGroups, resultFormat, resultsLayout);

				// Query by example: the fields set on this object act as filters, so the lookup
				// returns the services of this ecosystem.
				SERVICE_Service serviceExample = new SERVICE_Service(false);
				serviceExample.setServiceEcoSystem(ecosystem);
				List<SERVICE_Service> services = sERVICE_ServiceRepository.find(serviceExample);
				addContextGroup(base_EntityConverter, services, "Services", "serviceseco", search, resultWithGroups, resultFormat, resultsLayout);

				SERVICE_TechService techServiceExample = new SERVICE_TechService(false);
				techServiceExample.setServiceEcoSystem(ecosystem);
				List<SERVICE_TechService> techServices = sERVICE_TechServiceRepository.find(techServiceExample);
				addContextGroup(base_EntityConverter, techServices, "Tech Services", "techserviceseco", search, resultWithGroups, resultFormat, resultsLayout);

				addContextGroup(base_EntityConverter, ecosystem.getEcoSystemSla(), "SLA", "sla", search, resultWithGroups, resultFormat, resultsLayout);

				SERVICE_ServiceRelation serviceRelationExample = new SERVICE_ServiceRelation(false);
				serviceRelationExample.setEcoSystem(ecosystem);
				addContextGroup(base_EntityConverter, sERVICE_ServiceRelationRepository.find(serviceRelationExample), "Beziehungen", "relations", search, resultWithGroups, resultFormat, resultsLayout);

				// Audit entries for an ecosystem come from the governance service rather than from
				// a getter on the ecosystem.
				List<IGOVERNANCE_AuditEntry> auditEntries = governance_Service.getAuditEntries(ecosystem);
				addContextGroup(base_EntityConverter, auditEntries, "Audits", "audits", search, resultWithGroups, resultFormat, resultsLayout);

				addContextGroup(base_EntityConverter, ecosystem.getAuditPlanEntries(), "Auditpläne", "auditplans", search, resultWithGroups, resultFormat, resultsLayout);

				// The map key is the parameter name handed to the named query, so renaming it
				// means changing the query as well.
				Map<String, Object> params = Maps.newHashMap();
				params.put("ecoSystem", ecosystem);
				addContextGroup(base_EntityConverter, base_QueryService.runNamedQuery("governance.findingsForEcoSystem", params), "Findings", "findings", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_Finding) {

				IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding) refObject;

				addContextGroup(base_EntityConverter, finding.getResultingChanges(), "Changes", "changes", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, finding.getFollowuptasks(), "Tasks", "tasks", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, finding.getFindingSource(), "Source", "source", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, finding.getFindingExposures(), "Gefährdungen", "exposures", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, finding.getFindingSourceResponses(), "Audit Antworten", "responses", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_Exposure) {

				IGOVERNANCE_Exposure exposure = (IGOVERNANCE_Exposure) refObject;
				addContextGroup(base_EntityConverter, exposure.getForEventType(), "Ereignistyp", "eventType", search, resultWithGroups, resultFormat, resultsLayout);

				// The params map is shared by both named queries in this branch, so it must keep
				// the "exposure" key for the findings query below.
				Map<String, Object> params = Maps.newHashMap();
				params.put("exposure", exposure);
				List<RISK_RiskItem> riskItems = base_QueryService.runNamedQuery("risk.itemsForExposure", params);
				addContextGroup(base_EntityConverter, riskItems, "Risikoereignisse", "riskItems", search, resultWithGroups, resultFormat, resultsLayout);

				// Collects the impacts of every risk item found for this exposure into one group
				// without duplicates.
				RISK_RiskImpact riskImpactExample = new RISK_RiskImpact(false);
				List<RISK_RiskImpact> riskImpactsResult = Lists.newArrayList();

				// The same example object is reused for every risk item; each pass overwrites its
				// risk event, so only the current item filters that lookup.
				for (RISK_RiskItem riskItem : riskItems) {
					riskImpactExample.setRiskEvent(riskItem);
					List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find(riskImpactExample);

					for (RISK_RiskImpact riskImpactFound : riskImpacts) {
						// Several risk items can share one impact, so duplicates are dropped by
						// equals. For example, items A and B both linked to impact X list X once.
						// Order follows first appearance, and each check scans the list, so cost
						// grows with the square of the impact count.
						if (!riskImpactsResult.contains(riskImpactFound)) {
							riskImpactsResult.add(riskImpactFound);
						}

					}

				}

				addContextGroup(base_EntityConverter, riskImpactsResult, "Risikoauswirkungen", "riskImpacts", search, resultWithGroups, resultFormat, resultsLayout);
				// This reuses the params map from the risk item query, so the findings query
				// receives the same "exposure" parameter.
				addContextGroup(base_EntityConverter, base_QueryService.runNamedQuery("governance.findingsForExposure", params), "Findings", "findings", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_Questionaire) {

				// no context needed

			} else if (refObject instanceof IGOVERNANCE_CriteriaGroup) {

				// no context needed

			} else if (refObject instanceof IGOVERNANCE_AuditPlan) {

				IGOVERNANCE_AuditPlan auditplan = (IGOVERNANCE_AuditPlan) refObject;
				addContextGroup(base_EntityConverter, auditplan.getPlanEntries(), "Audits", "planentries", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_AuditPlanEntry) {

				IGOVERNANCE_AuditPlanEntry planEntry = (IGOVERNANCE_AuditPlanEntry) refObject;
				addContextGroup(base_EntityConverter, planEntry.getAuditSchedules(), "Audits", "audits", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, planEntry.getAuditEcoSystems(), "Eco Systeme", "ecoSystems", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, planEntry.getAuditServices(), "Services", "auditServices", search, resultWithGroups, resultFormat, resultsLayout);
				// This group key differs in style from its siblings, and consumers reading the
				// group by key must use this exact string.
				addContextGroup(base_EntityConverter, planEntry.getAuditTechServices(), "Technische Services", "governance_AuditPlanEntry_auditTechServices", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, planEntry.getAuditEntries(), "Audit Inhalt", "auditPolls", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_Audit) {

				IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) refObject;
				addContextGroup(base_EntityConverter, audit.getAuditTechService(), "Technisches Service", "auditServices", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, audit.getAuditPollResponses(), "Audit Fragen", "auditPolls", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, audit.getFindings(), "Audit Findings", "auditFindings", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, audit.getMeasures(), "Audit Maßnahmen", "auditMeasures", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_AuditEntry) {

				IGOVERNANCE_AuditEntry auditEntry = (IGOVERNANCE_AuditEntry) refObject;
				// The audit entry holds only a reference to its target, so the object is resolved
				// here before it can be shown as a group.
				IBASE_Object objectInstance = this.classManager.getObjectById(auditEntry.getObjectInstance(), false);

				addContextGroup(base_EntityConverter, objectInstance, "Für Objekt", "objectinstance", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, auditEntry.getPollEntryTag(), "Fragekatalog Tags", "questionnaire", search, resultWithGroups, resultFormat, resultsLayout);

			} else if (refObject instanceof IGOVERNANCE_AuditPlanDefinition) {

				IGOVERNANCE_AuditPlanDefinition auditPlanDefinition = (IGOVERNANCE_AuditPlanDefinition) refObject;
				addContextGroup(base_EntityConverter, auditPlanDefinition.getAuditPlans(), "Auditprogramme", "auditplans", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, auditPlanDefinition.getAuditArtefacts(), "Normen / Controls", "artefacts", search, resultWithGroups, resultFormat, resultsLayout);

			}
		}

		return context;
	}

	/**
	 * The governance types this provider serves. A new list is built on each call. Types listed
	 * here without an instanceof branch in getContext, such as audit schedules, get only the base
	 * context.
	 */
	public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IGOVERNANCE_Audit.class);
		classes.add(IGOVERNANCE_AuditSchedule.class);
		classes.add(IGOVERNANCE_AuditType.class);
		classes.add(IGOVERNANCE_AuditEntry.class);
		classes.add(IGOVERNANCE_AuditPlan.class);
		classes.add(IGOVERNANCE_AuditPlanEntry.class);
		classes.add(IGOVERNANCE_AuditPlanDefinition.class);
		classes.add(IGOVERNANCE_Dimension.class);
		classes.add(IGOVERNANCE_Domain.class);
		classes.add(IGOVERNANCE_Finding.class);
		classes.add(IGOVERNANCE_FindingResult.class);
		classes.add(IGOVERNANCE_EcoSystem.class);
		classes.add(IGOVERNANCE_CriteriaAssignment.class);
		classes.add(IGOVERNANCE_Criteria.class);
		classes.add(IGOVERNANCE_Criticality.class);
		classes.add(IGOVERNANCE_Barrier.class);
		classes.add(IGOVERNANCE_BarrierReact.class);
		classes.add(IGOVERNANCE_Exposure.class);
		classes.add(IGOVERNANCE_ExposureDegree.class);
		classes.add(IGOVERNANCE_ServiceAssignment.class);
		classes.add(IGOVERNANCE_EcoSystemRelation.class);
		return classes;
	}


}
