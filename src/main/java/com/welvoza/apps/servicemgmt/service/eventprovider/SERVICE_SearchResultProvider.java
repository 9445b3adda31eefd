package com.welvoza.apps.servicemgmt.service.eventprovider;

import com.welvoza.apps.governance.service.IGOVERNANCE_PublicService;
import com.welvoza.apps.servicemgmt.service.service.SERVICEMGMT_Service;
import com.welvoza.apps.servicemgmt.service.service.SERVICEMGNTMETRICS_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.domain.module_3_1.services.service_containerrelation.SERVICE_ContainerRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_demand.SERVICE_Demand;
import com.welvoza.server.core.domain.module_3_1.services.service_event.SERVICE_Event;
import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_ServiceClass;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerequest.SERVICE_ServiceRequestClass;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality.IGOVERNANCE_Criticality;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelation.ISERVICE_ContainerRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelationtype.ISERVICE_ContainerRelationType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incidenttype.ISERVICE_IncidentType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringeventaction.ISERVICE_MonitoringEventAction;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringeventtrigger.ISERVICE_MonitoringEventTrigger;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringprofile.ISERVICE_MonitoringProfile;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringstep.ISERVICE_MonitoringStep;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_network.ISERVICE_Network;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_nodetype.ISERVICE_NodeType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_operationmode.ISERVICE_OperationMode;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_port.ISERVICE_Port;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_problem.ISERVICE_Problem;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_requesttype.ISERVICE_RequestType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplicationversion.ISERVICE_ServiceApplicationVersion;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase.ISERVICE_ServiceBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreementtype.ISERVICE_ServiceLevelAgreementType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation.ISERVICE_ServiceRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelationtype.ISERVICE_ServiceRelationType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerequest.ISERVICE_ServiceRequest;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_vulnerability.ISERVICE_Vulnerability;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_changetype.SERVICE_ChangeTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_container.SERVICE_ContainerRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_containerrelation.SERVICE_ContainerRelationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_containerrelationtype.SERVICE_ContainerRelationTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_event.SERVICE_EventRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_eventtype.SERVICE_EventTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_incident.SERVICE_IncidentRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_incidenttype.SERVICE_IncidentTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_network.SERVICE_NetworkRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_node.SERVICE_NodeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_nodetype.SERVICE_NodeTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_operationmode.SERVICE_OperationModeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_port.SERVICE_PortRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_priority.SERVICE_PriorityRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_problem.SERVICE_ProblemRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_requesttype.SERVICE_RequestTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_rfc.SERVICE_RfcRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplicationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_serviceapplicationversion.SERVICE_ServiceApplicationVersionRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreementRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicelevelagreementtype.SERVICE_ServiceLevelAgreementTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicerelation.SERVICE_ServiceRelationRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicerequest.SERVICE_ServiceRequestRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_severity.SERVICE_SeverityRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_vulnerability.SERVICE_VulnerabilityRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.metrics.CockpitRestDefaultMetricsService;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.utils.ClassUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "service_SearchResultProvider". The class declares no mutable
 * fields of its own, only injected collaborators and constants, so every result depends on the
 * injected beans and on the arguments of each call.
 */
