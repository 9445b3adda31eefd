package com.welvoza.apps.governance.eventprovider;

import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.apps.governance.provider.GOVERNANCE_Provider;
import com.welvoza.apps.governance.service.GOVERNANCE_PublicService;
import com.welvoza.apps.governance.service.GOVERNANCE_Service;
import com.welvoza.apps.processmgmt.facade.IPROCESS_PublicService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemClass;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditschedule.IGOVERNANCE_AuditSchedule;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierreact.IGOVERNANCE_BarrierReact;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriaassignment.IGOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension.IGOVERNANCE_Dimension;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_domain.IGOVERNANCE_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemrelation.IGOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposuredegree.IGOVERNANCE_ExposureDegree;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult.IGOVERNANCE_FindingResult;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment.IGOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audit.GOVERNANCE_AuditRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntryRepository;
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
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelationRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_exposure.GOVERNANCE_ExposureRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_exposuredegree.GOVERNANCE_ExposureDegreeRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_finding.GOVERNANCE_FindingRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResultRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_questionaire.GOVERNANCE_QuestionaireRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_response.POLL_ResponseRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_datacontainer.BASE_DataContainerRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk.RISK_ClusterRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicerelation.SERVICE_ServiceRelationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.metrics.CockpitRestDefaultMetricsService;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The bean is registered as "governance_TaskSearchResultProvider", not under the class name, so
 * any lookup by name has to use that string.
 */
