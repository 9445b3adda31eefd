/*
 * Serves search, named queries, entity conversion and context panels for the governance entities:
 * audits, audit plans and plan entries, findings, eco systems, exposures, barriers, questionnaires
 * and criteria. search picks one repository from the reference object's type. runQuery dispatches
 * on the query name to repositories, named queries or the public services; it either builds result
 * groups itself or hands the collected objects to cockpitRestDefaultUtils.runQueryFilter. convert
 * turns each entity into a CockpitRestDefault with type-specific fields and form actions, and
 * getContext adds groups of related objects. The audit calendar runs runQuery,
 * resolveAuditPlanCalendarEntries, addCalculatedAudits, getDateWithInterval and addCalendarEntry
 * in that order, and the eco system questionnaire runs convertEcoSystemResult and then
 * resolveQuestions; apart from the injected beans no state is kept between calls.
 */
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
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemResponse;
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
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;
import java.util.Date;
import java.util.List;
import java.util.Map;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemEntryContext;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import io.promind.adapter.facade.model.CockpitRestDefaultFieldStyle;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.ui.TreeNode;
import com.welvoza.apps.governance.model.SimulationResultChapter;
import com.welvoza.apps.governance.model.SimulationResultContainer;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.utils.JsonUtils;
import io.promind.utils.NumberUtils;
import java.util.Locale;
import com.welvoza.apps.governance.model.NodeResult;
import com.welvoza.apps.governance.model.NodeResultEntry;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality.IGOVERNANCE_Criticality;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_operatingeffectiveness.GOVERNANCE_OperatingEffectiveness;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.Icon;
import java.util.Iterator;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteria.IGOVERNANCE_Criteria;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriagroup.IGOVERNANCE_CriteriaGroup;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire.IGOVERNANCE_Questionaire;

/**
 * Spring bean registered as governance_TaskSearchResultProvider that serves three roles at once:
 * search answers the search result provider contract, convert the entity converter contract and
 * runQuery the results query provider contract. The helpers it calls without defining them, such
 * as getLayout, convertTree, convertTreeGrouped, addContextGroup, excludedStatusGroups,
 * isRemoveEmptyStates and getIdentifierAfterSplitOrById, come from CockpitSearchServiceBase, so
 * their grouping, paging and parsing rules live there rather than here.
 */