@Service("service_SearchResultProvider")
public class SERVICE_SearchResultProvider extends CockpitSearchServiceBase implements
        ICockpitSearchResultProvider,
        ICockpitEntityConverter,
        ICockpitResultsQueryProvider,
        ICockpitContextProvider {

    //#################################################################
    // Variables
    //#################################################################
    private static final long serialVersionUID = 1L;

    /**
     * Receives warnings for unknown event type keys, unmatched result-field prefixes and relations
     * without a link type, and an error when a user has no assignments for a "filterbymy" query.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SERVICE_SearchResultProvider.class);

    //-----------------------------------------------------------------
    // Autowiring Objects
    //-----------------------------------------------------------------
    @Autowired
    private UserContextUtil userContext;

    /**
     * Resolves objects from id strings: runQuery() uses getObjectById(id, false) for the request's
     * own object and getObject(id) for the forObjId and forId values.
     */
    @Autowired
    private ClassManager classManger;

    /**
     * Filters the event and business-service lists in runQuery() by the aggregation model carried
     * in the search, before the lists reach the generic conversion.
     */
    @Autowired
    private IGOVERNANCE_PublicService governance_PublicService;
    /**
     * Builds the result groups in search(), performs the default conversion at the start of
     * convert(), processes custom result fields for relations, event types and operation modes,
     * and converts each context group added in getContext().
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;
    /**
     * Runs named queries by name with a parameter map. Some calls also pass a range or limit, such
     * as 0 and 200 for the overview, 0 and 5000 for the status-suffix queries, or 200 in
     * getContext().
     */
    @Autowired
    private BASE_QueryService base_QueryService;
    /**
     * Applies the search's own filters and the startIndex/pageSize paging to an object list.
     * runQuery() uses it before tree grouping and before building the status-history rows.
     */
    @Autowired
    private GenericSearchService genericSearchService;

    /**
     * Adds metric fields to converted entries, once for service bases and once for service item
     * bases in convert().
     */
    @Autowired
    private CockpitRestDefaultMetricsService cockpitRestDefaultMetricsService;

    /**
     * The repositories below back three uses: search() picks one by the reference object's type,
     * runQuery() loads whole lists or example-based lists per query name, and getContext() runs
     * example queries for related nodes, containers and events.
     */
    @Autowired
    private SERVICE_ServiceRequestRepository sERVICE_ServiceRequestRepository;

    @Autowired
    private SERVICE_EventRepository sERVICE_EventRepository;
    @Autowired
    private SERVICE_EventTypeRepository sERVICE_EventTypeRepository;
    @Autowired
    private SERVICE_IncidentRepository sERVICE_IncidentRepository;
    @Autowired
    private SERVICE_RfcRepository sERVICE_RfcRepository;
    @Autowired
    private SERVICE_ProblemRepository sERVICE_ProblemRepository;
    @Autowired
    private SERVICE_ServiceRepository sERVICE_ServiceRepository;
    @Autowired
    private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;
    @Autowired
    private SERVICE_ServiceLevelAgreementRepository sERVICE_ServiceLevelAgreementRepository;
    @Autowired
    private SERVICE_ServiceLevelAgreementTypeRepository sERVICE_ServiceLevelAgreementTypeRepository;
    @Autowired
    private SERVICE_ContainerRepository sERVICE_ContainerRepository;
    @Autowired
    private SERVICE_ContainerRelationTypeRepository sERVICE_ContainerRelationTypeRepository;
    @Autowired
    private SERVICE_ContainerRelationRepository sERVICE_ContainerRelationRepository;
    @Autowired
    private SERVICE_NetworkRepository sERVICE_NetworkRepository;
    @Autowired
    private SERVICE_PortRepository sERVICE_PortRepository;
    @Autowired
    private SERVICE_NodeRepository sERVICE_NodeRepository;
    @Autowired
    private SERVICE_NodeTypeRepository sERVICE_NodeTypeRepository;
    @Autowired
    private SERVICE_SoftwareFeatureRepository sERVICE_SoftwareFeatureRepository;
    @Autowired
    private SERVICE_ServiceApplicationRepository sERVICE_ServiceApplicationRepository;
    @Autowired
    private SERVICE_ServiceApplicationVersionRepository sERVICE_ServiceApplicationVersionRepository;
    @Autowired
    private SERVICE_IncidentTypeRepository sERVICE_IncidentTypeRepository;
    /**
     * Read only by the "changetypes" query. It does not appear in search(), which has no
     * change-type branch.
     */
    @Autowired
    private SERVICE_ChangeTypeRepository sERVICE_ChangeTypeRepository;
    @Autowired
    private SERVICE_RequestTypeRepository sERVICE_RequestTypeRepository;
    @Autowired
    private SERVICE_VulnerabilityRepository sERVICE_VulnerabilityRepository;
    @Autowired
    private SERVICE_SeverityRepository sERVICE_SeverityRepository;
    @Autowired
    private SERVICE_ServiceRelationRepository sERVICE_ServiceRelationRepository;

    @Autowired
    private SERVICE_PriorityRepository sERVICE_PriorityRepository;

    @Autowired
    private SERVICE_OperationModeRepository sERVICE_OperationModeRepository;

    /**
     * Supplies queryRelated() and getContainers() for the "relevantitems" query and
     * accessRightsForService() for the technical-service context.
     */
    @Autowired
    private SERVICEMGMT_Service servicemgmt_Service;

    /**
     * Answers the "requestsSeverityWeight" query from an entity name, excluded state groups and a
     * severity weight range.
     */
    @Autowired
    private SERVICEMGNTMETRICS_PublicService servicemgntmetrics_PublicService;

    /**
     * Resolves the ecosystem id for the "businessservicesforecosystem" query.
     */
    @Autowired
    private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;

    /**
     * Its full list feeds the "servicesassigned" query, which keeps the distinct business services
     * of all assignments.
     */
    @Autowired
    private GOVERNANCE_ServiceAssignmentRepository gOVERNANCE_ServiceAssignmentRepository;

    /**
     * The three communication repositories are queried by example on objectInstance, which holds
     * the owning object's id, for the "context" timeline and for the item-base context groups.
     */
    @Autowired
    private COMM_MessageRepository cOMM_MessageRepository;

    @Autowired
    private COMM_CommentRepository cOMM_CommentRepository;

    @Autowired
    private COMM_EMailRepository cOMM_EMailRepository;

    /**
     * Resolves the tag for the "eventTypesByTag" query by external key.
     */
    @Autowired
    private TAG_TagRepository tAG_TagRepository;

    /**
     * Appends creation forms and filter groups to the response, sets field values and images, and
     * runs the generic query filter that turns object lists into result groups at the end of
     * runQuery().
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    /**
     * Provides the supplier for the current assignment in the "serviceTree" query and the current
     * user's assignments for "filterbymy" queries.
     */
    @Autowired
    private ICockpitOrganizationFacade organization_PublicService;

    /**
     * The instance is used only for getDateGroup(); formatting and date arithmetic go through
     * static DateUtils methods.
     */
    @Autowired
    private DateUtils dateUtils;

    /**
     * Builds help with one query section whose snippet carries the query name "openMyOverview",
     * the name handled by the matching branch of runQuery().
     */
    @Override
    public Help getHelp() {
        Help help = new Help("service");

        HelpContent content = new HelpContent(HelpContentType.QUERY, "ITSM Service Management", "ITSM Service Management");
        content.createQuerySnippet("openMyOverview", "Offene Tickets", "Open Tickets", "$service.openMyOverview");
        help.addContent(content);

        return help;
    }

    /**
     * Returns a new result object; the resultWithGroups argument is not read. A reference object
     * of a known type restricts the search to that one repository, otherwise full text search
     * spans the array below, and if neither applies the result stays empty.
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString,
                                                IBASE_Object refObject,
                                                CockpitSearchResultWithGroups resultWithGroups,
                                                CockpitResultFormat resultFormat,
                                                CockpitResultsLayout resultsLayout,
                                                int startIndex,
                                                int pageSize,
                                                boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        // initialize search by object and full text search
        Object repo = null;

        // Used only for full text search, and spans twelve repositories. Priorities, severities,
        // event types, relations, SLA types, vulnerabilities and application versions are
        // reachable only through a matching reference object.
        Repository<?, ?>[] repos = {
                sERVICE_EventRepository,
                sERVICE_IncidentRepository,
                sERVICE_RfcRepository,
                sERVICE_ProblemRepository,
                sERVICE_ServiceRepository,
                sERVICE_TechServiceRepository,
                sERVICE_ContainerRepository,
                sERVICE_NodeRepository,
                sERVICE_ServiceApplicationRepository,
                sERVICE_ServiceRequestRepository,
                sERVICE_NetworkRepository,
                sERVICE_ServiceLevelAgreementRepository

        };

        // The first matching branch wins, so an object implementing more than one of these
        // interfaces is searched in the earliest matching repository. Events are matched by the
        // concrete SERVICE_Event class, not by an interface. A null refObject matches no branch.
        if (refObject instanceof ISERVICE_Incident) {
            repo = sERVICE_IncidentRepository;
        } else if (refObject instanceof ISERVICE_Rfc) {
            repo = sERVICE_RfcRepository;
        } else if (refObject instanceof ISERVICE_Problem) {
            repo = sERVICE_ProblemRepository;
        } else if (refObject instanceof ISERVICE_Service) {
            repo = sERVICE_ServiceRepository;
        } else if (refObject instanceof ISERVICE_TechService) {
            repo = sERVICE_TechServiceRepository;
        } else if (refObject instanceof ISERVICE_ServiceRequest) {
            repo = sERVICE_ServiceRequestRepository;
        } else if (refObject instanceof ISERVICE_Container) {
            repo = sERVICE_ContainerRepository;
        } else if (refObject instanceof ISERVICE_Node) {
            repo = sERVICE_NodeRepository;
        } else if (refObject instanceof ISERVICE_ServiceApplication) {
            repo = sERVICE_ServiceApplicationRepository;
        } else if (refObject instanceof ISERVICE_ServiceApplicationVersion) {
            repo = sERVICE_ServiceApplicationVersionRepository;
        } else if (refObject instanceof ISERVICE_Vulnerability) {
            repo = sERVICE_VulnerabilityRepository;
        } else if (refObject instanceof SERVICE_Event) {
            repo = sERVICE_EventRepository;
        } else if (refObject instanceof ISERVICE_ServiceLevelAgreement) {
            repo = sERVICE_ServiceLevelAgreementRepository;
        } else if (refObject instanceof ISERVICE_ServiceLevelAgreementType) {
            repo = sERVICE_ServiceLevelAgreementTypeRepository;
        } else if (refObject instanceof ISERVICE_Network) {
            repo = sERVICE_NetworkRepository;
        } else if (refObject instanceof ISERVICE_Priority) {
            repo = sERVICE_PriorityRepository;
        } else if (refObject instanceof ISERVICE_Severity) {
            repo = sERVICE_SeverityRepository;
        } else if (refObject instanceof ISERVICE_ServiceRelation) {
            repo = sERVICE_ServiceRelationRepository;
        } else if (refObject instanceof ISERVICE_EventType) {
            repo = sERVICE_EventTypeRepository;
        } else if (refObject instanceof ISERVICE_OperationMode) {
            repo = sERVICE_OperationModeRepository;
        }

        // A type-specific repository takes precedence over full text search. With no match and
        // fullTextSearch false, the method returns the empty result.
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, (Repository<?, ?>) repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }


        return result;
    }

    /**
     * Returns -1 when the current user holds none of the roles required by either the service
     * class or the service request class, and 30 otherwise. A user holding only a service request
     * role still gets 30.
     */
    @Override
    public int getSearchBeanSortOrder() {
        SERVICE_ServiceClass serviceClass = new SERVICE_ServiceClass();
        SERVICE_ServiceRequestClass serviceRequestClass = new SERVICE_ServiceRequestClass();
        if (!userContext.hasAnyRole(serviceClass.getRequiredRoles())
                && !userContext.hasAnyRole(serviceRequestClass.getRequiredRoles())) {
            return -1;
        }
        return 30;
    }

    //#################################################################
    // ICockpitResultsQueryProvider INTERFACE METHODS
    //#################################################################

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
                                             CockpitSearchResultWithGroups resultWithGroups,
                                             CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
                                             int startIndex, int pageSize) {
        // Result objects collect in two lists. instances receives whole repository or filtered
        // lists, while queryResults receives single objects or named-query results. At the end the
        // two are merged, unless a branch has already returned a tree or has built groupList
        // itself.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        List<IBASE_Object> queryResults = Lists.newArrayList();
        List<? extends IBASE_Object> instances = null;

        // add custom search results
        IBASE_Object instance = null;

        // The object id comes from the search's objid, or else from its "cockpitFullRefId" value.
        // The instance is resolved only when the id is not blank, and it is used by the "context"
        // and "relevantitems" branches.
        String objId = search.getObjidAsString();
        if (StringUtils.isBlank(objId)) {
            objId = search.getAnyValueForAsString("cockpitFullRefId");
        }
        if (StringUtils.isNotBlank(objId)) {
            instance = classManger.getObjectById(objId, false);
        }

        // Set to false by branches that fill groupList directly. The generic query filter would
        // otherwise replace their groups.
        boolean performDefaultConversion = true;

        // ******************** add query results
        if (StringUtils.equalsIgnoreCase(queryName, "nodes")) {
            // Plain list queries load the whole repository and append the creation forms for that
            // entity class. The objects are converted only in the default step at the end.
            instances = sERVICE_NodeRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_node");

        } else if (StringUtils.equalsIgnoreCase(queryName, "nodetypes")) {
            instances = sERVICE_NodeTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_nodetype");

        } else if (StringUtils.equalsIgnoreCase(queryName, "eventtypes")) {
            instances = sERVICE_EventTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_eventtype");
        } else if (StringUtils.equalsIgnoreCase(queryName, "containers")) {
            instances = sERVICE_ContainerRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_container");
        }else if (StringUtils.equalsIgnoreCase(queryName, "containerrelationtypes")) {
            instances = sERVICE_ContainerRelationTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_containerrelationtype");
        } else if (StringUtils.equalsIgnoreCase(queryName, "events")) {
            // Events are filtered by the aggregation model in the search, and the event class's
            // filter groups are appended along with its forms.
            instances = governance_PublicService.filterInstancesByAggrModel(sERVICE_EventRepository.find(), search);
            cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_3_1-services-service_event");
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_event");
        } else if (StringUtils.startsWithIgnoreCase(queryName, "relationsFor")) {
            // The target id is read by getAnyValueForAsStringOrAfterQuery from the "forObjId"
            // value and the query name. A blank id leaves queryResults empty.
            String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
            if (StringUtils.isNotBlank(forId)) {
                IBASE_Object forInstance = classManger.getObject(forId);
                // Only business services contribute relations. Any other resolved object yields no
                // results.
                if (forInstance != null && forInstance instanceof ISERVICE_Service) {
                    ISERVICE_Service service = (ISERVICE_Service) forInstance;
                    for (ISERVICE_ServiceRelation relation : service.getServiceRelations()) {
                        queryResults.add(relation);
                    }
                }
            }

            // In tree-list layout, the filtered relations are grouped by "barControlType" and
            // returned at once, so the default conversion below is skipped. Other layouts fall
            // through to it.
            if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults = genericSearchService.filter(search, queryResults, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "barControlType",
                        resultWithGroups, pageSize);
            }
        } else if (StringUtils.startsWithIgnoreCase(queryName, "eventTypesByTag")) {
            // get relevant tag
            String eventTypeKey = search.getAnyValueForAsStringOrAfterQuery("eventType", queryName, "_t_");
            // A tag stays null when the key is blank or unknown, and the null is still put into
            // the parameters of the "service_EventType.byTag" named query.
            TAG_Tag forTag = null;
            Map<String, Object> queryParams = Maps.newHashMap();
            if (StringUtils.isNotBlank(eventTypeKey)) {
                forTag = tAG_TagRepository.getByExternalKey(eventTypeKey);
            }
            queryParams.put("tag", forTag);
            instances = base_QueryService.runNamedQuery("service_EventType.byTag", queryParams);
        } else if (StringUtils.startsWithIgnoreCase(queryName, "eventsByType")) {
            // get relevant event type
            String eventTypeKey = search.getAnyValueForAsStringOrAfterQuery("eventType", queryName, "_type_");
            // The example event and the workflow stay null when the key is blank or no event type
            // matches it, and the null example is passed to find().
            SERVICE_Event example = null;
            STATE_Workflow workflow = null;

            if (StringUtils.isNotBlank(eventTypeKey)) {
                SERVICE_EventType eventType = sERVICE_EventTypeRepository.getByExternalKey(eventTypeKey,
                        AccessFor.FIND_INTERNAL);

                if (eventType != null) {
                    // Restricts the event lookup to the given type. The type's default workflow
                    // then decides which filter groups the response offers.
                    example = new SERVICE_Event(false);
                    example.setEventType(eventType);
                    workflow = eventType.getDefaultworkflow();
                } else {
                    LOGGER.warn("Event type {} not found", eventTypeKey);
                }
            }
            instances = governance_PublicService
                    .filterInstancesByAggrModel(sERVICE_EventRepository.find(example), search);

            // With a workflow, the filter groups come from its definition; without one, they fall
            // back to the generic event-class groups.
            if (workflow != null) {
                cockpitRestDefaultUtils.appendFilterGroups(resultWithGroups, workflow, null);
            } else {
                cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_3_1-services-service_event");
            }
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_event");
        } else if (StringUtils.equalsIgnoreCase(queryName, "networks")) {
            instances = sERVICE_NetworkRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_network");

        } else if (StringUtils.equalsIgnoreCase(queryName, "ports")) {
            instances = sERVICE_PortRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_port");
        } else if (StringUtils.equalsIgnoreCase(queryName, "applications")) {
            instances = sERVICE_ServiceApplicationRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_serviceapplication");
        } else if (StringUtils.equalsIgnoreCase(queryName, "applicationversions")) {
            instances = sERVICE_ServiceApplicationVersionRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_serviceapplicationversion");
        } else if (StringUtils.equalsIgnoreCase(queryName, "incidenttypes")) {
            instances = sERVICE_IncidentTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_incidenttype");

        } else if (StringUtils.equalsIgnoreCase(queryName, "requesttypes")) {
            instances = sERVICE_RequestTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_requesttype");

        } else if (StringUtils.equalsIgnoreCase(queryName, "changetypes")) {
            instances = sERVICE_ChangeTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_changetype");

        } else if (StringUtils.equalsIgnoreCase(queryName, "severities")) {
            instances = sERVICE_SeverityRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_severity");
        } else if (StringUtils.equalsIgnoreCase(queryName, "priorities")) {
            instances = sERVICE_PriorityRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_priority");
        } else if (StringUtils.equalsIgnoreCase(queryName, "servicesassigned")) {
            // Collects business services from all service assignments, skipping null assignments
            // and null services. contains() keeps each service once, in the order it first
            // appears.
            List<SERVICE_Service> businessServices = Lists.newArrayList();

            List<GOVERNANCE_ServiceAssignment> serviceAssignments = gOVERNANCE_ServiceAssignmentRepository
                    .find();
            for (GOVERNANCE_ServiceAssignment serviceAssignment : serviceAssignments) {
                if (serviceAssignment != null && serviceAssignment.getBusinessService() != null
                        && !businessServices.contains(serviceAssignment.getBusinessService())) {
                    businessServices.add(serviceAssignment.getBusinessService());
                }
            }
            instances = businessServices;

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_service");

        } else if (StringUtils.startsWithIgnoreCase(queryName, "servicesFor")) {
            // For a primary risk, joins its directly affected services with the services of its
            // affected risk items, each kept once. Any other object, or an unresolved id, yields
            // an empty list.
            List<ISERVICE_Service> businessServices = Lists.newArrayList();
            String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
            IBASE_Object forObject = classManger.getObject(forId);
            instances = Lists.newArrayList();
            if (forObject != null && forObject instanceof IRISK_PrimaryRisk) {
                IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) forObject;
                if (primaryRisk.getAffectedServices() != null && !primaryRisk.getAffectedServices().isEmpty()) {
                    for (ISERVICE_Service service : primaryRisk.getAffectedServices()) {
                        if (!businessServices.contains(service)) {
                            businessServices.add(service);
                        }
                    }
                }
                if (primaryRisk != null) {
                    for (IRISK_RiskItem riskItem : primaryRisk.getAffectedRiskItems()) {
                        if (riskItem.getRiskService() != null && !businessServices.contains(riskItem.getRiskService())) {
                            businessServices.add(riskItem.getRiskService());
                        }
                    }
                }
            }
            instances = businessServices;
        } else if (StringUtils.startsWithIgnoreCase(queryName, "serviceTree")) {
            // A forId that is a UUID loads that one service. Otherwise, the services whose
            // supplier matches the supplier of the current user's assignment are loaded.
            List<SERVICE_Service> businessServices = Lists.newArrayList();
            String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
            if (ValidateUtils.isUUID(forId)) {
                businessServices.add(sERVICE_ServiceRepository.getById(forId));
            } else {
                IROLE_Supplier supplier = organization_PublicService
                        .getSupplierForAssignment(userContext.getCurrentAssignment());
                SERVICE_Service example = new SERVICE_Service(false);
                example.setServiceSupplier(supplier);
                businessServices.addAll(sERVICE_ServiceRepository.find(example));
            }

            instances = businessServices;
            // Marks the search as a service tree. processCustomTreeNode() reads this flag later
            // and adds technical services and containers as child nodes, so the flag must be set
            // before the tree is converted.
            if (search != null) {
                search.addParam("serviceTree", true);
            }
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_service",
                    null, null);

            // Tree-list layout groups the filtered services by "serviceType" and returns early,
            // skipping the default conversion.
            if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "serviceType",
                        resultWithGroups, pageSize);
            }

        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "mybusinessservices") ||
                StringUtils.equalsAnyIgnoreCase(queryName, "services")) {
            // The includeChildNodes flag is set on the search before filterInstancesByAggrModel
            // receives that search.
            search.addParam("includeChildNodes", Boolean.TRUE);

            List<SERVICE_Service> servicesList = sERVICE_ServiceRepository.find();
            instances = governance_PublicService.filterInstancesByAggrModel(servicesList, search);

            // Passes the aggregation node from the "forAggrNode" value, or from the query name, to
            // the creation forms as "serviceAggrNode".
            Map<String, Object> overrideParams = Maps.newHashMap();
            if (search != null) {
                overrideParams.put("serviceAggrNode",
                        search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
            }
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_service",
                    null, overrideParams);

            if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "serviceType",
                        resultWithGroups, pageSize);
            }

        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "businessservicesforecosystem")) {
            SERVICE_Service serviceExample = new SERVICE_Service(false);

            // Accepts either "ecoSysId" or "ecoSystemId". A blank id or an unknown ecosystem
            // leaves instances null, so only the forms are appended and no services are returned.
            String ecoSysId = StringUtils.getFirstNotEmpty(search.getAnyValueForAsString("ecoSysId"), search.getAnyValueForAsString("ecoSystemId"));
            if (StringUtils.isNotBlank(ecoSysId)) {
                GOVERNANCE_EcoSystem ecosystem = gOVERNANCE_EcoSystemRepository.getById(ecoSysId);
                if (ecosystem != null) {
                    serviceExample.setServiceEcoSystem(ecosystem);
                    instances = sERVICE_ServiceRepository.find(serviceExample);
                }
            }

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_service");
        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "techservices")) {
            instances = sERVICE_TechServiceRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_techservice");

            // Tree-list layout groups technical services by "operationMode" and returns early.
            if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "operationMode",
                        resultWithGroups, pageSize);
            }
        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "servicelevelagreements")) {
            instances = sERVICE_ServiceLevelAgreementRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_servicelevelagreement");

        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "servicelevelagreementtypes")) {
            instances = sERVICE_ServiceLevelAgreementTypeRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_servicelevelagreementtype");

        } else if (StringUtils.equalsIgnoreCase(queryName, "features")) {
            instances = sERVICE_SoftwareFeatureRepository.find();

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_softwarefeature");
        } else if (StringUtils.equalsIgnoreCase(queryName, "feature")) {
            // Loads one feature by the "forId" value and adds the lookup's result to queryResults.
            String featureId = search.getAnyValueForAsString("forId");
            SERVICE_SoftwareFeature feature = sERVICE_SoftwareFeatureRepository.getById(featureId);

            queryResults.add(feature);

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_softwarefeature");

        } else if (StringUtils.equalsIgnoreCase(queryName, "openMyOverview")) {
            // Runs four named queries for work items, events, incidents and changes together,
            // excluding items in the COMPLETED or DEFERRED state groups, with 0 and 200 as range
            // arguments.
            List<STATE_statusgroup> excludedStateGroups = Lists.newArrayList();
            excludedStateGroups.add(STATE_statusgroup.COMPLETED);
            excludedStateGroups.add(STATE_statusgroup.DEFERRED);
            Map<String, Object> queryParams = Maps.newHashMap();

            queryParams.put("excludeStateGroupsList", excludedStateGroups);

            List<String> namedQueries = Lists.newArrayList();
            namedQueries.add("ccm.workitems");
            namedQueries.add("service.events");
            namedQueries.add("service.incidents");
            namedQueries.add("service.rfcs");
            queryResults = base_QueryService.runNamedQuery(namedQueries, queryParams, 0, 200);
        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "mybusinessservicesstatus")) {
            // Builds one row per service with a 61-day status history and a current status.
            // Because the group is built here, the default conversion is turned off.
            performDefaultConversion = false;
            String cockpitId = null;
            if (search != null) {
                cockpitId = search.getAnyValueForAsString("cockpitId");
            }

            // A cockpitId naming a business service restricts the rows to that service plus each
            // distinct technical service its relations point to. Without a cockpitId, every
            // business service gets a row.
            if (StringUtils.isNotBlank(cockpitId)) {
                IBASE_Object requestedService = classManger.getObjectById(cockpitId, false);
                if (requestedService != null && requestedService instanceof ISERVICE_Service) {
                    queryResults.add(requestedService);
                    ISERVICE_Service service = (ISERVICE_Service) requestedService;
                    for (ISERVICE_ServiceRelation serviceRelation : service.getServiceRelations()) {
                        if (serviceRelation.getToTechService() != null && !queryResults.contains(serviceRelation.getToTechService())) {
                            queryResults.add(serviceRelation.getToTechService());
                        }
                    }
                }
            } else {
                List<SERVICE_Service> services = sERVICE_ServiceRepository.find();
                for (SERVICE_Service service : services) {
                    queryResults.add(service);
                }
            }

            // All incidents are loaded once and scanned again for each row. This keeps the
            // database work to a single query, but the cost grows with rows times incidents.
            List<SERVICE_Incident> allIncidents = sERVICE_IncidentRepository.find();

            // With maxDays 60, the day loop runs from offset 0 to 60 inclusive, giving 61 cells
            // per row from 60 days ago up to today.
            int maxDays = 60;

            // A single group receives every row and is added to groupList after the loop.
            CockpitResultGroup group = new CockpitResultGroup();
            Date startDate = DateUtils.addDaysFromToday((maxDays * -1));

            // compute filtered results for dataTable
            FilteredSearchResult filteredResults = genericSearchService.filter(search, queryResults, startIndex, pageSize);
            // Only the filtered, paged entries get rows, so the incident scan runs for at most one
            // page.
            for (IBASE_Object resultEntry : filteredResults.getFilteredResults()) {
                int incidentsForDay = 0;
                StringBuilder incidentTitlesForDayBuilder = new StringBuilder();
                BASEStyle style = BASEStyle.SUCCESS;

                // The service status carries over from one day to the next within a row, and the
                // final value after the last day becomes the row's current status.
                BASEStyle serviceStatusStyle = BASEStyle.SUCCESS;
                String serviceStatusTitle = "Operational";

                // create result object for each day
                List<CockpitRestDefault> resultEntriesListResultDay = Lists.newArrayList();
                // Starting maxDays back lets offset maxDays land on today.
                // Recomputing it for each row means every row covers the same window, today-60
                // through today.
                startDate = DateUtils.addDaysFromToday((maxDays * -1));
                List<SERVICE_Incident> resultEntryIncidents = Lists.newArrayList();

                // create result object for each entry
                CockpitRestDefault resultEntryResult = new CockpitRestDefault();

                // convert to businessservice object
                convert(resultEntryResult, resultEntry, search, resultWithGroups, resultFormat, resultsLayout, pageSize);

                // Keeps the incidents whose affected services or affected technical services
                // contain this entry.
                for (SERVICE_Incident incident : allIncidents) {
                    if (incident.getAffectedServices().contains(resultEntry)) {
                        resultEntryIncidents.add(incident);
                    }
                    if (incident.getAffectedTechServices().contains(resultEntry)) {
                        resultEntryIncidents.add(incident);
                    }
                }

                // Each day's cell starts with the status carried from the previous day. On the
                // first day that status is SUCCESS.
                for (int i = 0; i <= maxDays; i++) {
                    incidentsForDay = 0;
                    incidentTitlesForDayBuilder = new StringBuilder();
                    style = serviceStatusStyle;

                    Date currentDate = DateUtils.addDays(startDate, i);
                    boolean openIncidentOnDay = false;
                    for (SERVICE_Incident incident : resultEntryIncidents) {
                        // An incident is dated by its occurrence time, falling back to its
                        // creation time.
                        Date incidentDate = DateUtils.getFirstNotEmpty(incident.getEventOccured(), incident.getObjcreation());
                        // An incident dated on this day turns the cell WARNING, adds its name to
                        // the comma-separated titles and raises the day's count.
                        if (DateUtils.isSameDay(currentDate, incidentDate)) {
                            if (incident.getIncidentType() != null && incident.getIncidentType().getStyleBackgroundStyle() != null) {
                                style = BASEStyle.WARNING;
                            } else {
                                style = BASEStyle.WARNING;
                            }
                            incidentTitlesForDayBuilder = StringUtils.addToSB(incidentTitlesForDayBuilder,
                                    incident.getObjname(), ", ");
                            incidentsForDay++;
                        }

                        // Only an incident whose current state group is OPEN or INPROGRESS and
                        // that occurred on or before this day moves the carried status to WARNING.
                        // The title holds the incident name and its formatted date and time. An
                        // incident already resolved in state therefore affects only the cell for
                        // its own day.
                        if ((STATE_statusgroup.OPEN.equals(incident.getCurrentstategroup())
                                || STATE_statusgroup.INPROGRESS.equals(incident.getCurrentstategroup()))
                                && (DateUtils.isSameDay(currentDate, incidentDate)
                                || DateUtils.isAfterDate(currentDate, incidentDate))) {
                            serviceStatusStyle = BASEStyle.WARNING;
                            serviceStatusTitle = "Warning " + incident.getObjname() + " - "
                                    + DateUtils.getDateTimeFormatted(incidentDate);
                            // The incident counts as open on this day when it has no resolution
                            // date, or when the day is not after that date. Example: occurred on
                            // day 10, open state, resolved on day 12. Days 10 to 12 are open; on
                            // day 13 the status resets, but the day-13 cell keeps the WARNING it
                            // started with, and day 14 shows SUCCESS.
                            openIncidentOnDay |= incident.getResolutionDate() == null
                                    || !DateUtils.isAfterDate(currentDate, incident.getResolutionDate());
                        }

                        // This runs after the open check for the same incident, so once a day lies
                        // after its resolution date, the resolution wins and the status returns to
                        // Operational. It does not apply on a day for which another incident is
                        // still open.
                        if (!openIncidentOnDay && incident.getResolutionDate() != null
                                && DateUtils.isAfterDate(currentDate, incident.getResolutionDate())) {
                            serviceStatusStyle = BASEStyle.SUCCESS;
                            serviceStatusTitle = "Operational";
                        }
                    }

                    // Each day becomes an entry with the formatted date, the style name, a check
                    // icon for SUCCESS or a warning icon otherwise, and an "inccount" field with
                    // the count and the incident titles.
                    CockpitRestDefault resultEntryResultDay = new CockpitRestDefault();
                    resultEntryResultDay.setFormattedValue(DateUtils.getDateFormatted(currentDate));
                    resultEntryResultDay.setStyle(style.name());

                    if (BASEStyle.SUCCESS.equals(style)) {
                        resultEntryResultDay.setIcon("pi pi-check");
                    } else {
                        resultEntryResultDay.setIcon("pi pi-exclamation-triangle");
                    }

                    if (incidentsForDay > 0) {
                        resultEntryResultDay.addCustomFieldValueFormatted("inccount", incidentsForDay,
                                incidentsForDay + " Incident (" + incidentTitlesForDayBuilder.toString() + ")");
                    } else {
                        resultEntryResultDay.addCustomFieldValueFormatted("inccount", 0,
                                "Alles up and running");
                    }

                    resultEntriesListResultDay.add(resultEntryResultDay);
                }
                // The 61 day entries are stored as the "statushistory" custom field of the row.
                resultEntryResult.addCustomField("statushistory", resultEntriesListResultDay);

                // The current status uses the style and title carried past the last day, today.
                // The cockpit id lets the status point back to the row's object.
                CockpitRestDefault statusObject = new CockpitRestDefault();
                if (BASEStyle.SUCCESS.equals(serviceStatusStyle)) {
                    statusObject.setIcon("pi pi-check");
                } else {
                    statusObject.setIcon("pi pi-exclamation-triangle");
                }
                statusObject.setStyle(serviceStatusStyle.name());
                statusObject.setTitle(serviceStatusTitle);
                statusObject.setCockpitId(resultEntry.getId());
                resultEntryResult.addCustomField("status", statusObject);
                group.addData(resultEntryResult);

            }
            groupList.add(group);
        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "context")) {
            // The timeline group is the result; the generic conversion would replace it.
            performDefaultConversion = false;
            // A null instance adds no group, and with the default conversion off the method then
            // returns an empty list.
            if (instance != null) {
                // A prefixed id keeps only the text after its first "::", so "abc::123" becomes
                // "123". Comments, e-mails and messages are matched on that bare id.
                if (StringUtils.contains(objId, "::")) {
                    objId = StringUtils.substringAfter(objId, "::");
                }

                // One timeline group takes comments first, then e-mails, then messages. Within
                // each kind, entries appear in repository order.
                CockpitResultGroup group = new CockpitResultGroup();

                // add comments
                COMM_Comment commentExample = new COMM_Comment(false);
                commentExample.setObjectInstance(objId);

                List<COMM_Comment> commentsList = cOMM_CommentRepository.find(commentExample);
                for (COMM_Comment commentEntry : commentsList) {
                    CockpitRestDefault searchResultEntry = new CockpitRestDefault();
                    CockpitActionUtils.performBaseConversion(searchResultEntry, commentEntry, CockpitResultsLayout.TIMELINE,
                            CockpitResultFormat.DEFAULT);
                    group.addData(searchResultEntry);
                }

                // add emails
                COMM_EMail emailExample = new COMM_EMail(false);
                emailExample.setObjectInstance(objId);

                List<COMM_EMail> emailList = cOMM_EMailRepository.find(emailExample);
                for (COMM_EMail emailEntry : emailList) {
                    CockpitRestDefault searchResultEntry = new CockpitRestDefault();

                    CockpitActionUtils.performBaseConversion(searchResultEntry, emailEntry, CockpitResultsLayout.TIMELINE,
                            CockpitResultFormat.DEFAULT);

                    // A missing teaser falls back to the HTML body converted to plain text by
                    // Jsoup and shortened to 80 characters. When both are blank, the description
                    // is set to the blank teaser.
                    String mailTeaserText = emailEntry.getMailteasertext();
                    if (StringUtils.isBlank(mailTeaserText)
                            && StringUtils.isNotBlank(emailEntry.getBodyhtmltext())) {
                        String plainText = Jsoup.parse(emailEntry.getBodyhtmltext()).text();
                        mailTeaserText = StringUtils.shortenString(plainText, 80);
                    }
                    searchResultEntry.setDescription(mailTeaserText);

                    // The timestamp falls back from send date to receive date to creation date,
                    // and the same chain applies to messages below.
                    Date messageDate = DateUtils.getFirstNotEmpty(emailEntry.getMessageSendDate(),
                            emailEntry.getMessageReceiveDate(), emailEntry.getObjcreation());
                    searchResultEntry.addCustomFieldValueFormatted("timestampFrom", messageDate,
                            DateUtils.getDateTimeFormatted(messageDate));
                    // The sender-role action, opened in the sidebar, is added only when the e-mail
                    // has a sender role.
                    if (emailEntry.getMessageSentFromByRole() != null) {
                        CockpitActionUtils.addAction(searchResultEntry, "sentFromByRole",
                                "comm_Message_messageSentFromByRole", emailEntry.getMessageSentFromByRole(),
                                USERXPActionTarget.sidebar);
                    }

                    // The list holds just the e-mail itself, so its "links" field carries one
                    // timeline conversion of the same e-mail.
                    List<IBASE_Object> linkedObjects = Lists.newArrayList();

                    linkedObjects.add(emailEntry);

                    // add linked objects from email entry
                    if (!linkedObjects.isEmpty()) {
                        List<CockpitRestDefault> convertedLinkList = Lists.newArrayList();

                        CockpitRestDefault convertedLink = null;
                        for (IBASE_Object linkedObject : linkedObjects) {
                            convertedLink = new CockpitRestDefault();
                            CockpitActionUtils.performBaseConversion(convertedLink, linkedObject,
                                    CockpitResultsLayout.TIMELINE, CockpitResultFormat.DEFAULT);
                            convertedLinkList.add(convertedLink);
                        }
                        if (!convertedLinkList.isEmpty()) {
                            searchResultEntry.addCustomField("links", convertedLinkList);
                        }
                    }

                    group.addData(searchResultEntry);
                }

                // add messages
                COMM_Message messageExample = new COMM_Message(false);
                // Messages get the same timestamp and sender-role handling as e-mails, without a
                // teaser or links.
                messageExample.setObjectInstance(objId);

                List<COMM_Message> messageList = cOMM_MessageRepository.find(messageExample);
                for (COMM_Message messageEntry : messageList) {
                    CockpitRestDefault searchResultEntry = new CockpitRestDefault();
                    CockpitActionUtils.performBaseConversion(searchResultEntry, messageEntry, CockpitResultsLayout.TIMELINE,
                            CockpitResultFormat.DEFAULT);
                    Date messageDate = DateUtils.getFirstNotEmpty(messageEntry.getMessageSendDate(),
                            messageEntry.getMessageReceiveDate(), messageEntry.getObjcreation());
                    searchResultEntry.addCustomFieldValueFormatted("timestampFrom", messageDate,
                            DateUtils.getDateTimeFormatted(messageDate));

                    if (messageEntry.getMessageSentFromByRole() != null) {
                        CockpitActionUtils.addAction(searchResultEntry, "sentFromByRole",
                                "comm_Message_messageSentFromByRole", messageEntry.getMessageSentFromByRole(),
                                USERXPActionTarget.sidebar);
                    }
                    group.addData(searchResultEntry);
                }

                groupList.add(group);
            }
        } else if (StringUtils.endsWithAny(queryName.toLowerCase(), "open", "inprogress", "unresolved",
                "resolved", "all")) {
            // Matches names whose lowercase form ends with a status suffix. The excluded state
            // groups are applied only when the name does not end in "all", so "...All" queries
            // return every state.
            List<STATE_statusgroup> excludedStateGroups = excludedStatusGroups(queryName);

            Map<String, Object> queryParams = Maps.newHashMap();

            if (!StringUtils.endsWithIgnoreCase(queryName, "All")) {
                queryParams.put("excludeStateGroupsList", excludedStateGroups);
            }

            // Derives the named query by lowercasing the name, removing "service", mapping
            // "change" to "rfc" and stripping status suffixes. "unresolved" is removed before
            // "resolved", or "un" would remain. Example: "changesOpen" becomes "changesopen", then
            // "rfcsopen", then "service.rfcs". A trailing "all" and any "filterbymy" text are not
            // stripped, so "incidentsAll" yields "service.incidentsall".
            String namedQuery = "service." + queryName.toLowerCase().replace("service", "").replace("change", "rfc")
                    .replace("open", "").replace("inprogress", "").replace("unresolved", "")
                    .replace("resolved", "").toLowerCase();
            String className = null;
            String processKey = null;
            Map<String, Object> processPayload = Maps.newHashMap();

            // filter by my assignments
            if (StringUtils.containsIgnoreCase(queryName, "filterbymy")) {
                // The current user's assignments restrict the query through "myAssignments". With
                // none found, an error is logged and the query runs without that parameter.
                List<IORGANIZATION_Assignment> myAssignments = organization_PublicService
                        .getMyAssignments(true);
                if (myAssignments.isEmpty()) {
                    LOGGER.error("No assignments added for user {}", userContext.getCurrentUserId());
                } else {
                    queryParams.put("myAssignments", myAssignments);
                }
            }


            List<String> namedQueries = Lists.newArrayList();
            namedQueries.add(namedQuery);
            // The single derived query runs with 0 and 5000 as range arguments.
            queryResults = base_QueryService.runNamedQuery(namedQueries, queryParams, 0, 5000);

            // create payload
            Map<String, Object> payload = Maps.newHashMap();
            // Form weight for the creation forms. It stays 80 unless the entity kind below is
            // recognised.
            int weight = 80;
            // A resolvable forObjId narrows the results through filter() and passes the id to the
            // forms and the process payload, so new items start linked to that object.
            if (search != null) {
                String forObjId = search.getAnyValueForAsString("forObjId");
                IBASE_Object forInstance = classManger.getObject(forObjId);
                // filter results by service
                if (forInstance != null) {
                    queryResults = filter(queryResults, forInstance);
                    payload.put("objectInstance", forObjId);

                    processPayload.put("businessService", forObjId);
                    processPayload.put("forBusinessService", forObjId);

                }
            }

            // These checks run on namedQuery, which is lowercased and has "change" mapped to "rfc".
            // Matched kinds raise the form weight from 80 to 95.
            if (StringUtils.contains(namedQuery, "rfcs")) {
                className = "module_3_1-services-service_rfc";
                processKey = "ITSM_CHANGEREQUEST";
                weight = 95;

            } else if (StringUtils.contains(namedQuery, "incident")) {
                className = "module_3_1-services-service_incident";
                processKey = "ITSM_INCIDENT";
                weight = 95;

            } else if (StringUtils.contains(namedQuery, "request")) {
                // A query such as "serviceRequestsOpen" reaches this branch as "service.requests",
                // because the derivation removed "service" from the name.
                className = "module_3_1-services-service_servicerequest";
                processKey = "ITSM_SERVICEREQUEST";
                weight = 95;

            }

            // Forms and the process start are appended only for a recognised kind, with the same
            // weight passed for both.
            if (className != null) {
                cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, className, null, payload,
                        weight, processKey, processPayload, weight);
            }
            // Tree-list layout groups the results by "ecoSystemType" and returns early.
            if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults = genericSearchService.filter(search, queryResults, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "ecoSystemType",
                        resultWithGroups, pageSize);
            }

        } else if (StringUtils.equalsIgnoreCase(queryName.toLowerCase(), "requestsSeverityWeight")) {
            // Excludes COMPLETED and DEFERRED items and reads the entity name and an
            // inclusive-or-not severity weight range, both as given by the search, then hands them
            // to the metrics service.
            List<STATE_statusgroup> excludeStateGroups = Lists.newArrayList();
            excludeStateGroups.add(STATE_statusgroup.COMPLETED);
            excludeStateGroups.add(STATE_statusgroup.DEFERRED);

            String entity = search.getAnyValueForAsString("entity");
            Integer severityWeightFrom = search.getAnyValueForAsInteger("severityWeightFrom");
            Integer severityWeightTo = search.getAnyValueForAsInteger("severityWeightTo");
            queryResults = servicemgntmetrics_PublicService.queryData(entity, null, excludeStateGroups,
                    severityWeightFrom, severityWeightTo);

        } else if (StringUtils.startsWithIgnoreCase(queryName.toLowerCase(), "relevantitems")) {
            // Uses the object resolved from objid or cockpitFullRefId. A missing or non-service
            // object yields an empty list.
            queryResults = queryRelvantItems(instance);
        }

        // ******************** process settings and convert

        if (performDefaultConversion) {
            // The repository lists are appended after any single results, then the generic query
            // filter replaces groupList with the filtered, paged and converted groups.
            if (instances != null) {
                for (IBASE_Object instanceEntry : instances) {
                    queryResults.add(instanceEntry);
                }
            }

            groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups,
                    resultFormat, resultsLayout, startIndex, pageSize, false);

        }

        return groupList;
    }

    /**
     * For a business service, keeps only the service items whose affected services contain it, and
     * drops all other objects. For any other non-null target the result is empty. With a null
     * target, or an empty or null list, the input is copied unchanged (a null list gives an empty
     * one). Example: three incidents with one naming service S returns that one incident.
     */
    @Override
    public List<IBASE_Object> filter(List<? extends IBASE_Object> result, IBASE_Object forInstance) {
        List<IBASE_Object> resultFiltered = Lists.newArrayList();

        // filter results by relation
        if (result != null && !result.isEmpty() && forInstance != null) {
            if (forInstance instanceof ISERVICE_Service) {
                for (IBASE_Object item : result) {
                    if (item instanceof ISERVICE_ItemBase) {
                        ISERVICE_ItemBase itemBase = (ISERVICE_ItemBase) item;
                        if (itemBase.getAffectedServices().contains(forInstance)) {
                            resultFiltered.add(item);
                        }
                    }
                }
            }
        } else if (result != null) {
            resultFiltered.addAll(result);
        }

        return resultFiltered;
    }

    /**
     * Collects, for a service base, the events, incidents and changes related to the service, then
     * those related to each of its containers. addItem() keeps each object once, in the order
     * found. Other objects give an empty list.
     */
    private List<IBASE_Object> queryRelvantItems(IBASE_Object relevantFor) {
        List<IBASE_Object> relevantObjects = Lists.newArrayList();

        if (relevantFor instanceof ISERVICE_ServiceBase) {
            // get all related items by relation for service
            addItem(relevantObjects, servicemgmt_Service.queryRelated("SERVICE_Event", relevantFor));
            addItem(relevantObjects, servicemgmt_Service.queryRelated("SERVICE_Incident", relevantFor));
            addItem(relevantObjects, servicemgmt_Service.queryRelated("SERVICE_Rfc", relevantFor));

            List<ISERVICE_Container> containers = servicemgmt_Service.getContainers((ISERVICE_ServiceBase) relevantFor, 0);

            for (ISERVICE_Container container : containers) {
                addItem(relevantObjects, servicemgmt_Service.queryRelated("SERVICE_Event", container));
                addItem(relevantObjects, servicemgmt_Service.queryRelated("SERVICE_Incident", container));
                addItem(relevantObjects, servicemgmt_Service.queryRelated("SERVICE_Rfc", container));
            }
        }

        return relevantObjects;
    }

    /**
     * Appends only objects not already in the list, using equals(). A null list on either side
     * adds nothing. The check scans the list for each object, so the cost grows quadratically with
     * size.
     */
    private void addItem(List<IBASE_Object> itemsList, List<IBASE_ObjectML> addItems){
        if (itemsList != null && addItems != null) {
            for (IBASE_Object addItem : addItems){
                if (!itemsList.contains(addItem)) {
                    itemsList.add(addItem);
                }
            }
        }
    }


    /**
     * Runs the shared base conversion first, then type-specific enrichment, then the parts shared
     * by service items, the item type, metrics, and finally custom fields and post-processing.
     * Each step writes into the same entry. converted is only ever set to true, so the final steps
     * run for every instance.
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
                           CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
                           CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = true;

        // prepare default conversion
        base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

        // define access fields
        ICASE_BusinessCase businessCase = null;
        ICRM_Organization organization = null;
        // These two administrator role keys are handed to processMonitoringAndPhases() when
        // follow-up tasks are rendered.
        List<String> adminRolesList = Lists.newArrayList();
        adminRolesList.add("FEATURE::3_1::SERVICES_ITSERVICEPROVISIONING@ROLE_ADMINISTRATOR");
        adminRolesList.add("FEATURE::1_1::TASK_TASKMANAGEMENT@ROLE_ADMINISTRATOR");

        // Priorities and severities show their own object name as the entry name.
        if (instance instanceof ISERVICE_Priority) {
            searchResultEntry.setObjname(instance.getObjname());
        } else if (instance instanceof ISERVICE_Severity) {
            searchResultEntry.setObjname(instance.getObjname());
        }

        // update title / subtitle
        if (instance instanceof ISERVICE_Event) {
            // ********** update event fields
            ISERVICE_Event eventInstance = (ISERVICE_Event) instance;

            // Icon and background style come from the event type, when one is set.
            if (eventInstance.getEventType() != null) {
                searchResultEntry.setIcon(eventInstance.getEventType().getObjicon());
                searchResultEntry.setStyle(eventInstance.getEventType().getStyleBackgroundColor());
            }

            // update actions / custom fields
            searchResultEntry.addCustomField("lastmodified", eventInstance.getObjlastmodified(), null,
                    DateUtils.getDateTimeFormatted(eventInstance.getObjlastmodified()),
                    ResourcesUtil.getPropertyValue("task_Task_objlastmodified"),
                    ResourcesUtil.getPropertyValueOrNull("task_Task_objlastmodified"),
                    "calendar", null, null, null, null, true);
            // Alongside each date field, a date group is stored so results can be grouped by the
            // date's period. The labels reuse the task resource keys.
            searchResultEntry.addCustomField("lastmodifiedgroup",
                    dateUtils.getDateGroup(eventInstance.getObjlastmodified()));

            searchResultEntry.addCustomField("created", eventInstance.getObjcreation(), null,
                    DateUtils.getDateTimeFormatted(eventInstance.getObjcreation()),
                    ResourcesUtil.getPropertyValue("task_Task_objcreation"),
                    ResourcesUtil.getPropertyValueOrNull("task_Task_objcreation_descr"),
                    "calendar", null, null, null, null, true);
            searchResultEntry
                    .addCustomField("createdgroup", dateUtils.getDateGroup(eventInstance.getObjcreation()));

            CockpitActionUtils.addActionValue(searchResultEntry, "eventOccured", "task_Task_eventOccured",
                    "calendar", null, eventInstance.getEventOccured(),
                    DateUtils.getDateTimeFormatted(eventInstance.getEventOccured()));
            // The time span starts at occurrence and ends at resolution. Without a resolution it
            // ends one hour later, so an event at 09:00 spans 09:00 to 10:00. With no occurrence
            // date, no span is set.
            if (eventInstance.getEventOccured() != null) {
                searchResultEntry.setTimestampFrom(eventInstance.getEventOccured());
                if (eventInstance.getResolutionDate() != null) {
                    searchResultEntry.setTimestampTo(eventInstance.getResolutionDate());
                } else {
                    searchResultEntry.setTimestampTo(DateUtils.addHours(eventInstance.getEventOccured(), 1));
                }
            }

            CockpitActionUtils.addAction(searchResultEntry, "assignee", "task_Task_assignedToAssignment",
                    eventInstance.getAssignedToAssignment(), USERXPActionTarget.sidebar);

            CockpitActionUtils.addDueDate(searchResultEntry, eventInstance.getDueDate());

            CockpitActionUtils.addAction(searchResultEntry, "reporter", "service_Event_reporterAss",
                    eventInstance.getReporterAss(), USERXPActionTarget.sidebar);

            // The affected SLA is added as a compact object pointer under "sla".
            if (eventInstance.getAffectedSla() != null) {
                CockpitRestDefault sla = new CockpitRestDefault();
                CockpitActionUtils.performBaseConversion(sla, eventInstance.getAffectedSla(), resultsLayout,
                        CockpitResultFormat.OBJECTPOINTER);
                searchResultEntry.addCustomField("sla", sla);
            }

            if (eventInstance.getSeverity() != null) {
                cockpitRestDefaultUtils.setFieldValue("severity", "severity", eventInstance.getSeverity().getSeverity(),
                        searchResultEntry);
            }

            // ********** end event fields
        } else if (instance instanceof ISERVICE_Rfc) {
            // ********** update change fields
            ISERVICE_Rfc rfcInstance = (ISERVICE_Rfc) instance;

            // Changes and problems take icon and style from their type, and show the last-modified
            // date and its group except in Gantt and tree-list layouts.
            if (rfcInstance.getChangeType() != null) {
                searchResultEntry.setIcon(rfcInstance.getChangeType().getObjicon());
                searchResultEntry.setStyle(rfcInstance.getChangeType().getStyleBackgroundColor());
            }

            if (!(CockpitResultsLayout.GANTT.equals(resultsLayout)
                    || CockpitResultsLayout.TREELIST.equals(resultsLayout))) {
                CockpitActionUtils.addActionValue(searchResultEntry, "lastmodified", "task_Task_objlastmodified",
                        "calendar", null, rfcInstance.getObjlastmodified());
                searchResultEntry.addCustomField("lastmodifiedgroup",
                        dateUtils.getDateGroup(rfcInstance.getObjlastmodified()));
            }

            // ********** end change fields
        } else if (instance instanceof ISERVICE_Problem) {
            // ********** update problem fields
            ISERVICE_Problem problemInstance = (ISERVICE_Problem) instance;

            if (problemInstance.getProblemType() != null) {
                searchResultEntry.setIcon(problemInstance.getProblemType().getObjicon());
                searchResultEntry.setStyle(problemInstance.getProblemType().getStyleBackgroundColor());
            }

            if (!(CockpitResultsLayout.GANTT.equals(resultsLayout)
                    || CockpitResultsLayout.TREELIST.equals(resultsLayout))) {
                CockpitActionUtils.addActionValue(searchResultEntry, "lastmodified", "task_Task_objlastmodified",
                        "calendar", null, problemInstance.getObjlastmodified());
                searchResultEntry.addCustomField("lastmodifiedgroup",
                        dateUtils.getDateGroup(problemInstance.getObjlastmodified()));
            }

            // ********** end problem fields
        } else if (instance instanceof ISERVICE_Service) {
            // Business services get the base conversion for title fields, then images chosen from
            // the service, the customer organization of its business case, its application and
            // that application's producer, passed in that order.
            ISERVICE_Service service = (ISERVICE_Service) instance;

            // set title fields
            cockpitRestDefaultUtils.performBaseConversion(searchResultEntry, instance, resultFormat);

            ISERVICE_ServiceApplication serviceApp = service.getServiceApplication();
            ICRM_Organization producer = null;
            if (serviceApp != null) {
                producer = serviceApp.getApplicationProducer();
            }
            ICRM_Organization customerOrganization = null;
            if (service.getBusinessCase() != null && service.getBusinessCase().getOrganization() != null) {
                customerOrganization = service.getBusinessCase().getOrganization();
            }

            // set images

            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, service, customerOrganization,
                    serviceApp, producer);

            // provide responder actions if full text search is enabled
            if (search != null && Boolean.TRUE.equals(search.getFullTextSearch())) {
                // In a full text search, a service gets a response-page action and a sort order of
                // 100.
                CockpitFormAction responseDetails = cockpitRestDefaultUtils.getCockpitFormActionUtils()
                        .addFormActionCmsPage("play", "pageresponse-sidebar", 100, "RISKBUSSINESSVC01", service);
                searchResultEntry.addFormAction(responseDetails);
                searchResultEntry.setSortOrder(100);
            }

            if (service.getBusinessCase() != null) {
                businessCase = service.getBusinessCase();
                organization = service.getBusinessCase().getOrganization();
            }

            if (search != null && search.getResultFields() != null) {
                for (String resultField : search.getResultFields()) {
                    // Each requested field is split into a prefix and a single attribute segment,
                    // so "customFields.matLevel.formattedValue" gives prefix "customFields" and
                    // attribute "matLevel". Any prefix other than customFields is logged and
                    // skipped.
                    String prefix = StringUtils.substringBefore(resultField, ".");
                    String attr = StringUtils.substringAfter(resultField, ".");
                    if (attr.contains(".")) {
                        attr = StringUtils.substringBefore(attr, ".");
                    }
                    if ("customFields".equalsIgnoreCase(prefix)) {
                        // some materialized attributes
                        if (StringUtils.startsWith(attr, "mat")) {
                            // Attributes starting with "mat" are read by getter from the service's
                            // ecosystem and are skipped when it has none. A field ending
                            // ".formattedValue" or ".value" becomes a full custom field; any other
                            // becomes a direct value.
                            if (service.getServiceEcoSystem() != null) {
                                Object value = ClassUtils.invokeGetterMethod(service.getServiceEcoSystem(), attr);
                                if (StringUtils.endsWithAny(resultField, ".formattedValue", ".value")) {
                                    searchResultEntry.addCustomField(attr, value);
                                } else {
                                    searchResultEntry.addCustomFieldValueDirect(attr, value);
                                }
                            }
                        } else if (StringUtils.startsWith(attr, "criticality")) {
                            // Criticality defaults to Grey style, key "HIGH" and label "Unbekannt"
                            // when the service has no criticality or it has no external key.
                            // CRITICAL and HIGH map to danger, MEDIUM to warning and LOW to info,
                            // and any other key keeps Grey. Example: key "MEDIUM" with its subject
                            // as label gives a warning-styled value.
                            IGOVERNANCE_Criticality serviceCriticality = service.getServiceCriticality();
                            CockpitStyle style = CockpitStyle.Grey;
                            String crtKey = "HIGH";
                            String label = "Unbekannt";
                            if (serviceCriticality != null
                                    && StringUtils.isNotBlank(serviceCriticality.getObjexternalkey())) {
                                crtKey = serviceCriticality.getObjexternalkey();
                                label = serviceCriticality.getSubjectMLString();
                                if (StringUtils.isNotBlank(crtKey)) {
                                    switch (crtKey) {
                                        case "CRITICAL":
                                            style = CockpitStyle.danger;
                                            break;
                                        case "HIGH":
                                            style = CockpitStyle.danger;
                                            break;
                                        case "MEDIUM":
                                            style = CockpitStyle.warning;
                                            break;
                                        case "LOW":
                                            style = CockpitStyle.info;
                                            break;
                                    }
                                }
                            }
                            CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar",
                                    style, crtKey,
                                    label);
                        } else {
                            // try to retrieve by reflection
                            Object value = ClassUtils.invokeGetterMethod(instance, attr);
                            // Other attributes are read by getter from the service. Objects become
                            // sidebar actions, and null values add nothing.
                            if (value != null) {
                                if (value instanceof IBASE_Object) {
                                    CockpitActionUtils.addAction(searchResultEntry, attr, attr,
                                            (IBASE_Object) value, USERXPActionTarget.sidebar);
                                } else if (StringUtils.endsWithAny(resultField, ".formattedValue", ".value")) {
                                    searchResultEntry.addCustomField(attr, value);
                                } else {
                                    searchResultEntry.addCustomFieldValueDirect(attr, value);
                                }

                            }
                        }
                    } else {
                        LOGGER.warn("Prefix {} not matched", prefix);
                    }
                }

            }
        } else if (instance instanceof ISERVICE_Container) {
            // Container images are chosen from its application, owner and business responsible,
            // passed in that order.
            ISERVICE_Container container = (ISERVICE_Container) instance;
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, container,
                    container.getServiceApplication(), container.getServiceOwner(),
                    container.getBusinessResponsible());
        }

        // if is service item based then add default values
        if (instance instanceof ISERVICE_ItemBase) {
            // Service items get a card layout when expanded, kanban cards in kanban layout and
            // image cards otherwise, plus the assignee in "field1" outside Gantt and tree-list
            // layouts.
            ISERVICE_ItemBase serviceInstance = (ISERVICE_ItemBase) instance;

            if (expand(resultFormat, resultsLayout)) {
                if (CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
                    searchResultEntry.addLayout(Layout.defaultKanbanCard);
                } else {
                    searchResultEntry.addLayout(Layout.image_title_3_1_card);
                }

            }

            if (!CockpitResultsLayout.GANTT.equals(resultsLayout)
                    && !CockpitResultsLayout.TREELIST.equals(resultsLayout)) {
                cockpitRestDefaultUtils.process(searchResultEntry, search, resultWithGroups, resultsLayout,
                        CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST,
                        serviceInstance.getAssignedToAssignment(), ORGANIZATION_Assignment.class, "field1",
                        "task_Task_assignedToAssignment", false);
            }

            // add direct actions for followups etc.
            if (serviceInstance != null && CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                // With related results requested, an action is added that opens a minute form in
                // the sidebar, pre-filled with the current assignment, the current time and this
                // item's id.
                Map<String, Object> payload = Maps.newHashMap();
                payload.put("secownerassignment", userContext.getCurrentAssignmentId());
                // for minute relation
                payload.put("eventTimespanRangeFrom", DateUtils.now());
                payload.put("objectInstance", serviceInstance.getId());

                CockpitFormAction createInSidebar = CockpitFormActionUtils.createInSidebar(
                        userContext.getClientType(),
                        "module_1_1-minutes-minutes_minute", 20, payload);
                searchResultEntry.addFormAction(createInSidebar);
            }

            // add tasks
            cockpitRestDefaultUtils.processMonitoringAndPhases(instance, serviceInstance.getFollowuptasks(),
                    searchResultEntry, search, resultWithGroups, adminRolesList);
        } else if (instance instanceof ISERVICE_Node) {
            // Nodes and service bases are reached only when the instance is not a service item,
            // because this chain starts with the service-item branch.
            ISERVICE_Node node = (ISERVICE_Node) instance;
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, node.getServiceOwner(),
                    node.getServiceNodeType());
        } else if (instance instanceof ISERVICE_ServiceBase) {
            if (instance instanceof ISERVICE_TechService) {
                ISERVICE_TechService techService = (ISERVICE_TechService) instance;
                ISERVICE_ServiceApplication serviceApp = techService.getServiceApplication();
                cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, techService, serviceApp);

                // A technical service's own self-service and admin processes take precedence;
                // missing ones fall back to those of its application.
                IPROCESS_ProcessDescription selfServiceProcess = techService.getServiceProcess();
                IPROCESS_ProcessDescription adminProcess = techService.getAdminProcess();
                if (techService.getServiceApplication() != null) {
                    if (selfServiceProcess == null && techService.getServiceApplication().getServiceProcess() != null) {
                        selfServiceProcess = techService.getServiceApplication().getServiceProcess();
                    }
                    if (adminProcess == null && techService.getServiceApplication().getAdminProcess() != null) {
                        adminProcess = techService.getServiceApplication().getAdminProcess();
                    }
                }
                // Each process found becomes a start-process action in the main area, weighted 90
                // for self-service and 100 for admin.
                if (selfServiceProcess != null) {
                    CockpitFormAction action = new CockpitFormAction();
                    action.setWeight(90);
                    action.setIcon("play");
                    action.setItemIdentifier("openServiceProcess");
                    action.setName(selfServiceProcess.getObjname());
                    action.setObjid(selfServiceProcess.getId());
                    action.setTarget(USERXPActionTarget.main);
                    action.setType(USERXPActionType.startProcess);
                    searchResultEntry.addFormAction(action);
                }
                if (adminProcess != null) {
                    CockpitFormAction action = new CockpitFormAction();
                    action.setWeight(100);
                    action.setIcon("settings");
                    action.setItemIdentifier("openAdminProcess");
                    action.setName(adminProcess.getObjname());
                    action.setObjid(adminProcess.getId());
                    action.setTarget(USERXPActionTarget.main);
                    action.setType(USERXPActionType.startProcess);
                    searchResultEntry.addFormAction(action);
                }
            }
        } else if (instance instanceof ISERVICE_Vulnerability) {
            // Vulnerabilities get their instance forms added to the entry.
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        }

        // add event type
        Object itemType = null;
        // Picks the type record of the item kind: incident, change, problem, request or event
        // type. It is added as an object pointer under "eventType" for every kind.
        if (instance instanceof ISERVICE_Incident) {
            itemType = ((ISERVICE_Incident) instance).getIncidentType();
        } else if (instance instanceof ISERVICE_Rfc) {
            itemType = ((ISERVICE_Rfc) instance).getChangeType();
        } else if (instance instanceof ISERVICE_Problem) {
            itemType = ((ISERVICE_Problem) instance).getProblemType();
        } else if (instance instanceof ISERVICE_ServiceRequest) {
            itemType = ((ISERVICE_ServiceRequest) instance).getRequestType();
        } else if (instance instanceof ISERVICE_Event) {
            itemType = ((ISERVICE_Event) instance).getEventType();
        }

        if (itemType != null) {
            CockpitRestDefault eventType = new CockpitRestDefault();
            CockpitActionUtils.performBaseConversion(eventType, (IBASE_Object) itemType, resultsLayout,
                    CockpitResultFormat.OBJECTPOINTER);
            searchResultEntry.addCustomField("eventType", eventType);
        }


        // update metrics for service and service items
        if (instance instanceof ISERVICE_ServiceBase) {
            // Service bases and service items each get their own metrics pass.
            cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, instance);
        }

        // update metrics for service and service items
        if (instance instanceof ISERVICE_ItemBase) {
            ISERVICE_ItemBase itemBase = (ISERVICE_ItemBase) instance;
            cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, itemBase);

            // In Gantt layout the bar runs from the actual start, or else the planned start, to
            // the actual end, or else the planned end.
            if (CockpitResultsLayout.GANTT.equals(resultsLayout)) {
                searchResultEntry.setTimestampFrom(DateUtils.getFirstNotEmpty(itemBase.getStartdateis(),
                        itemBase.getStartdateplan()));
                searchResultEntry
                        .setTimestampTo(DateUtils.getFirstNotEmpty(itemBase.getEnddateis(), itemBase.getEnddateplan()));
            }

            // update affected business case and organization
            if (businessCase == null || organization == null) {
                // Walks the affected services, taking the first business case and organization
                // found, and stops once a business case is known.
                if (itemBase.getAffectedServices() != null) {
                    for (ISERVICE_Service affectedService : itemBase.getAffectedServices()) {
                        if (affectedService.getBusinessCase() != null) {
                            if (businessCase == null) {
                                businessCase = affectedService.getBusinessCase();
                            }
                            if (organization == null) {
                                organization = affectedService.getBusinessCase().getOrganization();
                            }
                        }

                        if (businessCase != null) {
                            break;
                        }
                    }
                }
            }

            // if is related result pass related info to item
            if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                // With related results requested, events also list their follow-up incidents,
                // follow-up changes and affected process executions as compact pointer lists.
                if (itemBase instanceof ISERVICE_Event) {
                    ISERVICE_Event serviceEvent = (ISERVICE_Event) itemBase;
                    cockpitRestDefaultUtils.process(searchResultEntry, search, resultWithGroups, resultsLayout,
                            CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST,
                            serviceEvent.getFollowUpIncidents(), SERVICE_Incident.class, "incidents",
                            "service_Event_followUpIncidents", true);

                    cockpitRestDefaultUtils.process(searchResultEntry, search, resultWithGroups, resultsLayout,
                            CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST,
                            serviceEvent.getFollowUpChanges(), SERVICE_Rfc.class, "changes",
                            "service_Event_followUpChanges", true);
                    cockpitRestDefaultUtils.process(searchResultEntry, search, resultWithGroups, resultsLayout,
                            CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST,
                            serviceEvent.getAffectedProcessExecutions(), PROCEX_ExecutionStore.class,
                            "processExecutions", "service_Event_affectedProcessExecutions()", true);
                }

                // render follow tasks based on the instance
                cockpitRestDefaultUtils.processMonitoringAndPhases(instance, itemBase.getFollowuptasks(),
                        searchResultEntry, search, resultWithGroups, adminRolesList);
            }
        } else if (instance instanceof ISERVICE_ServiceRelation) {
            // Relations, event types and operation modes are processed here only when they are not
            // service items, since this continues the service-item chain.
            base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
            converted = true;
        } else if (instance instanceof ISERVICE_EventType) {
            base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
            converted = true;
        }

        else if (instance instanceof ISERVICE_OperationMode) {
            base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
            converted = true;
        }

        // process custom fields
        if (converted) {
            // Custom fields are processed before the post-processing step, which runs on the entry
            // after those fields are in place.
            processCustomFields(search, searchResultEntry, instance);

            // post processing for single results after custom has been handled
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search,
                    resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }

    /**
     * Adds children only when the search carries the serviceTree flag from the serviceTree query.
     * Business services get the target technical service of each relation, and technical services
     * get their containers. One idsProcessed list is shared by all convertNode() calls for this
     * item.
     */
    public void processCustomTreeNode(TreeNode itemNode, IBASE_Object item, CockpitSearch search) {
        List<String> idsProcessed = Lists.newArrayList();
        if (search != null && search.getParamValueAsBoolean("serviceTree")) {
            if (item instanceof ISERVICE_Service) {
                ISERVICE_Service service = (ISERVICE_Service) item;
                for (ISERVICE_ServiceRelation relation : service.getServiceRelations()) {
                    ISERVICE_TechService techService = relation.getToTechService();
                    if (techService != null) {
                        TreeNode childNode = convertNode(techService, itemNode, search, idsProcessed);
                        itemNode.addChild(childNode);
                    }
                }
            } else if (item instanceof ISERVICE_TechService) {
                ISERVICE_TechService techService = (ISERVICE_TechService) item;
                for (ISERVICE_Container container : techService.getServiceContainers()) {
                    TreeNode childNode = convertNode(container, itemNode, search, idsProcessed);
                    itemNode.addChild(childNode);
                }
            }
        }
    }

    /**
     * A service's image is taken from the first of its business case, service type or aggregation
     * node that has one. Every other object defers to the base class.
     */
    @Override
    public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
        ObjectRef primaryImageRef = null;
        if (instance != null && instance instanceof ISERVICE_Service) {
            ISERVICE_Service serviceInstance = (ISERVICE_Service) instance;
            primaryImageRef = getFirstPrimaryImageNotEmpty(serviceInstance.getBusinessCase(), serviceInstance.getServiceType(),
                    serviceInstance.getServiceAggrNode());
        } else {
            primaryImageRef = super.getPrimaryImageRef(instance);
        }

        return primaryImageRef;
    }

    //#################################################################
    // ICockpitContextProvider INTERFACE METHODS
    //#################################################################

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search,
                                                    CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
                                                    CockpitResultsLayout resultsLayout) {
        // A blank query string is replaced with "%" before any context group is built.
        if (StringUtils.isBlank(search.getQueryString())) {
            search.setQueryString("%");
        }

        if (refObject != null) {
            // Business services get groups for the application, relations, business case,
            // ecosystem, changes, incidents, SLA and findings, in that order.
            if (refObject instanceof ISERVICE_Service) {
                // add related case
                ISERVICE_Service service = (ISERVICE_Service) refObject;
                addContextGroup(base_EntityConverter, service.getServiceApplication(), "Applikation",
                        "businessserviceapplication", search, resultWithGroups, resultFormat, resultsLayout);

                // add relations
                processRelations(service.getServiceRelations(), search, resultWithGroups, resultFormat,
                        resultsLayout);

                addContextGroup(base_EntityConverter, service.getBusinessCase(), "Auftragsmappe", "case", search,
                        resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, service.getServiceEcoSystem(), "Ecosystem", "ecosystem",
                        search, resultWithGroups, resultFormat, resultsLayout);

                // The same parameter map, with the technical service null, feeds both the change
                // and the incident query, each limited to 200 rows.
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("techService", null);
                queryParams.put("service", service);
                List<SERVICE_Rfc> changes = base_QueryService
                        .runNamedQuery("service.rfcForAffectedServices", queryParams, 200);
                addContextGroup(base_EntityConverter, changes, "Changes", "changes", search, resultWithGroups,
                        resultFormat, resultsLayout);

                List<SERVICE_Incident> incidents = base_QueryService.runNamedQuery(
                        "service.incidentsForAffectedServices", queryParams,
                        200);
                addContextGroup(base_EntityConverter, incidents, "Incidents", "incidents", search,
                        resultWithGroups, resultFormat, resultsLayout);

                // The service's own SLA takes precedence; otherwise the ecosystem's SLA is shown.
                ISERVICE_ServiceLevelAgreement serviceSla = service.getServiceSla();
                if (serviceSla == null && service.getServiceEcoSystem() != null) {
                    serviceSla = service.getServiceEcoSystem().getEcoSystemSla();
                }
                addContextGroup(base_EntityConverter, serviceSla, "Service Level Agreement",
                        "businessservicesla", search, resultWithGroups, resultFormat, resultsLayout);

                // show findings
                Map<String, Object> params = Maps.newHashMap();
                params.put("service", service);
                addContextGroup(base_EntityConverter, base_QueryService
                        .runNamedQuery("governance.findingsForService", params), "Findings", "findings", search,
                        resultWithGroups, resultFormat, resultsLayout);

            } else if (refObject instanceof ISERVICE_TechService) {
                // Technical services get relations, containers, ecosystem, changes with the
                // service parameter null, access rights and findings.
                ISERVICE_TechService techService = (ISERVICE_TechService) refObject;
                // add relations
                processRelations(techService.getServiceRelations(), search, resultWithGroups, resultFormat,
                        resultsLayout);

                addContextGroup(base_EntityConverter, techService.getServiceContainers(), "Services Containers",
                        "servicecontainers", search, resultWithGroups, resultFormat, resultsLayout);

                addContextGroup(base_EntityConverter, techService.getServiceEcoSystem(), "Ecosystem", "ecosystem",
                        search, resultWithGroups, resultFormat, resultsLayout);

                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("techService", techService);
                queryParams.put("service", null);
                List<SERVICE_Rfc> changes = base_QueryService
                        .runNamedQuery("service.rfcForAffectedServices", queryParams, 200);
                addContextGroup(base_EntityConverter, changes, "Changes", "changes", search, resultWithGroups,
                        resultFormat, resultsLayout);

                List<IDAM_AccessRight> accessRightsForService = servicemgmt_Service.accessRightsForService(techService);
                addContextGroup(base_EntityConverter, accessRightsForService, "Zugriffsrechte", "accessrights", search, resultWithGroups,
                        resultFormat, resultsLayout);

                // show findings
                Map<String, Object> params = Maps.newHashMap();
                params.put("techService", techService);
                addContextGroup(base_EntityConverter, base_QueryService
                        .runNamedQuery("governance.findingsForTechService", params), "Findings", "findings", search,
                        resultWithGroups, resultFormat, resultsLayout);

            } else if (refObject instanceof ISERVICE_Container) {
                // Container context groups, including the ecosystem, are added only when the
                // container has a relation list.
                ISERVICE_Container container = (ISERVICE_Container) refObject;

                // add related services
                if (container.getContainerRelations() != null) {
                    // Collects the distinct containers and target nodes named by the container's
                    // relations, each kept once by equals().
                    List<ISERVICE_Container> techServices = Lists.newArrayList();
                    List<ISERVICE_Node> nodes = Lists.newArrayList();

                    for (ISERVICE_ContainerRelation serviceRelation : container.getContainerRelations()) {
                        if (!techServices.contains(serviceRelation.getServiceContainer())) {
                            techServices.add(serviceRelation.getServiceContainer());
                        }

                        // add nodes
                        if (!nodes.contains(serviceRelation.getToNode())) {
                            nodes.add(serviceRelation.getToNode());
                        }
                    }

                    // relations to tech services
                    addContextGroup(base_EntityConverter, techServices, "Related Services",
                            "relatedservices", search, resultWithGroups, resultFormat, resultsLayout);
                    addContextGroup(base_EntityConverter, nodes, "Knoten", "nodes", search,
                            resultWithGroups, resultFormat, resultsLayout);

                    addContextGroup(base_EntityConverter, container.getServiceEcoSystem(), "Ecosystem", "ecosystem",
                            search, resultWithGroups, resultFormat, resultsLayout);

                }
            } else if (refObject instanceof ISERVICE_Node) {
                // Finds the container relations pointing to this node, then the containers of each
                // relation, up to 200 per relation. Containers reached through several relations
                // are listed more than once.
                ISERVICE_Node node = (ISERVICE_Node) refObject;

                // add service containers
                SERVICE_ContainerRelation example = new SERVICE_ContainerRelation(false);
                example.setToNode(node);
                List<SERVICE_ContainerRelation> relations = sERVICE_ContainerRelationRepository.find(example);

                List<SERVICE_Container> relatedContainers = Lists.newArrayList();
                for (SERVICE_ContainerRelation relation : relations) {
                    Map<String, Object> queryParams = Maps.newHashMap();
                    queryParams.put("relation", relation);

                    List<SERVICE_Container> relationContainers = base_QueryService
                            .runNamedQuery("service.containersForRelation", queryParams, 200);
                    relatedContainers.addAll(relationContainers);
                }

                addContextGroup(base_EntityConverter, relatedContainers, "Service Container",
                        "containers", search, resultWithGroups, resultFormat,
                        resultsLayout);

                // The parent node and the child nodes, found by example on parentNode, are shown
                // as separate groups.
                addContextGroup(base_EntityConverter, node.getParentNode(), "Übergeordneter Knoten", "parentnode",
                        search, resultWithGroups, resultFormat, resultsLayout);

                // add used nodes, networks, ports
                List<ISERVICE_Node> nodes = Lists.newArrayList();
                // Gathers the distinct infrastructure nodes, ports and networks across this node's
                // relations.
                List<ISERVICE_Network> networks = Lists.newArrayList();
                List<ISERVICE_Port> ports = Lists.newArrayList();

                for (ISERVICE_ServiceRelation serviceRelation : node.getNodeRelations()) {
                    if (!nodes.contains(serviceRelation.getToInfrastructureNode())) {
                        nodes.add(serviceRelation.getToInfrastructureNode());
                    }
                    for (ISERVICE_Port port : serviceRelation.getViaPorts()) {
                        if (!ports.contains(port)) {
                            ports.add(port);
                        }
                    }
                    for (ISERVICE_Network network : serviceRelation.getToNetworks()) {
                        if (!networks.contains(network)) {
                            networks.add(network);
                        }
                    }

                }

                addContextGroup(base_EntityConverter, nodes, "Verwendet Knoten",
                        "relatednodes", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, networks, "Netzwerke",
                        "relatednetworks", search, resultWithGroups, resultFormat,
                        resultsLayout);
                addContextGroup(base_EntityConverter, ports, "Ports", "relatedports",
                        search, resultWithGroups, resultFormat, resultsLayout);

                SERVICE_Node nodeExample = new SERVICE_Node(false);
                nodeExample.setParentNode(node);
                addContextGroup(base_EntityConverter, sERVICE_NodeRepository.find(nodeExample),
                        "Untergeordnete Knoten", "childnodes",
                        search, resultWithGroups, resultFormat, resultsLayout);

                addContextGroup(base_EntityConverter, node.getNodeAssets(), "Assets", "assets", search,
                        resultWithGroups, resultFormat, resultsLayout);


            } else if (refObject instanceof ISERVICE_TypeBase) {
                // Type records show their tags, and event types also list the events of that type.
                ISERVICE_TypeBase typeBase = (ISERVICE_TypeBase) refObject;
                addContextGroup(base_EntityConverter, typeBase.getTags(), "Tags", "tags", search, resultWithGroups,
                        resultFormat, resultsLayout);

                if (refObject instanceof ISERVICE_EventType) {
                    // show events
                    SERVICE_Event example = new SERVICE_Event(false);
                    example.setEventType((ISERVICE_EventType) refObject);

                    List<SERVICE_Event> events = sERVICE_EventRepository.find(example);

                    addContextGroup(base_EntityConverter, events, "Events",
                            "events", search, resultWithGroups, resultFormat, resultsLayout);
                }
            } else if (refObject instanceof ISERVICE_ItemBase) {
                // Service items get groups for tasks, schedule, affected technical services,
                // business services, assets and nodes, work package, SLA, articles and
                // communications.
                ISERVICE_ItemBase serviceItemBase = (ISERVICE_ItemBase) refObject;

                addContextGroup(base_EntityConverter, serviceItemBase.getFollowuptasks(),
                        "Tasks", "tasks", search, resultWithGroups, resultFormat,
                        resultsLayout);

                addContextGroup(base_EntityConverter, serviceItemBase.getTimeSchedule(),
                        "Zeitplan", "timeschedule", search,
                        resultWithGroups, resultFormat, resultsLayout);

                addContextGroup(base_EntityConverter, serviceItemBase.getAffectedTechServices(),
                        "Betroffene Technical Services", "techservices", search, resultWithGroups, resultFormat,
                        resultsLayout);

                addContextGroup(base_EntityConverter, serviceItemBase.getAffectedServices(),
                        "Betroffene Business Services", "businessservices", search, resultWithGroups,
                        resultFormat, resultsLayout);

                addContextGroup(base_EntityConverter, serviceItemBase.getAffectedAssets(),
                        "Betroffene Assets", "assets", search, resultWithGroups, resultFormat,
                        resultsLayout);

                addContextGroup(base_EntityConverter, serviceItemBase.getAffectedNodes(),
                        "Betroffene Knoten", "affectedNodes", search,
                        resultWithGroups, resultFormat, resultsLayout);

                // Change sets do not get the work package group.
                if (!(refObject instanceof ICCM_ChangeSet)) {
                    addContextGroup(base_EntityConverter, serviceItemBase.getWorkpackage(),
                            "Arbeitspaket", "workpackage", search,
                            resultWithGroups, resultFormat, resultsLayout);
                }

                addContextGroup(base_EntityConverter, serviceItemBase.getAffectedSla(),
                        "Service Level Agreement", "affecteSla", search, resultWithGroups,
                        resultFormat, resultsLayout);

                addContextGroup(base_EntityConverter, serviceItemBase.getRelatedPosts(), "Artikel",
                        "articles", search, resultWithGroups, resultFormat, resultsLayout);

                // add comments
                COMM_Comment commentExample = new COMM_Comment(false);
                // Comments, e-mails and messages are matched by the item's id in objectInstance.
                commentExample.setObjectInstance(refObject.getId());

                List<COMM_Comment> commentsList = cOMM_CommentRepository.find(commentExample);
                addContextGroup(base_EntityConverter, commentsList, "Comments", "comments", search,
                        resultWithGroups, resultFormat, resultsLayout);

                // add emails
                COMM_EMail emailExample = new COMM_EMail(false);
                emailExample.setObjectInstance(refObject.getId());

                List<COMM_EMail> emailList = cOMM_EMailRepository.find(emailExample);
                addContextGroup(base_EntityConverter, emailList, "E-Mails", "emails", search, resultWithGroups,
                        resultFormat, resultsLayout);

                // add messages
                COMM_Message messageExample = new COMM_Message(false);
                messageExample.setObjectInstance(refObject.getId());

                List<COMM_Message> messageList = cOMM_MessageRepository.find(messageExample);
                addContextGroup(base_EntityConverter, messageList, "Nachrichten", "messages", search,
                        resultWithGroups, resultFormat, resultsLayout);

            } else if (refObject instanceof ISERVICE_ServiceLevelAgreement) {
                // SLAs show response times and default process.
                ISERVICE_ServiceLevelAgreement sla = (ISERVICE_ServiceLevelAgreement) refObject;
                addContextGroup(base_EntityConverter, sla.getSlaResponseTimes(), "Antwortzeiten",
                        "responsetimes", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, sla.getDefaultProcess(), "Process",
                        "process", search, resultWithGroups, resultFormat, resultsLayout);
            } else if (refObject instanceof ISERVICE_ServiceApplication) {
                // Applications show producer, versions and default process.
                ISERVICE_ServiceApplication application = (ISERVICE_ServiceApplication) refObject;
                addContextGroup(base_EntityConverter, application.getApplicationProducer(), "Hersteller",
                        "producer", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, application.getApplicationVersions(), "Versionen",
                        "versions", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, application.getDefaultProcess(), "Process",
                        "process", search, resultWithGroups, resultFormat, resultsLayout);
            } else if (refObject instanceof ISERVICE_ServiceApplicationVersion) {
                ISERVICE_ServiceApplicationVersion version = (ISERVICE_ServiceApplicationVersion) refObject;
                addContextGroup(base_EntityConverter, version.getServiceApplication(), "Applikation",
                        "application", search, resultWithGroups, resultFormat, resultsLayout);

                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("version", version);
                // Changes for a version come from the "req_change.forVersion" named query.
                List<IBASE_Object> changesList = base_QueryService.runNamedQuery("req_change.forVersion", queryParams);
                addContextGroup(base_EntityConverter, changesList, "Changes", "changes", search,
                        resultWithGroups, resultFormat, resultsLayout);
            } else if (refObject instanceof ISERVICE_Network) {
                // Networks show the buildings and units they are in.
                ISERVICE_Network network = (ISERVICE_Network) refObject;
                addContextGroup(base_EntityConverter, network.getInBuildings(), "Gebäude",
                        "buildings", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, network.getInUnits(), "Einheiten",
                        "units", search, resultWithGroups, resultFormat, resultsLayout);
            } else if (refObject instanceof ISERVICE_SoftwareFeature) {
                ISERVICE_SoftwareFeature feature = (ISERVICE_SoftwareFeature) refObject;
                // Software features list their open tasks, excluding COMPLETED and DEFERRED state
                // groups.
                List<STATE_statusgroup> excludedStateGroups = Lists.newArrayList();
                excludedStateGroups.add(STATE_statusgroup.COMPLETED);
                excludedStateGroups.add(STATE_statusgroup.DEFERRED);
                Map<String, Object> queryParams = Maps.newHashMap();

                queryParams.put("excludeStateGroupsList", excludedStateGroups);
                queryParams.put("parentFeature", feature);
                List<? extends IBASE_Object> tasksForFeature = base_QueryService
                        .runNamedQuery("task_Task.tasksForFeature", queryParams);
                addContextGroup(base_EntityConverter, tasksForFeature, "Aufgaben",
                        "tasks", search, resultWithGroups, resultFormat, resultsLayout);
            } else if (refObject instanceof ISERVICE_Vulnerability) {
                ISERVICE_Vulnerability vulnerability = (ISERVICE_Vulnerability) refObject;

            }
            // Service bases also get a tags group, added after all type-specific groups.
            if (refObject instanceof ISERVICE_ServiceBase) {
                ISERVICE_ServiceBase instance = (ISERVICE_ServiceBase) refObject;
                addContextGroup(base_EntityConverter, instance.getTags(), "Tags", "tags", search, resultWithGroups,
                        resultFormat, resultsLayout);
            }
        }
        // Returns the same result object it was given, with the context groups added.
        return resultWithGroups;
    }

    /**
     * Builds a map from target class name to relation type to target objects, then adds one
     * context group per class and type pair. Each relation contributes its technical service,
     * assets, node, assignment, application, ecosystem, ports and networks. Targets are not
     * de-duplicated, and a null relation list adds nothing.
     */
    public void processRelations(List<? extends ISERVICE_ServiceRelation> serviceRelations, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {
        if (serviceRelations != null) {
            Map<String, Map<ISERVICE_ServiceRelationType, List<IBASE_Object>>> serviceRelationMap = Maps
                    .newHashMap();
            for (ISERVICE_ServiceRelation serviceRealtion : serviceRelations) {
                addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(),
                        serviceRealtion.getToTechService());

                for (IASSET_Asset asset : serviceRealtion.getToAssets()) {
                    addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(), asset);
                }

                addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(),
                        serviceRealtion.getToInfrastructureNode());
                addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(),
                        serviceRealtion.getToAssignment());
                addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(),
                        serviceRealtion.getToApplication());
                addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(),
                        serviceRealtion.getEcoSystem());

                for (ISERVICE_Port port : serviceRealtion.getViaPorts()) {
                    addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(), port);
                }
                for (ISERVICE_Network network : serviceRealtion.getToNetworks()) {
                    addServiceRelation(serviceRelationMap, serviceRealtion.getRelationType(), network);
                }

            }

            // create all result groups based on relation map
            for (Map.Entry<String, Map<ISERVICE_ServiceRelationType, List<IBASE_Object>>> serviceRelation : serviceRelationMap
                    .entrySet()) {
                // Both map levels are hash maps, so the order of the resulting groups is not
                // fixed.
                for (Map.Entry<ISERVICE_ServiceRelationType, List<IBASE_Object>> relation : serviceRelation
                        .getValue().entrySet()) {
                    // The group name is the relation type's subject followed by the resource text
                    // for the class name, and its lowercase form serves as the group key. Two
                    // classes whose texts collide under the same type share a key.
                    String contextGroupName = relation.getKey().getSubjectMLString() + " "
                            + ResourcesUtil.getPropertyValue(serviceRelation.getKey());

                    addContextGroup(base_EntityConverter, relation.getValue(), contextGroupName,
                            contextGroupName.toLowerCase(), search, resultWithGroups, resultFormat, resultsLayout);
                }
            }
        }
    }

    /**
     * Adds one target to the nested map, creating the inner map and list on first use for that
     * class name and link type. A null target is ignored silently, a null link type is logged, and
     * a null map is ignored.
     */
    public void addServiceRelation(
            Map<String, Map<ISERVICE_ServiceRelationType, List<IBASE_Object>>> serviceRelationMap,
            ISERVICE_ServiceRelationType linkType,
            IBASE_Object instance) {

        if (instance != null) {

            if (linkType != null) {
                if (serviceRelationMap != null) {
                    // The key is built from the target's runtime class name, so two objects of one
                    // entity type fall into one group only when getPureClassName() returns the
                    // same name for both.
                    String instanceClass = ClassUtils.getPureClassName(instance.getClass().getSimpleName());
                    Map<ISERVICE_ServiceRelationType, List<IBASE_Object>> relationMap = Maps.newHashMap();
                    if (serviceRelationMap.containsKey(instanceClass)) {
                        relationMap = serviceRelationMap.get(instanceClass);
                    } else {
                        serviceRelationMap.put(instanceClass, relationMap);
                    }
                    List<IBASE_Object> servicesList = Lists.newArrayList();
                    if (relationMap.containsKey(linkType)) {
                        servicesList = relationMap.get(linkType);
                    } else {
                        relationMap.put(linkType, servicesList);
                    }
                    servicesList.add(instance);
                }
            } else {
                LOGGER.warn("Link Type for {} is empty", instance);
            }

        }
    }

    /**
     * Lists the entity types this provider answers for, mixing two concrete classes, SERVICE_Event
     * and SERVICE_Demand, with interfaces. A new list is built on each call.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(SERVICE_Event.class);

        classes.add(ISERVICE_ServiceRequest.class);
        classes.add(SERVICE_Demand.class);

        classes.add(ISERVICE_Network.class);
        classes.add(ISERVICE_Incident.class);
        classes.add(ISERVICE_Problem.class);
        classes.add(ISERVICE_Rfc.class);
        classes.add(ISERVICE_Vulnerability.class);
        classes.add(ISERVICE_ServiceApplication.class);
        classes.add(ISERVICE_ServiceApplicationVersion.class);
        classes.add(ISERVICE_ServiceLevelAgreement.class);
        classes.add(ISERVICE_ServiceLevelAgreementType.class);
        classes.add(ISERVICE_ServiceRelation.class);

        classes.add(ISERVICE_IncidentType.class);
        classes.add(ISERVICE_RequestType.class);

        classes.add(ISERVICE_Node.class);
        classes.add(ISERVICE_NodeType.class);
        classes.add(ISERVICE_Port.class);

        classes.add(ISERVICE_Service.class);
        classes.add(ISERVICE_TechService.class);

        classes.add(ISERVICE_Container.class);

        classes.add(ISERVICE_ContainerRelationType.class);

        classes.add(ISERVICE_Vulnerability.class);

        classes.add(ISERVICE_MonitoringProfile.class);
        classes.add(ISERVICE_MonitoringStep.class);
        classes.add(ISERVICE_MonitoringEventAction.class);
        classes.add(ISERVICE_MonitoringEventTrigger.class);

        classes.add(ISERVICE_Priority.class);
        classes.add(ISERVICE_Severity.class);

        classes.add(ISERVICE_ServiceRelation.class);
        classes.add(ISERVICE_EventType.class);
        classes.add(ISERVICE_OperationMode.class);

        return classes;
    }
}
