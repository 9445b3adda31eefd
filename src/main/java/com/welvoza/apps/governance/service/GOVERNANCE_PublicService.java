/*
 * Provides the governance operations behind the public service interface: recording findings,
 * linking poll responses to audit entries, maintaining cause assignments on aggregation nodes,
 * navigating aggregation-model trees, filtering instances by the nodes a user may see, and
 * generating scheduled audits from audit plans. Most methods resolve loose inputs (ids, keys or
 * entity objects) through ClassManager or a repository, then act through the injected
 * repositories. The audit path runs from triggerAudits through getAuditScopeObjects and
 * triggerAudit, then either to a started process or to createAuditObject. Both branches rely on
 * getLatestAuditForScope and getNextAuditDateFor. Tree navigation walks IKPI_MetricAssignment
 * nodes recursively through getMetricChildren, and the filtering methods check ownership with
 * isMyAggreagtionMode. Per-user state lives in AppCache, keyed by the current assignment id.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.apps.governance.eventprovider.GOVERNANCE_SearchResultProvider;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemResponse;
import com.welvoza.apps.poll.service.IPOLL_Service;
import com.welvoza.apps.processmgmt.facade.IPROCESS_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.poll.POLL_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.domain.module_3_1.risk.risk_causeassignment.RISK_CauseAssignment;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_base.IPLANNING_Base;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeacceptancestate.RISK_CauseAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment.IRISK_CauseAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_gap.IRISK_Gap;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase.ISERVICE_ServiceBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation.ISERVICE_ServiceRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.hooks.ICockpitObjectHookEvent;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audit.GOVERNANCE_AuditRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntryRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntryRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_finding.GOVERNANCE_FindingRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_event.SCHEDULE_EventRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModelRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_causeassignment.RISK_CauseAssignmentRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskitem.RISK_RiskItemRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.JsonUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.stringtemplates.StringHandling;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.poll.poll_response.IPOLLResponse;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.communication.facade.result.IMapResult;
import io.promind.communication.facade.result.MapResult;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name governance_PublicService and transactional for every public
 * method. Entities loaded by one method therefore stay managed within the call, and the saves and
 * flushes below are written in the same transaction.
 */
@Service("governance_PublicService")
@Transactional
public class GOVERNANCE_PublicService extends CockpitPublicServiceBase implements IGOVERNANCE_PublicService {

	/** ************************************************************************************ **
	 * 
	 * Internal Definitions
	 * 
	 ** ************************************************************************************ */

	private static final long              serialVersionUID = 1L;
	/**
	 * Used only for diagnostics where an input could not be resolved or where a poll response was
	 * or was not attached to an audit.
	 */
	private static final Logger            LOGGER               = LoggerFactory.getLogger(GOVERNANCE_PublicService.class);

	/** ************************************************************************************ **
	 * 
	 * Injections
	 * 
	 ** ************************************************************************************ */

	@Autowired private AppCache appCache;

	/**
	 * Supplies the current user's assignment, which keys the per-user caches, acts as acceptance
	 * owner on cause assignments and is the subject of node ownership checks.
	 */
	@Autowired private UserContextUtil userContext;

	/**
	 * Used by getAuditScopeObjects to filter the collected scope objects before audits are
	 * generated for them.
	 */
	@Autowired private GenericSearchService genericSearchService;
	/**
	 * Runs the HQL strings and the named query in getFindingsForObject and returns base objects.
	 */
	@Autowired private BASE_QueryService base_QueryService;

	/**
	 * Resolves ids, entity-qualified keys and objects into IBASE_Object instances, and runs object
	 * hooks after an audit is created.
	 */
	@Autowired private ClassManager classManager;

	/**
	 * Receives the activity log entry written when a cause acceptance state changes.
	 */
	@Autowired private ICockpitActivitylogService activitylog_PublicService;

	/**
	 * Handles ecosystem questionnaire resolution and finding generation; the methods here only
	 * pass their arguments through to it.
	 */
	@Autowired private GOVERNANCE_Service governance_Service;
	/**
	 * Converts a newly created audit into the REST result entry returned by the public
	 * createAuditObject.
	 */
	@Autowired private GOVERNANCE_SearchResultProvider governance_SearchResultProvider;
	@Autowired private RISK_RiskItemRepository rISK_RiskItemRepository;
	@Autowired private RISK_RiskImpactRepository rISK_RiskImpactRepository;
	/**
	 * Starts the audit process configured on an audit type, with the variables assembled in
	 * triggerAudits.
	 */
	@Autowired private IPROCESS_PublicService process_PublicService;
	/**
	 * Creates the per-tag poll for an audit entry and requests the poll response instance.
	 */
	@Autowired private IPOLL_Service poll_Service;

	/**
	 * Resolves the placeholders in an audit type's process payload against the plan entry before
	 * the payload is parsed into variables.
	 */
	@Autowired private StringHandling stringHandling;
	/**
	 * Answers the business-unit membership question in isMyAggreagtionMode.
	 */
	@Autowired private ICockpitOrganizationFacade organization_PublicService;

	/**
	 * Persistence for the finding, audit, plan-entry, audit-entry and schedule-event entities that
	 * this service creates or updates.
	 */
	@Autowired private GOVERNANCE_FindingRepository gOVERNANCE_FindingRepository;
	@Autowired private GOVERNANCE_AuditRepository gOVERNANCE_AuditRepository;
	@Autowired private GOVERNANCE_AuditPlanEntryRepository gOVERNANCE_AuditPlanEntryRepository;
	@Autowired private GOVERNANCE_AuditEntryRepository gOVERNANCE_AuditEntryRepository;
	@Autowired private SCHEDULE_EventRepository sCHEDULE_EventRepository;
	/**
	 * Persistence for the risk and KPI entities used by cause assignments and aggregation-model
	 * navigation.
	 */
	@Autowired private RISK_CauseAssignmentRepository rISK_CauseAssignmentRepository;
	@Autowired private RISK_AggregationModelRepository rISK_AggregationModelRepository;
	@Autowired private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

	/**
	 * Looks up or creates software features by subject name for findings, and finds child features
	 * by parent in getFindingsForObject.
	 */
	@Autowired private SERVICE_SoftwareFeatureRepository sERVICE_SoftwareFeatureRepository;

	/** ************************************************************************************ **
	 * 
	 * Public Interface
	 * 
	 ** ************************************************************************************ */

	@Override
	public Help getHelp() {
		// No help content is provided; callers always receive null.
		return null;
	}

	/**
	 * Creates or updates one finding and returns it converted to an adapter object, with its
	 * cockpit id set. The finding is located in this order: a context key pair carried by the
	 * reference, a direct id lookup, then a context key pair in additionalData. If none of these
	 * yields a finding, a new one is created in state OPEN. Title and description are written to
	 * the German fields only when they are not blank, so passing blanks leaves the existing texts
	 * unchanged.
	 */
	@Override
	public IBASEObject createOrUpdateFinding(Object findingRefOrId, String title, String description,
			Object additionalData) {

		GOVERNANCE_Finding finding = null;

		// Parsed once up front because additionalData serves two purposes: it can supply the
		// context keys and it supplies the field values applied later.
		Map<String, Object> additionalDataMap = convertFromMap(additionalData);

		ObjectRef findingRef = ObjectRefUtils.getRefFromObject(findingRefOrId);
		String contextKey = null;
		String contextIdentifier = null;

		// A reference carrying both a context key and a context identifier is treated as an
		// external identity and never looked up by id. Any other reference is loaded directly by
		// id.
		if (findingRef != null) {
			if (StringUtils.isNotBlank(findingRef.getContextKey())
					&& StringUtils.isNotBlank(findingRef.getContextIdentifier())) {
				contextKey = findingRef.getContextKey();
				contextIdentifier = findingRef.getContextIdentifier();

			} else {
				finding = gOVERNANCE_FindingRepository.getById(findingRef);
			}
		}

		// The keys in additionalData are used only when the reference produced no finding. If the
		// reference already supplied a context pair, that pair is replaced here by the one from
		// the map.
		if (finding == null && additionalDataMap != null && additionalDataMap.containsKey("contextKey")
				&& additionalDataMap.containsKey("contextIdentifier")
				&& StringUtils.isNotBlank(additionalDataMap.get("contextKey").toString())
				&& StringUtils.isNotBlank(additionalDataMap.get("contextIdentifier").toString())) {

			contextKey = additionalDataMap.get("contextKey").toString();
			contextIdentifier = additionalDataMap.get("contextIdentifier").toString();

		}

		// findOrCreateByExternalContextKey makes repeated calls with the same contextKey and
		// contextIdentifier pair resolve to one finding rather than adding a new one each time.
		if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(contextIdentifier)) {
			finding = gOVERNANCE_FindingRepository.findOrCreateByExternalContextKey(contextKey, contextIdentifier);
		}

		if (finding == null) {
			// The fallback applies both when no identity was given and when the id lookup found
			// nothing, so an unknown id leads to a new finding rather than an error.
			finding = gOVERNANCE_FindingRepository.getNewWithDefaults();
			finding.setCurrentstategroup(STATE_statusgroup.OPEN);
		}