@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider
        extends CockpitSearchServiceBase
        implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_SearchResultProvider.class);
    private static final long serialVersionUID = 1L;

    /**
     * Current user's roles, permissions and client type. They decide the provider's sort value,
     * whether findings offer the duplicate action, which URL prefix poll links use on public web
     * pages, and where open and create actions are shown.
     */
    @Autowired
    private UserContextUtil userContext;
    /**
     * Resolves a plain object id to its entity, for the query branches that take forObjId and for
     * the audit entry context.
     */
    @Autowired
    private ClassManager classManager;
    /**
     * Supplies aggregate-node filtering and matching, the latest audit for a scope, the scope
     * objects of an audit plan entry and the findings of an object; every query branch that
     * narrows results by organisational node goes through it.
     */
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
    /**
     * Second exposure repository field of the same type as gOVERNANCE_ExposureRepository; search()
     * reads this one, while runQuery reads the other.
     */
    @Autowired
    private GOVERNANCE_ExposureRepository gVERNANCE_ExposureRepository;
    @Autowired
    private GOVERNANCE_AuditTypeRepository gOVERNANCE_AuditTypeRepository;
    /**
     * Exposure degree repository, read only by search() when the reference object is an exposure
     * degree.
     */
    @Autowired
    private GOVERNANCE_ExposureDegreeRepository gVERNANCE_ExposureDegreeRepository;
    @Autowired
    private GOVERNANCE_AuditPlanDefinitionRepository gOVERNANCE_AuditPlanDefinitionRepository;
    @Autowired
    private GOVERNANCE_AuditScheduleRepository gOVERNANCE_AuditScheduleRepository;
    @Autowired
    private GOVERNANCE_FindingResultRepository gOVERNANCE_FindingResultRepository;
    /**
     * Used only by the questionnaire query, to list the criteria assignments that belong to one
     * questionnaire.
     */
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
    /**
     * Resolves the questions and poll responses of an eco system, audit or plan entry into a
     * GOVERNANCE_EcoSystemResponse, and lists the audit entries of an eco system for both
     * conversion and context.
     */
    @Autowired
    private GOVERNANCE_Service governance_Service;
    @Autowired
    private GOVERNANCE_ServiceAssignmentRepository gOVERNANCE_ServiceAssignmentRepository;
    @Autowired
    private GOVERNANCE_BarrierRepository gOVERNANCE_BarrierRepository;
    @Autowired
    private GOVERNANCE_BarrierReactRepository gOVERNANCE_BarrierReactRepository;
    /**
     * Applies the search filters and paging to an in-memory list; every tree layout branch runs it
     * before convertTree or convertTreeGrouped so the tree only holds the requested page.
     */
    @Autowired
    private GenericSearchService genericSearchService;
    /**
     * Loads the poll response named by forPollResponseId so that its poll entries can be appended
     * to the question list in the data table layout.
     */
    @Autowired
    private POLL_ResponseRepository pOLL_ResponseRepository;
    @Autowired
    private RISK_RiskImpactRepository rISK_RiskImpactRepository;
    @Autowired
    private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;
    /**
     * Adds metrics to finding results and to eco system results in the detailed and intents list
     * formats.
     */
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
    /**
     * Adds create forms, filter groups, checklists and monitoring to results, runs the generic
     * query filter at the end of runQuery, and post-processes every converted entry.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;
    /**
     * Runs named queries with a parameter map, such as governance.findings, governance_Audit.due,
     * governance.barriersForService and risk.itemsForExposure.
     */
    @Autowired
    private BASE_QueryService base_QueryService;
    /**
     * Default conversion and custom-field handling that every converted entity goes through; it
     * also adds the repository result groups that search() asks for.
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;
    /**
     * Data containers holding simulation datasets, read by id for the dataContainer query.
     */
    @Autowired
    private BASE_DataContainerRepository bASE_DataContainerRepository;
    /**
     * Process execution stores that own data containers; the dataContainer query reads them with
     * the ACL check skipped.
     */
    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;
    /**
     * Reads the HTML files referenced from the chapters of a simulation result.
     */
    @Autowired
    private ICONTENT_PublicService content_PublicService;

    public Help getHelp() {
        return null;
    }

    /**
     * Chooses one repository by the reference object's type and asks base_EntityConverter to add
     * its result group to a new result object, which is returned; the resultWithGroups argument is
     * not passed on. Only the first matching instanceof test counts, so an object implementing two
     * of these interfaces is searched in the repository tested earlier. Without a typed match,
     * full text search covers the four repositories in repos, and without full text search the
     * returned result stays empty.
     */
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        // Held as Object so each branch can assign a differently typed repository; it is cast back
        // to Repository when handed to the converter.
        Object repository = null;

        // repositories searched when no specific reference type matches and full text search is requested
        Repository<?, ?>[] repos = new Repository[]{
                gOVERNANCE_AuditPlanRepository
                , gOVERNANCE_AuditEntryRepository
                , gOVERNANCE_FindingRepository
                , gOVERNANCE_EcoSystemRepository
        };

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

        // A typed match takes precedence: when refObject matched a type above, fullTextSearch is
        // not consulted at all.
        if (repository != null) {
            base_EntityConverter.addResultGroup(
                    searchString
                    , refObject, (Repository<?, ?>) repository
                    , result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            // Full text search hands the whole array to one converter call, with a single start
            // index and page size for all four repositories.
            base_EntityConverter.addResultGroup(
                    searchString
                    , refObject, repos
                    , result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    /**
     * Builds a fresh GOVERNANCE_EcoSystemClass only to read its required roles. A user holding any
     * of them gets 45 and everyone else gets -1, so the eco system roles decide the sort value of
     * the whole provider, not only of eco system searches.
     */
    public int getSearchBeanSortOrder() {
        GOVERNANCE_EcoSystemClass ecoSystemClass = new GOVERNANCE_EcoSystemClass();
        if (this.userContext.hasAnyRole(ecoSystemClass.getRequiredRoles())) {
            return 45;
        }
        return -1;
    }

    /** Maps a query name to the matching entities and returns them as result groups (tree or filtered list). */
    @Override
    public List<CockpitResultGroup> runQuery(
    		String queryName, 
    		CockpitSearch search, 
    		CockpitSearchResultWithGroups resultWithGroups,
    		CockpitResultFormat resultFormat, 
    		CockpitResultsLayout resultsLayout, 
    		int startIndex, int pageSize) {
        // Each branch below either returns its own groups, fills groupList, or only fills
        // queryResults; in the last case groupList stays empty and the shared filter at the end
        // turns queryResults into groups. Branches are tested top to bottom and the first match
        // wins, so a name that satisfies an earlier test never reaches a later one:
        // auditsfoo_open, for example, is taken by the audits prefix branch and not by the generic
        // status branch.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        
        // Only auditexecutions and auditplanentries fill this map; it carries the requested
        // aggregate node into the create forms. The audits branch passes it on while it is still
        // null.
        Map<String, Object> overrideParams = null;
        List<IBASE_Object> queryResults = Lists.newArrayList();
        // Sort attribute handed to the final filter; only findingsFor switches it to objname.
        String sortByAttr = "objlastmodified";
        // Stays true for questions, questionnaire, relationsfor and auditsByType_; the status
        // branch takes its value from isRemoveEmptyStates, and the other branches that feed the
        // final filter set it to false.
        boolean removeEmptyStates = true;
        
        // Loads every questionnaire unfiltered; a null list from the repository simply leaves
        // queryResults empty.
        if(StringUtils.equalsIgnoreCase(queryName, "questionnaires")) {
        	List<GOVERNANCE_Questionaire> questionnaires = gOVERNANCE_QuestionaireRepository.find();
           
        	removeEmptyStates = false;
        	if(questionnaires!=null) for(GOVERNANCE_Questionaire questionnaire : questionnaires) queryResults.add(questionnaire);
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "ecosystems")) {
        	// Set before filtering so both filterInstancesByAggrModel and the later generic filter
        	// see includeChildNodes. search is dereferenced here without a null check, so this
        	// branch requires a search object.
        	search.addParam("includeChildNodes", Boolean.TRUE);
        	List<GOVERNANCE_EcoSystem> instanceResult = gOVERNANCE_EcoSystemRepository.find();
            // Narrows all eco systems to those that match the aggregate model given in the search;
            // only the narrowed list is used afterwards, for both the rows and the tree.
            List<IBASE_Object> instances = governance_PublicService.filterInstancesByAggrModel(instanceResult, search);
            
        	removeEmptyStates = false;
        	if(instances!=null) for(IBASE_Object instance : instances) queryResults.add(instance);
        	
		    // The payload gives the eco system create form its aggregate node, read with
		    // getAnyValueForAsStringOrAfterQuery from the forAggrNode value and the search's query
		    // name.
		    Map<String, Object> payload = Maps.newHashMap();
        	if(search != null) {
	    		payload.put("ecoSystemAggrNode", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
	    	}
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_ecosystem", null, payload);
           
            // Tree layout returns at once with the filtered page grouped by ecoSystemType and
            // skips the final filter; other layouts fall through to it with queryResults.
            if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "ecoSystemType", resultWithGroups, pageSize);
            }            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "ecosystem")) {
        	List<GOVERNANCE_EcoSystem> instances = Lists.newArrayList();
        	// Only the ecoSysId parameter selects the eco system; a blank or unknown id leaves the
        	// list empty, so the final filter has nothing to return.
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
            // Exposures are grouped by forEventType in tree layout; their create form is appended
            // only outside the tree layout.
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
        	// The object id comes from forObjId or from the query name; a blank id leaves
        	// groupList empty, so the final filter runs over the empty queryResults.
        	String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
        	if(StringUtils.isNotBlank(forId)) {
        		IBASE_Object forInstance = classManager.getObject(forId);
        		
        		// Only the latest audit for that scope object is read, and its questions are
        		// resolved by audit id without a questionnaire id.
        		IGOVERNANCE_Audit latestAuditForScope = governance_PublicService.getLatestAuditForScope(forInstance);
        		if(latestAuditForScope!=null) {
                    CockpitRestResponse<GOVERNANCE_EcoSystemResponse> ecoSystemQuestions = governance_Service.resolveQuestions(latestAuditForScope.getId(), null);
        
                    CockpitResultGroup group = new CockpitResultGroup();
                    // Keeps only response entries whose raw response data contains mat1 or mat2
                    // anywhere in its text; all other entries produce no row.
                    for(IPOLL_ResponseEntry response : ecoSystemQuestions.getResult().getPollResponses()) {
                        if(StringUtils.containsAny(response.getResponseData(), "mat1", "mat2")) {
                        	CockpitRestDefault responseEntry = new CockpitRestDefault();
                        	CockpitActionUtils.performBaseConversion(responseEntry, response, CockpitResultsLayout.LIST, CockpitResultFormat.DEFAULTWITHRELATED);
                        	CockpitActionUtils.addAction(responseEntry, "resolvedBy", "poll_ResponseEntry_resolvedBy", response.getResolvedBy(), USERXPActionTarget.sidebar);	
                        	CockpitActionUtils.addAction(responseEntry, "forResponse", "poll_ResponseEntry_forResponse", response.getForResponse(), USERXPActionTarget.sidebar);	
                        	// Parsing errors are swallowed, so an entry with unparsable data is
                        	// still added with its base conversion and its two sidebar actions,
                        	// just without the data fields.
                        	try {
                        		Map<String, Object> responseData = CockpitRestUtils.processBodySingle(response.getResponseData());
                        		if(responseData.containsKey("rating") && responseData.get("rating")!=null) {
                        			// Keeps the part of the rating after mat as ratingValue, so a
                        			// rating of mat2 gives ratingValue 2; the data keys are then
                        			// copied onto the row as custom fields.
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
                    // The group is added even when no response qualifies, so a scope with a latest
                    // audit returns one empty group and never reaches the final filter.
                    groupList.add(group);
        		}
        	}
        }
        else if(StringUtils.startsWith(queryName, "audits")) {
        	// The suffix of the query name chooses the state filter, and a name with none of the
        	// known suffixes lists all audits. For example audits_open runs an example query for
        	// audits whose state group is OPEN, and audits_completed one for COMPLETED.
        	List<? extends IBASE_Object> instances = Lists.newArrayList();
        	GOVERNANCE_Audit example = new GOVERNANCE_Audit();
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
        		// _due, _upcoming and _all run the same named query with the current time as
        		// timeRangeUntil; they differ only in the excluded state groups, which
        		// excludedStatusGroups derives from the words unresolved, open and all.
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
        		// _all appends the audit form here and, in tree layout, returns at once grouped by
        		// currentstategroup; in other layouts it continues to the shared steps below.
        		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit");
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
        	
            // overrideParams is still null in this branch, so the audit form gets no override
            // values.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit", null, overrideParams);
            
		    // Tree layout groups the remaining audit variants by auditDefinition.
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "auditDefinition", resultWithGroups, pageSize);
            } 
        } 
        else if(StringUtils.startsWithIgnoreCase(queryName, "auditsByType_")) {
        	// The text after the prefix is looked up as the audit type's external key or object
        	// reference, so auditsByType_internal looks up internal.
        	String typeKey = StringUtils.substringAfterTrim(queryName, "auditsByType_");
        	if(StringUtils.isNotBlank(typeKey)) {
        		GOVERNANCE_AuditType auditType = gOVERNANCE_AuditTypeRepository.getByExternalKeyOrObjectRef(typeKey);
        		if(auditType!=null) {
        			// The example object carries only the audit type set here, and the repository
        			// returns the audits that match it.
        			GOVERNANCE_Audit example = new GOVERNANCE_Audit(false);
        			example.setAuditType(auditType);
        			List<GOVERNANCE_Audit> instances = gOVERNANCE_AuditRepository.find(example);
	        		
			    	removeEmptyStates = true;
				    if(instances!=null) for(GOVERNANCE_Audit instance : instances) queryResults.add(instance);
		            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_audit");
		            
				    // The tree is built from queryResults without grouping, so the audits of one
				    // type form a single plain tree.
				    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
			            FilteredSearchResult filteredResults = genericSearchService.filter(search, queryResults, startIndex, pageSize);
			            return this.convertTree(groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize);
		            } 
        		}
        		else {
        			// An unknown type key is only logged; the branch then hands the empty
        			// queryResults to the final filter.
        			LOGGER.error("Audit Type {} not found", typeKey);
        		}
        	}
        	
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditschedules")) {
            // auditschedules, criticalities, findingResults, dimensions, audittypes,
            // criteriaassignments and domains follow one pattern: load every instance, keep states
            // with no entries, append the class's create form and let the final filter page and
            // sort.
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
            // Audit plans in tree layout are grouped by auditDefinition and returned without the
            // final filter.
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
            // Audit plan definitions are not grouped; in tree layout they form one tree sorted by
            // title.
            List<GOVERNANCE_AuditPlanDefinition> instances = gOVERNANCE_AuditPlanDefinitionRepository.find();
            
        	removeEmptyStates = false;
        	if(instances!=null) for(GOVERNANCE_AuditPlanDefinition instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_auditplandefinition");
            
		    if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
		    	// The title sort is added to the search before filtering, because the filter
		    	// receives the search and the sorted list from here on.
		    	if(	instances!=null &&
		    		search != null) search.addSortBy("title", null, instances);
	            
		    	FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTree(groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize);
            } 
            
        } 
        else if(StringUtils.equalsIgnoreCase(queryName, "auditexecutions")) {
            // Audits narrowed by the aggregate model; the requested node is passed to the audit
            // create form as serviceAggrNode.
            List<? extends IBASE_Object> instances = gOVERNANCE_AuditRepository.find();
            instances = governance_PublicService.filterInstancesByAggrModel(instances, search);

	    	if(search != null) {
	    		overrideParams = Maps.newHashMap();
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
            // Same pattern as auditexecutions, for audit plan entries: narrowed by the aggregate
            // model, with the node handed to the plan entry form.
            List<? extends IBASE_Object> instances = gOVERNANCE_AuditPlanEntryRepository.find();
            instances = governance_PublicService.filterInstancesByAggrModel(instances, search);

	    	if(search != null) {
	    		overrideParams = Maps.newHashMap();
	    		overrideParams.put("serviceAggrNode", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
	    	}
            
        	removeEmptyStates = false;
        	if(instances!=null) for(IBASE_Object instance : instances) queryResults.add(instance);
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_auditplanentry", null, overrideParams);
            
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
            // Barriers in tree layout are grouped by barControlType.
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
        	// Collects the barriers for one service, for a primary risk, or for a list of service
        	// ids, each barrier once; the contains checks rely on entity equality.
        	List<IBASE_Object> instances = Lists.newArrayList();
        	removeEmptyStates = false;
        	
        	List<ISERVICE_Service> servicesLists = Lists.newArrayList();
        	
        	String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
        	Object forServices = search.getAnyValueFor("forServices");
        	
        	if(StringUtils.isNotBlank(forId)) {
        		// A service id is used directly; a primary risk contributes its affected barriers
        		// plus the services of its affected risk items. Any other object type adds
        		// nothing.
        		IBASE_Object forInstance = classManager.getObject(forId);
        		
        		if(forInstance!=null && forInstance instanceof ISERVICE_Service) {
        			servicesLists.add((ISERVICE_Service)forInstance);
        		}
        		else 
        		if(forInstance instanceof IRISK_PrimaryRisk) {
        			IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk)forInstance;
        			if(primaryRisk.getAffectedBarriers()!=null) for(IGOVERNANCE_Barrier instance : primaryRisk.getAffectedBarriers()) if(!instances.contains(instance)) instances.add(instance);
        			for(IRISK_RiskItem riskItem : primaryRisk.getAffectedRiskItems()) {
        				if(riskItem.getRiskService()!=null && !servicesLists.contains(riskItem.getRiskService())) servicesLists.add(riskItem.getRiskService());
        			}
        		}
        	}
    		// forServices must be a List; only its String elements are read as service ids, other
    		// element types are skipped and ids that resolve to no service are dropped.
    		if(forServices!=null && forServices instanceof List) {
    			List<Object> forServicesList = (List<Object>)forServices;
    			for(Object forService : forServicesList) {
    				if(forService instanceof String) {
    					ISERVICE_Service service = sERVICE_ServiceRepository.getById(forService.toString());
    					if(service!=null && !servicesLists.contains(service)) servicesLists.add(service);
    				}
    			}
    		}
        	// Each collected service runs governance.barriersForService once. With two services
        	// sharing a barrier, that barrier appears once, at the position where it was first
        	// found.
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
        	// The collected list replaces queryResults, so outside the tree layout the final
        	// filter sees exactly this union.
        	queryResults = instances;
            
        	if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
	            FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
	            return this.convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "barControlType", resultWithGroups, pageSize);
            } 
        }
        else if(StringUtils.startsWithIgnoreCase(queryName, "barriers_")) {
        	// barriers_<classification>: REACTIVE in any case lists all reactive barriers; any
        	// other name must match a GOVERNANCE_BarrierClassification constant after
        	// upper-casing, so barriers_xyz looks up XYZ.
        	GOVERNANCE_BarrierClassification type = null;
        	String typeName = search.getAnyValueForAsStringOrAfterQuery("classification", queryName);
        	if(StringUtils.isNotBlank(typeName)) {
        		try {
        			if(!StringUtils.equalsIgnoreCase(typeName, "REACTIVE")) {
	        			// valueOf throws IllegalArgumentException for an unknown name; the catch
	        			// below logs a warning and leaves queryResults empty.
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
        	        	
            // The barrier form is appended in every case, including the reactive list and unknown
            // classifications.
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
        	// Builds the whole criteria group tree, where groups without a parent are the roots,
        	// and puts only the first root node into the result group.
        	List<GOVERNANCE_CriteriaGroup> criteriaGroups = gOVERNANCE_CriteriaGroupRepository.find();
        	CockpitResultGroup criteriaGroupResultGroup = new CockpitResultGroup();
        	CockpitRestDefault criteriaGroupResult = new CockpitRestDefault();
        	convertCriteriaGroupToTree(criteriaGroupResult, null, criteriaGroups);
        	// convertCriteriaGroupToTree stores the roots under the children field; the nested
        	// checks read them back and take index 0 when the list is not empty.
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
        	groupList.add(criteriaGroupResultGroup);
        } else if(StringUtils.equalsIgnoreCase(queryName, "questions")) {
        	// Both ids must resolve for any rows; the criteria group is loaded and checked, but
        	// the example query filters assignments by questionnaire only.
        	String questionnaireCockpitId = search.getAnyValueForAsString("questionnaireCockpitId");
        	GOVERNANCE_Questionaire questionnaire = gOVERNANCE_QuestionaireRepository.getById(questionnaireCockpitId);
        	String criteriaGroupId = search.getAnyValueForAsString("criteriaGroupId");
        	GOVERNANCE_CriteriaGroup criteriaGroup = gOVERNANCE_CriteriaGroupRepository.getById(criteriaGroupId);
        	if(questionnaire!=null && criteriaGroup!=null) {
                GOVERNANCE_CriteriaAssignment example = new GOVERNANCE_CriteriaAssignment(false);
        		example.setQuestionaire(questionnaire);
            	List<GOVERNANCE_CriteriaAssignment> questions = gOVERNANCE_CriteriaAssignmentRepository.find(example);
            	if(questions!=null) for(GOVERNANCE_CriteriaAssignment question : questions) queryResults.add(question);
        	}
        } else if(StringUtils.equalsIgnoreCase(queryName, "questionnaire")) {
        	// The questionnaire is looked up by the cockpitId parameter; an unknown id leaves
        	// queryResults empty and adds no criteriaGroups result.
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
        		// The criteria tree goes into an additional result named criteriaGroups, apart
        		// from the question rows that the final filter builds from queryResults.
        		resultWithGroups.addAdditionalResult("criteriaGroups", criteriaGroupResultGroup);

        		// governance_Provider decides which criteria assignments belong to the
        		// questionnaire; a null answer adds no rows.
        		List<GOVERNANCE_CriteriaAssignment> criteriaQuestions = governance_Provider.criteriaEntriesProvider(questionnaire);
            	if(criteriaQuestions!=null) for(GOVERNANCE_CriteriaAssignment criteriaQuestion : criteriaQuestions) queryResults.add(criteriaQuestion);
        	}
        } else if(StringUtils.startsWithIgnoreCase(queryName, "ecosystemmatresponses")) {
        	// Ids come from the parameters, or when ecoSysId is blank, from the query name.
        	// Example: ecosystemmatresponses_E1_q_Q7 gives ecoSysId E1 and questionnaire Q7, while
        	// ecosystemmatresponses_E1 gives E1 and keeps the questionnaire parameter.
        	queryResults = Lists.newArrayList();
        	String ecoSysId =  search.getAnyValueForAsString("ecoSysId");
        	String questionnaireCockpitId =  search.getAnyValueForAsString("questionnaireCockpitId");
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
        	
        	// The questionnaire id is passed to convertEcoSystemResult as forPollResponseId, so it
        	// acts as the poll response filter there.
        	CockpitRestResponse<GOVERNANCE_EcoSystemResponse> ecoSystemQuestions = governance_Service.resolveQuestions(ecoSysId, questionnaireCockpitId);

        	CockpitRestDefault ecoSystemResult = new CockpitRestDefault();
        	CockpitResultGroup group = new CockpitResultGroup();
        	convertEcoSystemResult(group, questionnaireCockpitId, ecoSystemResult, ecoSystemQuestions.getResult(), search, resultWithGroups, resultFormat, resultsLayout, 0);
        	groupList.add(group);
        } else if(StringUtils.equalsIgnoreCase(queryName, "exposurenodelist")) {
        	queryResults = Lists.newArrayList();
        	String forId = search.getAnyValueForAsString("forId");
        	if(StringUtils.isNotBlank(forId)) {
        	} 
        	CockpitResultGroup group = new CockpitResultGroup();
        	groupList.add(group);
        } else if(StringUtils.startsWithIgnoreCase(queryName, "measuresFor")) {
        	// The key is taken from the name after measuresFor or from forObjId; measures are
        	// collected from every finding of that object and each measure is kept once.
        	String measuresForKey = getIdentifierAfterSplitOrById(queryName, "measuresFor", search, "forObjId");
        	
        	removeEmptyStates = false;
        	List<IBASE_Object> findingsList = getFindingsForObjId(measuresForKey);
        	for(IBASE_Object entry : findingsList) {
        		if(entry instanceof IGOVERNANCE_Finding) {
    				IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding)entry;
            		if(finding.getResultingMeasures()!=null) {
            			for(IRISK_Measure measure : finding.getResultingMeasures()) {
            				if(!queryResults.contains(measure)) queryResults.add(measure);
            			}
            		}
        		}
        	}
        	LOGGER.info("Found {} measures for {}", queryResults.size(), measuresForKey);
        	
        } else if(StringUtils.startsWithIgnoreCase(queryName, "findingsFor")) {
        	queryResults = Lists.newArrayList();
        	
        	removeEmptyStates = false;
        	
        	Map<String, Object> payload = Maps.newHashMap();
        	// Only the forObjId parameter counts here; with a blank id no create form is appended
        	// and the result stays empty.
        	String forObjId = search.getAnyValueForAsString("forObjId");
        	if(StringUtils.isNotBlank(forObjId)) {
        		queryResults = getFindingsForObjId(forObjId);
        		payload.put("objectInstance", forObjId);
        		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_finding", null, payload);
        	} 
        	// Findings for an object are sorted by name rather than by last modification.
        	sortByAttr = "objname";
        	LOGGER.info("Found {} findings for {}",queryResults.size(), forObjId);
        } else if(StringUtils.startsWithIgnoreCase(queryName, "auditcalendar")) { 
        	// The plan or plan entry id follows auditcalendar_; when it is missing, the id
        	// parameter is used and everything up to the first :: is cut off, so an id of
        	// governance::abc gives abc.
        	String forObjId = StringUtils.substringAfter(queryName, "auditcalendar_");
        	IGOVERNANCE_AuditPlan forAuditPlan = null;
        	IGOVERNANCE_AuditPlanEntry forAuditPlanEntry = null;
	        
	        if(StringUtils.isBlank(forObjId)) {
		        	forObjId = search.getAnyValueForAsString("id");
		        	if(StringUtils.contains(forObjId, "::")) {
		        		forObjId = StringUtils.substringAfter(forObjId, "::");
		        	}
	        }
	        
    		// Each range bound uses the first non-empty of the all-value and any-value parameter,
    		// and is parsed by DateUtils.fromString with 40 as the day offset argument, negated
    		// for the start.
    		int dateRangeToDays = 40;
        	String rangeFromStr = StringUtils.getFirstNotEmpty(new String[] { search.getAllValueForAsString("rangeFrom"),search.getAnyValueForAsString("rangeFrom") });
        	String rangeToStr = StringUtils.getFirstNotEmpty(new String[] { search.getAllValueForAsString("rangeTo"),search.getAnyValueForAsString("rangeTo") });
        	String aggrNodeId = StringUtils.getFirstNotEmpty(new String[] { search.getAllValueForAsString("aggrNodeId"),search.getAnyValueForAsString("aggrNodeId") });

	        Date rangeFrom = DateUtils.fromString(rangeFromStr, dateRangeToDays*-1);
	        Date rangeUntil = DateUtils.fromString(rangeToStr, dateRangeToDays);
	        
	        // Only a UUID id is looked up; any other id returns the still empty groupList without
	        // the final filter.
	        if(ValidateUtils.isUUID(forObjId)) {
	        	// The id is tried as both a plan and a plan entry; a plan wins and contributes all
	        	// its plan entries, otherwise the single plan entry is used.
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
	        	// With an aggregate node, an entry stays when its own node matches or when the
	        	// node of any of its audits matches; the break stops after the first matching
	        	// audit so the entry is added only once.
	        	if(StringUtils.isNotBlank(aggrNodeId)) {
	        		for(IGOVERNANCE_AuditPlanEntry forAuditPlanEntriesListEntry : forAuditPlanEntriesList) {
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
	        		// Without an aggregate node every collected plan entry is shown.
	        		forAuditPlanEntriesListFiltered = forAuditPlanEntriesList;
	        	}
	        	CockpitResultGroup group = new CockpitResultGroup();
	        	for(IGOVERNANCE_AuditPlanEntry auditPlanEntry : forAuditPlanEntriesListFiltered) {
	        		resolveAuditPlanCalendarEntries(search, group, auditPlanEntry, rangeFrom, rangeUntil);
	        	}
	        	groupList.add(group);
	        	
	        }
	        // The calendar always returns here, even with an empty group list, so it never falls
	        // back to runQueryFilter.
	        return groupList;
	        
	    /** open, inprogress, unresolved, resolved, all */
        } else if(StringUtils.endsWithAny(queryName.toLowerCase(), "open", "inprogress", "unresolved", "resolved", "all") 
        		|| StringUtils.startsWith(queryName, "findingsByType_")) {
        	// Reached by any name ending in open, inprogress, unresolved, resolved or all,
        	// compared in lower case, that no earlier branch took, or by a name starting with
        	// findingsByType_. For example findings_resolved runs governance.findings excluding
        	// the state groups that excludedStatusGroups returns for that name.
        	String namedQuery = "governance.findings";
        	
        	List<STATE_statusgroup> excludedStateGroups = excludedStatusGroups(queryName);
        	removeEmptyStates = isRemoveEmptyStates(queryName);
        
    		Map<String, Object> queryParams = Maps.newHashMap();
    		queryParams.put("excludeStateGroupsList", excludedStateGroups);

        	// findingsByType_<featureId>: with a known software feature the map is replaced and
        	// holds only forfeature, for governance.findingsForFeatures. With an unknown id the
        	// map built above, with its exclusion list, stays and governance.findings runs.
        	if(StringUtils.startsWith(queryName, "findingsByType_")) {
        		excludedStateGroups=Lists.newArrayList();
        		removeEmptyStates = false;
        		String artefactId = StringUtils.substringAfter(queryName, "findingsByType_");
        		SERVICE_SoftwareFeature byArtefact = sERVICE_SoftwareFeatureRepository.getById(artefactId);
        		if(byArtefact != null) {
        			queryParams = Maps.newHashMap();
        			queryParams.put("forfeature", byArtefact);
            		namedQuery = "governance.findingsForFeatures";
        		}
        		
        	}
    		
    		List<String> namedQueries = Lists.newArrayList();
    		namedQueries.add(namedQuery);
    		// At least 2000 rows are fetched from offset 0, or the page size when larger: a page
    		// size of 5000 fetches 5000 and one of 50 still fetches 2000. Paging is left to the
    		// final filter.
    		int maxResults = 2000;
			if(search != null && search.getPageSize() > maxResults) maxResults = search.getPageSize();
            queryResults = base_QueryService.runNamedQuery(namedQueries, queryParams, 0, maxResults);
            
            // Adds an Alle query plus one findingsByType_ query per software feature, so the
            // client can switch between them; they all share the same empty CockpitSearch.
            CockpitSearch query = new CockpitSearch();
            resultWithGroups.addQuery("Alle", "$governance.findingsall", "task", CockpitResultFormat.TASKS, query);
            for(SERVICE_SoftwareFeature softwareFeature : sERVICE_SoftwareFeatureRepository.find()) {
                resultWithGroups.addQuery(softwareFeature.getSubjectMLString(), "$governance.findingsByType_"+softwareFeature.getId(), "task", CockpitResultFormat.TASKS, query);
            }
            cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_1_1-governance-governance_finding");
        	
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-governance-governance_finding");
        } else if(StringUtils.startsWithIgnoreCase(queryName, "relationsfor")) {
        	// Relations of an eco system are its own eco system relations plus the service
        	// relations that point at it; other object types give an empty list.
        	String relationsForKey = getIdentifierAfterSplitOrById(queryName, "relationsfor", search, "forObjId");
        	
        	IBASE_Object forInstance = classManager.getObjectById(relationsForKey, false);
        	if(forInstance !=null && forInstance instanceof IGOVERNANCE_EcoSystem) {
        		IGOVERNANCE_EcoSystem ecoSystem = (IGOVERNANCE_EcoSystem)forInstance;
        		queryResults.addAll(ecoSystem.getEcoSystemRelations());        		
                SERVICE_ServiceRelation serviceRelationExample = new SERVICE_ServiceRelation(false);
                serviceRelationExample.setEcoSystem(ecoSystem);
                queryResults.addAll(sERVICE_ServiceRelationRepository.find(serviceRelationExample));
        	}
        	LOGGER.info("Found {} relations for {}", queryResults.size(), relationsForKey);
        } else if(StringUtils.equalsIgnoreCase(queryName, "processExecutionResults")) {
        	queryResults = Lists.newArrayList();
        	// Executions of the given process key are matched to their data containers through one
        	// base.dataContainersForObjects query over all execution ids.
        	String processKey = search.getAnyValueForAsString("processKey");
        	List<IBASE_DataContainer> containers = Lists.newArrayList();

        	List<IPROCEX_ExecutionStore> executionsByProcessKey = Lists.newArrayList();
        	
        	if(StringUtils.isNotBlank(processKey)) {
        		executionsByProcessKey = process_PublicService.getProcessesByProcessDescription(processKey, false);	        	
        		
        		List<String> forObjIdsList = Lists.newArrayList();
            	for(IPROCEX_ExecutionStore executionStore : executionsByProcessKey) forObjIdsList.add(executionStore.getId());
            	if(!forObjIdsList.isEmpty()) {
	        		Map<String, Object> queryParams = Maps.newHashMap();
	        		queryParams.put("forObjIds", forObjIdsList);
	        		containers = base_QueryService.runNamedQuery("base.dataContainersForObjects", queryParams);	        		
            	}
        	} 
        	// Each container is paired with the first execution whose id equals the container's
        	// forObjId or its dataSourceId; containers without such an execution are left out.
        	if(!containers.isEmpty()) {
        		CockpitResultGroup group = new CockpitResultGroup();
        		for(IBASE_DataContainer dataContainer : containers) {
        			for(IPROCEX_ExecutionStore executionStore : executionsByProcessKey) {
	                	if(StringUtils.equals(executionStore.getId(), dataContainer.getForObjId()) || StringUtils.equals(executionStore.getId(), dataContainer.getDataSourceId())) {
	                		CockpitRestDefault dataContainerResult = new CockpitRestDefault();
	            	        convertDataContainer(dataContainerResult, dataContainer, executionStore, search, resultWithGroups, resultFormat, resultsLayout, 0);
	            	        group.addData(dataContainerResult);
	            	        break;
	                	}
        			}
        		}
        		groupList.add(group);
        	}
        } else if(StringUtils.equalsIgnoreCase(queryName, "dataContainer")) {
        	queryResults = Lists.newArrayList();
        	String containerId = search.getAnyValueForAsString("containerId");
        	LOGGER.info("Requesting container id {}", containerId);

        	// The container's forObjId store is read first and its dataSourceId store only when
        	// that fails; the container is converted even when both are missing, then without a
        	// title from a store.
        	if(StringUtils.isNotBlank(containerId)) {
        		CockpitResultGroup group = new CockpitResultGroup();
        		BASE_DataContainer dataContainer = bASE_DataContainerRepository.getById(containerId);
        		if(dataContainer!=null && StringUtils.isNotBlank(dataContainer.getForObjId())) {
        			// getByIdSkipAclCheck reads the execution store without the ACL check.
        			PROCEX_ExecutionStore executionStoreForContainer = pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(dataContainer.getForObjId());
        			if(executionStoreForContainer==null) executionStoreForContainer = pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(dataContainer.getDataSourceId());
                	CockpitRestDefault dataContainerResult = new CockpitRestDefault();
        	        convertDataContainer(dataContainerResult, dataContainer, executionStoreForContainer, search, resultWithGroups, resultFormat, resultsLayout, 0);
        	        group.addData(dataContainerResult);
            		groupList.add(group);
        		}
 
        	}
        }
        // Reached by every branch that did not return; those that built their own groups keep
        // them, the others pass queryResults with startIndex, pageSize, removeEmptyStates and
        // sortByAttr to runQueryFilter.
        if(groupList.isEmpty()) {
        	groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, removeEmptyStates,sortByAttr);
        } 
        return groupList;
    }


    public TreeNode convertCustomTreeNode(
            IBASE_ObjectML instance, 
            TreeNode currentNode, 
            CockpitSearch search, 
            List<String> idsProcessed, 
            List<? extends IBASE_Object> allInstances) 
    {

        TreeNode pageNode = null; 
        
        if(instance instanceof IGOVERNANCE_Audit) {
            // not implemented yet            
        }   
        
        return pageNode;
    }

    /**
     * Audits and eco systems show the first non-empty primary image of their supplier; every other
     * type uses the inherited lookup, and a null instance gives null.
     */
    @Override
    public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
        ObjectRef primaryImageRef = null;
        if(instance != null) {
            if(instance instanceof IGOVERNANCE_Audit) {
                IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) instance;
                // for audit return supplier image
                primaryImageRef = getFirstPrimaryImageNotEmpty(
                    audit.getAuditSupplier());
            } else if(instance instanceof IGOVERNANCE_EcoSystem) {
                IGOVERNANCE_EcoSystem ecoSys = (IGOVERNANCE_EcoSystem) instance;
                // for ecosystem return supplier image
                primaryImageRef = getFirstPrimaryImageNotEmpty(
                    ecoSys.getSupplier());
            } else {    
                primaryImageRef = super.getPrimaryImageRef(instance);
            }
        }
        return primaryImageRef;        
    }

    /**
     * Returns the findings governance_PublicService reports for the object with this id. Ids that
     * are not UUIDs return an empty list without any lookup; measuresFor and findingsFor both rely
     * on this.
     */
    public List<IBASE_Object> getFindingsForObjId(String forObjId) {
        List<IBASE_Object> queryResults = Lists.newArrayList();
        
        if(ValidateUtils.isUUID(forObjId)) {
        
            IBASE_Object forObject = classManager.getObjectById(
                forObjId, false);
    
            queryResults = governance_PublicService.getFindingsForObject(forObject);   
             
        }

        return queryResults;
    }
    
    /**
     * Nests criteria groups recursively: each call takes the groups whose parent is
     * parentCriteria, converts them and recurses on each to fill its own children, and a first
     * call with null yields the roots. Every level scans the full list, so n groups cost about n
     * squared parent checks. The children list keeps the order of criteriaGroups, while the
     * recursion order follows the map.
     */
    private void convertCriteriaGroupToTree(
        CockpitRestDefault parentGroup, 
        GOVERNANCE_CriteriaGroup parentCriteria, 
        List<GOVERNANCE_CriteriaGroup> criteriaGroups) {
       
        
        Map<GOVERNANCE_CriteriaGroup, CockpitRestDefault> processChildren = Maps.newHashMap();
        List<CockpitRestDefault> children = Lists.newArrayList();
        CockpitRestDefault child = null;
        
        for(GOVERNANCE_CriteriaGroup criteriaGroup: criteriaGroups) {

            // == compares identity, so a child is found only when its parent is the very instance
            // held in criteriaGroups.
            if(criteriaGroup.getParent() == parentCriteria) {
                
                child = new CockpitRestDefault();
                CockpitActionUtils.performBaseConversion(
                    child, 
                    criteriaGroup, 
                    CockpitResultsLayout.API, 
                    CockpitResultFormat.DEFAULTWITHRELATED);
                processChildren.put(criteriaGroup, child);
                children.add(child);
                
            }
            
        }
            
        if(!processChildren.isEmpty()) {
            for(Map.Entry<GOVERNANCE_CriteriaGroup, CockpitRestDefault> childEntry: processChildren.entrySet()) {
                convertCriteriaGroupToTree(
                    childEntry.getValue(), childEntry.getKey(), criteriaGroups);
            }
        }
        
        // A group without children gets no children field at all, which the query branches treat
        // as an empty tree.
        if(!children.isEmpty()) {           
            parentGroup.addCustomField(
                "children", children);            
        }
        
    }    
    
    /**
     * Turns a resolved GOVERNANCE_EcoSystemResponse into rows of the given group. Audit entries
     * come from the eco system, else from the plan entry, else from the audit's plan entry. The
     * DATATABLE layout gives one flat styled row per question; other layouts give one eco system
     * row holding an audits list, each audit entry carrying its questions. A null response adds
     * nothing.
     */
    public boolean convertEcoSystemResult(
            CockpitResultGroup group,
            String forPollResponseId,
            CockpitRestDefault ecoSystemResult,
            GOVERNANCE_EcoSystemResponse ecoSystemResponse,
            CockpitSearch search,
            CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout,
            int sortOrder) {

        boolean converted = false;

        if (ecoSystemResponse != null) {

            List<CockpitRestDefault> questions = Lists.newArrayList();
            List<CockpitRestDefault> audits = Lists.newArrayList();
            List<IGOVERNANCE_AuditEntry> auditEntries = Lists.newArrayList();

            if (ecoSystemResponse.getEcoSystem() != null) {
                auditEntries = governance_Service.getAuditEntries(ecoSystemResponse.getEcoSystem());
            } else if (ecoSystemResponse.getAuditPlanEntry() != null) {
                for (GOVERNANCE_AuditEntry auditEntry : ecoSystemResponse.getAuditPlanEntry().getAuditEntries()) {
                    auditEntries.add(auditEntry);
                }
            } else if (ecoSystemResponse.getAudit() != null && ecoSystemResponse.getAudit().getForPlanEntry() != null) {
                for (GOVERNANCE_AuditEntry auditEntry : ecoSystemResponse.getAudit().getForPlanEntry().getAuditEntries()) {
                    auditEntries.add(auditEntry);
                }
            }
            
            // for datatable layout - we return flatten questions
            if (CockpitResultsLayout.DATATABLE.equals(resultsLayout)) {

                // Without audit entries, questions come straight from the response's poll entries
                // and responses with no tag filter, and only when the response has an audit with
                // poll responses.
                if (auditEntries == null || auditEntries.isEmpty()) {
                    
                    if(ecoSystemResponse.getAudit() != null && ecoSystemResponse.getAudit().getAuditPollResponses() != null) {
                        questions = Lists.newArrayList();
                        
                        CockpitRestDefault auditEntryObject  = new CockpitRestDefault();

                        resolveQuestions(
                                ecoSystemResponse,
                                auditEntryObject,
                                ecoSystemResponse.getPollEntries(),
                                ecoSystemResponse.getPollResponses(),
                                forPollResponseId,
                                null,
                                resultsLayout,
                                questions);                        
                        
                        // Every cell of each flattened question row gets the same light grey
                        // background and black text.
                        for(CockpitRestDefault question : questions) {
                            CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
                            style.setBackground("#F8F8F8");
                            style.setColor("black");
                            question.addFieldStyle(
                                "*", style, true);
                            group.addData(question);
                        }
                    }
                    
                } else {
                    
                    // With forPollResponseId set, the poll entries of that poll response are
                    // appended to this list, which is the list getPollEntries returned, so they
                    // follow the response's own entries.
                    List<IPOLL_Entry> pollEntries = ecoSystemResponse.getPollEntries();
                   
                    if(StringUtils.isNotBlank(forPollResponseId)) {
                        
                        POLL_Response pollResponse = pOLL_ResponseRepository.getById(
                            forPollResponseId);
                        
                        if(pollResponse != null
                                && pollResponse.getForPoll() != null
                                && pollResponse.getForPoll().getPollEntries() != null) {                            
                            pollResponse.getForPoll().getPollEntries().forEach(
                                pollEntry -> pollEntries.add(pollEntry));
                        }                        
                    }
                    
                    // create one row for each audit entry
                    for (IGOVERNANCE_AuditEntry auditEntry : auditEntries) {
                        // A fresh question list per audit entry, filtered by that entry's poll
                        // tag, so questions of different entries stay apart.
                        questions = Lists.newArrayList();

                        CockpitRestDefault auditEntryObject  = new CockpitRestDefault();

                        resolveQuestions(
                                ecoSystemResponse,
                                auditEntryObject,
                                pollEntries,
                                ecoSystemResponse.getPollResponses(),
                                forPollResponseId,
                                auditEntry.getPollEntryTag(),
                                resultsLayout,
                                questions);

                        for(CockpitRestDefault question : questions) {
                            CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
                            style.setBackground("#F8F8F8");
                            style.setColor("black");
                            question.addFieldStyle(
                                "*", style, true);
                            group.addData(question);
                        }   
                    }
                }
            } else {      

                // Outside the data table, the eco system itself becomes the single row, converted
                // as an object pointer.
                CockpitActionUtils.performBaseConversion(
                    ecoSystemResult, ecoSystemResponse.getEcoSystem(),
                    resultsLayout, CockpitResultFormat.OBJECTPOINTER);
    
                if (auditEntries != null) {
            
                    for (IGOVERNANCE_AuditEntry auditEntry : auditEntries) {
                        questions = Lists.newArrayList();
                        
                        CockpitRestDefault auditEntryObject  = new CockpitRestDefault();
                                                
                        CockpitActionUtils.performBaseConversion(
                            auditEntryObject, auditEntry,
                            resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                        
                        // The context is attached only when the entry names an object instance
                        // that exists as a key in the poll entry context.
                        if(StringUtils.isNotBlank(auditEntry.getObjectInstance()) && ecoSystemResponse.getPollEntryContext().containsKey(auditEntry.getObjectInstance())) {
                            IBASE_Object contextInstance = ecoSystemResponse.getPollEntryContext().get(auditEntry.getObjectInstance()).getInstance();
                            CockpitRestDefault contextInstanceObject  = new CockpitRestDefault();        
                            
                            CockpitActionUtils.performBaseConversion(
                                    contextInstanceObject, contextInstance,
                                resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                            
                            auditEntryObject.addCustomFieldValueDirect("forContext", contextInstanceObject);
                        }
                        
                        // The audit entry object is listed before its questions exist;
                        // resolveQuestions writes into the same object afterwards.
                        audits.add(auditEntryObject);
                    
                        resolveQuestions(
                            ecoSystemResponse,
                            auditEntryObject,
                            ecoSystemResponse.getPollEntries(),
                            ecoSystemResponse.getPollResponses(),
                            forPollResponseId,
                            auditEntry.getPollEntryTag(),
                            resultsLayout,
                            questions);
                        
                        // audits is the same list on every pass, so after the loop the field holds
                        // every audit entry object.
                        ecoSystemResult.addCustomFieldValueDirect("audits", audits);    
                    }
                    
                    // The eco system row is added once, after all audit entries are attached.
                    group.addData(ecoSystemResult);
                }
            }
        }

        return converted;
    }

    /**
     * Adds calendar entries for the audits of the given plan entry, per scope object, followed by
     * calculated future audits based on the planned interval (default WEEKLY) and its multiple
     * (default 1). Audits that match no scope object are added at the end without a scope object.
     */
    private void resolveAuditPlanCalendarEntries(
            CockpitSearch search,
            CockpitResultGroup group,
            IGOVERNANCE_AuditPlanEntry auditPlanEntry,
            Date rangeFrom, 
            Date rangeUntil) 
    {
        Date intervalStartDate = auditPlanEntry.getPlanIntervalStart();
        if(intervalStartDate == null) {
            // fallback to objcreation 
            intervalStartDate = auditPlanEntry.getObjcreation();
        }
        
        // A missing interval counts as weekly and a missing multiple as 1, so getDateWithInterval
        // always receives a non-null interval.
        DTX_updateinterval interval = auditPlanEntry.getPlannedInterval();
        if(interval == null) {
            // fallback is weekly
            interval = DTX_updateinterval.WEEKLY;
        }
        Integer intervalEvery = auditPlanEntry.getPlannedIntervalEvery();
        if(intervalEvery == null) {
            // fallback is every single interval
            intervalEvery = 1;
        }
        
        // Calculated audits span this many weekdays from their start.
        int auditDurationDays = 2;
        Date entryStartDate = intervalStartDate;
        
        CockpitStyle style = CockpitStyle.unspecified;
        
        // Audits without start dates are drawn from now, and those without end dates until
        // tomorrow.
        Date rangeFromFallback = DateUtils.now();
        Date rangeToFallback = DateUtils.addDaysFromToday(1);
        
        // Each scope object gets its own calendar entries and its own run of calculated audits;
        // when the service returns none, the list it returned is extended with the plan entry.
        List<IBASE_Object> auditScopeObjects = 
                governance_PublicService.getAuditScopeObjects(auditPlanEntry);

        boolean auditScopeObjectOnly = false;
        if(auditScopeObjects.isEmpty()) {
            // no scope objects: the plan entry itself is the only scope and all audits belong to it
            auditScopeObjectOnly = true;
            auditScopeObjects.add(auditPlanEntry);
        }

        STATE_statusgroup currentStateGroup=STATE_statusgroup.OPEN;
        Date auditForScopeObjectDateInit = null;

        // Starts with every audit; each audit matched to a scope object is removed, so what
        // remains after the loop is drawn once without a scope.
        List<IGOVERNANCE_Audit> nonScopeAudits = Lists.newArrayList();
        for(IGOVERNANCE_Audit auditPlanEntryExecution : auditPlanEntry.getAuditSchedules()) {
            nonScopeAudits.add(auditPlanEntryExecution);
        }
        
        for(IBASE_Object scopeObject : auditScopeObjects) {
        
            // reset per scope object
            currentStateGroup = STATE_statusgroup.OPEN;
            IGOVERNANCE_Audit auditForScopeObject = null;
            Date auditForScopeObjectDate = null;
            auditForScopeObjectDateInit = null;
            
            /** Add Calendar Event from Audits related to scope object or related to all scope objects */
            for(IGOVERNANCE_Audit audit : auditPlanEntry.getAuditSchedules()) {

                // An audit that matches two scope objects is drawn once for each of them, each
                // time with that object's name in the title.
                if(auditScopeObjectOnly || governance_PublicService.isAuditForScopeObject(audit, scopeObject)) {
                
                    if(nonScopeAudits.contains(audit)) {
                        nonScopeAudits.remove(audit);
                    }
                    
                    // The style follows the state group: OPEN warning, INPROGRESS primary,
                    // COMPLETED success and DEFERRED danger outline; a null or other state stays
                    // unspecified.
                    style = CockpitStyle.unspecified;
                    Date timestampFrom = DateUtils.getFirstNotEmpty(
                            new Date[]{
                                    audit.getStartdateis(), 
                                    audit.getStartdateplan(),
                                    rangeFromFallback
                                });
                    Date timestampTo = DateUtils.getFirstNotEmpty(
                            new Date[]{
                                    audit.getEnddateis(), 
                                    audit.getEnddateplan(),
                                    rangeToFallback
                                });
        
                    currentStateGroup = audit.getCurrentstategroup();
                    if(currentStateGroup != null) {
                        switch(currentStateGroup) {
                        case OPEN:
                            style = CockpitStyle.warningOutline;
                            break;
                        case INPROGRESS:
                            style = CockpitStyle.primaryOutline;
                            break;
                        case COMPLETED:
                            style = CockpitStyle.successOutline;
                            break;
                        case DEFERRED:
                            style = CockpitStyle.dangerOutline;
                            break;
                        default:
                            break;
                        }
                    }
                                        
                    // append the scope object name to the title if it differs from the audit subject
                    String auditTitle = audit.getSubjectMLString();
                    // Example: an audit named Q1 Review for scope object Server A is titled Q1
                    // Review - Server A; when the two names are equal the audit name is used
                    // alone.
                    if(scopeObject != null && !StringUtils.equals(audit.getSubjectMLString(), scopeObject.getObjname())) {
                        auditTitle = audit.getSubjectMLString() + " - " + scopeObject.getObjname();
                    }   
                    
                    CockpitRestDefault auditCalendarEntry = addCalendarEntry(
                            search, 
                            scopeObject,
                            timestampFrom,
                            timestampTo,
                            auditTitle,
                            true,
                            style,
                            audit);
                    // Custom result fields requested by the search are copied from the audit onto
                    // the calendar entry.
                    base_EntityConverter.processCustomFieldResultFields(
                            search, 
                            auditCalendarEntry,
                            audit);
                    group.addData(auditCalendarEntry);

                    // The last matching audit in schedule order decides where the calculated
                    // audits of this scope continue.
                    auditForScopeObject  = audit;
                
                    if(auditForScopeObjectDate == null) {
                        auditForScopeObjectDate = 
                                DateUtils.getFirstNotEmpty( 
                                        auditForScopeObject.getEnddateis(),
                                        auditForScopeObject.getStartdateis(),
                                        auditForScopeObject.getEnddateplan(),
                                        auditForScopeObject.getStartdateplan(),
                                        auditPlanEntry.getPlanIntervalStart()
                                        );                
                    }
                    
                    if(auditForScopeObjectDateInit == null) {
                        auditForScopeObjectDateInit = auditForScopeObjectDate;
                    }
                    
                    // keep the latest date
                    if(auditForScopeObjectDateInit != null && auditForScopeObjectDate != null) {           
                        if(auditForScopeObjectDate.after(auditForScopeObjectDateInit)) {
                            auditForScopeObjectDateInit = auditForScopeObjectDate;
                        }
                    }
                }
                
            }
    
            // continue the planned intervals from the last audit of this scope object, else from the plan start
            if(auditForScopeObject != null) {
                // Dates are tried in the order actual end, actual start, planned end, planned
                // start, plan interval start; an audit with only a planned end continues from that
                // planned end.
                entryStartDate = DateUtils.getFirstNotEmpty(
                    auditForScopeObject.getEnddateis(),
                    auditForScopeObject.getStartdateis(),
                    auditForScopeObject.getEnddateplan(),
                    auditForScopeObject.getStartdateplan(),
                    auditPlanEntry.getPlanIntervalStart()
                );
            } else {
                // With no audit for this scope the series starts at the plan interval start, which
                // may be null; addCalculatedAudits then starts from now.
                entryStartDate = auditPlanEntry.getPlanIntervalStart();
            }
            
            // calculated future audits for this scope object
            addCalculatedAudits(
                entryStartDate,
                rangeUntil,
                auditDurationDays,
                auditPlanEntry,
                scopeObject,
                interval,
                intervalEvery,
                group,
                search,
                auditForScopeObject);
        }
        
        // audits that are not related to any scope object
        for(IGOVERNANCE_Audit audit : nonScopeAudits) {
            
            // Same date fallbacks and styles as for scoped audits, but the entry has no scope
            // object, keeps the plain audit title and opens the audit.
            style = CockpitStyle.unspecified;
            Date timestampFrom = DateUtils.getFirstNotEmpty(
                    new Date[]{
                            audit.getStartdateis(), 
                            audit.getStartdateplan(),
                            rangeFromFallback
                        });
            Date timestampTo = DateUtils.getFirstNotEmpty(
                    new Date[]{
                            audit.getEnddateis(), 
                            audit.getEnddateplan(),
                            rangeToFallback
                        });

            currentStateGroup = audit.getCurrentstategroup();
            if(currentStateGroup != null) {
                switch(currentStateGroup) {
                case OPEN:
                    style = CockpitStyle.warningOutline;
                    break;
                case INPROGRESS:
                    style = CockpitStyle.primaryOutline;
                    break;
                case COMPLETED:
                    style = CockpitStyle.successOutline;
                    break;
                case DEFERRED:
                    style = CockpitStyle.dangerOutline;
                    break;
                default:
                    break;
                }
            }
                                
            String auditTitle = audit.getSubjectMLString();
            
            CockpitRestDefault auditCalendarEntry = addCalendarEntry(
                    search, 
                    null,
                    timestampFrom,
                    timestampTo,
                    auditTitle,
                    true,
                    style,
                    audit);
            base_EntityConverter.processCustomFieldResultFields(
                    search, 
                    auditCalendarEntry,
                    audit);
            group.addData(auditCalendarEntry);
         
        }

        
    } 
    
    /**
     * Adds one calendar entry per interval step from entryStartDate while the step lies before
     * rangeUntil, keeping only future steps. Example, ignoring the weekday shift: WEEKLY every 1,
     * start ten days ago, range ending in three weeks; the steps ten and three days ago are
     * skipped, the ones four, eleven and eighteen days ahead are added, and the step at
     * twenty-five days ends the loop.
     */
    public void addCalculatedAudits(
            Date entryStartDate,
            Date rangeUntil, 
            int auditDurationDays, 
            IGOVERNANCE_AuditPlanEntry auditPlanEntry,
            IBASE_Object scopeObject,
            DTX_updateinterval interval,
            Integer intervalEvery,
            CockpitResultGroup group,
            CockpitSearch search,
            IGOVERNANCE_Audit auditForScopeObject) {
        
        // all automatically calculated audits in the future		
        Date onlyAddAuditsAfterThisDate = DateUtils.now();
        // A null start begins the series now.
        if(entryStartDate == null) {
            // just some fallback
            entryStartDate = DateUtils.now();
        }
        // A future start moves the cutoff one minute past it, shifted to a weekday, so slots must
        // lie after that start rather than after now.
        if(entryStartDate.after(onlyAddAuditsAfterThisDate)) {
            onlyAddAuditsAfterThisDate = DateUtils.addMinutes(entryStartDate, 1);
            onlyAddAuditsAfterThisDate = DateUtils.adjustDateToWeekday(onlyAddAuditsAfterThisDate);
        }
        // The loop ends when getDateWithInterval moves entryStartDate past rangeUntil, or when a
        // step does not advance the date. Steps that fall before the cutoff still iterate but add
        // nothing.
        while(DateUtils.isBeforeDate(entryStartDate, rangeUntil)) {

            // Each slot starts on a weekday and ends auditDurationDays weekdays later.
            Date entryStartDateAdj = DateUtils.adjustDateToWeekday(entryStartDate);
            Date entryEndDateAdj = DateUtils.addWeekdayDays(entryStartDateAdj, auditDurationDays);

            CockpitStyle style = CockpitStyle.unspecified;
            if(auditPlanEntry.getStyleBackgroundStyle() != null) {
                // valueOf needs a CockpitStyle constant with the same name as the plan entry's
                // style constant; otherwise it throws IllegalArgumentException.
                style = CockpitStyle.valueOf(auditPlanEntry.getStyleBackgroundStyle().name());
            }
            
            // Title source: the scope object's multilingual subject, its objname when that is
            // blank, the objname for objects without one, and the literal Unnamed without a scope
            // object.
            String auditForScopeObjectName;
            if(scopeObject instanceof IBASE_ObjectML) {
                IBASE_ObjectML mlObject = (IBASE_ObjectML) scopeObject;
                auditForScopeObjectName = mlObject.getSubjectMLString();
                if(StringUtils.isBlank(auditForScopeObjectName)) {
                    auditForScopeObjectName = scopeObject.getObjname();
                }
            } else if(scopeObject != null){
                auditForScopeObjectName = scopeObject.getObjname();
            } else {
                auditForScopeObjectName = "Unnamed";
            }				

            if(entryStartDateAdj.after(onlyAddAuditsAfterThisDate)) {

                // When an audit exists for the scope, its subject is joined with the scope name
                // unless the two are equal.
                if(auditForScopeObject != null && scopeObject != null && !StringUtils.equals(auditForScopeObject.getSubjectMLString(), scopeObject.getObjname())) {
                    auditForScopeObjectName = auditForScopeObject.getSubjectMLString() + " - " + scopeObject.getObjname();
                }	
                
                // The plan entry is passed as instance and the scope object as openObject, so
                // state, result fields and the open action come from the scope object.
                CockpitRestDefault auditCalendarEntry = addCalendarEntry(
                        search, 
                        auditPlanEntry,
                        entryStartDateAdj,
                        entryEndDateAdj,
                        auditForScopeObjectName,
                        true,
                        style,
                        scopeObject);
                group.addData(auditCalendarEntry);
            }			                            

            // Stops when a step does not move the date forward, for example with intervalEvery 0
            // or an interval value the switch does not handle; the loop would otherwise never end.
            Date nextEntryStartDate = getDateWithInterval(entryStartDate, interval, intervalEvery);
            if(!nextEntryStartDate.after(entryStartDate)) {
                break;
            }
            entryStartDate = nextEntryStartDate;

        }
    }

    

    /**
     * Adds intervalEvery units of the interval to the date; QUARTERLY adds three months per unit,
     * so every 2 adds 6 months. Unhandled interval values return the date unchanged, which makes
     * addCalculatedAudits stop. interval must not be null, since a switch on null throws
     * NullPointerException.
     */
    private Date getDateWithInterval(Date entryStartDate, DTX_updateinterval interval, Integer intervalEvery) {
        switch (interval) {
            case DAILY:
                entryStartDate = DateUtils.addDays(entryStartDate, intervalEvery);
                break;
            case WEEKLY:
                entryStartDate = DateUtils.addWeeks(entryStartDate, intervalEvery);
                break;
            case MONTHLY:
                entryStartDate = DateUtils.addMonths(entryStartDate, intervalEvery);
                break;
            case QUARTERLY:
                int months = intervalEvery * 3;
                entryStartDate = DateUtils.addMonths(entryStartDate, months);
                break;
            case YEARLY:
                entryStartDate = DateUtils.addYears(entryStartDate, intervalEvery);
                break;
            default:
                break;
        }
        return entryStartDate;
    }

    /**
     * Builds one calendar entry with period, title, all-day flag, state action, progress action
     * and an open action. The state comes from openObject when it is a workflow object with a
     * state, otherwise OPEN. The mapping is OPEN user-add sort 10 progress 0, INPROGRESS play 20
     * and 50, COMPLETED checkmark 50 and 100, DEFERRED trash 90 and 0. style must not be null,
     * since its name becomes the entry style.
     */
    private CockpitRestDefault addCalendarEntry(CockpitSearch search,
                                                IBASE_Object instnace,
                                                Date timestampFrom,
                                                Date timestampTo,
                                                String title,
                                                boolean allDayEvent,
                                                CockpitStyle style,
                                                IBASE_Object openObject) {
        CockpitRestDefault auditCalendarEntry = new CockpitRestDefault();
        auditCalendarEntry.setTimestampFrom(timestampFrom);
        auditCalendarEntry.setTimestampTo(timestampTo);
        auditCalendarEntry.setTitle(title);
        auditCalendarEntry.addCustomFieldValueDirect("allDayEvent", allDayEvent);

        /***************************
         * default state handling
         ***************************/
        String currentStateGroupIcon = "question-mark";
        STATE_statusgroup currentStateGroup = STATE_statusgroup.OPEN;
        if(openObject != null && openObject instanceof  IBASE_ObjectMLWithWorkflow) {
            IBASE_ObjectMLWithWorkflow dataObject = (IBASE_ObjectMLWithWorkflow)openObject;
            if(dataObject.getCurrentstategroup() != null) {
                currentStateGroup = dataObject.getCurrentstategroup();
            }
            // Custom result fields requested by the search are taken from the workflow object.
            base_EntityConverter.processCustomFieldResultFields(search, auditCalendarEntry, dataObject);

        }

        if(currentStateGroup != null) {
            int progress = 0;
            int sortOrder = 0;

            // process state
            switch (currentStateGroup) {
                case OPEN:
                    currentStateGroupIcon = "user-add";
                    sortOrder = 10;
                    break;

                case INPROGRESS:
                    currentStateGroupIcon = "play";
                    sortOrder = 20;
                    progress = 50;
                    break;
                case COMPLETED:
                    currentStateGroupIcon = "checkmark";
                    sortOrder = 50;
                    progress = 100;
                    break;
                case DEFERRED:
                    currentStateGroupIcon = "trash";
                    sortOrder = 90;
                    break;

                default:
                    break;
            }

            CockpitRestDefault addActionValue = CockpitActionUtils.addActionValue(auditCalendarEntry,
                    "currentstategroup",
                    "base_ObjectMLWithWorkflow_currentstategroup",
                    currentStateGroupIcon,
                    style,
                    currentStateGroup.name(),
                    ResourcesUtil.getPropertyValue("state_statusgroup_" + currentStateGroup.name()));
            // Later states get higher sort orders, from 10 for open to 90 for deferred.
            addActionValue.setSortOrder(sortOrder);

            // Progress is added both as its integer and as text formatted with pattern P0 in the
            // German locale.
            CockpitActionUtils.addActionValue(auditCalendarEntry,
                    "progress",
                    "task_progress",
                    "play",
                    null,
                    Integer.valueOf(progress),
                    NumberUtils.getFormatted(progress, "P0", Locale.GERMAN));

            // add the open action
            if(openObject != null) {
                // The open action shows the object in the sidebar of the current client type;
                // without openObject the entry has no open action.
                CockpitFormAction openEntryAction = CockpitFormActionUtils.openInSidebar(userContext.getClientType(), openObject);
                auditCalendarEntry.addFormAction(openEntryAction);
            }

            // apply the given style to the entry
            auditCalendarEntry.setStyle(style.name());
        }

        return auditCalendarEntry;

    }


    public boolean convertExposureToNodes(CockpitRestDefault   searchResultEntry,
                                          GOVERNANCE_Exposure  instance,
                                          CockpitSearch        search,
                                          CockpitSearchResultWithGroups resultFilters,
                                          CockpitResultFormat  resultFormat,
                                          CockpitResultsLayout resultsLayout,
                                          int                  sortOrder) {
        return false;
    }

    /**
     * Converts a data container. In the DEFAULTWITHRELATED format it also parses the dataset as a
     * simulation result and adds the HTML of every chapter under chapters; other formats give a
     * plain object pointer. The execution store's name, when a store is given, replaces the title.
     * In DEFAULTWITHRELATED the dataset must not be null, since replace is called on it.
     */
    public boolean convertDataContainer(CockpitRestDefault             searchResultEntry,
                                        IBASE_DataContainer            instance,
                                        IPROCEX_ExecutionStore         executionStoreForContainer,
                                        CockpitSearch                  search,
                                        CockpitSearchResultWithGroups  resultFilters,
                                        CockpitResultFormat            resultFormat,
                                        CockpitResultsLayout           resultsLayout,
                                        int                            sortOrder) {
        boolean converted = false;
        if (instance != null) {

            // perform base conversion
            if(CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);
                String jsonDataSet = instance.getDataset();

                // strip these empty fields from the data set before parsing
                jsonDataSet = jsonDataSet.replace("\"nisComp\": \"\",", "");
                // Each removal matches only this exact text, with one space after the colon and a
                // trailing comma; the same field with other spacing or as the last member stays in
                // the string.
                jsonDataSet = jsonDataSet.replace("\"isoSoaControl\": \"\",", "");
                jsonDataSet = jsonDataSet.replace("\"nisIntro\": \"\",", "");
                jsonDataSet = jsonDataSet.replace("\"input\": \"\",", "");

                List<String> chapters = Lists.newArrayList();

                // A dataset that is not JSON is skipped without a log, and a parse error is logged
                // with the full dataset; in both cases chapters is still added, possibly empty.
                if (JsonUtils.isJson(jsonDataSet)) {
                    try {
                        SimulationResultContainer simResult = GsonCockpit.createDefault().fromJson(jsonDataSet, SimulationResultContainer.class);

                        // collect the html contents of every chapter
                        for (SimulationResultChapter chapter : simResult.getData().getAllChapters()) {
                            processSimulationDataField(chapter.getContents(), searchResultEntry, chapters);
                        }

                    } catch (Exception e) {
                        LOGGER.error("Could not convert to SimulationResultContainer JSON\n{}", jsonDataSet, e);
                    }
                }
               searchResultEntry.addCustomFieldValueDirect("chapters", chapters);
            }
            else {
                CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
            }

            // use the execution store name as title for the container
            if(executionStoreForContainer != null) {
                searchResultEntry.setTitle(executionStoreForContainer.getObjname());
            }
        }

        return converted;
    }

    /**
     * Reads every referenced file whose name ends in .html and adds its text to chapters in
     * reference order; a null reference list adds nothing. Quotes around template braces are
     * unwrapped, so "{{a.png}}" becomes "a.png".
     */
    private void processSimulationDataField(List<ObjectRef>  simResultRef, CockpitRestDefault searchResultEntry, List<String> chapters) {
        if(simResultRef != null) {
            for (ObjectRef ref : simResultRef) {
                if (ref.getObjname().endsWith(".html")) {
                    String html = content_PublicService.getRefFileAsString(ref);
                    html = html.replace("\"{{", "\"")
                               .replace("}}\"", "\"");

                    chapters.add(html);
                }
            }
        }
    }


    /**
     * For each poll entry, or only those tagged forTag when it is given, builds a question with
     * its tag hierarchy, its matching responses and their actions. The question joins questions
     * only when at least one response was active for it, so an empty response list adds no
     * questions. A set pollResponseId limits the active responses to that poll response.
     */
    private void resolveQuestions(GOVERNANCE_EcoSystemResponse ecoSystemResponse,
                                  CockpitRestDefault auditEntryObject,
                                  List<IPOLL_Entry> pollEntries,
                                  List<IPOLL_ResponseEntry> pollResponseEntries,
                                  String pollResponseId,
                                  ITAG_Tag forTag,
                                  CockpitResultsLayout resultsLayout,
                                  List<CockpitRestDefault> questions) {
        ITAG_Tag tagDomain = null;
        ITAG_Tag tagTopDomain = null;
        ITAG_Tag tagSubDomain = null;
        ITAG_Tag tagRoot = null;

        for (IPOLL_Entry entry : pollEntries) {
            // Tag variables are reset per entry so one question's hierarchy does not carry over to
            // the next.
            tagDomain = null;
            tagTopDomain = null;
            tagSubDomain = null;
            tagRoot = null;

            // process question
            if(forTag == null || (entry.getEntryTags() != null && entry.getEntryTags().contains(forTag))) {
                CockpitRestDefault pollEntry = new CockpitRestDefault();
                CockpitActionUtils.performBaseConversion(pollEntry, entry, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                pollEntry.addCustomFieldValueDirect("questionId", entry.getId());

                List<CockpitRestDefault> responses = Lists.newArrayList();

                boolean activeResponse = false;
                boolean addQuestion = false;

                if (entry.getEntryTags() != null) {
                    ITAG_Tag entryTag = null;
                    int levels = 0;
                    // The deepest tag wins: three ancestors set level 4, two set level 3, one sets
                    // level 2, and a later tag only replaces an earlier one at a higher level.
                    // Example: tag A under P, then tag B under Q under R, gives level 3 with root
                    // R, top domain Q and domain B.
                    for (ITAG_Tag tag : entry.getEntryTags()) {
                        if(tag.getParent() != null
                                && tag.getParent().getParent() != null
                                && tag.getParent().getParent().getParent() != null) {
                            // At level 4 the tag's parent is the domain, its grandparent the top
                            // domain and its great-grandparent the root.
                            if (levels < 4) {
                                entryTag = tag;
                                levels=4;
                                tagRoot = tag.getParent().getParent().getParent();
                                tagTopDomain = entryTag.getParent().getParent();
                                tagDomain = entryTag.getParent();
                            }
                        } else if(tag.getParent() != null && tag.getParent().getParent() != null) {
                            if (levels < 3) {
                                entryTag = tag;
                                levels=3;
                                tagRoot = tag.getParent().getParent();
                                tagTopDomain = entryTag.getParent();
                                tagDomain = entryTag;
                            }

                        } else if(tag.getParent() != null && levels < 2) {
                            entryTag = tag;
                            levels=2;
                            tagRoot = tag.getParent();
                            tagTopDomain = entryTag;
                        }
                    }
                }

                // The tags are added as sidebar actions, including those left null.
                CockpitActionUtils.addAction(pollEntry, "tagDomain", "POLL_Poll", tagDomain, USERXPActionTarget.sidebar);
                CockpitActionUtils.addAction(pollEntry, "tagSubDomain", "POLL_Poll", tagSubDomain, USERXPActionTarget.sidebar);
                CockpitActionUtils.addAction(pollEntry, "tagTopDomain", "POLL_Poll", tagTopDomain, USERXPActionTarget.sidebar);
                CockpitActionUtils.addAction(pollEntry, "tagRoot", "POLL_Poll", tagRoot, USERXPActionTarget.sidebar);

                // process responses
                for(IPOLL_ResponseEntry response: pollResponseEntries) {
                    activeResponse = false;

                    // without a response id filter every response is active and the question is added
                    if (StringUtils.isBlank(pollResponseId)) {
                        activeResponse = true;
                        addQuestion    = true;
                    } else if (StringUtils.equals(pollResponseId, response.getForResponseId())) {
                        activeResponse = true;
                        addQuestion = true;
                    }

                    // A response is attached only when it is active and belongs to this entry;
                    // responses for other entries are skipped for this question.
                    if(activeResponse && entry.getId().equals(response.getForEntryId())) {
                        pollEntry.addCustomFieldValueDirect("responseId", response.getForResponseId());
                        pollEntry.addCustomFieldValueDirect("entryId", response.getForEntryId());
                        if(response.getForEntry() != null) {
                            pollEntry.addCustomFieldValueDirect("explanation", response.getForEntry().getExplanation());
                        }

                        if(response.getResolvedBy() != null) {
                            pollEntry.addCustomField("resolvedBy", response.getResolvedBy().getObjname());
                        }
                        if(response.getResolutionDate() != null) {
                            pollEntry.addCustomField("resolution", response.getResolutionDate());
                        }

                        // The poll link and the object instance come from the poll response this
                        // entry belongs to.
                        if(response.getForResponse() != null) {
                            IPOLL_Poll poll = response.getForResponse().getForPoll();
                            CockpitActionUtils.addAction(pollEntry, "poll", "POLL_Poll", poll, USERXPActionTarget.sidebar);

                            base_EntityConverter.addObjectInstanceCustomField(pollEntry, "forInstance", response.getObjectInstance(), resultsLayout);
                        }

                        // add response
                        CockpitRestDefault pollResponse = new CockpitRestDefault();
                        CockpitActionUtils.performBaseConversion(pollResponse, response, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                        // JSON response data is flattened into fields of both the response and the
                        // question; the question receives every key again, so when several
                        // responses match, the last one's values remain on it.
                        if(StringUtils.isNotBlank(response.getResponseData())) {
                            Map<String, Object> responseData = Maps.newHashMap();
                            if (response != null) {
                                if (JsonUtils.isJson(response.getResponseData())) {
                                    pollResponse.addCustomFieldValueDirect("responseId", response.getForResponseId());
                                    pollResponse.addCustomFieldValueDirect("responseEntryId", response.getForEntryId());
                                    pollResponse.addCustomFieldValueDirect("entryData",
                                            response.getForEntry() != null ? response.getForEntry().getEntryData() : null);

                                    try {
                                        responseData = CockpitRestUtils.processBodySingle(response.getResponseData());
                                        if(responseData != null) {
                                            for (Map.Entry<String, Object> responseDataEntry : responseData.entrySet()) {
                                                pollResponse.addCustomFieldValueDirect(responseDataEntry.getKey(), responseDataEntry.getValue());

                                                // check for specific fields
                                                if (responseDataEntry.getValue() != null && StringUtils.equalsIgnoreCase(responseDataEntry.getKey(), "rating")) {

                                                    // also expose the rating value that follows the "mat" prefix
                                                    pollResponse.addCustomFieldValueDirect(responseDataEntry.getKey() + "Value", StringUtils.substringAfter(responseDataEntry.getValue().toString(), "mat"));
                                                    // A rating of mat4, for example, gives ratingValue 4
                                                    // on both the response and the question.
                                                    pollEntry.addCustomFieldValueDirect(responseDataEntry.getKey() + "Value", StringUtils.substringAfter(responseDataEntry.getValue().toString(), "mat"));
                                                }
                                            }
                                            for (Map.Entry<String, Object> responseDataMapEntry : responseData.entrySet()) {
                                                pollEntry.addCustomFieldValueDirect(responseDataMapEntry.getKey(), responseDataMapEntry.getValue());
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // unparsable response data is ignored
                                    }
                                }
                            }
                        }

                        boolean useProcess = false;

                        // add response details action
                        CockpitFormAction responseDetails = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play",
                                                                "pageresponse-sidebar", 90,
                                                                "C365_GOVHUB_DASHBOARDS_RESPONSEDETAIL_DASHBOARD_S",
                                                                response);
                        // Every response gets an action opening its detail page in the response
                        // sidebar.
                        pollResponse.addFormAction(responseDetails);

                        if(useProcess) {
                            // start the finding process
                            Map<String,Object> payload = Maps.newHashMap();
                            payload.put("responseId", response.getForResponseId());
                            payload.put("responseEntryId", response.getId());
                            CockpitFormAction defaultCreateAction = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionProcessStart("play",
                                        "create",
                                        90,
                                        "GOVFINDING",
                                            payload);
                            pollResponse.addFormAction(defaultCreateAction);
                        } else {
                                // The create action opens a new finding in the sidebar, prefilled
                                // with the response's findings and measures fields and linked back
                                // to this response entry id.
                                CockpitFormAction createAction = CockpitFormActionUtils.createInSidebar(userContext.getClientType(),
                                                                                                        "module_1_1-governance-governance_finding",
                                                                                                        85);
                                Map<String, Object> payload = Maps.newHashMap();
                                payload.put("descriptionMLString_de", pollResponse.getCustomFieldValue("findings"));
                                payload.put("recommendation_de", pollResponse.getCustomFieldValue("measures"));
                                payload.put("findingSourceResponses", response.getId());

                                createAction.addOverrideParam("payload", payload);
                                pollResponse.addFormAction(createAction);
                        }
                        responses.add(pollResponse);
                    }
                    else if(StringUtils.isNotBlank(pollResponseId) && !pollEntry.hasCustomField("responseId")) {
                        base_EntityConverter.addObjectInstanceCustomField(auditEntryObject, "forInstance", response.getObjectInstance(), resultsLayout);

                        pollEntry.addCustomFieldValueDirect("responseId", pollResponseId);
                    }
                }

                // Step 2: ecosystem standard questions
                if(addQuestion) {
                    // Questions still without a responseId are matched against the eco system's
                    // standard responses: a response whose poll contains an entry with the
                    // question's cockpit id supplies the responseId, poll link, object instance
                    // and resolution data. Several matches overwrite one another, so the last one
                    // remains.
                    if(!pollEntry.hasCustomField("responseId") && ecoSystemResponse.getResponses() != null) {
                        for (IPOLL_Response response : ecoSystemResponse.getResponses()) {
                            if (response.getForPoll() != null && response.getForPoll().getPollEntries() != null) {
                                for (IPOLL_Entry pollPollEntry : response.getForPoll().getPollEntries()) {
                                    if (pollPollEntry.getId().equals(pollEntry.getCockpitId())) {
                                        pollEntry.addCustomFieldValueDirect("responseId", response.getId());
                                        CockpitActionUtils.addAction(pollEntry, "poll", "POLL_Poll", response.getForPoll(), USERXPActionTarget.sidebar);
                                        base_EntityConverter.addObjectInstanceCustomField(pollEntry, "forInstance", response.getObjectInstance(), resultsLayout);

                                        if(response.getResolvedBy() != null) {
                                            pollEntry.addCustomField("resolvedBy", response.getResolvedBy().getObjname());
                                        }
                                        if(response.getResolutionDate() != null) {
                                            pollEntry.addCustomField("resolution", response.getResolutionDate());
                                        }
                                    }
                                }
                            } else {
                                LOGGER.warn("Response {} does not have a poll assigned", response.getId());
                            }
                        }
                    }

                    // add the question
                    questions.add(pollEntry);
                }
                // responses is set even on questions that are not added.
                pollEntry.addCustomFieldValueDirect("responses", responses);
            }

            // Written inside the loop, so after any processed entry the audit entry already holds
            // the shared questions list; with no poll entries the field is never written.
            auditEntryObject.addCustomFieldValueDirect("questions", questions);
        }
    }

	/**
	 * Converts one governance entity: the default converter runs first, then the branch for its
	 * type adds fields and form actions, and postProcessResults finishes with the collected
	 * intents override and form definitions. Every non-null instance is reported as converted, a
	 * null one as not. The instanceof tests run in order and the first match wins.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat entityFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		boolean converted = false;

        // Role that grants the duplicate action on findings and is passed to monitoring for
        // findings, exposures and eco systems.
        String adminRole = "FEATURE::1_1::GOVERNANCE_CORPORATEGOVERNENACE@ROLE_ADMINISTRATOR";
		String pollPrefixUri = "/apps/poll/";

		List<IFORMS_FormDefinition> formDefinitions = Lists.newArrayList();
		Map<String, Object> intentsOverride = null;

		if (instance!=null) {

			// Public web pages use a page route for poll links instead of the app route.
			if(userContext.isWebSeite()) {
				pollPrefixUri = "/page/C365_SNIPPETPOLL_DASHBOARDS_POLL_RESP01/";
			}

			// default conversion
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, entityFormat);

			if (instance instanceof IGOVERNANCE_Finding) {
				IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding)instance;

				// eventType prefers the first affected feature; otherwise it takes the first
				// feature of the poll entry behind the first source response.
				if (finding.getAffectedfeatures()!=null && !finding.getAffectedfeatures().isEmpty()) {
					CockpitRestDefault eventType = new CockpitRestDefault();
					CockpitActionUtils.performBaseConversion(eventType, finding.getAffectedfeatures().get(0), resultsLayout, CockpitResultFormat.OBJECTPOINTER);
					searchResultEntry.addCustomField("eventType", eventType);
				} else if (finding.getFindingSourceResponses() != null && !finding.getFindingSourceResponses().isEmpty()) {
					IPOLL_ResponseEntry findingResponse = finding.getFindingSourceResponses().get(0);
                    if(findingResponse != null) {
                        IPOLL_Entry forEntry = findingResponse.getForEntry();
                        if(forEntry != null) {
                            if (forEntry.getEntryFeatures() != null && !forEntry.getEntryFeatures().isEmpty()) {
                                ISERVICE_SoftwareFeature affectedFeature = forEntry.getEntryFeatures().get(0);
                                CockpitRestDefault eventType = new CockpitRestDefault();
                                CockpitActionUtils.performBaseConversion(eventType, affectedFeature, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                                searchResultEntry.addCustomField("eventType", eventType);
                            }
                        } else {
                            LOGGER.warn("forEntry is null for response {}", findingResponse.getId());
                        }
					}
				}

				// convert owner
				if (finding.getAssignedToAssignment()!=null) {
					CockpitActionUtils.addAction(searchResultEntry, "assignee", "task_Task_assignedToAssignment", finding.getAssignedToAssignment(), USERXPActionTarget.sidebar);
				}
				// convert reporter
				if (finding.getReporterAss()!=null) {
					CockpitActionUtils.addAction(searchResultEntry, "reporter", "service_Event_reporterAss", finding.getReporterAss(), USERXPActionTarget.sidebar);
				}

				CockpitActionUtils.addActionValue(searchResultEntry, "recommendation", "governance_Finding_recommendation", "", null, finding.getRecommendation());

				/*
					Set object instance
				 */
				String objectInstanceId = finding.getObjectInstance();
				// A finding without its own object instance takes the first non-blank one from its
				// source responses, checking each response entry before its parent response.
				if(StringUtils.isBlank(objectInstanceId) && !finding.getFindingSourceResponses().isEmpty()) {
					for (IPOLL_ResponseEntry pollResponse : finding.getFindingSourceResponses()) {
						objectInstanceId = pollResponse.getObjectInstance();
						if(StringUtils.isBlank(objectInstanceId) && pollResponse.getForResponse() != null) {
							objectInstanceId = pollResponse.getForResponse().getObjectInstance();
						}
						if(StringUtils.isNotBlank(objectInstanceId)) {
							break;
						}
					}
				}
				base_EntityConverter.addObjectInstanceCustomField(searchResultEntry, "objectInstance", objectInstanceId, resultsLayout);

				// set progress
				searchResultEntry.addCustomField("progress", finding.getProgress(),
						ResourcesUtil.getPropertyValue("task_Task_priority"), null, CockpitStyle.success, null);

				// The background style's constant name in lower case becomes the entry style.
				if (finding.getStyleBackgroundStyle()!=null) {
					searchResultEntry.setStyle(finding.getStyleBackgroundStyle().name().toLowerCase());
				}

				if (finding.getFindingSource()!=null) {
					CockpitRestDefault source = new CockpitRestDefault();
					CockpitActionUtils.performBaseConversion(source, finding.getFindingSource(), resultsLayout, CockpitResultFormat.OBJECTPOINTER);
					searchResultEntry.addCustomField("source", source);
				}

				// Only the detailed format lists follow-up tasks, resulting changes, exposures and
				// source responses as compact lists.
				if (CockpitResultFormat.DEFAULTWITHRELATED.equals(entityFormat)) {
					// show follow up tasks
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getFollowuptasks(), TASK_Task.class, "tasks", "governance_Finding_followuptasks", true);

					// resulting changes
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getResultingChanges(), SERVICE_Rfc.class, "changes", "governance_Finding_resultingChanges", true);

					// finding exposures
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getFindingExposures(), GOVERNANCE_Exposure.class, "exposures", "governance_Finding_findingExposures", true);

					// finding source responses
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getFindingSourceResponses(), POLL_ResponseEntry.class, "responseEntries", "governance_Finding_findingSourceResponses", true);
				}

				// Result fields look like customFields.name or customFields.name.sub; the part
				// after the first dot, cut at the next dot, selects the field, so
				// customFields.prio.value gives prio.
				if (search!= null) {
					if (search.getResultFields()!=null) {
						for (String resultField : search.getResultFields()) {
							String prefix = StringUtils.substringBefore(resultField, ".");
							String attr = StringUtils.substringAfter(resultField, ".");

							if (attr.contains(".")) {
								attr = StringUtils.substringBefore(attr, ".");
							}

							if ("customFields".equalsIgnoreCase(prefix)) {
								// The switch has only a default, so the if chain inside does the
								// matching, case-insensitively.
								switch (attr) {
									default:
										if ("prio".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_prio", finding.getPrio(), USERXPActionTarget.sidebar);
										} else if ("severity".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_severity", finding.getSeverity(), USERXPActionTarget.sidebar);
										} else if ("aggrNode".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_aggrNode", finding.getAggrNode(), USERXPActionTarget.sidebar);
										} else if ("parentFinding".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_parentFinding", finding.getParentFinding(), USERXPActionTarget.sidebar);
										} else if ("findingResult".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_findingResult", finding.getFindingResult(), USERXPActionTarget.sidebar);
										} else if ("owner".equalsIgnoreCase(attr) || "assignedToAssignment".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_assignedToAssignment", finding.getAssignedToAssignment(), USERXPActionTarget.sidebar);
										} else if ("findingSourceResponses".equalsIgnoreCase(attr)) {
											// Only the first source response is linked; its action
											// navigates to the poll page of that response with
											// questionId as query parameter.
											if (finding.getFindingSourceResponses() != null && !finding.getFindingSourceResponses().isEmpty()) {
												IPOLL_ResponseEntry response = finding.getFindingSourceResponses().get(0);

												Map<String, Object> queryParams = Maps.newHashMap();

												CockpitFormAction toPoll  = CockpitFormActionHelper.navigate("pi pi-question-circle",
														"Fragen",
														"questions",
														100,
														pollPrefixUri + response.getForResponseId());

												queryParams.put("questionId", response.getForEntryId());

												toPoll.addOverrideParam("queryParams", queryParams);

												CockpitRestDefault respField = CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_affectedfeatures", response, USERXPActionTarget.sidebar);
												respField.addFormAction(toPoll);
											}
										} else if ("affectedfeature".equalsIgnoreCase(attr)) {
											if (finding.getAffectedfeatures() != null && !finding.getAffectedfeatures().isEmpty()) {
												CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_affectedfeatures", finding.getAffectedfeatures().get(0), USERXPActionTarget.sidebar);
											}
										} else if ("recommendation".equalsIgnoreCase(attr)) {
											searchResultEntry.addCustomFieldValueDirect(attr, StringUtils.convertHtmlToPlainText(finding.getRecommendation()));
										} else if (attr.startsWith("measure_")) {
											// measure_<id> yields true when the finding has a
											// resulting measure with that id and an empty string
											// otherwise, also for ids that are not UUIDs.
											String measureId = StringUtils.substringAfter(attr, "measure_");
											String attrValue = "";

											if (ValidateUtils.isUUID(measureId)) {
												for(IRISK_Measure measure : finding.getResultingMeasures()) {
													if(measureId.equals(measure.getId())) {
														attrValue = "true";
														break;
													}
												}
											}

											searchResultEntry.addCustomFieldValueDirect(attr, attrValue);
										}
										break;
								}
							} else {
								LOGGER.warn("Prefix {} not matched", prefix);
							}
						}
					}
				}

				boolean styles = false;

				// add cell background styles
				if(styles && CockpitResultsLayout.DATATABLE.equals(resultsLayout)) {
					// default yellow highlight style
					CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
					style.setBackground("#F9E6AD");
					style.setColor("black");
					searchResultEntry.addFieldStyle("*", style);

					// default green complete style
					style = new CockpitRestDefaultFieldStyle();
					style.setBackground("#90D2AF");
					style.setColor("black");
					searchResultEntry.addFieldStyle("title", style);
				}

				// duplicate finding
				switch (entityFormat) {
					case LIST:
					case LISTWITHINTENTS:
						// Duplicate is offered only in list formats and only to the governance
						// admin role or to holders of either finding CRUD permission; the payload
						// names the finding to copy.
						if(userContext.hasAnyRole(new String[]{adminRole}) ||
						   userContext.hasAnyPermission(new String[]{"FINDINGS_ALL_CRUD", "FINDINGS_OWN_CRUD"})){

							String duplTitleDetail = ResourcesUtil.getPropertyValue("GOVERNANCE_Finding");
							String duplTtitle = ResourcesUtil.getPropertyValue("actionText_duplicate", duplTitleDetail);

							Map<String, Object> duplPayload = Maps.newHashMap();
							duplPayload.put("duplicateCockpitId", instance.getId());

							CockpitFormAction duplicateAction = CockpitFormActionUtils.createInSidebarWithTitle(
									userContext.getClientType(), CockpitAdapterConverter.getAdapterEndpointName(instance),
									"pi pi-copy", duplTtitle, "duplicate", 22,
									duplPayload, null);

							duplicateAction.setIcon("pi pi-copy");

							searchResultEntry.addFormAction(duplicateAction);
						}
						break;
					default:
						break;
				}

				// set default sort order for findings
				Integer findingSortOrder =  cockpitRestDefaultUtils.calculatePriority(finding);
				searchResultEntry.setSortOrder(findingSortOrder);

				// see if checklist items are available
				cockpitRestDefaultUtils.insertChecklist(searchResultEntry, finding, finding.getChecklistItems(), resultFilters, entityFormat, resultsLayout);

				// process monitoring and phases
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add(adminRole);
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, finding.getFollowuptasks(), searchResultEntry, search, resultFilters, adminRolesList);
				cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, instance);
			} else if (instance instanceof IGOVERNANCE_CriteriaAssignment) {
				// The assignment's poll question is converted in the detailed format, whatever
				// format was requested for the assignment.
				IGOVERNANCE_CriteriaAssignment assignment = (IGOVERNANCE_CriteriaAssignment)instance;

				// question
				if (assignment.getQuestion()!=null) {
					IPOLL_Entry entry = assignment.getQuestion();
					CockpitRestDefault question = base_EntityConverter.convert(entry, resultFilters, CockpitResultFormat.DEFAULTWITHRELATED, resultsLayout);
					searchResultEntry.addCustomField("question", question);
				}
			} else if (instance instanceof IGOVERNANCE_AuditPlan) {
				IGOVERNANCE_AuditPlan auditPlan = (IGOVERNANCE_AuditPlan)instance;

				List<CockpitRestDefault> auditPlanEntries = Lists.newArrayList();
				// Each plan entry goes through convert again as an object pointer, so it receives
				// the default conversion, the plan entry branch and post-processing.
				for (IGOVERNANCE_AuditPlanEntry auditPlanEntry : auditPlan.getPlanEntries()) {
					CockpitRestDefault planEntry = new CockpitRestDefault();
					convert(planEntry, auditPlanEntry, search, resultFilters, CockpitResultFormat.OBJECTPOINTER, resultsLayout, sortOrder);
					auditPlanEntries.add(planEntry);
				}

				searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "AUDITCALENDAR01", instance));
				searchResultEntry.addCustomField("auditPlanEntries", auditPlanEntries);

				List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();

				if (auditPlan.getPlanType()!=null) {
					// Report templates of the plan type are collected, each equal template once.
					for (IREPORTS_ReportTemplate auditTypeReport : auditPlan.getPlanType().getTypeReports()) {
						if (!reports.contains(auditTypeReport)) {
							reports.add(auditTypeReport);
						}
					}
				}

				// convert report templates if needed
				if (!reports.isEmpty()) {
					cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(
							searchResultEntry,
							reports,
							instance,
							entityFormat,
							resultsLayout);
				}
			} else if (instance instanceof IGOVERNANCE_Audit) {
				IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit)instance;

				// The audit is converted again as an object pointer on top of the default
				// conversion.
				CockpitActionUtils.performBaseConversion(searchResultEntry, audit, resultsLayout, CockpitResultFormat.OBJECTPOINTER);

				// These params identify the audit for the BIA page, the start-audit process, the
				// measures kanban and both findings pages below.
				Map<String, Object> overrideParams = Maps.newHashMap();
				overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
				overrideParams.put("objObjId", instance.getId());

				// The BIA page needs the aggregate node id in its route, and the start-audit
				// process is offered only when an eco system is also set.
				if(audit.getAggrNode() != null) {
					CockpitFormAction biaPage = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.BIA.getValue(),
							"Business Impact Analyse",
							"bia01",
							"c365-page-dashboard",
							sortOrder,
							overrideParams,
							entityFormat,
							"page/BIAEX01/" + audit.getAggrNode().getId(),
							instance.getId(),
							"BIAEX01"
					);
					searchResultEntry.addFormAction(biaPage);

					// Add intent as form action to audit entry
					if(audit.getAuditEcoSystem() != null) {
						CockpitFormAction formActionProcessStart = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionProcessStart("play", "start-audit", 70, "AUDITTRIGGER", overrideParams);
						searchResultEntry.addFormAction(formActionProcessStart);
					}
				}

				if(audit.getAuditPollResponses() != null && !audit.getAuditPollResponses().isEmpty()) {
					// One dashboard action per poll response, using the poll prefix chosen above.
					for(IPOLL_Response response : audit.getAuditPollResponses()) {
						Map<String, Object> responseOverrideParams = Maps.newHashMap();
						responseOverrideParams.put("objId", response.getId());

						CockpitFormAction toResponseAction = CockpitFormActionHelper.openDashboardWithNavigateFallback(
								userContext.getClientType(),
								"pi pi-list-check",
								response.getObjname(),
								"resp" + response.getId(),
								"c365-page-dashboard",
								sortOrder,
								responseOverrideParams,
								entityFormat,
								pollPrefixUri + response.getId(),
								response.getId(),
								"C365_SNIPPETPOLL_DASHBOARDS_POLL_RESP01"
						);

						searchResultEntry.addFormAction(toResponseAction);
					}
				}

				if(!audit.getMeasures().isEmpty()) {
					CockpitFormAction measureKanban = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.KANBAN.getValue(),
							"Ma\u00dfnamen Kanban",
							"measurekanban01",
							"c365-page-dashboard",
							sortOrder,
							overrideParams,
							entityFormat,
							"page/AUDITKB01DB01/" + instance.getId(),
							instance.getId(),
							"AUDITKB01DB01"
					);
					searchResultEntry.addFormAction(measureKanban);
				}

				if(!audit.getFindings().isEmpty()) {
					String title = ResourcesUtil.getLocalized("Findings zu Ma\u00dfnahmen zuordnen", "Assign measures to findings");
					CockpitFormAction findingsPage = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.SHAREALT.getValue(),
							title,
							"findmeas01",
							"c365-page-dashboard",
							55,
							overrideParams,
							entityFormat,
							"page/FINDMEAS01/" + instance.getId(),
							instance.getId(),
							"FINDMEAS01"
					);
					searchResultEntry.addFormAction(findingsPage);

					// Findings Kanban
					CockpitFormAction findingsKanban = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.KANBAN.getValue(),
							"Findings Kanban",
							"findingskanban01",
							"c365-page-dashboard",
							sortOrder,
							overrideParams,
							entityFormat,
							"page/AUDITFB01DB01/" + instance.getId(),
							instance.getId(),
							"AUDITFB01DB01"
					);
					searchResultEntry.addFormAction(findingsKanban);
				}

				// The audit type's default form is handed to postProcessResults at the end.
				if(audit.getAuditType() != null && audit.getAuditType().getDefaultForm() != null) {
					formDefinitions.add(audit.getAuditType().getDefaultForm());
				}

				// Get report templates
				List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
				// Reports are the audit definition's plan reports, then its type's reports, then
				// the audit type's own, each equal template once.
				if(audit.getAuditDefinition() != null && audit.getAuditDefinition().getPlanReports() != null) {
					reports.addAll(audit.getAuditDefinition().getPlanReports());

					if(audit.getAuditDefinition().getAuditType() != null) {
						for (IREPORTS_ReportTemplate auditTypeReport : audit.getAuditDefinition().getAuditType().getTypeReports()) {
							if (!reports.contains(auditTypeReport)) {
								reports.add(auditTypeReport);
							}
						}
					}
				}

				if(audit.getAuditType() != null) {
					for (IREPORTS_ReportTemplate auditTypeReport : audit.getAuditType().getTypeReports()) {
						if (!reports.contains(auditTypeReport)) {
							reports.add(auditTypeReport);
						}
					}
				}

				// Convert report templates if needed
				if(!reports.isEmpty()) {
					cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry, reports, instance, entityFormat, resultsLayout);
				}

				setPrimaryImage(searchResultEntry, instance);
				searchResultEntry.addCustomFieldValueDirect("currentnumber", audit.getCurrentnumber());
				// The period uses actual dates and falls back to planned ones.
				searchResultEntry.setTimestampFrom(DateUtils.getFirstNotEmpty(new Date[]{audit.getStartdateis(), audit.getStartdateplan()}));
				searchResultEntry.setTimestampTo(DateUtils.getFirstNotEmpty(new Date[]{audit.getEnddateis(), audit.getEnddateplan()}));

				CockpitActionUtils.addAction(searchResultEntry, "auditLead", "governance_Audit_auditLead", audit.getAuditLead(), USERXPActionTarget.sidebar);

				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				if(search != null && search.getResultFields() != null) {
					for (String resultField : search.getResultFields()) {
						String prefix = StringUtils.substringBefore(resultField, ".");
						String attr = StringUtils.substringAfter(resultField, ".");

						STATE_statusgroup state_statusgroup = null;
						CockpitStyle style = null;
						String state_statusgroup_icon = "";
						STATE_statusgroup currentStateGroup = null;

						if ("customFields".equalsIgnoreCase(prefix)) {
							// pollstatus_<key> fields show the state of the first poll response
							// whose name or German or English subject matches the key through
							// containsIgnoreCaseInAny, after any .value or .formattedValue suffix
							// is removed. Example: customFields.pollstatus_risk.value gives attr
							// pollstatus_risk and key risk.
							if(StringUtils.startsWith(attr, "pollstatus_")) {
								if(StringUtils.endsWith(attr, ".value")) {
									attr = StringUtils.substringBefore(attr, ".value");
								}
								if(StringUtils.endsWith(attr, ".formattedValue")) {
									attr = StringUtils.substringBefore(attr, ".formattedValue");
								}

								String pollKey = StringUtils.substringAfter(attr, "pollstatus_");

								for(IPOLL_Response response : audit.getAuditPollResponses()) {
									if(StringUtils.containsIgnoreCaseInAny(
											pollKey,
											response.getObjname(),
											response.getSubjectMLString_de(),
											response.getSubjectMLString_en())) {

										currentStateGroup = response.getCurrentstategroup();
										// A response without a state counts as OPEN.
										if(currentStateGroup == null) {
											currentStateGroup = STATE_statusgroup.OPEN;
										}

										state_statusgroup = currentStateGroup;
										switch (currentStateGroup) {
											case OPEN:
												style = CockpitStyle.unspecified;
												state_statusgroup_icon = "pi pi-circle-off";
												break;
											case INPROGRESS:
												style = CockpitStyle.info;
												state_statusgroup_icon = "pi pi-caret-right";
												break;
											case COMPLETED:
												style = CockpitStyle.success;
												state_statusgroup_icon = "pi pi-check";
												break;
											case DEFERRED:
												style = CockpitStyle.danger;
												state_statusgroup_icon = "pi pi-circle-off";
												break;
											default:
												break;
										}

										LOGGER.info("Poll response status for {} set to {}", response.getObjname(), state_statusgroup);
										break;
									}
								}

								// No matching response adds no field for that key.
								if(state_statusgroup != null) {
									CockpitActionUtils.addActionValue(searchResultEntry, attr, null, state_statusgroup_icon, style, state_statusgroup, ResourcesUtil.getPropertyValue(state_statusgroup.getLabelKey()));
								}
							}
						} else {
							LOGGER.warn("Prefix {} not matched", prefix);
						}
					}
				}

				// process monitoring and phases
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, audit.getFollowuptasks(), searchResultEntry, search, resultFilters, null);
			} else if (instance instanceof IGOVERNANCE_AuditPlanEntry) {
				IGOVERNANCE_AuditPlanEntry auditPlanEntry = (IGOVERNANCE_AuditPlanEntry)instance;

				CockpitActionUtils.performBaseConversion(searchResultEntry, auditPlanEntry, resultsLayout, CockpitResultFormat.OBJECTPOINTER);

				// Audit type
				searchResultEntry.addCustomField("auditType",
						auditPlanEntry.getAuditType(),
						"Audit Typ",
						null,
						CockpitStyle.success,
						null);

				// Audit lead
				searchResultEntry.addCustomField("auditLead",
						auditPlanEntry.getAuditLead(),
						"Lead",
						null,
						CockpitStyle.success,
						null);

				// Interval
				if(auditPlanEntry.getPlannedIntervalEvery() != null && auditPlanEntry.getPlannedInterval() != null) {
					// Example: every 2 with interval MONTHLY gives alle 2 followed by the
					// localized dtx_updateinterval_MONTHLY text.
					String intervalTitle = "alle " + auditPlanEntry.getPlannedIntervalEvery() + " " + ResourcesUtil.getPropertyValue("dtx_updateinterval_" + auditPlanEntry.getPlannedInterval().name());
					searchResultEntry.addCustomField("interval",
							intervalTitle,
							"Interval",
							null,
							CockpitStyle.success,
							null);
				}

				// Calendar
				searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "AUDITCALENDAR01", instance));

				// Get report templates
				List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
				if ((auditPlanEntry.getAuditDefinition() != null) &&
					(auditPlanEntry.getAuditDefinition().getPlanReports() != null)) {
					reports.addAll(auditPlanEntry.getAuditDefinition().getPlanReports());

					if (auditPlanEntry.getAuditDefinition().getAuditType() != null) {
						for (IREPORTS_ReportTemplate auditTypeReport : auditPlanEntry.getAuditDefinition().getAuditType().getTypeReports()) {
							if (!reports.contains(auditTypeReport)) {
								reports.add(auditTypeReport);
							}
						}
					}
				}
				if (auditPlanEntry.getAuditType() != null) {
					for (IREPORTS_ReportTemplate auditTypeReport : auditPlanEntry.getAuditType().getTypeReports()) {
						if (!reports.contains(auditTypeReport)) {
							reports.add(auditTypeReport);
						}
					}
				}

				// convert report templates if needed
				if (!reports.isEmpty()) {
					cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(
							searchResultEntry,
							reports,
							instance,
							entityFormat,
							resultsLayout);
				}

				// The evaluation dashboard is offered only when the plan entry has audit entries.
				if(!auditPlanEntry.getAuditEntries().isEmpty()) {
					Map<String, Object> overrideParams = Maps.newHashMap();
					overrideParams.put("objEntity", "module_1_1-governance-governance_auditplanentry");
					overrideParams.put("objObjId", instance.getId());

					CockpitFormAction toEvaluationDashboardAction = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							"play",
							"Zur Auswertung",
							"ecoDetails01",
							"c365-governance-dash",
							sortOrder,
							overrideParams,
							entityFormat,
							"/apps/audit/" + instance.getId());

					searchResultEntry.addFormAction(toEvaluationDashboardAction);
				}

				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
			} else if (instance instanceof IGOVERNANCE_Exposure) {
				IGOVERNANCE_Exposure exposure = (IGOVERNANCE_Exposure)instance;
				CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, CockpitResultFormat.OBJECTPOINTER);

				CockpitFormAction cmsPageAction = CockpitFormActionHelper.openDashboard(
						"play", "Dashboard", "dashboard", "c365-nodes-dashboard", 99, null, CockpitResultFormat.LISTWITHINTENTS, resultsLayout);

				searchResultEntry.addFormAction(cmsPageAction);

				// The node graph is built only when the search's type parameter is nodes.
				if (search != null && "nodes".equals(search.getParamValueForAsString("type"))) {
					List<String> riskImpactIds = Lists.newArrayList();

					// linkNo numbers every link l0, l1 and onward across the whole graph, and
					// clusterNo numbers the cluster-risk clusters cl0, cl1 and onward; the fixed
					// clusters are c0, c2 and c3.
					int linkNo = 0;
					int clusterNo = 0;

					NodeResult nodeResult = new NodeResult();

					// exposure cluster
					NodeResultEntry exposureCluster = new NodeResultEntry();
					exposureCluster.setId("c0");
					exposureCluster.setLabel(ResourcesUtil.getLocalized("Gef\u00e4hrdungen", "Exposures"));
					{
						NodeResultEntry nodeResultEntry = new NodeResultEntry();
						nodeResultEntry.setId(exposure.getId());
						nodeResultEntry.setLabel(StringUtils.shortenString(exposure.getSubjectMLString(), 20));
						nodeResultEntry.addData("cockpitId", exposure.getId());
						nodeResultEntry.addData("entity", "module_1_1-governance-governance_exposure");
						exposureCluster.addChildNodeId(exposure.getId());
						nodeResult.addNode(nodeResultEntry);
					}

					// risk items cluster
					NodeResultEntry riskItemsCluster = new NodeResultEntry();
					riskItemsCluster.setId("c2");
					riskItemsCluster.setLabel(ResourcesUtil.getLocalized("Risikoereignisse", "Risk Events"));

					// risk impact cluster
					NodeResultEntry riskImpactCluster = new NodeResultEntry();
					riskImpactCluster.setId("c3");
					riskImpactCluster.setLabel(ResourcesUtil.getLocalized("Auswirkungen / Risiken", "Impacts / Risks"));

					Map<String, Object> params = Maps.newHashMap();
					params.put("exposure", exposure);

					// Each risk item of the exposure becomes a node linked from the exposure, and
					// then its cluster risks and risk impacts are attached.
					List<RISK_RiskItem> riskItems = base_QueryService.runNamedQuery("risk.itemsForExposure", params);
					for (RISK_RiskItem riskItem : riskItems) {
						NodeResultEntry nodeResultEntry = new NodeResultEntry();
						nodeResultEntry.setId(riskItem.getId());
						nodeResultEntry.setLabel(StringUtils.shortenString(riskItem.getSubjectMLString(), 20));
						nodeResultEntry.addData("cockpitId", riskItem.getId());
						nodeResultEntry.addData("entity", "module_3_1-risk-risk_riskitem");
						nodeResult.addNode(nodeResultEntry);

						// exposure -> risk event
						nodeResult.addLink("l" + linkNo, exposure.getId(), riskItem.getId());
						riskItemsCluster.addChildNodeId(riskItem.getId());
						linkNo++;

						// find cluster risk for risk item
						RISK_ClusterRisk clusterExample = new RISK_ClusterRisk(false);
						clusterExample.setForEvent(riskItem);
						// A cluster risk that has impacts becomes its own cluster holding those
						// impacts, each impact linked to the risk item.
						for (RISK_ClusterRisk clusterRisk : rISK_ClusterRiskRepository.find(clusterExample)) {
							if(clusterRisk.getRisks()!=null && !clusterRisk.getRisks().isEmpty()) {
								// create cluster per cluster
								// register risk impacts in the cluster map
								// link to event
								NodeResultEntry clusterRiskCluster = new NodeResultEntry();
								clusterRiskCluster.setId("cl" + clusterNo);
								clusterRiskCluster.setLabel(clusterRisk.getSubjectMLString());
								clusterRiskCluster.addData("cockpitId", clusterRisk.getId());
								clusterRiskCluster.addData("entity", "module_3_1-risk-risk_clusterrisk");

								for (RISK_RiskImpact riskItemImpcat : clusterRisk.getRisks()) {
									addRiskImpact(riskImpactIds, riskItemImpcat, nodeResult);

									// risk impact -> risk item
									nodeResult.addLink("l" + linkNo, riskItemImpcat.getId(), riskItem.getId());
									clusterRiskCluster.addChildNodeId(riskItemImpcat.getId());
									linkNo++;
								}

								nodeResult.addCluster(clusterRiskCluster);
								clusterNo++;
							}
						}

						// find risk impacts for risk item
						RISK_RiskImpact example = new RISK_RiskImpact(false);
						example.setRiskEvent(riskItem);
						// Impacts found directly for the risk item go into the c3 cluster, each
						// with a link to the item.
						for (RISK_RiskImpact riskItemImpcat : rISK_RiskImpactRepository.find(example)) {
							// register risk impacts in the cluster map
							// link to event
							addRiskImpact(riskImpactIds, riskItemImpcat, nodeResult);

							// risk impact -> risk item
							nodeResult.addLink("l" + linkNo, riskItemImpcat.getId(), riskItem.getId());
							riskImpactCluster.addChildNodeId(riskItemImpcat.getId());
							linkNo++;
						}
					}

					// Clusters without members are left out of the graph.
					if (exposureCluster.getChildNodeIds() != null && !exposureCluster.getChildNodeIds().isEmpty()) {
						nodeResult.addCluster(exposureCluster);
					}

					if (riskItemsCluster.getChildNodeIds() != null && !riskItemsCluster.getChildNodeIds().isEmpty()) {
						nodeResult.addCluster(riskItemsCluster);
					}

					if (riskImpactCluster.getChildNodeIds() != null && !riskImpactCluster.getChildNodeIds().isEmpty()) {
						nodeResult.addCluster(riskImpactCluster);
					}

					searchResultEntry.addCustomFieldValueDirect("nodes", nodeResult);
				}

				// process monitoring and phases
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add(adminRole);
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, null, searchResultEntry, search, resultFilters, adminRolesList);
			} else if (instance instanceof IGOVERNANCE_Criticality) {
				converted = true;
			} else if (instance instanceof IGOVERNANCE_Barrier) {
				converted = true;

				IGOVERNANCE_Barrier barrier = (IGOVERNANCE_Barrier)instance;

				if(search != null && search.getResultFields() != null) {
					for (String resultField : search.getResultFields()) {
						String prefix = StringUtils.substringBefore(resultField, ".");
						String attr = StringUtils.substringAfter(resultField, ".");

						if (attr.contains(".")) {
							attr = StringUtils.substringBefore(attr, ".");
						}

						if ("customFields".equalsIgnoreCase(prefix)) {
							if("measuresCount".equalsIgnoreCase(attr)) {
								// measuresCount is the size of the barrier's measure list.
								searchResultEntry.addCustomField(attr, barrier.getBarrMeasures().size(), true);
							} else if("barrOpEffectiveness".equalsIgnoreCase(attr) && barrier.getBarrOpEffectiveness() != null) {
								GOVERNANCE_OperatingEffectiveness barrOpEffectiveness = barrier.getBarrOpEffectiveness();
								CockpitStyle style = CockpitStyle.primaryOutline;

								// Effectiveness styles: effective success, partly effective
								// warning, failed danger, anything else primary outline.
								switch(barrier.getBarrOpEffectiveness()) {
									case EFFECTIVE:
										style = CockpitStyle.success;
										break;
									case PARTLYEFFECTIVE:
										style = CockpitStyle.warning;
										break;
									case FAILED:
										style = CockpitStyle.danger;
										break;
									default:
										break;
								}

								CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar", style, barrOpEffectiveness, ResourcesUtil.getPropertyValue(barrOpEffectiveness.getLabelKey()));
							}
						}
					}
				}
			} else if (instance instanceof IGOVERNANCE_EcoSystem) {
				IGOVERNANCE_EcoSystem ecosystem = (IGOVERNANCE_EcoSystem)instance;

				// Dashboard
				searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "ECOSYS01", instance));

				// Check if there are related audit entries
				boolean dimAudits = false;

				// The evaluation action needs audit entries on the eco system or on any of its
				// plan entries; the loop stops at the first plan entry that has some.
				if (!ecosystem.getAuditEntries().isEmpty()) {
					dimAudits = true;
				} else if(!ecosystem.getAuditPlanEntries().isEmpty()) {
					for (IGOVERNANCE_AuditPlanEntry entry : ecosystem.getAuditPlanEntries()) {
						if (!entry.getAuditEntries().isEmpty()) {
							dimAudits = true;
							break;
						}
					}
				}
				// The map stays empty without audit entries and is still passed to the file
				// browser action below.
				Map<String, Object> overrideParams = Maps.newHashMap();

				// Add button for audit dashboard if there are related audit entries
				if(dimAudits) {
					overrideParams.put("objEntity", "module_1_1-governance-governance_ecosystem");
					overrideParams.put("objObjId", ecosystem.getId());

					CockpitFormAction toEvaluationDashboardAction = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							"play",
							"Zur Auswertung",
							"ecoDetails01",
							"c365-governance-dash",
							sortOrder,
							overrideParams,
							entityFormat,
							"/apps/audit/" + ecosystem.getId());

					searchResultEntry.addFormAction(toEvaluationDashboardAction);
				}

				CockpitFormAction toBscAction = CockpitFormActionHelper.navigate("arrow-right",
						"Zur Scorecard",
						"poll",
						10,
						"/apps/bsc/C365_GOVHUB_CONFIG_ECOSYSTEM/" + ecosystem.getId());

				searchResultEntry.addFormAction(toBscAction);

				// process resultfields
				if (search!= null && search.getResultFields()!=null) {
					for (String resultField : search.getResultFields()) {
						String prefix = StringUtils.substringBefore(resultField, ".");
						String attr = StringUtils.substringAfter(resultField, ".");

						if ("customFields".equalsIgnoreCase(prefix)) {
							switch (attr) {
								default:
									if("owner".equalsIgnoreCase(attr)) {
										CockpitActionUtils.addAction(searchResultEntry, "owner", "governance_EcoSystem_ecoSystemOwner", ecosystem.getEcoSystemOwner(), USERXPActionTarget.sidebar);
									} else if("aggrnode".equalsIgnoreCase(attr)) {
										CockpitActionUtils.addAction(searchResultEntry, "aggrNode", "governance_EcoSystem_ecoSystemAggrNode", ecosystem.getEcoSystemAggrNode(), USERXPActionTarget.sidebar);
									} else {
										// Any other requested custom field gets the literal text
										// Value.
										searchResultEntry.addCustomFieldValueDirect(attr, "Value");
									}
									break;
							}
						} else {
							LOGGER.warn("Prefix {} not matched", prefix);
						}
					}
				}

				// Metrics are added only in the detailed and intents list formats.
				if (CockpitResultFormat.DEFAULTWITHRELATED.equals(entityFormat) || CockpitResultFormat.LISTWITHINTENTS.equals(entityFormat)) {
					cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, instance);
				}

				// Reports
				if ((ecosystem.getEcoSystemType() != null) &&
					(ecosystem.getEcoSystemType().getTypeReports() != null)) {
					List<IREPORTS_ReportTemplate> reports = Lists.newArrayList(ecosystem.getEcoSystemType().getTypeReports());
					if(!reports.isEmpty()) {
						cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry, reports, instance, entityFormat, resultsLayout);
					}
				}

				CockpitFormAction openFileBrowser = CockpitFormActionHelper.openDashboard(
						"play",
						"Dateien",
						"filebrowser",
						"c365-filebrowser",
						sortOrder,
						overrideParams,
						entityFormat,
						resultsLayout);

				searchResultEntry.addFormAction(openFileBrowser);

				// The eco system id is handed to postProcessResults as the intents override.
				intentsOverride = Maps.newHashMap();
				intentsOverride.put("C365_GOVHUB_REPORTING_ECOSYSID", instance.getId());

				// process monitoring and phases
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add(adminRole);
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, ecosystem.getFollowuptasks(), searchResultEntry, search, resultFilters, adminRolesList);

			} else if (instance instanceof IGOVERNANCE_EcoSystemRelation) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
				processCustomFields(search, searchResultEntry, instance);

				converted = true;
			} else if (instance instanceof IGOVERNANCE_AuditPlanEntry) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				converted = true;
			} else if (instance instanceof IGOVERNANCE_AuditType) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				converted = true;
			} else if (instance instanceof IGOVERNANCE_AuditPlanDefinition) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				converted = true;
			}

			// Runs for every non-null instance after its branch, with the form definitions and
			// intents override gathered above.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, entityFormat, resultsLayout, instance, null, intentsOverride, formDefinitions);
			converted = true;
		}
		return converted;
	}


	/**
	 * Adds one node for a risk impact, labelled with its subject cut to 20 characters and tagged
	 * with its id and entity name.
	 */
	private void addRiskImpact(List<String> listImpactIds, RISK_RiskImpact riskItemImpcat, NodeResult nodeResult) {

		NodeResultEntry nodeResultEntry = new NodeResultEntry();
		nodeResultEntry.setId(riskItemImpcat.getId());
		nodeResultEntry.setLabel(StringUtils.shortenString(riskItemImpcat.getSubjectMLString(),20));
		nodeResultEntry.addData("cockpitId", riskItemImpcat.getId());
		nodeResultEntry.addData("entity", "module_3_1-risk-risk_riskimpact");
		nodeResult.addNode(nodeResultEntry);
	}

	/**
	 * Starts from the inherited context, then adds groups of related objects to resultWithGroups
	 * by the reference object's type; questionnaires, criteria groups and unlisted types add
	 * nothing beyond the inherited context.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject,
                                                    CockpitSearch search,
                                                    CockpitSearchResultWithGroups resultWithGroups,
                                                    CockpitResultFormat resultFormat,
                                                    CockpitResultsLayout resultsLayout) {

		// super merge context
		CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);

		if (refObject != null) {

			if (refObject instanceof IGOVERNANCE_EcoSystem) {

				IGOVERNANCE_EcoSystem ecosystem = (IGOVERNANCE_EcoSystem) refObject;

				addContextGroup(base_EntityConverter, ecosystem.getSupplier(), "Lieferant", "supplier", search, resultWithGroups, resultFormat, resultsLayout);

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

				// The eco system's audit entries come from governance_Service, the same source
				// convertEcoSystemResult uses.
				List<IGOVERNANCE_AuditEntry> auditEntries = governance_Service.getAuditEntries(ecosystem);
				addContextGroup(base_EntityConverter, auditEntries, "Audits", "audits", search, resultWithGroups, resultFormat, resultsLayout);

				addContextGroup(base_EntityConverter, ecosystem.getAuditPlanEntries(), "Auditpläne", "auditplans", search, resultWithGroups, resultFormat, resultsLayout);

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

				Map<String, Object> params = Maps.newHashMap();
				params.put("exposure", exposure);
				List<RISK_RiskItem> riskItems = base_QueryService.runNamedQuery("risk.itemsForExposure", params);
				addContextGroup(base_EntityConverter, riskItems, "Risikoereignisse", "riskItems", search, resultWithGroups, resultFormat, resultsLayout);

				RISK_RiskImpact riskImpactExample = new RISK_RiskImpact(false);
				List<RISK_RiskImpact> riskImpactsResult = Lists.newArrayList();

				// One example object is reused with a new risk event per item; impacts shared by
				// several risk items are listed once.
				for (RISK_RiskItem riskItem : riskItems) {
					riskImpactExample.setRiskEvent(riskItem);
					List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find(riskImpactExample);

					for (RISK_RiskImpact riskImpactFound : riskImpacts) {
						if (!riskImpactsResult.contains(riskImpactFound)) {
							riskImpactsResult.add(riskImpactFound);
						}

					}

				}

				addContextGroup(base_EntityConverter, riskImpactsResult, "Risikoauswirkungen", "riskImpacts", search, resultWithGroups, resultFormat, resultsLayout);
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
				// The audit entry's object instance id is resolved to its object for the Für
				// Objekt group.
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
	 * Lists the 21 governance interfaces this provider handles, in a new list on every call.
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
