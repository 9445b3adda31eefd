package com.welvoza.apps.governance.eventprovider;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemResponse;
import com.welvoza.apps.governance.provider.GOVERNANCE_Provider;
import com.welvoza.apps.governance.service.GOVERNANCE_PublicService;
import com.welvoza.apps.governance.service.GOVERNANCE_Service;
import com.welvoza.apps.processmgmt.facade.IPROCESS_PublicService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlan;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplandefinition.GOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditschedule.GOVERNANCE_AuditSchedule;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrierreact.GOVERNANCE_BarrierReact;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriagroup.GOVERNANCE_CriteriaGroup;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criticality.GOVERNANCE_Criticality;
import com.welvoza.server.core.domain.module_1_1.governance.governance_dimension.GOVERNANCE_Dimension;
import com.welvoza.server.core.domain.module_1_1.governance.governance_domain.GOVERNANCE_Domain;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResult;
import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.system.base.base_datacontainer.BASE_DataContainer;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audit.GOVERNANCE_AuditRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlanRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditplandefinition.GOVERNANCE_AuditPlanDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntryRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditschedule.GOVERNANCE_AuditScheduleRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audittype.GOVERNANCE_AuditTypeRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_barrier.GOVERNANCE_BarrierRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_barrierreact.GOVERNANCE_BarrierReactRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_criteriagroup.GOVERNANCE_CriteriaGroupRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_criticality.GOVERNANCE_CriticalityRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_dimension.GOVERNANCE_DimensionRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_domain.GOVERNANCE_DomainRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_exposure.GOVERNANCE_ExposureRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResultRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_questionaire.GOVERNANCE_QuestionaireRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_datacontainer.BASE_DataContainerRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicerelation.SERVICE_ServiceRelationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is registered under the bean name governance_TaskSearchResultProvider, so lookups by
 * that name reach it. runQuery dispatches on the query name, and the first matching branch wins,
 * so the order of the branches decides which prefix handles a name.
 */