		if (finding != null) {

			if (StringUtils.isNotBlank(title)) {
				finding.setSubjectMLString_de(title);
			}

			if (StringUtils.isNotBlank(description)) {
				finding.setDescriptionMLString_de(description);
			}

			if (additionalData != null) {
				// Applies every other map entry to the finding's fields before the named relations
				// below are resolved.
				updateFromMap(finding, additionalDataMap);

				// The audit source is named by findingSourceName, with findingSourceText as the
				// fallback when the name is blank. An audit with that German subject is found or
				// created, then linked as the finding's source.
				String auditName = null;
				if (additionalDataMap.containsKey("findingSourceName")) {
					auditName = additionalDataMap.get("findingSourceName").toString();
				}

				if (StringUtils.isBlank(auditName) && additionalDataMap.containsKey("findingSourceText")) {
					auditName = additionalDataMap.get("findingSourceText").toString();
				}

				if (StringUtils.isNotBlank(auditName)) {

					GOVERNANCE_Audit example = new GOVERNANCE_Audit(false);
					example.setSubjectMLString_de(auditName);

					// The example carries only the subject, so findOrCreateFromExample matches on
					// the name. Setting the subject again afterwards ensures that a newly created
					// audit receives it before it is saved.
					GOVERNANCE_Audit audit = gOVERNANCE_AuditRepository.findOrCreateFromExample(example);
					audit.setSubjectMLString_de(auditName);
					gOVERNANCE_AuditRepository.save(audit);

					finding.setFindingSource(audit);
				}

				String affectedFeatureName = null;
				if (additionalDataMap.containsKey("affectedFeatureName")) {
					affectedFeatureName = additionalDataMap.get("affectedFeatureName").toString();
				}
				if (StringUtils.isBlank(auditName) && additionalDataMap.containsKey("affectedFeatureName")) {
					affectedFeatureName = additionalDataMap.get("affectedFeatureName").toString();
				}
				
				// A named software feature is found or created by subject in the same way and is
				// added to the finding's affected features rather than replacing them.
				if (StringUtils.isNotBlank(affectedFeatureName)) {

					SERVICE_SoftwareFeature example = new SERVICE_SoftwareFeature(false);
					example.setSubjectMLString_de(affectedFeatureName);

					SERVICE_SoftwareFeature softwareFeature = sERVICE_SoftwareFeatureRepository.findOrCreateFromExample(example);
					softwareFeature.setSubjectMLString_de(affectedFeatureName);
					sERVICE_SoftwareFeatureRepository.save(softwareFeature);
					
					finding.addAffectedfeatures(softwareFeature);
				}
			}
			
			// Progress drives the state group. For example, 99.5 has intValue 99, which is below
			// 100, so the state becomes INPROGRESS. A value of 100 gives COMPLETED. A value of 0
			// leaves the current state in place, or sets OPEN when none is set.
			if (finding.getProgress() != null) {
				if (finding.getCurrentstategroup() == null) {
					finding.setCurrentstategroup(STATE_statusgroup.OPEN);
				}

				if (finding.getProgress().floatValue() > 0.0f && finding.getProgress().intValue() < 100) {
					finding.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
				} else if (finding.getProgress().intValue() == 100) {
					finding.setCurrentstategroup(STATE_statusgroup.COMPLETED);
				}
			}

			// The flush writes the finding immediately, so it is persisted before the converted
			// copy and its id are handed back to the caller.
			gOVERNANCE_FindingRepository.save(finding);
			gOVERNANCE_FindingRepository.flush();
		}

		// The converter works from the entity, and the cockpit id is then copied across explicitly
		// so that the caller can refer to the stored finding.
		IBASEObject convertedFinding = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(finding);
		if (finding != null) {
			convertedFinding.setCockpitId(finding.getId());
		}