@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider
        extends CockpitSearchServiceBase
        implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_SearchResultProvider.class);
    private static final long serialVersionUID = 1L;

    /**
     * This is used only for the role check in getSearchBeanSortOrder.
     */
    @Autowired
    private UserContextUtil userContext;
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
    private GOVERNANCE_FindingRepository gOVERNANCE_FindingRepository;
    @Autowired
    private GOVERNANCE_ExposureRepository gOVERNANCE_ExposureRepository;
    @Autowired
    private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;
    @Autowired
    private GOVERNANCE_ExposureRepository gVERNANCE_ExposureRepository;
    @Autowired
    private GOVERNANCE_AuditTypeRepository gOVERNANCE_AuditTypeRepository;
    @Autowired
    private GOVERNANCE_ExposureDegreeRepository gVERNANCE_ExposureDegreeRepository;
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
    private GOVERNANCE_EcoSystemRelationRepository gOVERNANCE_EcoSystemRelationRepository;
    @Autowired
    private GOVERNANCE_AuditEntryRepository gOVERNANCE_AuditEntryRepository;
    @Autowired
    private GOVERNANCE_DimensionRepository gOVERNANCE_DimensionRepository;
    @Autowired
    private GOVERNANCE_Service governance_Service;
    @Autowired
    private GOVERNANCE_ServiceAssignmentRepository gOVERNANCE_ServiceAssignmentRepository;
    @Autowired
    private GOVERNANCE_BarrierRepository gOVERNANCE_BarrierRepository;
    @Autowired
    private GOVERNANCE_BarrierReactRepository gOVERNANCE_BarrierReactRepository;
    @Autowired
    private GenericSearchService genericSearchService;
    @Autowired
    private POLL_ResponseRepository pOLL_ResponseRepository;
    @Autowired
    private RISK_RiskImpactRepository rISK_RiskImpactRepository;
    @Autowired
    private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;
    @Autowired
    private CockpitRestDefaultMetricsService cockpitRestDefaultMetricsService;
    @Autowired
    private SERVICE_ServiceRepository sERVICE_ServiceRepository;
    @Autowired
    private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;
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
    private BASE_EntityConverter base_EntityConverter;
    @Autowired
    private BASE_DataContainerRepository bASE_DataContainerRepository;
    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;
    @Autowired
    private ICONTENT_PublicService content_PublicService;

    /**
     * No help is offered for this provider, so callers must handle a null result.
     */
    public Help getHelp() {
        return null;
    }

    /**
     * The search text, format, layout and paging values are handed to the converter as they are,
     * without any checks here. A negative start index or a zero page size reaches the converter
     * unchanged.
     */
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        // Groups are added to this fresh result, and it is what the caller gets back.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        // This is typed as Object so that each differently typed repository field can be assigned
        // to it. It stays null when refObject is none of the governance types below, which sends
        // control to the full text branch.
        Object repository = null;

        // repositories searched when no specific reference type matches and full text search is requested
        Repository<?, ?>[] repos = new Repository[]{
                (Repository<?, ?>) gOVERNANCE_AuditPlanRepository
                , (Repository<?, ?>) gOVERNANCE_AuditEntryRepository
                , (Repository<?, ?>) gOVERNANCE_FindingRepository
                , (Repository<?, ?>) gOVERNANCE_EcoSystemRepository
        };

        // The first matching type wins, so if an object implements more than one of these
        // interfaces, its place in this chain decides which repository is searched. A null
        // refObject matches no branch and falls through to the full text case.
        if (refObject instanceof IGOVERNANCE_AuditPlan) {
            repository = gOVERNANCE_AuditPlanRepository;
        } else if (refObject instanceof IGOVERNANCE_Audit) {
            repository = gOVERNANCE_AuditRepository;
        } else if (refObject instanceof IGOVERNANCE_AuditSchedule) {
            repository = gOVERNANCE_AuditScheduleRepository;
        } else if (refObject instanceof IGOVERNANCE_AuditEntry) {
            repository = gOVERNANCE_AuditEntryRepository;
        } else if (refObject instanceof IGOVERNANCE_AuditPlanEntry) {
            repository = gOVERNANCE_AuditPlanEntryRepository;
        } else if (refObject instanceof IGOVERNANCE_AuditPlanDefinition) {
            repository = gOVERNANCE_AuditPlanDefinitionRepository;
        } else if (refObject instanceof IGOVERNANCE_Finding) {
            repository = gOVERNANCE_FindingRepository;
        } else if (refObject instanceof IGOVERNANCE_EcoSystem) {
            repository = gOVERNANCE_EcoSystemRepository;
        } else if (refObject instanceof IGOVERNANCE_Exposure) {
            // Exposure uses the gVERNANCE_ field and exposure degree the gVERNANCE_ degree field.
            // The first is injected by the same type as gOVERNANCE_ExposureRepository.
            repository = gVERNANCE_ExposureRepository;
        } else if (refObject instanceof IGOVERNANCE_ExposureDegree) {
            repository = gVERNANCE_ExposureDegreeRepository;
        } else if (refObject instanceof IGOVERNANCE_FindingResult) {
            repository = gOVERNANCE_FindingResultRepository;
        } else if (refObject instanceof IGOVERNANCE_Dimension) {
            repository = gOVERNANCE_DimensionRepository;
        } else if (refObject instanceof IGOVERNANCE_AuditType) {
            repository = gOVERNANCE_AuditTypeRepository;
        } else if (refObject instanceof IGOVERNANCE_ServiceAssignment) {
            repository = gOVERNANCE_ServiceAssignmentRepository;
        } else if (refObject instanceof IGOVERNANCE_CriteriaAssignment) {
            repository = gOVERNANCE_CriteriaAssignmentRepository;
        } else if (refObject instanceof IGOVERNANCE_Barrier) {
            repository = gOVERNANCE_BarrierRepository;
        } else if (refObject instanceof IGOVERNANCE_BarrierReact) {
            repository = gOVERNANCE_BarrierReactRepository;
        } else if (refObject instanceof IGOVERNANCE_Domain) {
            repository = gOVERNANCE_DomainRepository;
        } else if (refObject instanceof IGOVERNANCE_EcoSystemRelation) {
            repository = gOVERNANCE_EcoSystemRelationRepository;
        }

        // A type-specific match always takes precedence, and the full text flag is then ignored.
        // Only when no type matched does the flag decide between searching the fixed four
        // repositories and returning an empty result.
        if (repository != null) {
            // The cast assumes every repository chosen above is a Repository. The start index and
            // page size are passed through unchanged, so paging is applied per group by the
            // converter.
            base_EntityConverter.addResultGroup(
                    searchString
                    , refObject, (Repository<?, ?>) repository
                    , result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            // The converter receives all four repositories at once. Which of them contribute
            // groups, and in what order, follows the array's order and the converter's own
            // handling.
            base_EntityConverter.addResultGroup(
                    searchString
                    , refObject, repos
                    , result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        // This is always the object created at the start of the method, never null. It holds no
        // groups when neither branch above ran.
        return result;
    }

    /**
     * The whole provider is ranked by the roles of the eco-system class alone. A user who holds
     * any of those roles gets order 45, and every other user gets -1, whatever entity type they
     * search.
     */
    public int getSearchBeanSortOrder() {
        // A new instance is created only to read its required roles. Nothing else about it is
        // used.
        GOVERNANCE_EcoSystemClass proc = new GOVERNANCE_EcoSystemClass();
        // The same user context is read on every call, so the order can differ per user and per
        // request.
        if (this.userContext.hasAnyRole(proc.getRequiredRoles())) {
            return 45;
        }
        return -1;
    }
}