@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider  extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_SearchResultProvider.class);

    @Autowired
    private ClassManager classManager;
    
    @Autowired
    private GOVERNANCE_PublicService governance_PublicService;
    
    @Autowired
    private GOVERNANCE_QuestionaireRepository gOVERNANCE_QuestionaireRepository;
    
    @Autowired
    private GOVERNANCE_CriteriaGroupRepository gOVERNANCE_CriteriaGroupRepository;

    @Autowired
    private GOVERNANCE_AuditRepository gOVERNANCE_AuditRepository;
    
    @Autowired
    private GOVERNANCE_CriticalityRepository gOVERNANCE_CriticalityRepository;

    @Autowired
    private GOVERNANCE_AuditPlanRepository gOVERNANCE_AuditPlanRepository;
    
    @Autowired
    private GOVERNANCE_AuditPlanEntryRepository gOVERNANCE_AuditPlanEntryRepository;

    @Autowired
    private GOVERNANCE_ExposureRepository gOVERNANCE_ExposureRepository;
    
    @Autowired 
    private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;
    
    @Autowired 
    private GOVERNANCE_AuditTypeRepository gOVERNANCE_AuditTypeRepository;
    
    @Autowired
    private GOVERNANCE_AuditPlanDefinitionRepository gOVERNANCE_AuditPlanDefinitionRepository;

    @Autowired
    private GOVERNANCE_AuditScheduleRepository gOVERNANCE_AuditScheduleRepository;

    @Autowired
    private GOVERNANCE_FindingResultRepository gOVERNANCE_FindingResultRepository; 

    @Autowired
    private GOVERNANCE_Provider governance_Provider;
    
    @Autowired
    private GOVERNANCE_CriteriaAssignmentRepository gOVERNANCE_CriteriaAssignmentRepository;
    
    @Autowired
    private GOVERNANCE_DomainRepository gOVERNANCE_DomainRepository;
    
    @Autowired
    private GOVERNANCE_DimensionRepository gOVERNANCE_DimensionRepository;
    
    @Autowired private GOVERNANCE_Service governance_Service;
    
    @Autowired private GOVERNANCE_BarrierRepository gOVERNANCE_BarrierRepository;
    @Autowired private GOVERNANCE_BarrierReactRepository gOVERNANCE_BarrierReactRepository;

    @Autowired
    private GenericSearchService genericSearchService;

    @Autowired
    private SERVICE_ServiceRepository sERVICE_ServiceRepository;
    
    @Autowired
    private SERVICE_ServiceRelationRepository sERVICE_ServiceRelationRepository;
    
    @Autowired
    private SERVICE_SoftwareFeatureRepository sERVICE_SoftwareFeatureRepository;
    
    @Autowired
    private IPROCESS_PublicService process_PublicService;
    
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;
    
    @Autowired
    private BASE_QueryService base_QueryService;
    
    @Autowired
    private BASE_DataContainerRepository bASE_DataContainerRepository;
    
    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;
    
    /** Maps a query name to the matching entities and returns them as result groups (tree or filtered list). */
    @Override
    public List<CockpitResultGroup> runQuery(
    		String queryName, 
    		CockpitSearch search, 
    		CockpitSearchResultWithGroups resultWithGroups,
    		CockpitResultFormat resultFormat, 
    		CockpitResultsLayout resultsLayout, 
    		int startIndex, int pageSize) {
        // Whatever a branch adds here is returned as is. The generic filtering at the end runs
        // only while this list is still empty.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        
        Map<String, Object> overrideParams = null;
        List<IBASE_Object> queryResults = Lists.newArrayList();
        // Only findingsFor switches this to "objname". Every other list is sorted by last
        // modification.
        String sortByAttr = "objlastmodified";
        // This stays true only for branches that never reset it, namely questions, questionnaire,
        // relationsfor, processExecutionResults, dataContainer and ecosystemmatresponses, plus
        // auditsByType_, which sets it to true itself.
        boolean removeEmptyStates = true;
        
        if(StringUtils.equalsIgnoreCase(queryName, "questionnaires")) {
        	List<GOVERNANCE_Questionaire> questionnaires = gOVERNANCE_QuestionaireRepository.find();
           
        	removeEmptyStates = false;
        	if(questionnaires!=null) for(GOVERNANCE_Questionaire questionnaire : questionnaires) queryResults.add(questionnaire);
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "ecosystems")) {
        	// This parameter is added to the caller's search object, so the aggregation filter and
        	// the form payload below both see it.
        	search.addParam("includeChildNodes", Boolean.TRUE);
        	List<GOVERNANCE_EcoSystem> instanceResult = gOVERNANCE_EcoSystemRepository.find();
            List<IBASE_Object> instances = governance_PublicService.filterInstancesByAggrModel(instanceResult, search);
            
        	removeEmptyStates = false;
        	if(instances!=null) for(IBASE_Object instance : instances) queryResults.add(instance);
        	
		    Map<String, Object> payload = Maps.newHashMap();
        	if(search != null) {
	    		payload.put("ecoSystemAggrNode", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
	    	}
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_ecosystem", null, payload);
           
            // In tree layout the paged result is grouped by ecosystem type and returned directly.
            // The default layout falls through to the shared filter.
            if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "ecoSystemType", resultWithGroups, pageSize);
            }            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "ecosystem")) {
        	List<GOVERNANCE_EcoSystem> instances = Lists.newArrayList();
        	String ecoSysId = search.getAnyValueForAsString("ecoSysId");
        	if(StringUtils.isNotBlank(ecoSysId)) {
        		GOVERNANCE_EcoSystem ecoSys = gOVERNANCE_EcoSystemRepository.getById(ecoSysId);
        		if(ecoSys!=null) instances.add(ecoSys);
        	}             
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_EcoSystem instance : instances) queryResults.add(instance);
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_ecosystem");
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "exposures")) {
            List<GOVERNANCE_Exposure> instances = gOVERNANCE_ExposureRepository.find();
        
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_Exposure instance : instances) queryResults.add(instance);
            
        	if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "forEventType", resultWithGroups, pageSize);
            } 
        	else {        		
                cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_exposure");
        	}
        } 
        else if(StringUtils.startsWith(queryName, "auditnonconformity")) {
        	String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
        	if(StringUtils.isNotBlank(forId)) {
        		IBASE_Object forInstance = classManager.getObject(forId);
        		
        		// Only the most recent audit for the object is read. With no audit, or an
        		// unresolved id, the result is empty.
        		IGOVERNANCE_Audit latestAuditForScope = governance_PublicService.getLatestAuditForScope(forInstance);
        		if(latestAuditForScope!=null) {
                    CockpitRestResponse<GOVERNANCE_EcoSystemResponse> responses = governance_Service.resolveQuestions(latestAuditForScope.getId(), null);
        
                    CockpitResultGroup group = new CockpitResultGroup();
                    for(IPOLL_ResponseEntry response : responses.getResult().getPollResponses()) {
                        // Only responses whose raw data contains "mat1" or "mat2" become rows;
                        // every other response is skipped.
                        if(StringUtils.containsAny(response.getResponseData(), "mat1", "mat2")) {
                        	CockpitRestDefault responseEntry = new CockpitRestDefault();
                        	CockpitActionUtils.performBaseConversion(responseEntry, response, CockpitResultsLayout.LIST, CockpitResultFormat.DEFAULTWITHRELATED);
                        	CockpitActionUtils.addAction(responseEntry, "resolvedBy", "poll_ResponseEntry_resolvedBy", response.getResolvedBy(), USERXPActionTarget.sidebar);	
                        	CockpitActionUtils.addAction(responseEntry, "forResponse", "poll_ResponseEntry_forResponse", response.getForResponse(), USERXPActionTarget.sidebar);	
                        	try {
                        		// If the response data cannot be parsed, the exception is
                        		// swallowed. The row is still added, carrying only its base
                        		// conversion and the two actions.
                        		Map<String, Object> responseData = CockpitRestUtils.processBodySingle(response.getResponseData());
                        		if(responseData.containsKey("rating") && responseData.get("rating")!=null) {
                        			// ratingValue holds the text after "mat" in the rating, so a
                        			// rating of "mat2" gives "2".
                        			String ratingValue = StringUtils.substringAfter(responseData.get("rating").toString(), "mat");
                        			responseData.put("ratingValue", ratingValue);
                        		}
                        		for(Map.Entry<String, Object> responseDataEntry : responseData.entrySet()) {
                        			responseEntry.addCustomFieldValueDirect(responseDataEntry.getKey(), responseDataEntry.getValue());	
                        		}
                        	}
                        	catch(Exception ignore) {}
                        	group.addData(responseEntry);
                        }
                    }
                    // The group is added even when no response qualified. An empty nonconformity
                    // list is therefore returned as one empty group rather than going through the
                    // shared filter.
                    groupList.add(group);
        		}
        	}
        }
        else if(StringUtils.startsWith(queryName, "audits")) {
        	List<? extends IBASE_Object> instances = Lists.newArrayList();
        	GOVERNANCE_Audit example = new GOVERNANCE_Audit();
        	// The state filter is chosen by name suffix. A bare "audits" or an unknown suffix
        	// returns every audit.
        	if(StringUtils.endsWithIgnoreCase(queryName, "_open")) {
        		example.setCurrentstategroup(STATE_statusgroup.OPEN);
        		instances = gOVERNANCE_AuditRepository.find(example);
        	}
        	else if(StringUtils.endsWithIgnoreCase(queryName, "_completed")) {
        		example.setCurrentstategroup(STATE_statusgroup.COMPLETED);
        		instances = gOVERNANCE_AuditRepository.find(example);
        	}
        	else if(StringUtils.endsWithIgnoreCase(queryName, "_inprogress")) {
        		example.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
        		instances = gOVERNANCE_AuditRepository.find(example);
        	}
        	else if(StringUtils.endsWithIgnoreCase(queryName, "_due")) {
        		// The excluded groups come from the word passed in, not from queryName:
        		// "unresolved" for _due, "open" for _upcoming and "all" for _all. All three bound
        		// the query at the current time.
        		List<STATE_statusgroup> excludedStateGroups = excludedStatusGroups("unresolved");
        		Map<String, Object> queryParams = Maps.newHashMap();
        		queryParams.put("timeRangeUntil", DateUtils.now());
        		queryParams.put("excludeStateGroupsList", excludedStateGroups);
        		instances = base_QueryService.runNamedQuery("governance_Audit.due", queryParams);
        	}
        	else if(StringUtils.endsWithIgnoreCase(queryName, "_upcoming")) {
        		List<STATE_statusgroup> excludedStateGroups = excludedStatusGroups("open");
        		Map<String, Object> queryParams = Maps.newHashMap();
        		queryParams.put("timeRangeUntil", DateUtils.now());
        		queryParams.put("excludeStateGroupsList", excludedStateGroups);
        		instances = base_QueryService.runNamedQuery("governance_Audit.due", queryParams);
        	}
        	else if(StringUtils.endsWithIgnoreCase(queryName, "_all")) {
        		List<STATE_statusgroup> excludedStateGroups = excludedStatusGroups("all");
        		Map<String, Object> queryParams = Maps.newHashMap();
        		queryParams.put("timeRangeUntil", DateUtils.now());
        		queryParams.put("excludeStateGroupsList", excludedStateGroups);
        		instances = base_QueryService.runNamedQuery("governance_Audit.due", queryParams);
        		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit");
		        // For "_all" the tree is grouped by state group and returned before the
		        // audit-definition grouping further down.
		        if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
			        FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
			        return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "currentstategroup", resultWithGroups, pageSize);
		        }
        	}
        	else {
        		instances = gOVERNANCE_AuditRepository.find();
        	}

        	removeEmptyStates = false;
        	if(instances!=null) for(IBASE_Object instance : instances) queryResults.add(instance);
        	
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit", null, overrideParams);
            
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "auditDefinition", resultWithGroups, pageSize);
            } 
        } 
        else if(StringUtils.startsWithIgnoreCase(queryName, "auditsByType_")) {
        	String typeKey = StringUtils.substringAfterTrim(queryName, "auditsByType_");
        	if(StringUtils.isNotBlank(typeKey)) {
        		GOVERNANCE_AuditType auditType = gOVERNANCE_AuditTypeRepository.getByExternalKeyOrObjectRef(typeKey);
        		if(auditType!=null) {
        			GOVERNANCE_Audit example = new GOVERNANCE_Audit(false);
        			example.setAuditType(auditType);
        			List<GOVERNANCE_Audit> instances = gOVERNANCE_AuditRepository.find(example);
	        		
			    	removeEmptyStates = true;
				    if(instances!=null) for(GOVERNANCE_Audit instance : instances) queryResults.add(instance);
		            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit");
		            
				    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
			            // This is the only audit branch that builds an ungrouped tree, and it
			            // pages queryResults rather than the typed list.
			            FilteredSearchResult filteredResults = genericSearchService.filter(search, queryResults, startIndex, pageSize);
			            return this.convertTree(groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize);
		            } 
        		}
        		else {
        			// An unknown type key is only logged. The result is empty, and no audit forms
        			// are appended.
        			LOGGER.error("Audit Type {} not found", typeKey);
        		}
        	}
        	
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditschedules")) {
            List<GOVERNANCE_AuditSchedule> instances = gOVERNANCE_AuditScheduleRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_AuditSchedule instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_auditschedule");
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "criticalities")) {
            List<GOVERNANCE_Criticality> instances = gOVERNANCE_CriticalityRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_Criticality instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_criticality");
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditplans")) {
            List<GOVERNANCE_AuditPlan> instances = gOVERNANCE_AuditPlanRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_AuditPlan instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_auditplan");
            
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "auditDefinition", resultWithGroups, pageSize);
            } 
            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditplandefinitions")) {
            List<GOVERNANCE_AuditPlanDefinition> instances = gOVERNANCE_AuditPlanDefinitionRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_AuditPlanDefinition instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_auditplandefinition");
            
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
		    	// The definitions are sorted by title before paging, so the tree nodes appear in
		    	// title order.
		    	if(	instances!=null &&
		    		search != null) search.addSortBy("title", null, instances);
	            
		    	FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTree(groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize);
            } 
            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditexecutions")) {
            List<? extends IBASE_Object> instances = gOVERNANCE_AuditRepository.find();
            // Audits are narrowed to the requested aggregation model before paging and before the
            // forms are built.
            instances = governance_PublicService.filterInstancesByAggrModel(instances, search);

	    	if(search != null) {
	    		overrideParams = Maps.newHashMap();
	    		// The aggregation node is passed to the audit forms as "serviceAggrNode". Without
	    		// a search, the forms get no override parameters.
	    		overrideParams.put("serviceAggrNode", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
	    	}
        	
        	removeEmptyStates = false;
        	if(instances!=null) for(IBASE_Object instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit", null, overrideParams);
            
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "auditDefinition", resultWithGroups, pageSize);
            } 
            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditplanentries")) {
            List<? extends IBASE_Object> instances = gOVERNANCE_AuditPlanEntryRepository.find();
            // Plan entries are narrowed in the same way as audit executions and grouped by audit
            // definition in tree layout.
            instances = governance_PublicService.filterInstancesByAggrModel(instances, search);

	    	if(search != null) {
	    		overrideParams = Maps.newHashMap();
	    		overrideParams.put("serviceAggrNode", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
	    	}
            
        	removeEmptyStates = false;
        	if(instances!=null) for(IBASE_Object instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_auditplanentries", null, overrideParams);
            
            if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "auditDefinition", resultWithGroups, pageSize);
            } 
            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "findingResults")) {
            List<GOVERNANCE_FindingResult> instances = gOVERNANCE_FindingResultRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_FindingResult instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_findingresult");
        }
        else if(StringUtils.equalsIgnoreCase(queryName, "dimensions")) {
            List<GOVERNANCE_Dimension> instances = gOVERNANCE_DimensionRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_Dimension instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_dimension");
        }
        else if(StringUtils.equalsIgnoreCase(queryName, "barriers")) {
            List<GOVERNANCE_Barrier> instances = gOVERNANCE_BarrierRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_Barrier instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_barrier");
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "barControlType", resultWithGroups, pageSize);
            } 
            
        }
        else if(StringUtils.startsWith(queryName, "barriersFor")) {
        	List<IBASE_Object> instances = Lists.newArrayList();
        	removeEmptyStates = false;
        	
        	List<ISERVICE_Service> servicesLists = Lists.newArrayList();
        	
        	String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
        	Object forServices = search.getAnyValueFor("forServices");
        	
        	if(StringUtils.isNotBlank(forId)) {
        		IBASE_Object forInstance = classManager.getObject(forId);
        		
        		if(forInstance!=null && forInstance instanceof ISERVICE_Service) {
        			servicesLists.add((ISERVICE_Service)forInstance);
        		}
        		else 
        		if(forInstance instanceof IRISK_PrimaryRisk) {
        			IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk)forInstance;
        			// Barriers can arrive from the risk itself, from services of its risk items
        			// and from forServices. The contains checks keep each barrier and each service
        			// only once.
        			if(primaryRisk.getAffectedBarriers()!=null) for(IGOVERNANCE_Barrier instance : primaryRisk.getAffectedBarriers()) if(!instances.contains(instance)) instances.add(instance);
        			for(IRISK_RiskItem riskItem : primaryRisk.getAffectedRiskItems()) {
        				if(riskItem.getRiskService()!=null && !servicesLists.contains(riskItem.getRiskService())) servicesLists.add(riskItem.getRiskService());
        			}
        		}
        	}
    		// The forServices entries are added on top of the services found through forObjId.
    		// Only string ids are used; other element types are ignored.
    		if(forServices!=null && forServices instanceof List) {
    			List<Object> forServicesList = (List<Object>)forServices;
    			for(Object forService : forServicesList) {
    				if(forService instanceof String) {
    					ISERVICE_Service service = sERVICE_ServiceRepository.getById(forService.toString());
    					if(service!=null && !servicesLists.contains(service)) servicesLists.add(service);
    				}
    			}
    		}
        	// The named query runs once per collected service. With no services, only the barriers
        	// taken directly from a primary risk remain.
        	if(!servicesLists.isEmpty()) {
        		for(ISERVICE_Service service : servicesLists) {
		        	Map<String, Object> queryParams = Maps.newHashMap();
		    		queryParams.put("forService", service);
		    		List<IBASE_Object> searchResultInstances = base_QueryService.runNamedQuery("governance.barriersForService", queryParams);
		    		for(IBASE_Object instance : searchResultInstances) {
		    			if(!instances.contains(instance)) instances.add(instance);
		    		}
        		}
        		
        	}
        	// queryResults now refers to the same list as instances, so the tree path and the
        	// shared filter see identical data.
        	queryResults = instances;
            
        	if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "barControlType", resultWithGroups, pageSize);
            } 
        }
        else if(StringUtils.startsWithIgnoreCase(queryName, "barriers_")) {
        	GOVERNANCE_BarrierClassification type = null;
        	String typeName = search.getAnyValueForAsStringOrAfterQuery("classification", queryName);
        	if(StringUtils.isNotBlank(typeName)) {
        		try {
        			// "REACTIVE" is read from the reactive-barrier repository. Any other name is
        			// upper-cased and matched against the classification enum, so matching is
        			// case-insensitive.
        			if(!StringUtils.equalsIgnoreCase(typeName, "REACTIVE")) {
	        			type = GOVERNANCE_BarrierClassification.valueOf(typeName.toUpperCase());    
	                    GOVERNANCE_Barrier example = new GOVERNANCE_Barrier(false);
	                    example.setBarClassification(type);
	                    List<GOVERNANCE_Barrier> instances = gOVERNANCE_BarrierRepository.find(example);
	                    
	                    removeEmptyStates = false;
	                    if(instances!=null) for(GOVERNANCE_Barrier instance : instances) queryResults.add(instance);
        			}
        			else {
	                    List<GOVERNANCE_BarrierReact> instances = gOVERNANCE_BarrierReactRepository.find();
	                    
	                    removeEmptyStates = false;
	                    if(instances!=null) for(GOVERNANCE_BarrierReact instance : instances) queryResults.add(instance);
        			}
        		}
        		catch(Exception ignore) { LOGGER.warn("Type {} could not be matched to barrier classification", typeName); }
        	}
        	        	
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_barrier");
            
        }
        else if(StringUtils.equalsIgnoreCase(queryName, "audittypes")) {
            List<GOVERNANCE_AuditType> instances = gOVERNANCE_AuditTypeRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_AuditType instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audittype");
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "criteriaassignments")) {
            List<GOVERNANCE_CriteriaAssignment> instances = gOVERNANCE_CriteriaAssignmentRepository.find();
        	
	    	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_CriteriaAssignment instance : instances) queryResults.add(instance);
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_criteriaassignment");
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "domains")) {
            List<GOVERNANCE_Domain> instances = gOVERNANCE_DomainRepository.find();
        	
	    	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_Domain instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_domain");
        }
        else if(StringUtils.equalsIgnoreCase(queryName, "criteriagroups")) {
        	List<GOVERNANCE_CriteriaGroup> criteriaGroups = gOVERNANCE_CriteriaGroupRepository.find();
        	CockpitResultGroup criteriaGroupResultGroup = new CockpitResultGroup();
        	CockpitRestDefault criteriaGroupResult = new CockpitRestDefault();
        	// The tree is built under an empty holder. Its "children" value must be a
        	// CockpitRestDefault wrapping a list, and only the first entry of that list becomes
        	// the result; any other shape leaves the group empty.
        	convertCriteriaGroupToTree(criteriaGroupResult, null, criteriaGroups);
        	Object children = criteriaGroupResult.getCustomFieldValue("children");
        	if(children!=null && children instanceof CockpitRestDefault) {
        		Object childrenValue = ((CockpitRestDefault)children).getValue();
	        	if(childrenValue!=null && childrenValue instanceof List) {
	        		List<?> childrenValueList = (List<?>)childrenValue;
	        		if(childrenValueList!=null && !childrenValueList.isEmpty()) {
            			criteriaGroupResultGroup.addData(childrenValueList.get(0));
	        		}
	        	}
        	}
        	// The group is added even when it is empty, so this query never falls through to the
        	// shared filter.
        	groupList.add(criteriaGroupResultGroup);
        } else if(StringUtils.equalsIgnoreCase(queryName, "questions")) {
        	String questionnaireCockpitId = search.getAnyValueForAsString("questionnaireCockpitId");
        	GOVERNANCE_Questionaire questionnaire = gOVERNANCE_QuestionaireRepository.getById(questionnaireCockpitId);
        	String criteriaGroupId = search.getAnyValueForAsString("criteriaGroupId");
        	GOVERNANCE_CriteriaGroup criteriaGroup = gOVERNANCE_CriteriaGroupRepository.getById(criteriaGroupId);
        	// Both ids must resolve, otherwise no questions are returned. The lookup itself
        	// filters only by questionnaire.
        	if(questionnaire!=null && criteriaGroup!=null) {
                GOVERNANCE_CriteriaAssignment example = new GOVERNANCE_CriteriaAssignment(false);
        		example.setQuestionaire(questionnaire);
            	List<GOVERNANCE_CriteriaAssignment> questions = gOVERNANCE_CriteriaAssignmentRepository.find(example);
            	if(questions!=null) for(GOVERNANCE_CriteriaAssignment question : questions) queryResults.add(question);
        	}
        } else if(StringUtils.equalsIgnoreCase(queryName, "questionnaire")) {
        	String questionnaireCockpitId = search.getAnyValueForAsString("cockpitId");
        	GOVERNANCE_Questionaire questionnaire = gOVERNANCE_QuestionaireRepository.getById(questionnaireCockpitId);
        	if(questionnaire!=null) {
            	List<GOVERNANCE_CriteriaGroup> criteriaGroups = gOVERNANCE_CriteriaGroupRepository.find();
            	CockpitResultGroup criteriaGroupResultGroup = new CockpitResultGroup();
            	CockpitRestDefault criteriaGroupResult = new CockpitRestDefault();
            	convertCriteriaGroupToTree(criteriaGroupResult, null, criteriaGroups);
            	Object children = criteriaGroupResult.getCustomFieldValue("children");
            	if(children!=null && children instanceof CockpitRestDefault) {
            		Object childrenValue = ((CockpitRestDefault)children).getValue();
    	        	if(childrenValue!=null && childrenValue instanceof List) {
    	        		List<?> childrenValueList = (List<?>)childrenValue;
    	        		if(childrenValueList!=null && !childrenValueList.isEmpty()) {
                			criteriaGroupResultGroup.addData(childrenValueList.get(0));
    	        		}
    	        	}
            	}
        		// The criteria-group tree is returned as an additional result. The questions
        		// themselves go through the shared filter because groupList stays empty.
        		resultWithGroups.addAdditionalResult("criteriaGroups", criteriaGroupResultGroup);

        		List<GOVERNANCE_CriteriaAssignment> criteriaQuestions = governance_Provider.criteriaEntriesProvider(questionnaire);
            	if(criteriaQuestions!=null) for(GOVERNANCE_CriteriaAssignment criteriaQuestion : criteriaQuestions) queryResults.add(criteriaQuestion);
        	}
        } else if(StringUtils.startsWithIgnoreCase(queryName, "ecosystemmatresponses")) {
        	queryResults = Lists.newArrayList();
        	String ecoSysId =  search.getAnyValueForAsString("ecoSysId");
        	String questionnaireCockpitId =  search.getAnyValueForAsString("questionnaireCockpitId");
        	// The ids are parsed from the query name only when no ecoSysId parameter is given. For
        	// example, "ecosystemmatresponses_abc_q_xyz" gives ecosystem "abc" and questionnaire
        	// "xyz", and "ecosystemmatresponses_abc" gives ecosystem "abc" and keeps the
        	// questionnaire parameter.
        	if(StringUtils.isBlank(ecoSysId)) {
        		if(queryName.contains("_")) {
	        		if(StringUtils.contains(queryName, "_q_")) {
	        			ecoSysId= StringUtils.substringBetween(queryName, "_", "_q_");
	        			questionnaireCockpitId = StringUtils.substringAfter(queryName, "_q_");
	        		}
	        		else {
	        			ecoSysId =  StringUtils.substringAfter(queryName, "_");     
	        		}
        		}
        	}
        	
        	CockpitRestResponse<GOVERNANCE_EcoSystemResponse> resolveEcoSystemQuestions = governance_Service.resolveQuestions(ecoSysId, questionnaireCockpitId);

        	CockpitRestDefault ecoSystemResult = new CockpitRestDefault();
        	CockpitResultGroup group = new CockpitResultGroup();
        	// The group is always added, so the shared filter never runs for this query, even when
        	// nothing resolved.
        	convertEcoSystemResult(group, questionnaireCockpitId, ecoSystemResult, resolveEcoSystemQuestions.getResult(), search, resultWithGroups, resultFormat, resultsLayout, 0);
        	groupList.add(group);
        } else if(StringUtils.equalsIgnoreCase(queryName, "exposurenodelist")) {
        	queryResults = Lists.newArrayList();
        	String forId = search.getAnyValueForAsString("forId");
        	if(StringUtils.isNotBlank(forId)) {
        	} 
        	CockpitResultGroup group = new CockpitResultGroup();
        	// An empty group is always added, so this query returns one empty group and never
        	// reaches the shared filter.
        	groupList.add(group);
        } else if(StringUtils.startsWithIgnoreCase(queryName, "measuresFor")) {
        	// The key comes from the query suffix or from the forObjId parameter, whereas
        	// findingsFor reads only the parameter.
        	String responsesForKey = getIdentifierAfterSplitOrById(queryName, "measuresFor", search, "forObjId");
        	
        	removeEmptyStates = false;
        	List<IBASE_Object> findingsList = getFindingsForObjId(responsesForKey);
        	for(IBASE_Object entry : findingsList) {
        		if(entry instanceof IGOVERNANCE_Finding) {
    				IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding)entry;
            		if(finding.getResultingMeasures()!=null) {
            			for(IRISK_Measure measure : finding.getResultingMeasures()) {
            				// A measure that results from several findings is listed once.
            				if(!queryResults.contains(measure)) queryResults.add(measure);
            			}
            		}
        		}
        	}
        	LOGGER.info("Found {} measures for {}", queryResults.size(), responsesForKey);
        	
        } else if(StringUtils.startsWithIgnoreCase(queryName, "findingsFor")) {
        	queryResults = Lists.newArrayList();
        	
        	removeEmptyStates = false;
        	
        	Map<String, Object> payload = Maps.newHashMap();
        	// Without forObjId the result is empty, and no finding forms are appended.
        	String forObjId = search.getAnyValueForAsString("forObjId");
        	if(StringUtils.isNotBlank(forObjId)) {
        		queryResults = getFindingsForObjId(forObjId);
        		payload.put("objectInstance", forObjId);
        		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_finding", null, payload);
        	} 
        	sortByAttr = "objname";
        	LOGGER.info("Found {} findings for {}",queryResults.size(), forObjId);
        } else if(StringUtils.startsWithIgnoreCase(queryName, "auditcalendar")) { 
        	String forObjId = StringUtils.substringAfter(queryName, "auditcalendar_");
        	IGOVERNANCE_AuditPlan forAuditPlan = null;
        	IGOVERNANCE_AuditPlanEntry forAuditPlanEntry = null;
	        
	        // An explicit "auditcalendar_<id>" name takes precedence. Otherwise the "id" parameter
	        // is used, and a value such as "plan::<id>" keeps only the part after "::".
	        if(StringUtils.isBlank(forObjId)) {
		        	forObjId = search.getAnyValueForAsString("id");
		        	if(StringUtils.contains(forObjId, "::")) {
		        		forObjId = StringUtils.substringAfter(forObjId, "::");
		        	}
	        }
	        
    		// The date helper receives -40 as the fallback for the start and +40 for the end, so
    		// changing this value widens or narrows both sides of the window together.
    		int dateRangeToDays = 40;
        	String rangeFromStr = StringUtils.getFirstNotEmpty(new String[] { search.getAllValueForAsString("rangeFrom"),search.getAnyValueForAsString("rangeFrom") });
        	String rangeToStr = StringUtils.getFirstNotEmpty(new String[] { search.getAllValueForAsString("rangeTo"),search.getAnyValueForAsString("rangeTo") });
        	String aggrNodeId = StringUtils.getFirstNotEmpty(new String[] { search.getAllValueForAsString("aggrNodeId"),search.getAnyValueForAsString("aggrNodeId") });

	        Date rangeFrom = DateUtils.fromString(rangeFromStr, dateRangeToDays*-1);
	        Date rangeUntil = DateUtils.fromString(rangeToStr, dateRangeToDays);
	        
	        // Only ids that validate as UUIDs are looked up; any other id returns an empty list
	        // without adding a group. The same id is tried as a plan and as a plan entry, and the
	        // plan wins when both resolve.
	        if(ValidateUtils.isUUID(forObjId)) {
	        	forAuditPlan = gOVERNANCE_AuditPlanRepository.getById(forObjId);
	        	forAuditPlanEntry = gOVERNANCE_AuditPlanEntryRepository.getById(forObjId);
	        	
	        	List<IGOVERNANCE_AuditPlanEntry> forAuditPlanEntriesList = Lists.newArrayList();
	        	List<IGOVERNANCE_AuditPlanEntry> forAuditPlanEntriesListFiltered = Lists.newArrayList();
	        	
	        	if(forAuditPlan!=null) {
	        		for(IGOVERNANCE_AuditPlanEntry auditPlanEntry : forAuditPlan.getPlanEntries()) {
	        			forAuditPlanEntriesList.add(auditPlanEntry);
	        		}
	        	} else if(forAuditPlanEntry!=null) {
	        		forAuditPlanEntriesList.add(forAuditPlanEntry);
	        	}
	        	if(StringUtils.isNotBlank(aggrNodeId)) {
	        		for(IGOVERNANCE_AuditPlanEntry forAuditPlanEntriesListEntry : forAuditPlanEntriesList) {
	        			// An entry is kept when its own aggregation node matches, or failing that,
	        			// when any of its audit schedules matches. The break makes sure one entry
	        			// is added at most once.
	        			if(governance_PublicService.isAggrNodeMatch(forAuditPlanEntriesListEntry.getAggrNodeId(), aggrNodeId, false)) {
	        				forAuditPlanEntriesListFiltered.add(forAuditPlanEntriesListEntry);
	        			}
	        			else {
	        				for(IGOVERNANCE_Audit forAuditPlanEntriesListEntryAudit : forAuditPlanEntriesListEntry.getAuditSchedules()) {
			        			if(governance_PublicService.isAggrNodeMatch(forAuditPlanEntriesListEntryAudit.getAggrNodeId(), aggrNodeId, false)) {
			        				forAuditPlanEntriesListFiltered.add(forAuditPlanEntriesListEntry);  
			        				break;
			        			}
	        				}
	        			}
	        		}
	        	}
	        	else {
	        		// With no aggregation node given, every entry of the plan, or the single
	        		// entry, is rendered.
	        		forAuditPlanEntriesListFiltered = forAuditPlanEntriesList;
	        	}
	        	CockpitResultGroup group = new CockpitResultGroup();
	        	for(IGOVERNANCE_AuditPlanEntry auditPlanEntry : forAuditPlanEntriesListFiltered) {
	        		resolveAuditPlanCalendarEntries(search, group, auditPlanEntry, rangeFrom, rangeUntil);
	        	}
	        	groupList.add(group);
	        	
	        }
	        // This branch always returns here and never reaches the shared filter below, even when
	        // no plan or entry was found.
	        return groupList;
	        
	    /** open, inprogress, unresolved, resolved, all */
        } else if(StringUtils.endsWithAny(queryName.toLowerCase(), "open", "inprogress", "unresolved", "resolved", "all") 
        		|| StringUtils.startsWith(queryName, "findingsByType_")) {
        	String runQuery = "governance.findings";
        	
        	List<STATE_statusgroup> excludedStateGroups = excludedStatusGroups(queryName);
        	removeEmptyStates = isRemoveEmptyStates(queryName);
        
    		Map<String, Object> queryParams = Maps.newHashMap();
    		queryParams.put("excludeStateGroupsList", excludedStateGroups);

        	// When the feature id does not resolve, queryParams is left untouched and the plain
        	// findings query runs with the exclusions derived from the name. The new empty
        	// exclusion list on the next line is never put into the parameters.
        	if(StringUtils.startsWith(queryName, "findingsByType_")) {
        		excludedStateGroups=Lists.newArrayList();
        		removeEmptyStates = false;
        		String artefactId = StringUtils.substringAfter(queryName, "findingsByType_");
        		SERVICE_SoftwareFeature byArtefact = sERVICE_SoftwareFeatureRepository.getById(artefactId);
        		if(byArtefact != null) {
        			queryParams = Maps.newHashMap();
        			queryParams.put("forfeature", byArtefact);
            		runQuery = "governance.findingsForFeatures";
        		}
        		
        	}
    		
    		List<String> namedQueries = Lists.newArrayList();
    		namedQueries.add(runQuery);
    		// Results are capped at 2000 unless the request asks for more. For example, a page
    		// size of 5000 gives 5000 and a page size of 50 still gives 2000.
    		int maxResults = 2000;
			if(search != null && search.getPageSize() > maxResults) maxResults = search.getPageSize();
            queryResults = base_QueryService.runNamedQuery(namedQueries, queryParams, 0, maxResults);
            
            CockpitSearch query = new CockpitSearch();
            // This builds the filter menu: one "Alle" entry plus one entry per software feature.
            // Each entry points to "$governance.findingsByType_<featureId>", which routes back
            // into this branch.
            resultWithGroups.addQuery("Alle", "$governance.findingsall", "task", CockpitResultFormat.TASKS, query);
            for(SERVICE_SoftwareFeature softwareFeature : sERVICE_SoftwareFeatureRepository.find()) {
                resultWithGroups.addQuery(softwareFeature.getSubjectMLString(), "$governance.findingsByType_"+softwareFeature.getId(), "task", CockpitResultFormat.TASKS, query);
            }
            cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_1_1-governance-governance_finding");
        	
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_finding");
        } else if(StringUtils.startsWithIgnoreCase(queryName, "relationsfor")) {
        	String responsesForKey = getIdentifierAfterSplitOrById(queryName, "relationsfor", search, "forObjId");
        	
        	IBASE_Object forInstance = classManager.getObjectById(responsesForKey, false);
        	// Relations are collected only for ecosystems. Any other object type, or an unresolved
        	// key, yields an empty list.
        	if(forInstance !=null && forInstance instanceof IGOVERNANCE_EcoSystem) {
        		IGOVERNANCE_EcoSystem ecoSystem = (IGOVERNANCE_EcoSystem)forInstance;
        		// The list holds the ecosystem's own relations followed by the service relations
        		// pointing at it. Nothing removes duplicates between the two sources.
        		queryResults.addAll(ecoSystem.getEcoSystemRelations());        		
                SERVICE_ServiceRelation serviceRelationExample = new SERVICE_ServiceRelation(false);
                serviceRelationExample.setEcoSystem(ecoSystem);
                queryResults.addAll(sERVICE_ServiceRelationRepository.find(serviceRelationExample));
        	}
        	LOGGER.info("Found {} relations for {}", queryResults.size(), responsesForKey);
        } else if(StringUtils.equalsIgnoreCase(queryName, "processExecutionResults")) {
        	queryResults = Lists.newArrayList();
        	String processKey = search.getAnyValueForAsString("processKey");
        	List<IBASE_DataContainer> containers = Lists.newArrayList();

        	List<IPROCEX_ExecutionStore> executionsByProcessKey = Lists.newArrayList();
        	
        	if(StringUtils.isNotBlank(processKey)) {
        		executionsByProcessKey = process_PublicService.getProcessesByProcessDescription(processKey, false);	        	
        		
        		List<String> forObjIdsList = Lists.newArrayList();
            	for(IPROCEX_ExecutionStore executionStore : executionsByProcessKey) forObjIdsList.add(executionStore.getId());
            	// Containers are fetched in a single query for all executions of the process. With
            	// no executions, the query is skipped and the result stays empty.
            	if(!forObjIdsList.isEmpty()) {
	        		Map<String, Object> queryParams = Maps.newHashMap();
	        		queryParams.put("forObjIds", forObjIdsList);
	        		containers = base_QueryService.runNamedQuery("base.dataContainersForObjects", queryParams);	        		
            	}
        	} 
        	if(!containers.isEmpty()) {
        		CockpitResultGroup group = new CockpitResultGroup();
        		for(IBASE_DataContainer dataContainer : containers) {
        			for(IPROCEX_ExecutionStore executionStore : executionsByProcessKey) {
	                	// A container belongs to an execution when either its forObjId or its data
	                	// source id equals the execution id. The first match is used, and
	                	// containers without a match are left out.
	                	if(StringUtils.equals(executionStore.getId(), dataContainer.getForObjId()) || StringUtils.equals(executionStore.getId(), dataContainer.getDataSourceId())) {
	                		CockpitRestDefault ecoSystemResult = new CockpitRestDefault();
	            	        convertDataContainer(ecoSystemResult, dataContainer, executionStore, search, resultWithGroups, resultFormat, resultsLayout, 0);
	            	        group.addData(ecoSystemResult);
	            	        break;
	                	}
        			}
        		}
        		// The group is added only when containers were found. Otherwise the empty
        		// queryResults go through the shared filter.
        		groupList.add(group);
        	}
        } else if(StringUtils.equalsIgnoreCase(queryName, "dataContainer")) {
        	queryResults = Lists.newArrayList();
        	String containerId = search.getAnyValueForAsString("containerId");
        	LOGGER.info("Requesting container id {}", containerId);

        	if(StringUtils.isNotBlank(containerId)) {
        		CockpitResultGroup group = new CockpitResultGroup();
        		BASE_DataContainer dataContainer = bASE_DataContainerRepository.getById(containerId);
        		// Containers with a blank forObjId produce no group. The execution store is looked
        		// up by forObjId first and then by data source id, and a container matching
        		// neither is still converted with no store.
        		if(dataContainer!=null && StringUtils.isNotBlank(dataContainer.getForObjId())) {
        			PROCEX_ExecutionStore executionStoreForContainer = pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(dataContainer.getForObjId());
        			if(executionStoreForContainer==null) executionStoreForContainer = pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(dataContainer.getDataSourceId());
                	CockpitRestDefault ecoSystemResult = new CockpitRestDefault();
        	        convertDataContainer(ecoSystemResult, dataContainer, executionStoreForContainer, search, resultWithGroups, resultFormat, resultsLayout, 0);
        	        group.addData(ecoSystemResult);
            		groupList.add(group);
        		}
 
        	}
        }
        // An empty groupList means the branch only filled queryResults, and the shared filter
        // builds the groups with the chosen removeEmptyStates and sortByAttr. Branches that added
        // a group themselves, even an empty one, skip this step entirely.
        if(groupList.isEmpty()) {
        	groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, removeEmptyStates,sortByAttr);
        } 
        return groupList;
    }

}