		return convertedFinding;
	}

	@Override
	public CockpitRestResponse<GOVERNANCE_EcoSystemResponse> ecoSystemReponse(String ecoSystemOrAuditPlanEntryId,
			String questionnaireKey) {
		// Delegates directly; the id may identify either an ecosystem or an audit plan entry, and
		// the service resolves the questions for the given questionnaire key.
		return governance_Service.resolveQuestions(ecoSystemOrAuditPlanEntryId, questionnaireKey);
	}

	@Override
	public CockpitRestResponse<GOVERNANCE_EcoSystem> ecoSystem(String ecoSystemKey) {
		return governance_Service.getEcoSystem(ecoSystemKey);
	}

	@Override
	public List<GOVERNANCE_EcoSystem> getAllEcoSystems() {
		return governance_Service.getEcoSystems();
	}

	@Override
	public CockpitHttpResponse<IPOLLResponse> newResponseForAuditEntry(Object auditEntryIdOrKey, Object tagIdOrKey,
			Object forInstance, String titleDE, String descriptionDE, Object additionalData) {
		// Same as the full overload, with no audit to attach the resulting poll response to.
		return newResponseForAuditEntry(auditEntryIdOrKey, null, tagIdOrKey, forInstance, titleDE, descriptionDE, additionalData);
	}
	
	/**
	 * Gives an audit entry a new poll for the tag and requests a response for forInstance. When an
	 * audit is given, the response is also added to that audit's poll responses. If the id does
	 * not resolve to an audit entry, the returned response carries no result.
	 */
	@Override
	public CockpitHttpResponse<IPOLLResponse> newResponseForAuditEntry(Object auditEntryIdOrKey, Object auditId, Object tagIdOrKey,
			Object forInstance, String titleDE, String descriptionDE, Object additionalData) {
		GOVERNANCE_AuditEntry auditEntry = null;
		CockpitHttpResponse<IPOLLResponse> response = new CockpitHttpResponse<>();

		if (auditEntryIdOrKey != null) {

			// The id or key is resolved generically and then type-checked, so a key that names
			// some other entity type is treated like an unknown one.
			IBASE_Object auditEntryObject = classManager.getObject(auditEntryIdOrKey.toString());
			if (auditEntryObject != null && auditEntryObject instanceof IGOVERNANCE_AuditEntry) {
				auditEntry = (GOVERNANCE_AuditEntry) auditEntryObject;
			}
		}

		if (auditEntry != null) {

			auditEntry.getPoll();
			// a new poll is always created for the audit entry
			IPOLL_Poll auditPoll = null;
			if (auditPoll == null) {

				// The new poll is stored on the audit entry before a response is requested, so the
				// entry references the poll even if the request returns null.
				IPOLL_Poll pollForTag = poll_Service.newPollForTag(tagIdOrKey, titleDE, descriptionDE, additionalData);

				if (auditEntry != null) {
					auditEntry.setPoll(pollForTag);
					gOVERNANCE_AuditEntryRepository.save(auditEntry);
				}

				auditPoll = pollForTag;
			}

			// The title, description and additionalData given for the poll are passed on to the
			// response request as well.
			IPOLL_Response pollResponseInstance = poll_Service.requestResponse(auditPoll, forInstance, titleDE,
					descriptionDE, additionalData);

			if (auditId != null && pollResponseInstance != null) {
				IGOVERNANCE_Audit audit = null;
				// The audit is tried first as a generic object id, then by external key or object
				// reference, so either form of identifier works.
				IBASE_Object auditObject = classManager.getObject(auditId.toString());
				if (auditObject != null && auditObject instanceof IGOVERNANCE_Audit) {
					audit = (IGOVERNANCE_Audit) auditObject;
				}
				
				if (audit == null) {
					audit  = gOVERNANCE_AuditRepository.getByExternalKeyOrObjectRef(auditId.toString());
				}

				if (audit != null) {
					audit.addAuditPollResponses(pollResponseInstance);
					
					LOGGER.warn("Set poll response {} to audit {}", pollResponseInstance.getId(), auditId);					
				} else {
					LOGGER.warn("Poll response not set to audit, as audit by {} could not be found", auditId);
				}
			} else {
				LOGGER.warn("No poll response returned for poll {} - instance {}", auditPoll, forInstance);
			}

			// Converted whether or not the response could be attached to an audit, so the caller
			// receives the response either way.
			IPOLLResponse pollResponse = POLL_AdapterConverter.convertToAdapter(pollResponseInstance, null);
			response.setResult(pollResponse);
		}

		return response;
	}

	@Override
	public CockpitHttpResponse<String> aggrNodeCauseAssignment(String aggrNodeId, String causeId,
			String acceptanceResult, String acceptanceStateKey, Object additionalData) {
		// Records only the acceptance; without an event name no risk item or impact is created.
		return aggrNodeCauseAssignment(aggrNodeId, causeId, acceptanceResult, acceptanceStateKey, additionalData, null, null, null, null);
		
	}
	
	/**
	 * Records a user's acceptance decision for one cause on one aggregation node. The node and the
	 * cause are resolved by their entity keys; if either is missing or of the wrong type, the
	 * result is returned untouched. The node's existing assignment for the cause is reused;
	 * otherwise a new one is created, saved and attached to the node. The success text is set only
	 * after the acceptance state has been applied.
	 */
	@Override
	public CockpitHttpResponse<String> aggrNodeCauseAssignment(String aggrNodeId, String causeId,
			String acceptanceResult, String acceptanceStateKey, Object additionalData, Object eventRef, String eventName, Object impactRef, String impactName) {

		CockpitHttpResponse<String> result = new CockpitHttpResponse<>();

		IBASE_Object aggrNodeObj = classManager.getObjectById("module_1_1-kpi-kpi_metricassignment", aggrNodeId, false);
		IBASE_Object causeObj = classManager.getObjectById("module_3_1-risk-risk_cause", causeId, false);

		if (aggrNodeObj != null && aggrNodeObj instanceof IKPI_MetricAssignment && causeObj != null
				&& causeObj instanceof IRISK_Cause) {

			IKPI_MetricAssignment aggrNode = (IKPI_MetricAssignment) aggrNodeObj;

			if (aggrNode != null) {

				IRISK_CauseAssignment currAss = null;

				// Matching is by cause id, so each node keeps at most one assignment per cause
				// when it goes through this method.
				for (IRISK_CauseAssignment assignment : aggrNode.getCauseAssignments()) {

					if (causeObj.getId().equals(assignment.getForCauseId())) {
						currAss = assignment;
						break;
					}
				}

				if (currAss == null) {
					currAss = rISK_CauseAssignmentRepository.getNewWithDefaults();
					currAss.setForCause((IRISK_Cause) causeObj);

					// The new assignment is saved and flushed before it is attached to the node.
					rISK_CauseAssignmentRepository.save((RISK_CauseAssignment) currAss);
					rISK_CauseAssignmentRepository.flush();
				}

				if (currAss != null) {
					aggrNode.addCauseAssignments(currAss);
				}
				
				try {
					// valueOf needs the exact enum constant name. An unknown or null key throws,
					// and the catch below logs it and returns the result without a success
					// message. The assignment created above has already been saved and attached by
					// that point.
					RISK_CauseAcceptanceState currAssState = RISK_CauseAcceptanceState.valueOf(acceptanceStateKey);
					
					currAss.setAcceptanceState(currAssState);
					currAss.setAcceptanceDate(DateUtils.now());
					// The acceptance is attributed to the current user's assignment and
					// timestamped now, and the result text is stored in the German field.
					currAss.setAcceptanceStateBy(userContext.getCurrentAssignment());
					currAss.setAcceptanceResult_de(acceptanceResult);

					// The log message uses the localized label of the new state, resolved through
					// its label key.
					activitylog_PublicService.logEvent("Acceptance state set to " + ResourcesUtil
							.getPropertyValue(currAssState.getLabelKey()), "", currAss, null, null);

					
					
					// add risk item...
					if (StringUtils.isNotBlank(eventName)) {
						// With an event name, a risk item is created with the assignment's cause
						// as its cause. With an impact name as well, an impact is created that
						// links that risk item to this aggregation node as the impacted metric.
						RISK_RiskItem riskItem = rISK_RiskItemRepository.getNewWithDefaults();
						riskItem.setSubjectMLString_de(eventName);
						riskItem.addRiskItemCauses(currAss.getForCause());
						rISK_RiskItemRepository.save(riskItem);
						
						// add impact on the aggregation node
						if (StringUtils.isNotBlank(impactName)) {
							RISK_RiskImpact impact = rISK_RiskImpactRepository.getNewWithDefaults();
							impact.setSubjectMLString_de(impactName);
							impact.setRiskImpactMetric(aggrNode);
							impact.setRiskEvent(riskItem);
							rISK_RiskImpactRepository.save(impact);
						}
						
						// A single flush at the end writes the risk item and its impact together.
						rISK_RiskItemRepository.flush();
					}
					
					result.setSuccess("Acceptance state set");
					
					return result;
					
				} catch (Exception e) {
					LOGGER.warn("Could not resolve cause acceptance state from {}", acceptanceStateKey);
				}
			}
		}
		return result;
	}
	
	@Override
	public String getAggrModelRootNodeId(Object object) {
		// An empty string, not null, is returned when no model is found, so callers can use the
		// value directly as an id.
		String rootNodeId = "";

		if (object != null) {

			IRISK_AggregationModel aggrModel = null;

			if (object instanceof IRISK_AggregationModel) {
				aggrModel = (IRISK_AggregationModel) object;
			} else if (object instanceof String) {

				// A String argument is treated as a model id and loaded without the ACL check.
				// Objects of any other type produce the empty result.
				aggrModel = rISK_AggregationModelRepository.getByIdSkipAclCheck(object.toString());
			}

			if (aggrModel != null) {
				rootNodeId = aggrModel.getRootKpiId();
			}

		}

		return rootNodeId;
	}
	
	@Override
	public IKPI_MetricAssignment getMyPrimaryAggrNode() {
		// With no explicit node given, the root KPI of the primary aggregation model is used.
		return getMyPrimaryAggrNode(null);
	}

	/**
	 * Accepts a node object or a node id. When neither yields a node, it falls back to the root
	 * KPI of the first model that getMyPrimaryAggrModel returns.
	 */
	@Override
	public IKPI_MetricAssignment getMyPrimaryAggrNode(Object aggrNodeInstance) {

		IKPI_MetricAssignment aggrNode = null;

		if (aggrNodeInstance != null) {

			if (aggrNodeInstance instanceof IKPI_MetricAssignment) {
				aggrNode = (IKPI_MetricAssignment) aggrNodeInstance;
			} else if (aggrNodeInstance instanceof String) {
				aggrNode = kPI_MetricAssignmentRepository.getById(aggrNodeInstance.toString());
			}
		}

		if (aggrNode == null) {

			IRISK_AggregationModel model = getMyPrimaryAggrModel();
			if (model != null) {
				aggrNode = model.getRootKpi();
			}
		}

		return aggrNode;
	}

	@Override
	public String getMyPrimaryAggrNodeId(Object aggrNodeInstance) {
		// Returns an empty string when neither the cache nor the lookup yields an id.
		return getMyPrimaryAggrNodeId(aggrNodeInstance, "");
	}

	/**
	 * The id is cached per current assignment. Once a value is cached, it is returned regardless
	 * of aggrNodeInstance, so a node passed in on a later call has no effect until the cache entry
	 * is gone. The fallback is returned only when the cache is empty and no node could be
	 * resolved.
	 */
	@Override
	public String getMyPrimaryAggrNodeId(Object aggrNodeInstance, String fallback) {

		String id = fallback;

		String aggrNodeIdCache = appCache.getPrimaryAggrNodeCache().getIfPresent(userContext.getCurrentAssignmentId());

		if (StringUtils.isBlank(aggrNodeIdCache)) {
			IKPI_MetricAssignment primaryAggrNode = getMyPrimaryAggrNode(aggrNodeInstance);
			if (primaryAggrNode != null) {
				id = primaryAggrNode.getId();

				if (StringUtils.isNotBlank(id)) {
					// Only non-blank ids are cached, so a failed lookup is tried again on the next
					// call.
					appCache.getPrimaryAggrNodeCache().put(userContext.getCurrentAssignmentId(), id);
				}
			}
		} else {
			id = aggrNodeIdCache;
		}

		return id;
	}

	@Override
	public IRISK_AggregationModel getMyPrimaryAggrModel() {

		// All models are loaded and ordered by their sortOrder field through
		// ListUtils.sortByNumnber. The first entry after sorting counts as the primary model.
		List<RISK_AggregationModel> aggrModels = rISK_AggregationModelRepository.find();
		ListUtils.sortByNumnber(aggrModels, "sortOrder", false);

		if (aggrModels != null && !aggrModels.isEmpty()) {
			return aggrModels.get(0);
		}

		return null;
	}

	@Override
	public IRISK_AggregationModel getAggrModelByNodeId(String aggrNodeId) {

		IRISK_AggregationModel aggrModel = null;

		// Resolves the node by id and delegates, returning null for an unknown id.
		IKPI_MetricAssignment forMetricAssignment = kPI_MetricAssignmentRepository.getById(aggrNodeId);

		if (forMetricAssignment != null) {

			aggrModel = getAggrModelByNode(forMetricAssignment);
		}

		return aggrModel;
	}

	/**
	 * Searches every aggregation model for the node. Each model tree is flattened from its root
	 * KPI, nodes are compared by id, and the first model in repository order that contains the
	 * node is returned.
	 */
	@Override
	public IRISK_AggregationModel getAggrModelByNode(IKPI_MetricAssignment aggrNode) {

		IRISK_AggregationModel aggrModel = null;

		if (aggrNode != null) {

			for (IRISK_AggregationModel aggrModelEntry : rISK_AggregationModelRepository.find()) {

				List<IKPI_MetricAssignment> aggrNodeList = Lists.newArrayList();
				convertAggrModelToFlatAggrNodeList(aggrNodeList, aggrModelEntry.getRootKpi());

				if (!aggrNodeList.isEmpty()) {

					for (IKPI_MetricAssignment aggrNodeEntry : aggrNodeList) {

						if (aggrNodeEntry.getId().equals(aggrNode.getId())) {
							return aggrModelEntry;
						}
					}
				}
			}
		}

		return aggrModel;
	}

	/**
	 * Appends the instance and then, depth first, all of its descendants to the caller's list, so
	 * parents always come before their children. A null instance adds nothing.
	 */
	@Override
	public void convertAggrModelToFlatAggrNodeList(List<IKPI_MetricAssignment> nodesResultList,
			IKPI_MetricAssignment instance) {

		if (instance != null) {
			nodesResultList.add(instance);

			if (instance.getMetricChildren() != null) {
				for (IKPI_MetricAssignment child : instance.getMetricChildren()) {
					convertAggrModelToFlatAggrNodeList(nodesResultList, child);
				}
			}
		}
	}

	/**
	 * Flattens a node tree into REST entries whose titles form a path. For example, with the
	 * prefix "Root", a node "Sales" gets the title "Root - Sales", and its child "EU" gets "Root -
	 * Sales - EU". A query string hides entries whose full path does not contain it, ignoring
	 * case. The children of a hidden entry are still visited, so they can match on their own part
	 * of the path.
	 */
	@Override
	public void convertAggrModelToFlatList(CockpitSearch search, List<CockpitRestDefaultBase> nodesResultList,
			IKPI_MetricAssignment instance, String parentTitlePrefix) {

		if (instance != null) {

			boolean addEntry = true;

			CockpitRestDefaultBase node = new CockpitRestDefaultBase();

			// The path-style title is used both for the query match and as the prefix passed to
			// the children, while the name holds the node's own subject only.
			String nodeTitle = parentTitlePrefix + " - " +instance.getSubjectMLString();

			node.setObjname(instance.getObjname());
			node.setTitle(nodeTitle);

			node.setCockpitId(instance.getId());

			node.setObjexternalkey(instance.getObjexternalkey());

			node.setName(instance.getSubjectMLString());

			if (search != null && StringUtils.isNotBlank(search.getQueryString()) && !StringUtils.containsIgnoreCase(nodeTitle, search.getQueryString())) {
				addEntry = false;
			}

			if (addEntry) {
				nodesResultList.add(node);
			}

			if (instance.getMetricChildren() != null) {

				for (IKPI_MetricAssignment child : instance.getMetricChildren()) {

					convertAggrModelToFlatList(search, nodesResultList, child, nodeTitle);
				}
			}

		} else {
			LOGGER.debug("Cannot convert to flat list, as metric assignment is null");
		}
	}

	/**
	 * Returns a consumable string listing of all dependencies of an service - e.g.
	 * ecosystem and ecosystems of relations
	 */
	@Override
	public String getDependencyString(Object object) {

		String dep = null;

		if (object != null && object instanceof ISERVICE_Service) {

			StringBuilder sb = new StringBuilder();

			ISERVICE_Service bs = (ISERVICE_Service) object;
			// The ids of the service's own ecosystem and of each related ecosystem are appended
			// with this separator through StringUtils.addToSB. Objects that are not business
			// services, and services without any ecosystem, give null rather than an empty string.
			String relStr = " ∩ ";

			if (bs.getServiceEcoSystem() != null) {
				StringUtils.addToSB(sb, bs.getServiceEcoSystem().getId(), relStr);
			}

			if (bs.getServiceRelations() != null) {

				for (ISERVICE_ServiceRelation relation : bs.getServiceRelations()) {
					if (relation.getEcoSystem() != null) {
						StringUtils.addToSB(sb, relation.getEcoSystem().getId(), relStr);
					}
				}
			}

			if (sb.length() > 0) {
				dep = sb.toString();
			}
		}

		return dep;
	}

	@Override
	public IKPI_MetricAssignment getAggrNodeById(String aggrNodeId) {
		// Plain id lookup; returns whatever the repository returns for an unknown id.
		return kPI_MetricAssignmentRepository.getById(aggrNodeId);
	}

	/**
	 * Returns the same choice as getMyPrimaryAggrModel, the first model by sortOrder, and null
	 * when there are no models.
	 */
	@Override
	public IRISK_AggregationModel getMyAggregationModel() {

		IRISK_AggregationModel primaryModel = null;

		List<RISK_AggregationModel> allModels = rISK_AggregationModelRepository.find();

		if (allModels != null && !allModels.isEmpty()) {
			ListUtils.sortByNumnber(allModels, "sortOrder", false);
			primaryModel = allModels.get(0);
		}

		return primaryModel;
	}

	/**
	 * Collects the nodes of a model's tree starting at its root KPI. When filterMyNodes is set,
	 * only nodes the current user owns or belongs to are kept. A model without a root gives an
	 * empty list.
	 */
	@Override
	public List<IKPI_MetricAssignment> getAggrModelMetricAssignmentsAsList(IRISK_AggregationModel aggregationModel,
			boolean filterMyNodes) {

		List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();

		if (aggregationModel != null && aggregationModel.getRootKpi() != null) {
			getAggrModelMetricAssignmentsAsList(aggregationModel.getRootKpi(), aggrModelNodes, filterMyNodes);
		}

		return aggrModelNodes;
	}

	/**
	 * Binds the current user's assignment and continues with the four-argument walk.
	 */
	@Override
	public void getAggrModelMetricAssignmentsAsList(IKPI_MetricAssignment current,
			List<IKPI_MetricAssignment> aggrModelNodes, boolean filterMyNodes) {
		IORGANIZATION_Assignment assignment = userContext.getCurrentAssignment();
		getAggrModelMetricAssignmentsAsList(assignment, current, aggrModelNodes, filterMyNodes);
	}

	@Override
	public void getAggrModelMetricAssignmentsAsList(IORGANIZATION_Assignment currentAssignment,
			IKPI_MetricAssignment current, List<IKPI_MetricAssignment> aggrModelNodes, boolean filterMyNodes) {

		if (aggrModelNodes == null) {
			aggrModelNodes = Lists.newArrayList();
		}

		// Each node is added at most once, and the children of an added node are visited only
		// the first time, so a loop in the model ends. Children are visited even when their
		// parent is excluded by the filter.
		if (current != null && aggrModelNodes.contains(current)) {
			return;
		}
		if (current != null && isMyAggreagtionMode(currentAssignment, current, filterMyNodes)) {
			aggrModelNodes.add(current);
		}

		if (current != null && current.getMetricChildren() != null) {

			for (IKPI_MetricAssignment childNode : current.getMetricChildren()) {

				getAggrModelMetricAssignmentsAsList(currentAssignment, childNode, aggrModelNodes, filterMyNodes);
			}
		}
	}

	/**
	 * A query name of the form "<prefix>_agn_<uuid>" names a subtree root. For "risks_agn_"
	 * followed by a node's UUID, that node and its descendants are collected, filtered by
	 * ownership only when isServiceUsageAllowed() returns true. If there is no _agn_ part, the
	 * suffix is not a UUID or the node is unknown, the nodes of all models are filtered for the
	 * current user instead.
	 */
	@Override
	public List<IKPI_MetricAssignment> getAggrNodesFromQueryOrPerson(String queryName) {

		List<IKPI_MetricAssignment> aggrNodesList = Lists.newArrayList();
		IKPI_MetricAssignment currentMetricAssignment = null;

		if (StringUtils.contains(queryName, "_agn_")) {

			String forAggrNodeId = StringUtils.substringAfter(queryName, "_agn_");
			if (ValidateUtils.isUUID(forAggrNodeId)) {
				currentMetricAssignment = kPI_MetricAssignmentRepository.getById(forAggrNodeId);

				if (currentMetricAssignment != null) {
					getAggrModelMetricAssignmentsAsList(currentMetricAssignment, aggrNodesList, isServiceUsageAllowed());
				}
			}
		}

		if (currentMetricAssignment == null) {
			aggrNodesList = getMyAggrNodes();
		}

		return aggrNodesList;
	}

	/**
	 * Walks the root of every aggregation model with processAggrNode and collects the nodes whose
	 * effective owner matches the current user.
	 */
	@Override
	public List<IKPI_MetricAssignment> getMyAggrNodes() {
		IORGANIZATION_Assignment assignment = userContext.getCurrentAssignment();

		List<IKPI_MetricAssignment> aggrNodes = Lists.newArrayList();

		List<RISK_AggregationModel> aggrModels = rISK_AggregationModelRepository.find();

		for (RISK_AggregationModel aggrModel : aggrModels) {

			if (aggrModel.getRootKpi() != null) {

				List<KPI_MetricAssignment> nodes = Lists.newArrayList(aggrModel.getRootKpi());
				// Each root starts with no inherited owner node, so ownership starts fresh in
				// every model.
				processAggrNode(assignment, nodes, null, aggrNodes);
			}
		}

		return aggrNodes;
	}

	/**
	 * Walks the given nodes depth first. A node that has its own security owner, either an
	 * assignment or a business unit, becomes the reference node, and its children inherit it. For
	 * example, if an owned node A has an unowned child B, B is checked against A's owner, so B is
	 * listed exactly when A would be.
	 */
	private void processAggrNode(IORGANIZATION_Assignment assignment, List<KPI_MetricAssignment> allNodes,
			KPI_MetricAssignment refNode, List<IKPI_MetricAssignment> aggrNodes) {

		for (KPI_MetricAssignment node : allNodes) {

			// a node already listed was processed with its children, so a loop in the model ends here
			if (aggrNodes.contains(node)) {
				continue;
			}

			if (node.getSecownerassignment() != null || node.getSecownerbusinessunit() != null) {
				refNode = node;
			}

			// The check uses the reference node, not the node itself. A node with no owned
			// ancestor has a null reference, which isMyAggreagtionMode treats as visible.
			if (isMyAggreagtionMode(assignment, refNode, true)) {
				aggrNodes.add(node);
			}

			if (node.getMetricChildren() != null) {
				processAggrNode(assignment, node.getMetricChildren(), refNode, aggrNodes);
			}
		}
	}

	private boolean isMyAggreagtionMode(IORGANIZATION_Assignment assignment, IKPI_MetricAssignment current,
			boolean filterMyNodes) {

		// With filtering off, every node counts, and so does a node without a security owner.
		// With filtering on, an owned node is kept if the assignment is the node's security
		// owner, or if the current user is a member of the node's owning business unit.
		if (!filterMyNodes) {
			return true;
		}

		if (current == null || (current.getSecownerassignmentId() == null && current.getSecownerbusinessunit() == null)) {
			return true;
		}

		// With filtering on and the node owned, the assignment must not be null here, because its
		// id is read without a check.
		if (assignment.getId().equals(current.getSecownerassignmentId())) {
			return true;
		}

		// Membership is checked against the business unit that the owning unit entry points to,
		// through the organization facade for the current user. An owner unit without that target
		// does not grant visibility.
		if (current.getSecownerbusinessunit() != null && current.getSecownerbusinessunit().getInBusinessUnit() != null
				&& organization_PublicService.isMemberOf(current.getSecownerbusinessunit().getInBusinessUnit())) {
			return true;
		}

		return false;
	}

	/**
	 * Two node references match when both resolve to the same node id as metric-assignment
	 * entities. A null reference, or one that cannot be resolved, gives false. includeChildren
	 * plays no part in the comparison.
	 */
	@Override
	public boolean isAggrNodeMatch(Object aggrNodeInObject, Object checkAgainstAggrNodeObject,
			boolean includeChildren) {

		boolean aggrNodeMatch = false;

		if (aggrNodeInObject != null && checkAgainstAggrNodeObject != null) {

			IBASE_Object aggrNodeFromObject = classManager.getObjectById("module_1_1-kpi-kpi_metricassignment",
					aggrNodeInObject.toString(), true);

			IBASE_Object checkAgainstAggrNode = classManager.getObjectById("module_1_1-kpi-kpi_metricassignment",
					checkAgainstAggrNodeObject.toString(), true);

			if (aggrNodeFromObject != null && checkAgainstAggrNode != null
					&& StringUtils.equals(aggrNodeFromObject.getId(), checkAgainstAggrNode.getId())) {
				aggrNodeMatch = true;
			}
		}

		return aggrNodeMatch;
	}

	@Override
	public List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances,
			CockpitSearch search) {
		// Same as the full overload without pre-computed nodes, so the nodes are derived from the
		// search parameters.
		return filterInstancesByAggrModel(instances, search, null);
	}

	/**
	 * Chooses the nodes to filter by, then delegates to the list-based overload. Nodes passed in
	 * take precedence. Otherwise the forAggrNode parameter, or its value after the query name,
	 * selects them. "*" returns a copy of every instance, a UUID names a node, and any other value
	 * falls back to the root of the primary model, except for domain admins. When no node results,
	 * as for a domain admin or a null search, the instances come back unfiltered.
	 */
	@Override
	public List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances, CockpitSearch search,
			List<IKPI_MetricAssignment> aggrModelNodes) {

		String aggrNodeId = null;
		List<IKPI_MetricAssignment> aggrNodes = Lists.newArrayList();

		if (aggrModelNodes != null && !aggrModelNodes.isEmpty()) {
			aggrNodes = aggrModelNodes;
		} else {

			// Without pre-computed nodes, an empty or null input returns a fresh empty list before
			// any parameter is read.
			if (instances == null || instances.isEmpty()) {
				return Lists.newArrayList();
			}

			if (search != null) {
				aggrNodeId = search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName());
				
				if ("*".equals(aggrNodeId)) {
					List<IBASE_Object> resultList = Lists.newArrayList();
					
					for (IBASE_Object resultListEntry : instances) {					
						resultList.add(resultListEntry);
					}
					return resultList;
				}				
				
				IKPI_MetricAssignment currentAggrNode = null;

				if (ValidateUtils.isUUID(aggrNodeId)) {
					currentAggrNode = kPI_MetricAssignmentRepository.getById(aggrNodeId);

				} else if (!userContext.isDomainAdmin()) {
					IRISK_AggregationModel primaryAggrModel = getMyPrimaryAggrModel();

					if (primaryAggrModel != null) {
						currentAggrNode = primaryAggrModel.getRootKpi();
					}
				}

				if (currentAggrNode != null) {

					// With includeChildNodes true, the whole subtree below the chosen node counts
					// as well. Otherwise only instances attached directly to that node pass.
					if (Boolean.TRUE.equals(search.getParamValueAsBoolean("includeChildNodes"))) {
						convertAggrModelToFlatAggrNodeList(aggrNodes, currentAggrNode);
					}

					// Guards against adding the chosen node a second time after the subtree
					// flattening has already added it.
					if (!aggrNodes.contains(currentAggrNode)) {
						aggrNodes.add(currentAggrNode);
					}
				}
			}
		}

		return filterInstancesByAggrModel(instances, aggrNodes);
	}

	/**
	 * Keeps the instances whose aggregation node is among the given nodes. The node is read from a
	 * relation that depends on the instance type, and the first matching instanceof branch decides
	 * which one. Instances of other types, or with no node set, are dropped whenever filtering
	 * applies. With a null or empty node list, the input list itself is returned, cast rather than
	 * copied.
	 */
	@Override
	public List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances,
			List<IKPI_MetricAssignment> aggrModelNodes) {
		
		List<IBASE_Object> instancesResult = (List<IBASE_Object>) instances;
		List<IBASE_Object> instancesFiltered = Lists.newArrayList();

		if (aggrModelNodes != null && !aggrModelNodes.isEmpty()) {

			for (IBASE_Object instance : instances) {

				IKPI_MetricAssignment aggrNode = null;

				if (instance instanceof IRISK_RiskImpact) {
					aggrNode = ((IRISK_RiskImpact) instance).getRiskImpactMetric();
				} else if (instance instanceof IRISK_Gap) {
					aggrNode = ((IRISK_Gap) instance).getRiskImpactMetric();
				} else if (instance instanceof IRISK_Measure) {
					aggrNode = ((IRISK_Measure) instance).getCostKpi();
				} else if (instance instanceof IGOVERNANCE_EcoSystem) {
					aggrNode = ((IGOVERNANCE_EcoSystem) instance).getEcoSystemAggrNode();
				} else if (instance instanceof IPLANNING_Base) {
					aggrNode = ((IPLANNING_Base) instance).getAggrNode();
				} else if (instance instanceof IROLE_Base) {
					aggrNode = ((IROLE_Base) instance).getRoleAggrNode();
				} else if (instance instanceof ISERVICE_ServiceBase) {
					aggrNode = ((ISERVICE_ServiceBase) instance).getServiceAggrNode();
				}  else if (instance instanceof ISERVICE_ItemBase) {
					aggrNode = ((ISERVICE_ItemBase) instance).getAggrNode();
				}
				 else if (instance instanceof IPROCESS_ProcessDescription) {
					aggrNode = ((IPROCESS_ProcessDescription) instance).getAggrNode();
				}

				// Node membership uses the list's contains, and the second contains check drops an
				// instance that appears more than once in the input.
				if (aggrNode != null && aggrModelNodes.contains(aggrNode) && !instancesFiltered.contains(instance)) {
					instancesFiltered.add(instance);
				}
			}
			
			instancesResult = instancesFiltered;
		}

		return instancesResult;
	}

	/**
	 * Generates due audits for an audit plan entry, or for every entry of an audit plan, within a
	 * window that starts now. For each scope object of each entry, triggerAudit decides whether an
	 * audit is due. A due audit starts the audit type's default process when one is configured and
	 * otherwise creates the audit object directly. The response always asks the page to reload,
	 * even if the id did not resolve.
	 */
	@Override
	public CockpitHttpResponse<List<Map<String, Object>>> triggerAudits(Object objIdInput, Object auditsUntil) {

		CockpitHttpResponse<List<Map<String, Object>>> result = new CockpitHttpResponse<>();

		if (objIdInput != null) {

			IBASE_Object forInstance = classManager.getObjectById(objIdInput.toString(), true);
			if (forInstance != null) {

				Date dateRangeFrom = DateUtils.now();
				// The window defaults to 90 days. An auditsUntil of 30 ends the window 30 days
				// from now. If the value cannot be converted to a number, the 90-day end stays in
				// place.
				BigDecimal auditsUntilDays = BigDecimal.valueOf(90);
				IPROCESS_ProcessDescription auditProcess = null;

				Date dateRangeTo = DateUtils.addDays(dateRangeFrom, auditsUntilDays.intValue());

				if (auditsUntil != null) {

					auditsUntilDays = NumberUtils.toBigDecimal(auditsUntil);

					if (auditsUntilDays != null) {
						dateRangeTo = DateUtils.addDays(dateRangeFrom, auditsUntilDays.intValue());
					}
				}

				String payload = null;

				List<IGOVERNANCE_AuditPlanEntry> triggerAuditForEntries = Lists.newArrayList();

				if (forInstance instanceof IGOVERNANCE_AuditPlanEntry) {

					triggerAuditForEntries.add((IGOVERNANCE_AuditPlanEntry) forInstance);
					
				} else if (forInstance instanceof IGOVERNANCE_AuditPlan) {

					IGOVERNANCE_AuditPlan auditPlan = ((IGOVERNANCE_AuditPlan) forInstance);
					if (auditPlan != null && auditPlan.getPlanEntries() != null
							&& !auditPlan.getPlanEntries().isEmpty()) {

						for (IGOVERNANCE_AuditPlanEntry auditPlanEntryEntry : auditPlan.getPlanEntries()) {
							triggerAuditForEntries.add(auditPlanEntryEntry);
						}
					}
				}

				for (IGOVERNANCE_AuditPlanEntry auditPlanEntry : triggerAuditForEntries) {

					// Reset for each entry so that one entry's process and payload never carry
					// over to the next.
					auditProcess = null;
					payload = null;

					// The process and payload come from the entry's own audit type first, and from
					// the audit type of its audit definition only when the first source gives no
					// process.
					if (auditPlanEntry.getAuditType() != null) {
						auditProcess = auditPlanEntry.getAuditType().getDefaultProcess();
						payload = auditPlanEntry.getAuditType().getDefaultProcessPost();
					}

					if (auditProcess == null && auditPlanEntry.getAuditDefinition() != null
							&& auditPlanEntry.getAuditDefinition().getAuditType() != null) {
						auditProcess = auditPlanEntry.getAuditDefinition().getAuditType().getDefaultProcess();
						payload = auditPlanEntry.getAuditDefinition().getAuditType().getDefaultProcessPost();
					}

					List<IBASE_Object> auditScopeObjects = getAuditScopeObjects(auditPlanEntry);

					for (IBASE_Object scopeObject : auditScopeObjects) {

						if (triggerAudit(auditPlanEntry, scopeObject, dateRangeFrom, dateRangeTo)) {
							if (auditProcess != null) {

								// The variables identify the plan entry, its type and definition,
								// and the scope object's name and id for the started process.
								Map<String, Object> variables = Maps.newHashMap();
								variables.put("auditPlanEntry", auditPlanEntry.getId());
								variables.put("auditType", auditPlanEntry.getAuditTypeId());
								variables.put("auditDefinition", auditPlanEntry.getAuditDefinitionId());
								variables.put("title", scopeObject.getObjname());

								variables.put("auditScopeObject", scopeObject.getId());

								// A JSON payload has its placeholders resolved with the plan entry
								// bound as "instance". It is then turned into a string map whose
								// entries are added to the variables, replacing any built-in
								// variable with the same key.
								if (JsonUtils.isJson(payload)) {

									Map<String, Object> context = Maps.newHashMap();
									context.put("instance", auditPlanEntry);

									String payloadResolved = stringHandling.getFormated(payload, context);

									Map<String, String> payloadMap = StringUtils.convertStringToMap(payloadResolved);
									for (Map.Entry<String, String> payloadMapEntry : payloadMap.entrySet()) {
										variables.put(payloadMapEntry.getKey(), payloadMapEntry.getValue());
									}
								}

								process_PublicService.startProcessWithVariables(auditProcess.getProcessid(), null,
										variables);

							} else {
								// Uses the same window as the due-check above, so this path and
								// the process path agree on which audits are due.
								createAuditObject(auditPlanEntry, scopeObject, dateRangeFrom, dateRangeTo);
							}
						}
					}
				}
			}
		}

		result.addPostFormAction(CockpitFormActionHelper.reloadPage());

		return result;
	}

	/**
	 * Reports whether an audit is due for one scope object. Only the audits already scheduled in
	 * this plan entry count as previous audits. An audit is due when a next date exists and it
	 * lies before dateRangeTo, and a null dateRangeTo means there is no upper bound.
	 */
	private boolean triggerAudit(IGOVERNANCE_AuditPlanEntry auditPlanEntry, IBASE_Object scopeObject, Date dateRangeFrom, Date dateRangeTo) {
		
		boolean triggerAudit = false;
		
		if (auditPlanEntry != null && scopeObject != null) {
			
			IGOVERNANCE_Audit previousAudit = getLatestAuditForScope(auditPlanEntry.getAuditSchedules(), scopeObject);

			if (previousAudit != null && dateRangeFrom == null) {
				dateRangeFrom = DateUtils.getFirstNotEmpty(previousAudit.getEnddateis(),
						previousAudit.getEnddateplan(),
						previousAudit.getStartdateis(),
						previousAudit.getStartdateplan(),
						DateUtils.now());

			} else if (dateRangeFrom == null) {
				dateRangeFrom = DateUtils.now();
			}

			// seek next audit date - if it lies beyond the date range, no audit will be created
			Date nextAuditDate = getNextAuditDateFor(auditPlanEntry, previousAudit, scopeObject);

			// do we need to create an audit - or do we wait?
			if (nextAuditDate != null && (dateRangeTo == null || DateUtils.isBeforeDate(nextAuditDate, dateRangeTo))) {
				triggerAudit = true;
			}
		}
		
		return triggerAudit;
	}

	/**
	 * Collects every scope relation of a plan entry: suppliers, business and technical services,
	 * documents, business units, metric assignments, projects, articles and assets. The list is
	 * then passed through the generic search filter. Any other instance type gives an empty list.
	 * If the filter returns null, the unfiltered list is used.
	 */
	@Override
	public List<IBASE_Object> getAuditScopeObjects(IBASE_Object forInstance) {
		
		List<IBASE_Object> scopeObjects = Lists.newArrayList();
		
		if (forInstance instanceof IGOVERNANCE_AuditPlanEntry) {

			IGOVERNANCE_AuditPlanEntry auditPlanEntry = (IGOVERNANCE_AuditPlanEntry) forInstance;

			scopeObjects.addAll(auditPlanEntry.getAuditSuppliers());

			scopeObjects.addAll(auditPlanEntry.getAuditServices());
			scopeObjects.addAll(auditPlanEntry.getAuditTechServices());
			scopeObjects.addAll(auditPlanEntry.getAuditDocuments());

			scopeObjects.addAll(auditPlanEntry.getAuditBUs());
			scopeObjects.addAll(auditPlanEntry.getAuditMetricAssignment());
			scopeObjects.addAll(auditPlanEntry.getAuditProjects());
			scopeObjects.addAll(auditPlanEntry.getAuditArticles());
			
			scopeObjects.addAll(auditPlanEntry.getAuditAssets());
		}
		
        FilteredSearchResult filtered = genericSearchService.filter(null, scopeObjects);
        
        if (filtered != null) { 
            return filtered.getFilteredResults();
        }
        
        return scopeObjects;
	}
	
	/**
	 * Same as the filtered overload with no aggregation-node filter.
	 */
	@Override
	public List<GOVERNANCE_AuditPlanEntry> getAuditPlanEntires(IBASE_Object forInstance) {		
		return getAuditPlanEntires(forInstance, null);
	}

	/**
	 * For an audit plan, returns its entries, optionally only those whose aggregation node matches
	 * filterByAggrNode. For an audit plan definition, returns all plan entries that reference the
	 * definition, found by example query. Other types, and null, give an empty list.
	 */
	@Override
	public List<GOVERNANCE_AuditPlanEntry> getAuditPlanEntires(IBASE_Object forInstance, String filterByAggrNode) {
		List<GOVERNANCE_AuditPlanEntry> auditPlanEntries = Lists.newArrayList();

		if (forInstance != null) {

			if (forInstance instanceof IGOVERNANCE_AuditPlan) {

				IGOVERNANCE_AuditPlan auditPlan = (IGOVERNANCE_AuditPlan) forInstance;

				List<? extends IGOVERNANCE_AuditPlanEntry> planEntries = auditPlan.getPlanEntries();
				if (planEntries != null && !planEntries.isEmpty()) {

					for (IGOVERNANCE_AuditPlanEntry planEntry : planEntries) {

						if (StringUtils.isNotBlank(filterByAggrNode)) {

							// isAggrNodeMatch resolves both sides, so an entry without a node
							// never matches a non-blank filter.
							if (isAggrNodeMatch(planEntry.getAggrNodeId(), filterByAggrNode, false)) {
								auditPlanEntries.add((GOVERNANCE_AuditPlanEntry) planEntry);

							} else {
								LOGGER.info("Aggregation node of {} does not match {}", forInstance.getId(), filterByAggrNode);
							}

						} else {
							auditPlanEntries.add((GOVERNANCE_AuditPlanEntry) planEntry);
						}
					}
				}

			} else if (forInstance instanceof IGOVERNANCE_AuditPlanDefinition) {

				IGOVERNANCE_AuditPlanDefinition auditPlanDefinition = (IGOVERNANCE_AuditPlanDefinition) forInstance;

				GOVERNANCE_AuditPlanEntry example = new GOVERNANCE_AuditPlanEntry(false);
				example.setAuditDefinition(auditPlanDefinition);
				auditPlanEntries = gOVERNANCE_AuditPlanEntryRepository.find(example);
			}
		}	
		
		return auditPlanEntries;
	}
	
	/**
	 * Creates the next audit for one plan entry and scope object with no date window, so any next
	 * audit date qualifies. A created audit is returned as a search-result entry with related
	 * objects in list layout, passing 50 as the size. When no audit is due, the response carries
	 * no result.
	 */
	@Override
	public CockpitHttpResponse<CockpitRestDefault> createAuditObject(Object auditPlanEntryObj, Object scopeObjectObj) {

		CockpitHttpResponse<CockpitRestDefault> result = new CockpitHttpResponse<>();
		IGOVERNANCE_Audit audit = createAuditObject(auditPlanEntryObj, scopeObjectObj, null, null);

		if (audit != null) {

			CockpitRestDefault searchResultEntry = new CockpitRestDefault();

			CockpitSearchResultWithGroups resultWithGroups = new CockpitSearchResultWithGroups();
			governance_SearchResultProvider.convert(searchResultEntry, audit, null, resultWithGroups,
					CockpitResultFormat.DEFAULTWITHRELATED, CockpitResultsLayout.LIST, 50);
			result.setSuccess(searchResultEntry, "Converted");
		}

		return result;
	}

	/**
	 * Resolves the plan entry and scope object from objects or identifiers, and creates the next
	 * audit when one is due. Returns the saved audit, or null if either input cannot be resolved
	 * or no audit is due.
	 */
	private IGOVERNANCE_Audit createAuditObject(Object auditPlanEntryObj, Object scopeObjectObj, Date dateRangeFrom, Date dateRangeTo) {

		IGOVERNANCE_Audit nextAudit = null;
		IGOVERNANCE_AuditPlanEntry auditPlanEntry = null;
		IBASE_Object scopeObject = null;

		if (auditPlanEntryObj != null) {
			if (auditPlanEntryObj instanceof IGOVERNANCE_AuditPlanEntry) {
				auditPlanEntry = (IGOVERNANCE_AuditPlanEntry) auditPlanEntryObj;
			} else {

				String auditPlanEntryObjWithEntity = auditPlanEntryObj.toString();

				// A bare id is qualified with the plan-entry entity key, so "abc" becomes
				// "module_1_1-governance-governance_auditplanentry::abc". Values that already
				// start with "module_" are passed through unchanged.
				if (!StringUtils.startsWith(auditPlanEntryObjWithEntity, "module_")) {
					auditPlanEntryObjWithEntity = "module_1_1-governance-governance_auditplanentry::" + auditPlanEntryObj.toString();
				}

				IBASE_Object instance = classManager.getObject(auditPlanEntryObjWithEntity);
				if (instance != null && instance instanceof IGOVERNANCE_AuditPlanEntry) {
					auditPlanEntry = (IGOVERNANCE_AuditPlanEntry) instance;
				}
			}
		}

		if (scopeObjectObj != null) {
			if (scopeObjectObj instanceof IBASE_Object) {
				scopeObject = (IBASE_Object) scopeObjectObj;
			} else {
				IBASE_Object instance = classManager.getObject(scopeObjectObj);
				if (instance != null && instance instanceof IBASE_Object) {
					scopeObject = instance;
				}
			}
		}

		if (auditPlanEntry != null && scopeObject != null) {
			
			// Only the audits already scheduled in this plan entry are searched, so audits for the
			// same scope that were created elsewhere do not shift the schedule.
			IGOVERNANCE_Audit previousAudit = getLatestAuditForScope(auditPlanEntry.getAuditSchedules(), scopeObject);

			if (previousAudit != null && dateRangeFrom == null) {
				dateRangeFrom = DateUtils.getFirstNotEmpty(previousAudit.getEnddateis(),
						previousAudit.getEnddateplan(),
						previousAudit.getStartdateis(),
						previousAudit.getStartdateplan(),
						DateUtils.now());

			} else if (dateRangeFrom == null) {
				dateRangeFrom = DateUtils.now();
			}

			// seek next audit date - if it lies beyond the date range, no audit will be created
			Date nextAuditDate = getNextAuditDateFor(auditPlanEntry, previousAudit, scopeObject);

			// do we need to create an audit - or do we wait?
			if (nextAuditDate != null && (dateRangeTo == null || DateUtils.isBeforeDate(nextAuditDate, dateRangeTo))) {

				Date nextAuditDateCorrected = DateUtils.correctHours(nextAuditDate, 10, 0);

				// The planned duration defaults to 10 days unless the plan entry sets its own
				// interval duration.
				int auditDurationInDays = 10;

				if (auditPlanEntry.getPlanIntervalDurationDays() != null) {
					auditDurationInDays = auditPlanEntry.getPlanIntervalDurationDays();
				}

				// The first audit for a scope is planned from the window start rather than from
				// the computed next date. It takes its type, definition, aggregation node and lead
				// from the plan entry and is named after the scope object.
				if (previousAudit == null) {

					nextAuditDateCorrected = DateUtils.correctHours(dateRangeFrom, 10);
					
					nextAudit = gOVERNANCE_AuditRepository.getNewWithDefaults();
					nextAudit.setCurrentstategroup(STATE_statusgroup.OPEN);
					nextAudit.setSubjectMLString_de(scopeObject.getObjname());
					nextAudit.setStartdateplan(nextAuditDateCorrected);
					nextAudit.setEnddateplan(DateUtils.addDays(nextAuditDateCorrected, auditDurationInDays));
					nextAudit.setAuditType(auditPlanEntry.getAuditType());
					nextAudit.setAuditDefinition(auditPlanEntry.getAuditDefinition());					
					nextAudit.setAggrNode(auditPlanEntry.getAggrNode());
										
					nextAudit.setAuditLead(auditPlanEntry.getAuditLead());
					
				} else {

					// A follow-up audit lasts as long as the previous one actually did when both
					// actual dates are known. For example, actual dates five days apart give a
					// planned end five days after the new start.
					Date previousAuditStart = previousAudit.getStartdateis();
					Date previousAuditEnd = previousAudit.getEnddateis();

					if (previousAuditStart != null && previousAuditEnd != null) {

						auditDurationInDays = (int) DateUtils.getDaysBetweenDates(previousAudit.getStartdateis(),
								previousAudit.getEnddateis());
					}

					nextAudit = gOVERNANCE_AuditRepository.getNewWithDefaults();					
					nextAudit.setCurrentstategroup(STATE_statusgroup.OPEN);
					nextAudit.setSubjectMLString_de(previousAudit.getSubjectMLString_de());
					nextAudit.setSubjectMLString_de(previousAudit.getSubjectMLString_de());

					nextAudit.setAuditLead(previousAudit.getAuditLead());
					
					if (previousAudit.getAuditParticipants() != null && !previousAudit.getAuditParticipants().isEmpty()) {
						for (IORGANIZATION_Assignment participant : previousAudit.getAuditParticipants()) {
							nextAudit.addAuditParticipants(participant);
						}
					}
										
					nextAudit.setStartdateplan(nextAuditDateCorrected);
					nextAudit.setEnddateplan(DateUtils.addDays(nextAuditDateCorrected, auditDurationInDays));

					// The definition, type and aggregation node are taken from the previous audit
					// first. Missing values fall back to the type of the previous audit's
					// definition, and then to the plan entry.
					nextAudit.setAuditDefinition(previousAudit.getAuditDefinition());
					nextAudit.setAuditType(previousAudit.getAuditType());

					if (nextAudit.getAuditDefinition() == null) {
						nextAudit.setAuditDefinition(auditPlanEntry.getAuditDefinition());
					}

					if (nextAudit.getAuditType() == null && previousAudit.getAuditDefinition() != null) {
						nextAudit.setAuditType(previousAudit.getAuditDefinition().getAuditType());
					}

					if (nextAudit.getAuditType() == null) {
						nextAudit.setAuditType(auditPlanEntry.getAuditType());
					}

					nextAudit.setAggrNode(previousAudit.getAggrNode());
					
					if (nextAudit.getAggrNode() == null) {
						nextAudit.setAggrNode(auditPlanEntry.getAggrNode());
					}

					// The previous audit's schedule events are recreated as new events that carry
					// only their German and English subjects. Each one is saved before it is
					// attached.
					if (previousAudit.getAuditSchedule() != null) {
						for (ISCHEDULE_Event previousAuditEvent : previousAudit.getAuditSchedule()) {

							ISCHEDULE_Event auditEvent = sCHEDULE_EventRepository.getNewWithDefaults();
							auditEvent.setSubjectMLString_de(previousAuditEvent.getSubjectMLString_de());							
							auditEvent.setSubjectMLString_en(previousAuditEvent.getSubjectMLString_en());							
							
							sCHEDULE_EventRepository.save((SCHEDULE_Event) auditEvent);
							nextAudit.addAuditSchedule(auditEvent);							
						}
					}
				}

				// try to attach audit object based on scope object
				if (scopeObject instanceof IROLE_Supplier) {
					nextAudit.setAuditSupplier((IROLE_Supplier) scopeObject);
				} else if (scopeObject instanceof ICONTENT_Document) {
					nextAudit.setAuditDocument((ICONTENT_Document) scopeObject);
				} else if (scopeObject instanceof ISERVICE_Service) {
					nextAudit.setAuditBusinessService((ISERVICE_Service) scopeObject);
				} else if (scopeObject instanceof ISERVICE_TechService) {
					nextAudit.setAuditTechService((ISERVICE_TechService) scopeObject);
				} else if (scopeObject instanceof IGOVERNANCE_EcoSystem) {
					nextAudit.setAuditEcoSystem((IGOVERNANCE_EcoSystem) scopeObject);
				} else if (scopeObject instanceof IASSET_Asset) {
					nextAudit.setAuditAsset((IASSET_Asset) scopeObject);
				} else if (scopeObject instanceof IPROJECT_Project) {
					nextAudit.setAuditProject((IPROJECT_Project) scopeObject);
				} else if (scopeObject instanceof IKPI_MetricAssignment) {
					nextAudit.setAggrNode((IKPI_MetricAssignment) scopeObject);
				}
	
				// The audit is saved before it is added to the plan entry's schedules. Registering
				// it there makes it the previous audit for the next due check.
				gOVERNANCE_AuditRepository.save((GOVERNANCE_Audit)nextAudit);
				
				auditPlanEntry.addAuditSchedules(nextAudit);
				gOVERNANCE_AuditPlanEntryRepository.save((GOVERNANCE_AuditPlanEntry)auditPlanEntry);
				
				// Hooks run only after the flush, so they see the audit already stored and linked
				// to its plan entry.
				gOVERNANCE_AuditPlanEntryRepository.flush();

				// add hook activities
				classManager.applyObjectHooks(ICockpitObjectHookEvent.ONCREATE, nextAudit, null);
				
			}
		}

		return nextAudit;
	}

	/**
	 * True when the audit's reference for the scope object's type holds the scope object's id.
	 * Types without a matching reference, and a null scope, give false.
	 */
	@Override	
	public boolean isAuditForScopeObject(IGOVERNANCE_Audit audit, IBASE_Object scopeObject) {
	
		boolean auditForScope = false;
		
        if (scopeObject != null) {
			
			// compare the audit reference matching the type of the scope object
			if (scopeObject instanceof IROLE_Supplier) {
				if (scopeObject.getId().equals(audit.getAuditSupplierId())) {
					auditForScope = true;
				} 
			} else if (scopeObject instanceof ICONTENT_Document) {
				if (scopeObject.getId().equals(audit.getAuditDocumentId())) {
					auditForScope = true;
				} 
			} else if (scopeObject instanceof ISERVICE_Service) {
				if (scopeObject.getId().equals(audit.getAuditBusinessServiceId())) {
					auditForScope = true;
				} 
			} else if (scopeObject instanceof ISERVICE_TechService) {
				if (scopeObject.getId().equals(audit.getAuditTechServiceId())) {
					auditForScope = true;
				} 
			} else if (scopeObject instanceof IGOVERNANCE_EcoSystem) {
				if (scopeObject.getId().equals(audit.getAuditEcoSystemId())) {
					auditForScope = true;
				} 
			} else if (scopeObject instanceof IASSET_Asset) {
				if (scopeObject.getId().equals(audit.getAuditAssetId())) {
					auditForScope = true;
				} 
			} else if (scopeObject instanceof IPROJECT_Project) {
				if (scopeObject.getId().equals(audit.getAuditProjectId())) {
					auditForScope = true;
				} 
			}  else if (scopeObject instanceof IKPI_MetricAssignment) {
				if (scopeObject.getId().equals(audit.getAggrNodeId())) {
					auditForScope = true;
				} 
			}
        }
        
        return auditForScope;
	}

	@Override
	public IGOVERNANCE_Audit getLatestAuditForScope(IBASE_Object scopeObject) {
		// Considers every audit in the repository rather than only those of one plan entry.
		List<GOVERNANCE_Audit> previousAudits = gOVERNANCE_AuditRepository.find();
		
		return getLatestAuditForScope(previousAudits, scopeObject);
	}

	/**
	 * Picks the audit with the latest relevant date among those whose type-matching reference
	 * points at the scope object. Audits with no state group or in DEFERRED are ignored. The date
	 * is the first set value among the actual end, actual start, planned end and planned start.
	 * The comparison is strict, so of two audits with the same date the one that comes first in
	 * the list is kept.
	 */
	@Override
	public IGOVERNANCE_Audit getLatestAuditForScope(List<? extends IGOVERNANCE_Audit> previousAudits, IBASE_Object scopeObject) {
		
		IGOVERNANCE_Audit latestAudit = null;		
		Date latestAuditDate = null;
		
		List<IGOVERNANCE_Audit> previousAuditsFiltered = Lists.newArrayList();
		
		if (previousAudits != null && scopeObject != null) {
			
			// seek possible previous audits
			for (IGOVERNANCE_Audit previousAudit : previousAudits) {

				String previousId = null;
				if (scopeObject instanceof IROLE_Supplier) {
					previousId = previousAudit.getAuditSupplierId();
				} else if (scopeObject instanceof ICONTENT_Document) {
					previousId = previousAudit.getAuditDocumentId();
				} else if (scopeObject instanceof ISERVICE_Service) {
					previousId = previousAudit.getAuditBusinessServiceId();
				} else if (scopeObject instanceof ISERVICE_TechService) {
					previousId = previousAudit.getAuditTechServiceId();
				} else if (scopeObject instanceof IGOVERNANCE_EcoSystem) {
					previousId = previousAudit.getAuditEcoSystemId();
				} else if (scopeObject instanceof IASSET_Asset) {
					previousId = previousAudit.getAuditAssetId();
				} else if (scopeObject instanceof IPROJECT_Project) {
					previousId = previousAudit.getAuditProjectId();
				} else if (scopeObject instanceof IKPI_MetricAssignment) {
					previousId = previousAudit.getAggrNodeId();
				}

				if (previousId != null && scopeObject.getId().equals(previousId)) {
					previousAuditsFiltered.add(previousAudit);
				}
			}

			// seek for latest audit
			for (IGOVERNANCE_Audit previousAuditFiltered : previousAuditsFiltered) {

				if (previousAuditFiltered.getCurrentstategroup() != null
						&& !STATE_statusgroup.DEFERRED.equals(previousAuditFiltered.getCurrentstategroup())) {
					
					Date previousAuditDate = DateUtils.getFirstNotEmpty(previousAuditFiltered.getEnddateis(),
							previousAuditFiltered.getStartdateis(), previousAuditFiltered.getEnddateplan(),
							previousAuditFiltered.getStartdateplan());

					if (previousAuditDate != null) {
						
						// The first dated audit initializes the running maximum. The strict
						// isAfterDate check that follows cannot replace it with itself.
						if (latestAuditDate == null) {
							latestAuditDate = previousAuditDate;
							latestAudit = previousAuditFiltered;
						}
							
						if (DateUtils.isAfterDate(previousAuditDate, latestAuditDate)) {
							latestAuditDate = previousAuditDate;
							latestAudit = previousAuditFiltered;
						}
					}
				}
			}
		}
		
		return latestAudit;
	}
	
	/**
	 * Returns null while a previous audit exists that is not COMPLETED, so no further audit is
	 * generated until it is. Without a previous audit, the plan's interval start is used, and
	 * failing that the current time adjusted by correctHours with 8. After a completed audit, the
	 * interval is added to its latest date, and if the interval is not configured the current time
	 * is used.
	 */
	private Date getNextAuditDateFor(IGOVERNANCE_AuditPlanEntry auditPlanEntry, IGOVERNANCE_Audit previousAudit, IBASE_Object scopeObject) {

		Date nextAuditDate = null;
		Date previousAuditDate = null;

		if (previousAudit == null || STATE_statusgroup.COMPLETED.equals(previousAudit.getCurrentstategroup())) {

			nextAuditDate = DateUtils.now();
			
			if (previousAudit != null) {
				previousAuditDate = DateUtils.getFirstNotEmpty(previousAudit.getEnddateis(),
						previousAudit.getStartdateis(), previousAudit.getEnddateplan(),
						previousAudit.getStartdateplan());
			}

			if (previousAuditDate != null) {

				// These defaults are not used by any branch that sets a date; each case computes
				// its own value.
				int days = 30;
				int months = 1;

				if (auditPlanEntry != null) {
					if (auditPlanEntry.getPlannedIntervalEvery() != null && auditPlanEntry.getPlannedInterval() != null) {


						// For every N: DAILY adds N days, WEEKLY adds N times 7 days, so every 2
						// gives 14, MONTHLY adds N months, QUARTERLY adds N times 3 months, so
						// every 2 gives 6, and YEARLY adds N times 12 months. An unhandled
						// interval leaves the date at now and is logged.
						switch (auditPlanEntry.getPlannedInterval()) {
							case DAILY:
								nextAuditDate = DateUtils.addDays(previousAuditDate, auditPlanEntry.getPlannedIntervalEvery());
								break;
							case WEEKLY:
								days = BigDecimal.valueOf(auditPlanEntry.getPlannedIntervalEvery().intValue())
										.multiply(BigDecimal.valueOf(7)).intValue();
								nextAuditDate = DateUtils.addDays(previousAuditDate, days);
								break;
							case MONTHLY:
								nextAuditDate = DateUtils.addMonths(previousAuditDate, auditPlanEntry.getPlannedIntervalEvery());
								break;
							case QUARTERLY:
								months = BigDecimal.valueOf(auditPlanEntry.getPlannedIntervalEvery().intValue())
										.multiply(BigDecimal.valueOf(3)).intValue();
								nextAuditDate = DateUtils.addMonths(previousAuditDate, months);
								break;
							case YEARLY:
								months = BigDecimal.valueOf(auditPlanEntry.getPlannedIntervalEvery().intValue())
										.multiply(BigDecimal.valueOf(12)).intValue();
								nextAuditDate = DateUtils.addMonths(previousAuditDate, months);
								break;
							default:
								LOGGER.warn("getNextAuditDateFor: Could not add type {}", auditPlanEntry.getPlannedInterval());
								break;
						}
						
						
						
					}
				}

			} else if (auditPlanEntry.getPlanIntervalStart() != null) {
				nextAuditDate = auditPlanEntry.getPlanIntervalStart();
			} else {
				nextAuditDate = DateUtils.correctHours(DateUtils.now(), 8);
			}
		}

		if (nextAuditDate != null) {
			// Every non-null result goes through DateUtils.correctHours with 6, including the
			// plan's interval start and the times computed above.
			nextAuditDate = DateUtils.correctHours(nextAuditDate, 6);
		}

		return nextAuditDate;
	}

	@Override
	public CockpitHttpResponse<CockpitRestDefault> createFindingsFor(Object instance, Object includeListObj, Object maxFindingsObj) {
		// Uses level 3, the same default that the four-argument overload applies when no level is
		// given.
		return createFindingsFor(instance, includeListObj, maxFindingsObj, 3);
	}

	/**
	 * Creates findings for a given instance.
	 *
	 * @param instance The object instance for which findings need to be created.
	 * @param includeListObj Entries to include, as a separated string or a list; defaults to mat1, mat2 and mat3.
	 * @param maxFindingsObj Maximum number of findings to create.
	 * @param matLevelObj The level passed on for the findings; defaults to 3.
	 * @return A CockpitHttpResponse containing the result of the finding creation process.
	 */
	@Override
	public CockpitHttpResponse<CockpitRestDefault> createFindingsFor(Object instance, Object includeListObj, Object maxFindingsObj, Object matLevelObj) {

		CockpitHttpResponse<CockpitRestDefault> result = new CockpitHttpResponse<>();

		// Initialize variables to store lists, counters, and other necessary data
		List<String> includeList = null;
		// With no parseable limit, 0 is passed to the governance service as the maximum.
		int maxFindings = 0;
		int matLevel = 3; // Default level

		// Convert input object to list of strings
		if (includeListObj != null) {
			if (includeListObj instanceof String) {
				// If it's a string and not blank, split it into a list
				if (StringUtils.isNotBlank(includeListObj.toString())) {
					// A non-blank string is split into its entries. Any other type, or a blank
					// string, falls through to the default list below.
					includeList = StringUtils.getSplittedList(includeListObj.toString());
				}
			} else if (includeListObj instanceof List) {
				// If it's a list, convert it
				try {
					includeList = (List<String>) includeListObj;
				} catch (Exception e) {
					LOGGER.warn("Converting {} to list failed", includeListObj);
				}
			}
		}

		// If no list was given, use default list
		if (includeList == null) {
			includeList = Lists.newArrayList("mat1", "mat2", "mat3");
			LOGGER.info("Use default includeList for converting results to findings: {}", includeList);
		}

		// Convert and set the maximum number of findings
		if (maxFindingsObj != null) {
			BigDecimal maxFindingsNumber = NumberUtils.toBigDecimal(maxFindingsObj);
			if (maxFindingsNumber != null) {
				try {
					// intValueExact rejects fractions and out-of-range values. For example, 5.0
					// gives 5, while 2.5 throws and leaves the limit at 0.
					maxFindings = maxFindingsNumber.intValueExact();
				} catch (Exception e) {
					// If conversion fails, keep the default max findings (0)
				}
			}
		}

		// Convert and set the level
		if (matLevelObj != null) {
			BigDecimal matLevelBd = NumberUtils.toBigDecimal(matLevelObj);
			if (matLevelBd != null) {
				// Rounded half-up to a whole number, so 2.5 becomes 3 and 2.4 becomes 2.
				matLevel = matLevelBd.setScale(0, RoundingMode.HALF_UP).intValue();
			}
		}

		// Create a map result to hold additional response data
		IMapResult<IGOVERNANCE_Finding> mapResult = new MapResult<>();

		// Create findings using the governance service
		List<IGOVERNANCE_Finding> findingsFor = governance_Service.createFindingsFor(instance, includeList, maxFindings, matLevel, mapResult);

		// Set the success message with the number of findings created
		result.setSuccess("Created " + findingsFor.size() + " findings");

		// Add a notification to the response
		mapResult.addPostFormActions(CockpitFormActionHelper.notify(result.getStatusText(), "SUCCESS"));

		// Add post-form actions to the cache if they exist
		if (mapResult != null && mapResult.getPostFormActions() != null && !mapResult.getPostFormActions().isEmpty()) {
			// Post-form actions cannot travel in this response, so they are cached for the current
			// assignment. They include the success notification added above and any actions the
			// governance service placed in mapResult.
			appCache.addPostFormActions(userContext.getCurrentAssignmentId(), mapResult.getPostFormActions());
		}

		return result;
	}


	/**
	 * Retrieves findings for a given object based on its type.
	 *
	 * @param forObject The object for which to find related findings.
	 * @return A list of base objects representing the findings.
	 */
	@Override
	public List<IBASE_Object> getFindingsForObject(IBASE_Object forObject) {
		// Returns the findings related to an object. How they are found depends on the first
		// matching type: poll response entry, audit, supplier, business service, software feature,
		// or any other object with an id. An object without an id, and null, give an empty list.
		List<IBASE_Object> queryResults = Lists.newArrayList();

		if (forObject != null) {
			// Handle findings for different object types
			if (forObject instanceof POLL_ResponseEntry) {
				// Findings for a poll response entry
				String queryString = "SELECT e FROM GOVERNANCE_Finding e WHERE ((:response) IN elements(e.findingSourceResponses)) AND "
					+ "(e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("response", forObject);
				queryResults = base_QueryService.runQuery(queryString, queryParams);

			} else if (forObject instanceof IGOVERNANCE_Audit) {
				// Findings for an audit
				IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) forObject;
				for (IGOVERNANCE_Finding finding : audit.getFindings()) {
					queryResults.add(finding);
				}

			} else if (forObject instanceof IROLE_Supplier) {
				// Findings for a supplier object
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("forObjId", forObject.getId());
				// Suppliers use the named query, with the supplier's id bound as forObjId.
				queryResults = base_QueryService.runNamedQuery("governance.findingsForObject", queryParams);

			} else if (forObject instanceof ISERVICE_Service) {
				// Findings for a service object
				ISERVICE_Service forService = (ISERVICE_Service) forObject;
				String queryString = "SELECT e FROM GOVERNANCE_Finding e WHERE ((:service) IN elements(e.affectedServices)) AND "
					+ "(e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("service", forService);
				queryResults = base_QueryService.runQuery(queryString, queryParams);

			} else if (forObject instanceof SERVICE_SoftwareFeature) {
				// Software feature and related findings
				SERVICE_SoftwareFeature feature = (SERVICE_SoftwareFeature) forObject;

				List<SERVICE_SoftwareFeature> forFeaturesList = Lists.newArrayList();
				// A top-level feature stands for its included features, or, when it has none, for
				// the features whose parent it is. A child feature stands only for itself.
				if (feature.getParent() == null) {
					// Top-level feature: use its included or child features
					if (feature.getIncludedFeatures() != null && !feature.getIncludedFeatures().isEmpty()) {
						forFeaturesList.addAll(feature.getIncludedFeatures());
					} else {
						SERVICE_SoftwareFeature example = new SERVICE_SoftwareFeature(false);
						example.setParent(feature);
						forFeaturesList = sERVICE_SoftwareFeatureRepository.find(example);
					}
				} else {
					forFeaturesList.add(feature);
				}

				// Each feature collects its directly affected findings and also the findings
				// sourced from poll responses. These are reached by a chain of three queries: poll
				// entries tagged with the feature, their response entries, and then the findings
				// that list one of those responses as a source.
				for (SERVICE_SoftwareFeature forFeature : forFeaturesList) {
					// Findings directly associated with the feature
					String queryString = "SELECT e FROM GOVERNANCE_Finding e WHERE ((:forFeature) IN elements(e.affectedfeatures)) AND "
						+ "(e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("forFeature", forFeature);
					queryResults.addAll(base_QueryService.runQuery(queryString, queryParams));

					// Findings related to poll responses
					queryString = "SELECT e FROM POLL_Entry e WHERE ((:feature) IN elements(e.entryFeatures)) AND"
						+ " (e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";
					queryParams = Maps.newHashMap();
					queryParams.put("feature", forFeature);
					List<IBASE_Object> entriesForFeatureList = base_QueryService.runQuery(queryString, queryParams);

					for (IBASE_Object entriesForFeature : entriesForFeatureList) {
						queryString = "SELECT e FROM POLL_ResponseEntry e WHERE ((:responseEntry) = (e.forEntry)) AND "
							+ "(e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";
						queryParams = Maps.newHashMap();
						queryParams.put("responseEntry", entriesForFeature);
						List<IBASE_Object> responseEntrieyForEntryList = base_QueryService.runQuery(queryString, queryParams);

						for (IBASE_Object responseEntrieyForEntry : responseEntrieyForEntryList) {
							queryString = "SELECT e FROM GOVERNANCE_Finding e WHERE ((:response) IN elements(e.findingSourceResponses)) AND "
								+ "(e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";
							queryParams = Maps.newHashMap();
							queryParams.put("response", responseEntrieyForEntry);
							queryResults.addAll(base_QueryService.runQuery(queryString, queryParams));
						}
					}
				}

			} else if (forObject != null && forObject.isIdSet()) {
				// General handling for objects with a set ID
				GOVERNANCE_Finding example = new GOVERNANCE_Finding();
				// Any other object is matched by example on the finding's objectInstance field,
				// which holds the object's id.
				example.setObjectInstance(forObject.getId());
				List<GOVERNANCE_Finding> findings = gOVERNANCE_FindingRepository.find(example);
				for (GOVERNANCE_Finding finding : findings) {
					queryResults.add(finding);
				}
			}
		}

		return queryResults;
	}


}
