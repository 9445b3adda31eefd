/*
 * Spring service for organisation data. It builds org charts and reporting hierarchies from
 * business units, employment positions and assignments, and it resolves the current user's
 * assignments, including the ones a deputy entry makes active. It also finds or creates
 * organisations, business units, positions, persons, logins, employees and identities from a
 * BusinessUnitAssignment request. Reads mostly go through repositories with FIND_INTERNAL access,
 * and the user context supplies the current user, assignment, client domain and role checks.
 * createAssignment is the main write path: it normalises the request flags, resolves the
 * organisation, then calls createBusinessUnit, getOrCreatePerson, getEmploymentPosition and
 * createIdentityForAssignment in that order. The application cache holds the shared state, and
 * hierarchy maps are keyed 1000 for the reference unit and count down for its parent.
 */
package com.welvoza.apps.organization;

import com.welvoza.apps.clientdomain.selfservice.IUSER_LoginSelfService;
import com.welvoza.apps.mfa.IMFA_TotpService;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identitytype.DAM_IdentityType;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_deputy.ORGANIZATION_Deputy;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position;
import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.system.user.user_devicetoken.USER_DeviceToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent.AUDITLOG_ObjectEvent;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunittype.COSTING_CostUnitType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.security.security_permission.ISECURITY_Permission;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identitytype.DAM_IdentityTypeRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_deputy.ORGANIZATION_DeputyRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_position.ORGANIZATION_PositionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupTokenRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_employee.ROLE_EmployeeRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_devicetoken.USER_DeviceTokenRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.comm.ICRM_CommunicationService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.service.logger.LOG_PublicService;
import com.welvoza.server.core.service.metrics.SystemStatisticsService;
import com.welvoza.server.core.service.metrics.UserSessionInfo;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.module_1_1.organization.OrgChart;
import com.welvoza.server.core.service.module_1_1.organization.OrgChartItem;
import com.welvoza.server.core.service.module_1_1.system.user.user_login.USER_LoginService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.logging.CockpitPoolLogging;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATIONEmploymentPosition;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment;
import io.promind.adapter.facade.model.apps.organizationapp.UserPresenceStatus;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.orgchart.CockpitOrgChart;
import io.promind.adapter.facade.model.orgchart.CockpitOrgChartItem;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Audience;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("organization_PublicService")
@Transactional
public class ORGANIZATION_PublicService extends CockpitPublicServiceBase implements Serializable, ICockpitPublicService, ICockpitOrganizationFacade, IContextHelp {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ORGANIZATION_PublicService.class);

    /**
     * Used directly only at the end of createAssignment, to flush pending writes and then clear
     * the persistence context.
     */
    @PersistenceContext(unitName = "cockpit365-PU")
    private EntityManager entityManager;

    /**
     * Source of the current user, assignment, client domain, base URL and role checks. Most
     * defaults in this class fall back to it when an argument is blank or null.
     */
    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private BASE_QueryService base_QueryService;

    /**
     * Holds the caches this service reads and fills: hierarchy maps by assignment id, assignment
     * keys by user id, primary-image refs by assignment id, and pending form actions by assignment
     * id. It also holds the user-assignments cache, which createAssignment invalidates as a whole
     * after creating a login.
     */
    @Autowired
    private AppCache appCache;

    @Autowired
    private ICockpitActivitylogService activitylog_PublicService;

    @Autowired
    private DOMAIN_PublicService domain_PublicService;

    @Autowired
    private LOG_PublicService log_PublicService;

    @Autowired
    private USER_LoginService user_LoginService;

    @Autowired
    private USER_DeviceTokenRepository uSER_DeviceTokenRepository;

    @Autowired
    private PROCESS_RoleRepository pROCESS_RoleRepository;

    @Autowired
    private IUSER_LoginSelfService user_LoginSelfService;

    @Autowired
    private USER_LoginRepository uUSER_LoginRepository;

    @Autowired
    private CRM_PersonRepository cRM_PersonRepository;

    @Autowired
    private CRM_CommunicationRepository cRM_CommunicationRepository;

    @Autowired
    private CRM_OrganizationRepository cRM_OrganizationRepository;

    @Autowired
    private ICRM_CommunicationService crm_CommunicationService;

    @Autowired
    private ROLE_EmployeeRepository rOLE_EmployeeRepository;

    @Autowired
    private IPROCESS_RolesServices process_RolesServices;

    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    @Autowired
    private ORGANIZATION_EmploymentPositionRepository oRGANIZATION_EmploymentPositionRepository;

    @Autowired
    private ORGANIZATION_BusinessUnitRepository oRGANIZATION_BusinessUnitRepository;

    @Autowired
    private ORGANIZATION_PositionRepository oRGANIZATION_PositionRepository;

    @Autowired
    private ORGANIZATION_DeputyRepository oRGANIZATION_DeputyRepository;

    @Autowired
    private ORGANIZATION_SignupTokenRepository oRGANIZATION_SignupTokenRepository;

    @Autowired
    private PROJECT_TeamRepository pROJECT_TeamRepository;

    @Autowired
    private DAM_IdentityRepository dAM_IdentityRepository;

    @Autowired
    private DAM_IdentityTypeRepository dAM_IdentityTypeRepository;

    @Autowired
    private COSTING_CostUnitRepository cOSTING_CostUnitRepository;

    @Autowired
    private IMFA_TotpService mfa_TotpService;

    @Autowired
    private SystemStatisticsService systemStatisticsService;

    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    @Autowired
    private CockpitPoolLogging cockpitPoolLogging;

    /**
     * No context help is offered for this service; callers always get null.
     */
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Dispatches expression calls by method name compared in lower case, so 'MyAssignments' and
     * 'myassignments' both reach getMyAssignments. A blank or unknown name returns null.
     */
    @Override
    public Object invoke(String methodName, Object... params) {
        Object result = null;
        if (StringUtils.isNotBlank(methodName)) {
            switch (methodName.toLowerCase()) {
                case ("myassignments"):
                    result = getMyAssignments();
                    break;
                case ("myassignmentkeys"):
                    result = getMyAssignmentKeys();
                    break;
                case ("assignmentsfor"):
                    // 'assignmentsfor' takes the user name from the first parameter through
                    // toString. A null first parameter leaves the result null instead of an empty
                    // list.
                    Object username = params[0];
                    if (username != null) {
                        result = getAssignmentsFor(username.toString());
                    }
                    break;
                case ("orgchartmyhierarchy"):
                    // Returns the cached hierarchy map of the current assignment, keyed as
                    // getHierarchyMap(IORGANIZATION_Assignment) describes.
                    result = getHierarchyMap();
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /* ------------------------------------------------------------------------------------------------------------------------------------------------
     * PUBLIC API METHODS
     * ------------------------------------------------------------------------------------------------------------------------------------------------ */
    /**
     * Returns the name of the object referes by the provided ref id as string
     *
     * @param objIdOrRef
     * @return
     */
    public String getName(String objIdOrRef) {
        // Resolves the id or ref through the class manager. An assignment is named by
        // getAssignmentName, which tries the person, then the login, then the object name. Every
        // other object, including a null result, goes to the base class's getNameForObject.
        final IBASE_Object object = classManager.getObject(objIdOrRef);
        if (object != null) {
            if (object instanceof IORGANIZATION_Assignment) {
                return getAssignmentName((IORGANIZATION_Assignment) object);
            }
        }

        return super.getNameForObject(object);
    }

    /**
     * Retruns the organization chart for the selected organizationObjId
     *
     * @param organizationObjId used to get the organization's organigram data.
     * @return the organigram data.
     */
    public CockpitOrgChart getOrgChart(String organizationObjId) {
        // Full organigram of the given organisation. A blank id makes getOrganigramData use the
        // organisation of the current user's employment position.
        return getOrgChart(organizationObjId, false, null);
    }

    /**
     * Builds the domain organigram first and then converts it into the adapter chart. With
     * hierarchyOnly the chain comes from getHierarchyFor and organizationObjId is ignored. Without
     * it, forAssignmentId is ignored.
     */
    public CockpitOrgChart getOrgChart(String organizationObjId, boolean hierarchyOnly, String forAssignmentId) {
        final CockpitOrgChart orgChart = new CockpitOrgChart();

        OrgChart organigram = null;
        if (hierarchyOnly) {
            // the hierarchy from the view of the assignment asked for; a value that names none (e.g. "me") gives the current user's
            final IORGANIZATION_Assignment forAssignment = getAssignmentObjectById(forAssignmentId);
            organigram = forAssignment != null ? getHierarchyFor(forAssignment) : getHierarchy();
        }
        else {
            CRM_Organization organization = null;
            if (StringUtils.isNotBlank(organizationObjId)) {
                // An id that matches no organisation leaves it null, and getOrganigramData then
                // falls back to the current user's organisation.
                organization = cRM_OrganizationRepository.getById(organizationObjId);
            }
            organigram = getOrganigramData(organization);
        }

        // getHierarchyFor leaves the root empty when the assignment has no employment position. An
        // empty chart is returned instead of converting a null unit.
        if (organigram.getRootItem() == null) {
            return orgChart;
        }

        // Only the root unit itself is converted here; its assignments are not copied into the
        // adapter root. processChild copies the child units below it.
        final IBASEObjectML currentUnit = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(organigram.getRootItem().getCurrentUnit(), false);

        final CockpitOrgChartItem rootItem = new CockpitOrgChartItem();
        rootItem.setCurrentUnit(currentUnit);
        processChild(organigram.getRootItem(), rootItem);
        // A single top-level child replaces the synthetic organisation root. An organisation with
        // exactly one top business unit therefore shows that unit at the top, while with zero or
        // several children the organisation stays on top.
        if (rootItem.getChildUnits() != null && rootItem.getChildUnits().size() == 1) {
            orgChart.setRootItem(rootItem.getChildUnits().get(0));
        }
        else {
            orgChart.setRootItem(rootItem);
        }

        return orgChart;
    }

    /**
     * Depth-first copy of the domain tree into adapter items. Each child unit is converted, given
     * a sort order, and filled with its converted assignments, their photos and presence. Its own
     * children are recursed into before the siblings at this level are sorted.
     */
    private void processChild(OrgChartItem item, CockpitOrgChartItem target) {
        if (item != null && item.getChildUnits() != null && !item.getChildUnits().isEmpty()) {
            for (final OrgChartItem orgChartItem : item.getChildUnits()) {

                final IBASEObjectML childUnit = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(orgChartItem.getCurrentUnit(), false);
                final CockpitOrgChartItem childUnitItem = new CockpitOrgChartItem();

                childUnitItem.setCurrentUnit(childUnit);
                // Units without a positive sort order sort last: null or 0 becomes 999, while 3
                // stays 3.
                if (childUnit.getSortOrder() != null && childUnit.getSortOrder() > 0) {
                    childUnitItem.setSortOrder(childUnit.getSortOrder());
                }
                else {
                    childUnitItem.setSortOrder(999);
                }

                // Both branches add the item to its parent. The employment-position branch also
                // attaches the converted position of the unit.
                if (orgChartItem.getCurrentUnitEmploymentPosition() != null) {
                    final IORGANIZATIONEmploymentPosition currentUnitEmploymentPosition = ORGANIZATION_AdapterConverter.convertToAdapter(orgChartItem.getCurrentUnitEmploymentPosition(), null, null, false);
                    childUnitItem.setCurrentUnitEmploymentPosition(currentUnitEmploymentPosition);
                    target.addChildUnit(childUnitItem);
                }
                else {
                    target.addChildUnit(childUnitItem);
                }
                // running through assignment of child unit
                ObjectRef assignmentPhotoRef = null;
                if (orgChartItem.getAssignments() != null && !orgChartItem.getAssignments().isEmpty()) {
                    for (final IORGANIZATION_Assignment assignment : orgChartItem.getAssignments()) {
                        final IBASEObjectML childUnitAssignment = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(assignment, false);
                        // The converted assignment's subject is replaced by the person's object
                        // name, so the chart shows the person and not the assignment's own title.
                        if (assignment.getIsPerson() != null) {
                            childUnitAssignment.setSubjectMLString(assignment.getIsPerson().getObjname());
                        }

                        // get assignment primary image
                        assignmentPhotoRef = getAssignmentPhoto(assignment);
                        if (assignmentPhotoRef != null) {
                            ((IORGANIZATIONAssignment) childUnitAssignment).setPrimaryImageRef(assignmentPhotoRef);
                        }

                        // get assignment presence
                        Map<String, UserPresenceStatus> assignmentsPresence = childUnitItem.getAssignmentsPresence();
                        if (assignmentsPresence == null) {
                            assignmentsPresence = Maps.newHashMap();
                        }
                        assignmentsPresence.put(assignment.getId(), getAssignmentPresence(assignment.getId()));
                        childUnitItem.setAssignmentsPresence(assignmentsPresence);

                        // get assignment sort order
                        if (childUnitAssignment.getSortOrder() == null) {
                            if (assignment.getInPosition() != null) {
                                childUnitAssignment.setSortOrder(assignment.getInPosition().getSortOrder());
                            }
                            if (childUnitAssignment.getSortOrder() == null) {
                                childUnitAssignment.setSortOrder(999);
                            }
                        }

                        childUnitItem.addAssignment((IORGANIZATIONAssignment) childUnitAssignment);
                    }
                }
                // Assignments are sorted by the numeric sortOrder property once all of them have
                // been added.
                ListUtils.sortByNumnber(childUnitItem.getAssignments(), "sortOrder");

                // running through the child units of the current unit
                processChild(orgChartItem, childUnitItem);
            }
            // Siblings are sorted only after each of them, with its whole subtree, has been built.
            ListUtils.sortByNumnber(target.getChildUnits(), "sortOrder");
        }
    }

    /**
     * Builds the domain organigram. The root is the organisation with the assignments from the
     * assignmentsForRoot query. Below it sits one child per visible top-level business unit, each
     * expanded by processChildren.
     */
    public OrgChart getOrganigramData(CRM_Organization organisation) {
        // A null organisation falls back to the organisation of the current assignment's
        // employment position. Without a current assignment or position it stays null.
        if (organisation == null && userContext.getCurrentAssignment() != null && userContext.getCurrentAssignment().getEmploymentPosition() != null) {
            organisation = userContext.getCurrentAssignment().getEmploymentPosition().getInOrganizaiton();
        }

        ORGANIZATION_BusinessUnit businessUnitExample = new ORGANIZATION_BusinessUnit(false);
        businessUnitExample.setOrganization(organisation);
        // All business units of the organisation are loaded once and reused for every level of the
        // tree. processChildren only filters this list and does not query units per level.
        List<ORGANIZATION_BusinessUnit> alUnits = oRGANIZATION_BusinessUnitRepository.find(businessUnitExample, AccessFor.FIND_INTERNAL);

        OrgChart orgChart = new OrgChart();
        OrgChartItem rootItem = new OrgChartItem();
        rootItem.setCurrentUnit(organisation);
        Map<String, Object> queryParams = Maps.newHashMap();
        // The root query also runs for a null organisation, with null as its parameter.
        queryParams.put("forOrganization", organisation);
        List<IORGANIZATION_Assignment> currentAssignments = base_QueryService.runNamedQuery("organization_assignment.assignmentsForRoot", queryParams);
        rootItem.setAssignments(currentAssignments);
        orgChart.setRootItem(rootItem);
        if (organisation != null) {
            // An organisation without business units gets one unit created and saved through
            // createBusinessUnit, named after the organisation. The chart then has at least one
            // unit, and building it writes to the database in that case.
            if (alUnits == null || alUnits.isEmpty()) {
                alUnits = Lists.newArrayList();
                alUnits.add(createBusinessUnit(organisation, null, null, organisation.getOrganizationname()));
            }
            if (alUnits != null && !alUnits.isEmpty()) {
                // Shared across all top-level units, so a unit reached twice, for example through
                // a cycle in parent links, is expanded only once.
                List<String> alreadyProcessed = Lists.newArrayList();
                for (ORGANIZATION_BusinessUnit unit : alUnits) {
                    // Top-level means no parent unit. A unit flagged hiddenInOrgchart is skipped
                    // together with its subtree, because its children are only reached through it.
                    if (!Boolean.TRUE.equals(unit.getHiddenInOrgchart()) && unit.getParentunit() == null) {
                        OrgChartItem childItem = new OrgChartItem();
                        childItem.setCurrentUnit(unit);
                        // Only top-level items get an image ref here; the items built in
                        // processChildren get member presence instead.
                        childItem.setPrimaryImageRef(getImageAsRef(unit.getPrimaryImage()));
                        currentAssignments = getAssignmentsForBusinessUnit(unit);
                        childItem.setAssignments(currentAssignments);
                        rootItem.addChildUnit(childItem);

                        processChildren(alUnits, childItem, alreadyProcessed);
                    }
                }
            }
        }
        else {
            // Without any organisation, a warning with a message code is recorded. The chart keeps
            // only the root with its query result.
            CockpitLogging.addWarning("CLIENT0000001");
        }

        return orgChart;
    }

    /**
     * Retrieve the list of assignments that are members of the provided business unit. If business unit is not provided, return an empty list.
     *
     * @param unit used to get the assignments.
     * @return the list of assignments.
     */
    @Override
    public List<IORGANIZATION_Assignment> getAssignmentsForBusinessUnit(IORGANIZATION_BusinessUnit unit) {
        List<IORGANIZATION_Assignment> currentAssignments = Lists.newArrayList();
        if (unit != null) {
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("forBusinessUnit", unit);
            currentAssignments = base_QueryService.runNamedQuery("organization_assignment.membersOfBusinessUnit", queryParams, -1, AccessFor.FIND_INTERNAL);
        }

        return currentAssignments;
    }

    /**
     * Attaches to currentItem every unit from allUnits whose parent id equals the current unit's
     * id, then recurses into each one. Each attached unit costs one members query plus one
     * presence lookup per member.
     */
    private void processChildren(List<ORGANIZATION_BusinessUnit> allUnits, OrgChartItem currentItem, List<String> alreadyProcessed) {
        Map<String, Object> queryParams = Maps.newHashMap();

        for (ORGANIZATION_BusinessUnit unit : allUnits) {
            OrgChartItem childItem = new OrgChartItem();

            // Three conditions apply: not hidden, parent id equal to the current unit's id, and
            // not seen before. Together with the add on the next line, the seen check keeps a unit
            // from being attached twice.
            if (!Boolean.TRUE.equals(unit.getHiddenInOrgchart()) && StringUtils.equals(unit.getParentunitId(), currentItem.getCurrentUnit().getId()) && !alreadyProcessed.contains(unit.getId())) {
                alreadyProcessed.add(unit.getId());
                childItem.setCurrentUnit(unit);

                queryParams = Maps.newHashMap();
                queryParams.put("forBusinessUnit", unit);
                List<IORGANIZATION_Assignment> currentAssignments = base_QueryService.runNamedQuery("organization_assignment.membersOfBusinessUnit", queryParams, -1,
                        AccessFor.FIND_INTERNAL);
                childItem.setAssignments(currentAssignments);

                // Presence is gathered for every member and keyed by assignment id, so the domain
                // item carries the status of each member of the unit.
                Map<String, UserPresenceStatus> assignmentsPresence = Maps.newHashMap();
                for (IORGANIZATION_Assignment assignment : currentAssignments) {
                    String assignmentId = assignment.getId();
                    assignmentsPresence.put(assignmentId, getAssignmentPresence(assignmentId));
                }
                childItem.setAssignmentsPresence(assignmentsPresence);

                currentItem.addChildUnit(childItem);
                processChildren(allUnits, childItem, alreadyProcessed);
            }
        }

    }

    @Override
    public OrgChart getHierarchy() {
        // getHierarchyFor applied to the current assignment. A user without a current assignment
        // gets an empty chart.
        return getHierarchyFor(userContext.getCurrentAssignment());
    }

    @Override
    public Map<Integer, OrgChartItem> getHierarchyMap() {
        IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
        Map<Integer, OrgChartItem> hierarchyMap = Maps.newHashMap();

        // Without a current assignment, an empty map is returned and nothing is cached.
        if (currentAssignment != null) {
            String currentAssignmentId = currentAssignment.getId();
            hierarchyMap = appCache.getOrgChartCache().getIfPresent(currentAssignmentId);
            if (hierarchyMap == null) {
                hierarchyMap = getHierarchyMap(currentAssignment);
                appCache.getOrgChartCache().put(currentAssignmentId, hierarchyMap);
            }
        }

        return hierarchyMap;
    }

    @Override
    public Map<Integer, OrgChartItem> getHierarchyMap(IORGANIZATION_Assignment refAssignment) {
        Map<Integer, OrgChartItem> parentItemMap = Maps.newHashMap();

        // Requires an employment position with an organisation; otherwise the map stays empty.
        if (refAssignment != null && refAssignment.getEmploymentPosition() != null && refAssignment.getEmploymentPosition().getInOrganizaiton() != null) {
            // process parent departments
            ORGANIZATION_EmploymentPosition employmentPositionExample = new ORGANIZATION_EmploymentPosition(false);
            employmentPositionExample.setInBusinessUnit(refAssignment.getEmploymentPosition().getInBusinessUnit());
            employmentPositionExample.setInOrganizaiton(refAssignment.getEmploymentPosition().getInOrganizaiton());
            ORGANIZATION_EmploymentPosition parentEmploymentPosition = oRGANIZATION_EmploymentPositionRepository.findFirstOrNone(employmentPositionExample, AccessFor.FIND_INTERNAL);
            OrgChartItem mapEntry = new OrgChartItem();
            if (parentEmploymentPosition != null) {

                mapEntry.setCurrentUnitEmploymentPosition(parentEmploymentPosition);
                mapEntry.setCurrentUnit(parentEmploymentPosition.getInBusinessUnit());
                // Members are loaded by the position's business unit. A null unit logs a warning
                // and yields an empty list.
                List<IORGANIZATION_Assignment> currentAssignments = getMembersOfBusinessUnit(parentEmploymentPosition.getInBusinessUnit());
                mapEntry.setAssignments(currentAssignments);

                // With an empty map this key is 1000 - 0 = 1000.
                parentItemMap.put(1000 - parentItemMap.size(), mapEntry);

                // processParent adds at most one more entry, at 1000 - 1 = 999, for the parent of
                // the assignment's own unit.
                processParent(refAssignment.getEmploymentPosition(), parentItemMap);

            }

            // Only the direct child units of the own unit are loaded here. processChildren
            // attaches them to the 1000 entry and finds no deeper levels, because their children
            // are not in this list.
            if (parentEmploymentPosition != null && parentEmploymentPosition.getInBusinessUnit() != null) {
                ORGANIZATION_BusinessUnit businessUnitExample = new ORGANIZATION_BusinessUnit(false);
                businessUnitExample.setParentunit(parentEmploymentPosition.getInBusinessUnit());
                List<ORGANIZATION_BusinessUnit> alUnits = oRGANIZATION_BusinessUnitRepository.find(businessUnitExample, AccessFor.FIND_INTERNAL);
                List<String> alreadyProcessed = Lists.newArrayList();
                // A fresh seen list is used for this expansion, separate from any organigram
                // build.
                processChildren(alUnits, mapEntry, alreadyProcessed);
            }
        }

        return parentItemMap;
    }

    @Override
    public List<IORGANIZATION_Assignment> getMembersOfMyBusinessUnit() {
        // Uses the business unit of the current assignment's employment position. Without one,
        // getMembersOfBusinessUnit logs a warning and returns an empty list.
        ORGANIZATION_BusinessUnit currentUserBusinessUnit = null;
        if (userContext.getCurrentAssignment() != null && userContext.getCurrentAssignment().getEmploymentPosition() != null) {
            currentUserBusinessUnit = userContext.getCurrentAssignment().getEmploymentPosition().getInBusinessUnit();
        }

        return getMembersOfBusinessUnit(currentUserBusinessUnit);
    }

    @Override
    public List<IORGANIZATION_Assignment> getMembersOfBusinessUnitById(String businessUnitId) {
        // The unit is loaded without an ACL check, so members are returned even for a unit the
        // caller could not open through normal access.
        final ORGANIZATION_BusinessUnit businessUnit = oRGANIZATION_BusinessUnitRepository.getByIdSkipAclCheck(businessUnitId);
        return getMembersOfBusinessUnit(businessUnit);
    }

    @Override
    public List<IORGANIZATION_Assignment> getMembersOfBusinessUnit(ORGANIZATION_BusinessUnit forBusinessUnit) {
        // Same named query as getAssignmentsForBusinessUnit, but it takes the entity type and logs
        // a warning for a null unit.
        List<IORGANIZATION_Assignment> currentAssignments = Lists.newArrayList();
        if (forBusinessUnit != null) {
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("forBusinessUnit", forBusinessUnit);
            currentAssignments = base_QueryService.runNamedQuery("organization_assignment.membersOfBusinessUnit", queryParams, -1, AccessFor.FIND_INTERNAL);
        }
        else {
            LOGGER.warn("getMembersOfBusinessUnit requested without business unit");
        }
        return currentAssignments;
    }

    @Override
    public OrgChart getHierarchyFor(IORGANIZATION_Assignment refAssignment) {
        OrgChart hierarchy = new OrgChart();

        if (refAssignment != null && refAssignment.getEmploymentPosition() != null) {
            OrgChartItem rootItem = new OrgChartItem();
            rootItem.setCurrentUnit(refAssignment.getEmploymentPosition().getInOrganizaiton());
            Map<Integer, OrgChartItem> parentItemMap = getHierarchyMap(refAssignment);
            // The root goes in under key 0, and the loop's key check skips it, so it starts the
            // chain without being linked to itself.
            parentItemMap.put(0, rootItem);
            hierarchy.setRootItem(rootItem);

            OrgChartItem currentItem = rootItem;
            for (Map.Entry<Integer, OrgChartItem> orgChartItem : parentItemMap.entrySet()) {
                if (orgChartItem.getKey() > 0) {
                    currentItem.addChildUnit(orgChartItem.getValue());
                    currentItem = orgChartItem.getValue();
                }
            }
        }

        return hierarchy;
    }

    /**
     * Adds one entry for the parent of the position's business unit, carrying the first employment
     * position found in that parent unit. The position must also have an organisation, and no
     * further ancestors are added.
     */
    private void processParent(IORGANIZATION_EmploymentPosition employmentPosition, Map<Integer, OrgChartItem> parentItemMap) {
        IORGANIZATION_BusinessUnit businessUnit = employmentPosition.getInBusinessUnit();
        if (businessUnit != null) {
            businessUnit = businessUnit.getParentunit();
        }
        if (employmentPosition.getInBusinessUnit() != null && businessUnit != null && employmentPosition.getInOrganizaiton() != null) {
            OrgChartItem mapEntry = new OrgChartItem();
            mapEntry.setCurrentUnit(businessUnit);

            ORGANIZATION_EmploymentPosition positionsForUnitExample = new ORGANIZATION_EmploymentPosition(false);
            positionsForUnitExample.setInBusinessUnit(businessUnit);
            // Only the first returned position is used: the loop breaks after one iteration and
            // leaves no position when the parent unit has none.
            for (ORGANIZATION_EmploymentPosition parentPosition : oRGANIZATION_EmploymentPositionRepository.find(positionsForUnitExample, AccessFor.FIND_INTERNAL)) {
                mapEntry.setCurrentUnitEmploymentPosition(parentPosition);
                break;
            }
            parentItemMap.put(1000 - parentItemMap.size(), mapEntry);
        }
    }

    @Override
    public boolean isRestrictedAccess() {
        List<IORGANIZATION_Assignment> myAssignmentsList = getMyAssignments();
        return userContext.isRestrictedPermissions(myAssignmentsList);
    }

    /**
     *
     * @param assignmentId
     * @return True in case the provided assignment is managed by SSO. In other words, it's not allow to change the user password.
     */
    public boolean isUserAccountManagedBySSO(String assignmentId) {
        boolean managedAccount = false;
        if (ValidateUtils.isUUID(assignmentId)) {
            final IORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assignmentId);
            if (assignment != null) {
                final IUSER_Login user = assignment.getIsUser();
                if (user != null) {
                    managedAccount = USER_LoginAuthMethods.SSO.equals(user.getGrantedLoginMethods());
                }
            }
        }
        return managedAccount;
    }

    /**
     * Checks whether provided assignmentId is current user assignment id.
     *
     * @param assignmentId provided assignment id.
     * @return true if the provided assignment id is the same as current user assignment id.
     */

    @Override
    public boolean isAssignmentCurrentUser(String assignmentId) {
        final String assignmentUserId = userContext.getCurrentAssignmentId();

        // Plain string comparison with the current assignment id, so a JSON ref or a user@position
        // key for the same assignment does not match.
        return StringUtils.equals(assignmentId, assignmentUserId);
    }

    @Override
    public List<IORGANIZATION_Assignment> getMyAssignments() {
        return getAssginmentsForUser(userContext.getCurrentUserObject());
    }

    @Override
    public List<IORGANIZATION_Assignment> getMyAssignments(boolean assignmentsRequired) {
        final List<IORGANIZATION_Assignment> myAssignments = getAssginmentsForUser(userContext.getCurrentUserObject());

        // With assignmentsRequired an empty result only logs an error, and the empty list is still
        // returned. The log names the user object's user name, or the login name when there is no
        // user object.
        if (assignmentsRequired && myAssignments.isEmpty()) {
            final String assignmentsFor = userContext.getCurrentUserObject() != null ? userContext.getCurrentUserObject().getUsername() : userContext.getLoginUsername();
            LOGGER.error("Assignments are reuqired for {} but none were returned.", assignmentsFor);
        }

        return myAssignments;
    }

    @Override
    public List<IPROJECT_Team> getMyTeams() {
        final List<IPROJECT_Team> teams = Lists.newArrayList();
        final String currentAssignmentId = userContext.getCurrentAssignmentId();
        final List<PROJECT_Team> allTeams = pROJECT_TeamRepository.find(AccessFor.FIND_INTERNAL);

        for (final PROJECT_Team team : allTeams) {
            for (final PROJECT_Member teamMember : team.getTeammembers()) {
                if (currentAssignmentId.equals(teamMember.getAssignmentId())) {
                    teams.add(team);
                    break;
                }
            }
        }
        return teams;
    }

    @Override
    public IORGANIZATION_Assignment getAssignmentObjectById(String assignmentId) {
        IORGANIZATION_Assignment assignee = null;
        if (StringUtils.isNotBlank(assignmentId)) {
            if (JsonUtils.isJson(assignmentId)) {
                // A JSON string that cannot be read as an ObjectRef only logs a warning and is
                // then looked up as it stands.
                try {
                    final Gson gson = GsonCockpit.createDefault();
                    ObjectRef ref = gson.fromJson(assignmentId, ObjectRef.class);
                    assignmentId = ref.getCockpitId();
                } catch (Exception e) {
                    LOGGER.warn("Error when conerting ref {}", assignmentId);
                }
            }

            assignee = oRGANIZATION_AssignmentRepository.getById(assignmentId);
            if (assignee == null) {
                // process as username@employment position external key
                String assignmentUsername = StringUtils.substringBefore(assignmentId, "@");
                String assignmentPosition = StringUtils.substringAfter(assignmentId, "@");
                List<IORGANIZATION_Assignment> assignmentsFor = getAssignmentsFor(assignmentUsername);
                if (assignmentsFor != null && !assignmentsFor.isEmpty()) {
                    for (final IORGANIZATION_Assignment assignmentEntry : assignmentsFor) {
                        if (assignmentEntry != null) {
                            if (assignmentEntry.getEmploymentPosition() != null) {
                                String employmentPositionKey = assignmentEntry.getEmploymentPosition().getObjexternalkey();
                                if (StringUtils.equals(assignmentPosition, employmentPositionKey)) {
                                    assignee = assignmentEntry;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return assignee;
    }

    @Override
    public IORGANIZATION_BusinessUnit getBusinessUnitObjectById(String businessUnitId) {
        IORGANIZATION_BusinessUnit businessUnit = null;
        if (StringUtils.isNotBlank(businessUnitId)) {
            if (JsonUtils.isJson(businessUnitId)) {
                try {
                    final Gson gson = GsonCockpit.createDefault();
                    ObjectRef ref = gson.fromJson(businessUnitId, ObjectRef.class);
                    businessUnitId = ref.getCockpitId();
                } catch (Exception e) {
                    LOGGER.warn("Error when conerting ref {}", businessUnitId);
                }
            }
            businessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnitId);
        }
        return businessUnit;
    }

    @Override
    public IORGANIZATIONAssignment getAssignmentById(String assignmentId) {
        IORGANIZATIONAssignment assignment = null;
        if (StringUtils.isNotBlank(assignmentId)) {
            IORGANIZATION_Assignment assignee = getAssignmentObjectById(assignmentId);
            if (assignee != null) {
                assignment = ORGANIZATION_AdapterConverter.convertToAdapter(assignee, null, null, false);
            }
        }

        return assignment;
    }

    @Override
    public List<IORGANIZATION_Assignment> getAssignmentsFor(String username) {

        if (StringUtils.isNotBlank(username)) {
            // get user id
            USER_Login userExample = new USER_Login(false);
            userExample.setUsername(username);
            List<USER_Login> userList = uUSER_LoginRepository.find(userExample, AccessFor.FIND_INTERNAL);

            if (userList != null && !userList.isEmpty()) {
                if (userList.size() <= 1) {
                    return getAssginmentsForUser(userList.get(0));
                }
                LOGGER.warn("Too many users found ({})", userList.size());
            }
        }
        else {
            LOGGER.warn("No user name provided");
        }

        return Lists.newArrayList();
    }

    @Override
    public List<IORGANIZATION_Assignment> getAssginmentsForUser(IUSER_Login user) {
        final List<IORGANIZATION_Assignment> myAssignmentList = Lists.newArrayList();

        // get user assignments from database
        ORGANIZATION_Assignment assignmentExample = new ORGANIZATION_Assignment(false);
        assignmentExample.setIsUser(user);
        for (ORGANIZATION_Assignment assignment : oRGANIZATION_AssignmentRepository.find(assignmentExample, AccessFor.FIND_INTERNAL)) {
            myAssignmentList.add(assignment);

            // search for deputy assignments
            ORGANIZATION_Deputy example = new ORGANIZATION_Deputy(false);
            example.setDeputy(assignment);
            final List<ORGANIZATION_Deputy> deputyAssignmentList = oRGANIZATION_DeputyRepository.find(example, AccessFor.FIND_INTERNAL);

            if (deputyAssignmentList != null) {
                for (final ORGANIZATION_Deputy deputyAssignmentObject : deputyAssignmentList) {
                    // A deputy entry counts while the current time is after validfrom and before
                    // validuntil, as DateUtils judges them. Example: an entry valid from Monday to
                    // Friday is active on Wednesday but not on the following Saturday.
                    final boolean deputyOn = DateUtils.isAfterDate(DateUtils.now(), deputyAssignmentObject.getValidfrom())
                            && DateUtils.isBeforeDate(DateUtils.now(), deputyAssignmentObject.getValiduntil());

                    if (deputyOn) {

                        // add the represented assignment, marked with its deputy entry
                        final IORGANIZATION_Assignment deputyAssignment = deputyAssignmentObject.getDeputyFor();
                        // The represented assignment is marked with its deputy entry, so callers
                        // can tell it apart from the user's own assignments. The mark is set on
                        // the object returned by getDeputyFor.
                        deputyAssignment.setIsDeputy(deputyAssignmentObject);
                        myAssignmentList.add(deputyAssignment);
                    }
                }
            }
        }

        return myAssignmentList;
    }

    /**
     * Retrieve user assignment keys. Every key is formatted as {username}@{objexternalkey} Use appCache to retrieve user Assignement Ljsts
     *
     * @return list of assignments keys.
     */
    @Override
    public List<String> getMyAssignmentKeys() {

        final String userObjId = userContext.getCurrentUserObject().getId();

        List<String> myAssignmentKeys = appCache.getUserAssignmentKeys().getIfPresent(userObjId);
        if (myAssignmentKeys == null) {
            myAssignmentKeys = Lists.newArrayList();
        }

        if (myAssignmentKeys.isEmpty()) {
            for (final IORGANIZATION_Assignment myAssignment : getMyAssignments()) {

                // Each key is the user name, '@' and the employment position's external key, for
                // example 'user1@POS-7'. For a deputy assignment the user name is that of the
                // represented assignment's own login.
                final String assignmentKey = myAssignment.getIsUser().getUsername() + "@" + myAssignment.getEmploymentPosition().getObjexternalkey();
                myAssignmentKeys.add(assignmentKey);
            }
            if (!myAssignmentKeys.isEmpty()) {
                appCache.getUserAssignmentKeys().put(userObjId, myAssignmentKeys);
            }
        }

        return myAssignmentKeys;
    }

    /**
     * Create a business unit.
     *
     * @param businessUnitAssignment describes the business unit, its parent business unit, organization and cost unit.
     * @return the new business unit or an existing business unit if it was found by reference, identifier or name.
     */
    public ORGANIZATION_BusinessUnit createBusinessUnit(BusinessUnitAssignment businessUnitAssignment) {
        // The organisation is resolved first, because the identifier path attaches it and the name
        // search filters by it. getOrCreateOrganization may create the organisation and write its
        // ref back into the request.
        CRM_Organization organisation = getOrCreateOrganization(businessUnitAssignment);

        ORGANIZATION_BusinessUnit businessUnit = null;
        ORGANIZATION_BusinessUnit parentBusinessUnit = null;

        String businessUnitName = businessUnitAssignment.getBusinessUnitName();
        String parentBusinessUnitName = businessUnitAssignment.getParentBusiessUnitName();

        // check business unit by reference
        if (businessUnitAssignment.getBusinessUnitRef() != null) {
            // A ref without an action is looked up by context by default.
            if (businessUnitAssignment.getBusinessUnitRef().getPerform() == null) {
                businessUnitAssignment.getBusinessUnitRef().setPerform(ObjectRefAction.SETBYCONTEXT);
            }
            businessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnitAssignment.getBusinessUnitRef());
        }

        // check business unit by reference identifier
        if (businessUnit == null && StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitRefByIdentifier())) {
            ObjectRef businessUnitRef = new ObjectRef();
            businessUnitRef.setPerform(ObjectRefAction.SETBYCONTEXT);
            businessUnitRef.setContextKey(businessUnitAssignment.getContextKey());
            businessUnitRef.setContextIdentifier(businessUnitAssignment.getBusinessUnitRefByIdentifier());
            businessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnitRef);
            if (businessUnit == null) {
                businessUnit = oRGANIZATION_BusinessUnitRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getBusinessUnitRefByIdentifier());
                businessUnit.setOrganization(organisation);
                businessUnit.setSubjectMLString_de(StringUtils.getFirstNotEmpty(businessUnitName, businessUnitAssignment.getBusinessUnitRefByIdentifier()));
                oRGANIZATION_BusinessUnitRepository.save(businessUnit);
                oRGANIZATION_BusinessUnitRepository.flush();

                LOGGER.info("Created new business unit {} with {} - {}", businessUnitName, businessUnitAssignment.getContextKey(), businessUnitAssignment.getBusinessUnitRefByIdentifier());
                cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, businessUnit,
                        "ORGANIZATION-ASSIGNMENT-BUSINESSUNIT-CREATED[SUM]", 1);
            }
        }

        // check parent business unit by reference
        if (businessUnitAssignment.getParentBusinessUnitRef() != null) {
            // At this point only the ref resolves the parent. The parent lookups by identifier and
            // by name come after the unit itself is settled.
            parentBusinessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnitAssignment.getParentBusinessUnitRef());
        }

        // search by name
        if (businessUnit == null && StringUtils.isNotBlank(businessUnitName)) {
            ORGANIZATION_BusinessUnit buExample = new ORGANIZATION_BusinessUnit(false);
            buExample.setOrganization(organisation);
            buExample.setSubjectMLString_de(businessUnitName);

            List<ORGANIZATION_BusinessUnit> businessUnits = oRGANIZATION_BusinessUnitRepository.find(buExample, AccessFor.FIND_INTERNAL);

            if (businessUnits != null && !businessUnits.isEmpty()) {
                for (final ORGANIZATION_BusinessUnit businessUnitEntry : businessUnits) {
                    if (StringUtils.equals(businessUnitEntry.getOrganizationId(), organisation.getId())) {
                        businessUnit = businessUnitEntry;
                        break;
                    }
                }
            }

            // No unit matched, so a new one is created: from defaults when there is no context
            // record id, otherwise found or created by context key and record id. Its parent here
            // is only the one from the ref and may be null; a parent resolved later is set near
            // the end.
            if (businessUnit == null) {

                if (StringUtils.isBlank(businessUnitAssignment.getContextRecordId())) {
                    businessUnit = oRGANIZATION_BusinessUnitRepository.getNewWithDefaults();
                }
                else {
                    businessUnit = oRGANIZATION_BusinessUnitRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextRecordId());
                }

                businessUnit.setSubjectMLString_de(businessUnitName);
                businessUnit.setOrganization(organisation);
                businessUnit.setParentunit(parentBusinessUnit);

                // The sort order is copied only when positive, so 0 keeps the unit's default.
                if (businessUnitAssignment != null && businessUnitAssignment.getBusinessUnitSortOrder() > 0) {
                    businessUnit.setSortOrder(businessUnitAssignment.getBusinessUnitSortOrder());
                }

                oRGANIZATION_BusinessUnitRepository.save(businessUnit);
                oRGANIZATION_BusinessUnitRepository.flush();

                cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, businessUnit,
                        "ORGANIZATION-ASSIGNMENT-BUSINESSUNIT-CREATED[SUM]", 1);
            }
        }

        // update name if possible
        if (businessUnit != null) {
            // Whatever path found the unit, a non-blank requested name that differs from the
            // current subject replaces the German subject. The English subject is then cleared and
            // the unit saved and flushed.
            String businessUnitNameForCheck = businessUnit.getSubjectMLString();
            if (StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitName()) && !StringUtils.equals(businessUnitNameForCheck, businessUnitAssignment.getBusinessUnitName())) {
                businessUnit.setSubjectMLString_de(businessUnitAssignment.getBusinessUnitName());
                businessUnit.setSubjectMLString_en("");
                oRGANIZATION_BusinessUnitRepository.save(businessUnit);
                oRGANIZATION_BusinessUnitRepository.flush();
                LOGGER.info("Updated business unit name from {} to {}", businessUnitNameForCheck, businessUnitAssignment.getBusinessUnitName());
            }
            // The resolved id is written back into the request, so a later call with the same
            // request finds the unit through the ref and does not search again.
            businessUnitAssignment.setBusinessUnitRef(new ObjectRef(businessUnit.getId()));
        }

        // check parent business unit by reference identifier
        if (parentBusinessUnit == null && StringUtils.isNotBlank(businessUnitAssignment.getParentBusinessUnitRefByIdentifier())) {
            ObjectRef parentBusinessUnitRef = new ObjectRef();
            parentBusinessUnitRef.setPerform(ObjectRefAction.SETBYCONTEXT);
            parentBusinessUnitRef.setContextKey(businessUnitAssignment.getContextKey());
            parentBusinessUnitRef.setContextIdentifier(businessUnitAssignment.getParentBusinessUnitRefByIdentifier());
            parentBusinessUnit = oRGANIZATION_BusinessUnitRepository.getById(parentBusinessUnitRef);
            if (parentBusinessUnit == null) {
                parentBusinessUnit = oRGANIZATION_BusinessUnitRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getParentBusinessUnitRefByIdentifier());
                parentBusinessUnit.setOrganization(organisation);
                parentBusinessUnit.setSubjectMLString_de(StringUtils.getFirstNotEmpty(parentBusinessUnitName, businessUnitAssignment.getParentBusinessUnitRefByIdentifier()));
                parentBusinessUnit.setOrganization(organisation);
                oRGANIZATION_BusinessUnitRepository.save(parentBusinessUnit);
                oRGANIZATION_BusinessUnitRepository.flush();
                LOGGER.info("Created new parent business unit {} with {} - {}", parentBusinessUnitName, businessUnitAssignment.getContextKey(), businessUnitAssignment.getParentBusinessUnitRefByIdentifier());
                cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, parentBusinessUnit,
                        "ORGANIZATION-ASSIGNMENT-BUSINESSUNIT-CREATED[SUM]", 1);
            }
        }

        // search by parent name
        if (parentBusinessUnit == null && StringUtils.isNotBlank(parentBusinessUnitName)) {
            ORGANIZATION_BusinessUnit example = new ORGANIZATION_BusinessUnit(false);
            example.setSubjectMLString_de(parentBusinessUnitName);
            example.setOrganization(organisation);
            parentBusinessUnit = oRGANIZATION_BusinessUnitRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);

            if (parentBusinessUnit == null) {
                parentBusinessUnit = oRGANIZATION_BusinessUnitRepository.getNewWithDefaults();
                parentBusinessUnit.setSubjectMLString_de(parentBusinessUnitName);
                parentBusinessUnit.setOrganization(organisation);
                oRGANIZATION_BusinessUnitRepository.save(parentBusinessUnit);
                oRGANIZATION_BusinessUnitRepository.flush();
                LOGGER.info("Created new business unit for {}", parentBusinessUnitName);
                cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, parentBusinessUnit,
                        "ORGANIZATION-ASSIGNMENT-BUSINESSUNIT-CREATED[SUM]", 1);
            }
        }

        // set parent depending on specific parent business unit
        if (parentBusinessUnit != null && businessUnit != null) {
            // The parent from any of the three paths replaces the unit's parent, and its id is
            // written back into the request.
            businessUnit.setParentunit(parentBusinessUnit);
            oRGANIZATION_BusinessUnitRepository.save(businessUnit);
            businessUnitAssignment.setParentBusinessUnitRef(new ObjectRef(parentBusinessUnit.getId()));
        }

        // check for cost unit
        if (businessUnit != null) {

            // search for cost unit by external identifier
            COSTING_CostUnit costUnit = null;

            // Cost unit by identifier: without a context key it is matched on item identifier and
            // created with defaults when missing. With a context key it is found or created by key
            // and identifier.
            if (StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitCostUnitIdentifier())) {
                if (StringUtils.isBlank(businessUnitAssignment.getContextKey())) {
                    COSTING_CostUnit example = new COSTING_CostUnit(false);
                    example.setItemIdentifier(businessUnitAssignment.getBusinessUnitCostUnitIdentifier());
                    costUnit = cOSTING_CostUnitRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
                    if (costUnit == null) {
                        costUnit = cOSTING_CostUnitRepository.getNewWithDefaults();
                    }
                }
                else {
                    costUnit = cOSTING_CostUnitRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getBusinessUnitCostUnitIdentifier());
                    if (costUnit != null) {
                        LOGGER.info("Found cost unit by identifier: {}", businessUnitAssignment.getBusinessUnitCostUnitIdentifier());
                    }
                }
            }

            // search for cost unit by name
            if (costUnit == null && StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitCostUnitName())) {
                COSTING_CostUnit example = new COSTING_CostUnit(false);
                example.setSubjectMLString_de(businessUnitAssignment.getBusinessUnitCostUnitName());
                costUnit = cOSTING_CostUnitRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
                if (costUnit != null) {
                    LOGGER.info("Found cost unit by name: {}", businessUnitAssignment.getBusinessUnitCostUnitName());
                }
            }

            // add values to cost unit
            if (costUnit != null) {
                // Any cost unit found or created gets type COSTCENTER and the request's identifier
                // and name, is saved, and is then linked to the business unit.
                costUnit.setCostUnitType(COSTING_CostUnitType.COSTCENTER);
                costUnit.setItemIdentifier(businessUnitAssignment.getBusinessUnitCostUnitIdentifier());
                costUnit.setSubjectMLString_de(businessUnitAssignment.getBusinessUnitCostUnitName());
                cOSTING_CostUnitRepository.save(costUnit);
                businessUnit.setBucostunit(costUnit);
            }

        }

        return businessUnit;
    }

    @Override
    public IROLE_Supplier getSupplierForAssignment(IORGANIZATION_Assignment assignment) {
        IROLE_Supplier supplier = null;
        if (assignment != null) {
            supplier = assignment.getRoleSupplier();
            if (supplier == null && assignment.getEmploymentPosition() != null && assignment.getEmploymentPosition().getInBusinessUnit() != null
                    && assignment.getEmploymentPosition().getInBusinessUnit().getOrganization() != null) {
                if (!assignment.getEmploymentPosition().getInBusinessUnit().getOrganization().getSupplierToOrganization().isEmpty()) {
                    supplier = assignment.getEmploymentPosition().getInBusinessUnit().getOrganization().getSupplierToOrganization().get(0);
                }
            }
        }
        return supplier;
    }

    @Override
    public ORGANIZATION_BusinessUnit createBusinessUnit(CRM_Organization organisation, ORGANIZATION_BusinessUnit parentBusinessUnit, BusinessUnitAssignment businessUnitAssignment, String businessUnitName) {

        ORGANIZATION_BusinessUnit businessUnit = null;
        // find or create by external context if available
        if (businessUnitAssignment != null && businessUnitAssignment.isBusinessUnit() && StringUtils.isNotBlank(businessUnitAssignment.getContextKey())
                && StringUtils.isNotBlank(businessUnitAssignment.getContextRecordId())) {
            businessUnit = oRGANIZATION_BusinessUnitRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextRecordId());
        }
        else {
            businessUnit = oRGANIZATION_BusinessUnitRepository.getNewWithDefaults();
        }

        if (businessUnitAssignment != null && businessUnitAssignment.getBusinessUnitSortOrder() > 0) {
            businessUnit.setSortOrder(businessUnitAssignment.getBusinessUnitSortOrder());
        }
        String businessUnitKeySuffix = "";
        // The organisation is reloaded without an ACL check, and its unique key becomes the suffix
        // of the unit's external key.
        if (organisation != null && organisation.isIdSet()) {
            organisation = cRM_OrganizationRepository.getByIdSkipAclCheck(organisation.getId());
            businessUnit.setOrganization(organisation);
            businessUnitKeySuffix = "@" + StringUtils.getUniqueKey(organisation.valueOfObjname());
        }

        if (parentBusinessUnit != null && parentBusinessUnit.isIdSet()) {
            parentBusinessUnit = oRGANIZATION_BusinessUnitRepository.getByIdSkipAclCheck(parentBusinessUnit.getId());
            businessUnit.setParentunit(parentBusinessUnit);
        }
        businessUnit.setSubjectMLString_de(businessUnitName);

        // The external key has the form <unique key of the unit's object name>@<unique key of the
        // organisation's object name>. Without a persisted organisation there is no suffix, so the
        // key then depends on the unit name only.
        businessUnit.setObjexternalkey(StringUtils.getUniqueKey(businessUnit.valueOfObjname()) + businessUnitKeySuffix);

        oRGANIZATION_BusinessUnitRepository.save(businessUnit);

        return businessUnit;
    }

    /**
     * Helper method to provide a BusinessUnitAssignment object
     *
     * @return the BusinessUnitAssignment object.
     */
    public BusinessUnitAssignment newBusinessUnitAssignment() {
        // Gives callers an empty request object to fill before passing it to createAssignment or
        // createBusinessUnit.
        return new BusinessUnitAssignment();
    }

    @Override
    public ORGANIZATION_Assignment moveAssignment(String assignmentId, String targetBusinessUnitId) {
        ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assignmentId);
        if (assignment != null && userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT", "FEATURE::1_1::SYSTEM_BASE@ROLE_ADMINISTRATOR",
                "FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE@ROLE_ADMINISTRATOR" })) {
            CRM_Organization organization = null;
            if (assignment.getEmploymentPosition() != null) {
                organization = assignment.getEmploymentPosition().getInOrganizaiton();
            }
            String targetBusinessUnitCockpitId = targetBusinessUnitId;
            // A target id with the prefix 'inner-' loses that prefix before the id lookup.
            if (StringUtils.startsWith(targetBusinessUnitCockpitId, "inner-")) {
                targetBusinessUnitCockpitId = StringUtils.substringAfter(targetBusinessUnitCockpitId, "inner-");
            }
            ORGANIZATION_BusinessUnit targetBusinessUnit = oRGANIZATION_BusinessUnitRepository.getById(targetBusinessUnitCockpitId);
            if (targetBusinessUnit == null) {
                // If the id lookup fails, the original argument, prefix included, is used as a
                // search term and the first hit is taken.
                List<ORGANIZATION_BusinessUnit> targetBusinessUnitList = oRGANIZATION_BusinessUnitRepository.find(targetBusinessUnitId, AccessFor.FIND_INTERNAL);
                if (targetBusinessUnitList != null && targetBusinessUnitList.size() > 0) {
                    targetBusinessUnit = targetBusinessUnitList.get(0);
                }
            }
            // The organisation comes from the assignment's current position, so an assignment
            // without a position is not moved.
            if (targetBusinessUnit != null && organization != null) {
                String contextKey = null;
                if (targetBusinessUnit.getObjexternalcontentprovidercontext() != null) {
                    contextKey = targetBusinessUnit.getObjexternalcontentprovidercontext().getObjexternalkey();
                }
                // The target position is found or created for the target unit. The external key of
                // the unit's content-provider context serves as context key.
                ORGANIZATION_EmploymentPosition employmentPosition = getEmploymentPosition(contextKey, organization, targetBusinessUnit);
                if (employmentPosition != null) {
                    // The activity entry records the old and new position names before the
                    // position is replaced on the assignment.
                    activitylog_PublicService.logEvent("Assignment changed",
                            "Assignment moved from " + assignment.getEmploymentPosition().getObjname() + " to " + employmentPosition.getObjname(), assignment, null, null);
                    assignment.setEmploymentPosition(employmentPosition);
                }
            }
        }
        return assignment;
    }

    private ORGANIZATION_EmploymentPosition getEmploymentPosition(String contextKey, CRM_Organization organization, ORGANIZATION_BusinessUnit businessUnit) {
        // Finds the first position of the business unit in its organisation, which is the unit's
        // organisation when set and the given one otherwise. When none exists, a position with the
        // same unit and organisation is created and saved.
        ORGANIZATION_EmploymentPosition employmentPositionSample = new ORGANIZATION_EmploymentPosition(false);
        if (businessUnit != null && businessUnit.getOrganization() != null) {
            employmentPositionSample.setInOrganizaiton(businessUnit.getOrganization());
        }
        else {
            employmentPositionSample.setInOrganizaiton(organization);
        }

        employmentPositionSample.setInBusinessUnit(businessUnit);

        ORGANIZATION_EmploymentPosition employmentPosition = oRGANIZATION_EmploymentPositionRepository.findFirstOrNone(employmentPositionSample, AccessFor.FIND_INTERNAL);
        if (employmentPosition == null) {
            // With a context key and a content-provider record id on the unit, the new position is
            // found or created by that pair. Otherwise it starts from defaults.
            if (StringUtils.isNotBlank(contextKey) && StringUtils.isNotBlank(businessUnit.getObjexternalcontentproviderrecordid())) {
                employmentPosition = oRGANIZATION_EmploymentPositionRepository.findOrCreateByExternalContextKey(contextKey, businessUnit.getObjexternalcontentproviderrecordid());
            }
            else {
                employmentPosition = oRGANIZATION_EmploymentPositionRepository.getNewWithDefaults();
            }
            employmentPosition.setInBusinessUnit(businessUnit);
            if (businessUnit != null && businessUnit.getOrganization() != null) {
                employmentPosition.setInOrganizaiton(businessUnit.getOrganization());
            }
            else {
                employmentPosition.setInOrganizaiton(organization);
            }
            // The new position's external key is derived from the unit's external key through
            // getUniqueKey.
            employmentPosition.setObjexternalkey(StringUtils.getUniqueKey(businessUnit.getObjexternalkey()));

            oRGANIZATION_EmploymentPositionRepository.save(employmentPosition);
        }

        return employmentPosition;

    }

    /**
     * Create an assignment including organization, business unit, employment positions, assignment and user
     *
     * @param businessUnitAssignment describes organization, business unit, position, person, user, employee and process roles of the assignment.
     * @return the business unit in case only a business unit was requested, otherwise the created assignment.
     */
    @Override
    public IBASE_Object createAssignment(BusinessUnitAssignment businessUnitAssignment) {

        // A context key prepares the domain context before any lookup runs, passing the key as all
        // three arguments.
        if (StringUtils.isNotBlank(businessUnitAssignment.getContextKey())) {
            domain_PublicService.preapreContext(businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextKey());
        }

        CRM_Organization organization = null;
        ORGANIZATION_BusinessUnit businessUnit = null;
        // check for business unit
        if (businessUnitAssignment != null) {
            // Flag normalisation: a business unit name with isBusinessUnit false, or any business
            // unit identifier, turns isBusinessUnit on.
            if ((Boolean.FALSE.equals(businessUnitAssignment.isBusinessUnit()) && StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitName()))
                    || StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitRefByIdentifier())) {
                LOGGER.info("Business unit assignment: isBusinessUnit = TRUE as name = {}{}", businessUnitAssignment.getBusinessUnitName(), businessUnitAssignment.getBusinessUnitRefByIdentifier());
                businessUnitAssignment.setBusinessUnit(true);
            }
            // An e-mail address turns isUser on, and isUser without an e-mail address turns it
            // off. A login is therefore only attempted with an address to create it from.
            if ((Boolean.FALSE.equals(businessUnitAssignment.isUser()) && StringUtils.isNotBlank(businessUnitAssignment.getEmail()))) {
                LOGGER.info("Business unit assignment: isUser = TRUE as E-Mail address is {}", businessUnitAssignment.getEmail());
                businessUnitAssignment.setUser(true);
            }
            if (Boolean.TRUE.equals(businessUnitAssignment.isUser()) && StringUtils.isBlank(businessUnitAssignment.getEmail())) {
                LOGGER.warn("Business unit assignment: isUser = FALSE as E-Mail address is empty", businessUnitAssignment.getEmail());
                businessUnitAssignment.setUser(false);
            }
        }

        // check for organization via business unit
        if (businessUnitAssignment.getBusinessUnitRef() != null) {
            if (businessUnitAssignment.getBusinessUnitRef().getPerform() == null) {
                if (StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitRef().getContextKey())) {
                    businessUnitAssignment.getBusinessUnitRef().setPerform(ObjectRefAction.SETBYCONTEXT);
                }
                else {
                    businessUnitAssignment.getBusinessUnitRef().setPerform(ObjectRefAction.SETBYID);
                }
            }
            businessUnit = oRGANIZATION_BusinessUnitRepository.getByIdSkipAclCheck(businessUnitAssignment.getBusinessUnitRef());
            if (businessUnit == null && businessUnitAssignment.getBusinessUnitRef() != null && StringUtils.isNotBlank(businessUnitAssignment.getBusinessUnitRef().getCockpitId())) {
                businessUnit = oRGANIZATION_BusinessUnitRepository.getByIdSkipAclCheck(businessUnitAssignment.getBusinessUnitRef().getCockpitId());
            }
            if (businessUnit != null && businessUnit.getOrganization() != null) {
                organization = businessUnit.getOrganization();
                // Writing the company ref back makes the later getOrCreateOrganization calls in
                // createBusinessUnit and getOrCreatePerson return this same organisation.
                businessUnitAssignment.setCompanyRef(new ObjectRef(organization.getId()));
            }
        }

        // Check for provided organisation
        if (organization == null) {
            // Otherwise the organisation comes from the request's company ref, company name or
            // parent unit ref, in the order getOrCreateOrganization uses.
            organization = getOrCreateOrganization(businessUnitAssignment);
        }

        // check for default organisation
        if (organization == null) {
            // Last resort: the company name 'current' selects the client domain's default
            // organisation, or an existing organisation picked after sorting by creation date. The
            // request keeps that name.
            businessUnitAssignment.setCompanyName("current");
            organization = getOrCreateOrganization(businessUnitAssignment);
        }

        ORGANIZATION_Assignment assignment = null;
        // An assignment given by ref is only used for the status handling below. The create path
        // looks the assignment up again by position and login and overwrites this variable.
        if (businessUnitAssignment.getAssignmentRef() != null) {
            assignment = oRGANIZATION_AssignmentRepository.getById(businessUnitAssignment.getAssignmentRef());
        }

        // retrieve businessUnit
        businessUnit = createBusinessUnit(businessUnitAssignment);

        // check for user status on provided assignment
        boolean skipOperation = false;
        // Status is applied only to an assignment given by ref and only for user requests.
        // DISABLED disables and locks the login. DELETED skips creation and calls removeRole with
        // reason 'bulk' and today's midnight, deleting the assignment and disabling the account.
        // Other status values change nothing here.
        if (businessUnitAssignment.getStatus() != null && assignment != null && businessUnitAssignment.isUser()) {
            switch (businessUnitAssignment.getStatus()) {
                case DISABLED:
                    if (assignment != null && assignment.getIsUser() != null) {
                        assignment.getIsUser().setEnabled(false);
                        assignment.getIsUser().setLocked(true);
                        LOGGER.info("Disabled user {} as status = DISABLED", assignment.getIsUser().getEmailaddress());
                    }
                    break;
                case DELETED:
                    skipOperation = true;
                    this.removeRole(assignment.getId(), "bulk", DateUtils.getMidnightAM(DateUtils.now()), true, true);
                    break;
            }
        }

        // create assignment if permitted
        if (!skipOperation && businessUnitAssignment.isUser() && businessUnit != null && businessUnit.isIdSet() && organization != null && organization.isIdSet()) {

            // retrieve person from  databse or creates new if not exists and connected person to organization
            CRM_Person person = getOrCreatePerson(businessUnitAssignment);
            // Without a person, isUser is switched off and the user branch below is skipped. The
            // method then returns the assignment given by ref, if any, or null.
            if (person == null) {
                LOGGER.info("Business unit assignment: isUser = FALSE as person was null");
                businessUnitAssignment.setUser(false);
            }

            // retrieve organization positions (each position is defined for ORGANIZATION, UNIT AND POSITION)
            organization = cRM_OrganizationRepository.getById(organization.getId());
            businessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnit.getId());

            ORGANIZATION_EmploymentPosition employmentPosition = getEmploymentPosition(businessUnitAssignment.getContextKey(), organization, businessUnit);

            // check for user
            USER_Login userLogin = null;
            if (businessUnitAssignment.isUser() && employmentPosition != null) {
                // create user
                if (businessUnitAssignment.isUser()) {
                    // createDefaultUser builds the login from the request. Afterwards the cached
                    // user assignments are cleared for all users.
                    userLogin = user_LoginService.createDefaultUser(businessUnitAssignment);
                    appCache.getUserAssignments().invalidateAll();
                }

                // check if an assignment is already available into the database (assignment combination of userLogin and organization position)
                ORGANIZATION_Assignment assignmentExample = new ORGANIZATION_Assignment(false);
                assignmentExample.setEmploymentPosition(employmentPosition);
                assignmentExample.setIsUser(userLogin);
                assignment = oRGANIZATION_AssignmentRepository.findFirstOrNone(assignmentExample, AccessFor.FIND_INTERNAL);

                // creates new assignment only if it was not found into database
                if (assignment == null) {
                    if (StringUtils.isNotBlank(businessUnitAssignment.getContextKey())) {
                        // A new assignment is found or created by context key and record id, the
                        // same pair getOrCreatePerson and the employee step use, each in its own
                        // repository.
                        assignment = oRGANIZATION_AssignmentRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextRecordId());
                    }
                    else {
                        assignment = oRGANIZATION_AssignmentRepository.getNewWithDefaults();
                    }

                    // A new assignment without a client domain takes the person's client domain,
                    // when the person has one.
                    if (assignment.getSecclientdomain() == null && person != null && person.getSecclientdomain() != null) {
                        assignment.setSecclientdomain(person.getSecclientdomain());
                    }

                    assignment.setEmploymentPosition(employmentPosition);
                    assignment.setIsUser(userLogin);
                }
                // The person is set on new and reused assignments alike.
                assignment.setIsPerson(person);

                ORGANIZATION_Position position = null;
                // Position lookup order: by ref; then by identifier in the context, found or
                // created, with name and sort order overwritten each time; then by a search on the
                // position name, taking the first hit or creating a new position.
                if (businessUnitAssignment.getPositionRef() != null) {
                    position = oRGANIZATION_PositionRepository.getById(businessUnitAssignment.getPositionRef());
                    assignment.setInPosition(position);

                }
                // Check for position by identifier
                if (position == null && StringUtils.isNotBlank(businessUnitAssignment.getPositionRefByIdentifier())) {

                    position = oRGANIZATION_PositionRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getPositionRefByIdentifier());
                    position.setSubjectMLString_de(businessUnitAssignment.getPositionName());
                    position.setSortOrder(businessUnitAssignment.getPositionSortOrder());
                    // Computed before the save: an entity without an id is new, so the creation
                    // sensor only counts newly created positions.
                    boolean positionCreated = !position.isIdSet();
                    oRGANIZATION_PositionRepository.save(position);
                    if (positionCreated) {
                        cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, position,
                                "ORGANIZATION-ASSIGNMENT-POSITION-CREATED[SUM]", 1);
                    }
                    assignment.setInPosition(position);
                }
                // check for position by name
                if (position == null && StringUtils.isNotBlank(businessUnitAssignment.getPositionName())) {
                    // Takes the first result of a search by the position name.
                    List<ORGANIZATION_Position> positionsList = oRGANIZATION_PositionRepository.find(businessUnitAssignment.getPositionName(), AccessFor.FIND_INTERNAL);
                    if (positionsList != null && !positionsList.isEmpty()) {
                        position = positionsList.get(0);
                        LOGGER.info("Found position {} identified by name {}", position, businessUnitAssignment.getPositionName());
                    }

                    // create new
                    if (position == null) {
                        position = oRGANIZATION_PositionRepository.getNewWithDefaults();
                        LOGGER.info("Created new position {} identified by name", businessUnitAssignment.getPositionName());
                        position.setSubjectMLString_de(businessUnitAssignment.getPositionName());
                        position.setSortOrder(businessUnitAssignment.getPositionSortOrder());
                        boolean positionCreated = !position.isIdSet();
                        oRGANIZATION_PositionRepository.save(position);
                        if (positionCreated) {
                            cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, position,
                                    "ORGANIZATION-ASSIGNMENT-POSITION-CREATED[SUM]", 1);
                        }
                    }
                    assignment.setInPosition(position);
                }

                // handle employee
                if (StringUtils.isNotBlank(businessUnitAssignment.getEmployeeIdentifier())) {
                    ROLE_Employee employeeRole = null;
                    // find by employee number
                    ROLE_Employee example = new ROLE_Employee(false);
                    example.setCurrentnumber(businessUnitAssignment.getEmployeeIdentifier());
                    employeeRole = rOLE_EmployeeRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
                    // create
                    if (employeeRole == null) {
                        if (StringUtils.isNotBlank(businessUnitAssignment.getContextKey())) {
                            employeeRole = rOLE_EmployeeRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextRecordId());
                        }
                        else {
                            employeeRole = rOLE_EmployeeRepository.getNewWithDefaults();
                        }
                        if (employeeRole != null) {
                            employeeRole.setCurrentnumber(businessUnitAssignment.getEmployeeIdentifier());
                            employeeRole.setMaincontact(person);
                            employeeRole.setMainorganization(organization);
                            employeeRole.setSubjectMLString_de(businessUnitAssignment.getFirstname() + " " + businessUnitAssignment.getLastname());
                            boolean employeeCreated = !employeeRole.isIdSet();
                            rOLE_EmployeeRepository.save(employeeRole);
                            if (employeeCreated) {
                                cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, employeeRole,
                                        "ORGANIZATION-ASSIGNMENT-EMPLOYEE-CREATED[SUM]", 1);
                            }
                        }
                    }
                    assignment.setRoleEmployee(employeeRole);
                }

                // set process roles
                if (businessUnitAssignment.getProcessRoles() != null) {
                    List<PROCESS_Role> processRolesList = Lists.newArrayList();
                    for (ObjectRef processRoleRef : businessUnitAssignment.getProcessRoles()) {
                        PROCESS_Role process_Role = pROCESS_RoleRepository.getById(processRoleRef);
                        if (process_Role != null) {
                            processRolesList.add(process_Role);
                        }
                    }
                    assignment.setProcessRoles(processRolesList);
                }

                // save assignment
                oRGANIZATION_AssignmentRepository.save(assignment);
                // The creator text is ' by ' plus the current user's name, or the fixed default
                // when there is no current user.
                String createdBy = "unnknown";
                if (userContext.getCurrentUserObject() != null) {
                    createdBy = " by " + userContext.getCurrentUserObject().valueOfObjname();
                }
                // Only an assignment whose creation time lies within the last minute is announced
                // in the pool log, which leaves reused assignments out. Example: an assignment
                // created seventy seconds ago is not logged.
                if (assignment != null && DateUtils.isAfterDate(assignment.getObjcreation(), DateUtils.addMinutes(DateUtils.now(), -1))) {
                    cockpitPoolLogging.logPoolEvent(LOGGER, Severity.INFO, Audience.USER, "Assignment created", assignment.valueOfObjname() + createdBy);
                }
                // Each saved assignment ends with an identity for its person, reused when the
                // person already has one.
                createIdentityForAssignment(businessUnitAssignment, assignment);
            }
            else {
                // Reached when no position was found or isUser was switched off; only a log line
                // is written.
                if (businessUnitAssignment.isUser()) {
                    LOGGER.info("No person created, as employmentPosition and person must not be null.");
                }
            }
        }
        else {
            // The skip is logged with the domain code only when the business unit is missing;
            // other skip reasons pass silently.
            if (businessUnit == null) {
                String domainCode = userContext.getClientDomainCode();
                LOGGER.warn("Creation of assignment {} skipped as business unit is missing - Domain: {}", businessUnitAssignment.getLastname(), domainCode);
            }
        }

        // flush writes all pending changes and clear detaches every managed entity. Changes made
        // to the returned object after this call are no longer tracked by this persistence
        // context.
        entityManager.flush();
        entityManager.clear();

        // A request for a business unit only, with isUser false, returns the unit. Any other
        // request returns the assignment, which may be null.
        if (businessUnitAssignment != null && businessUnitAssignment.isBusinessUnit() && businessUnitAssignment.isUser() == false) {
            return businessUnit;
        }
        else {
            return assignment;
        }
    }

    /**
     * Adds identity for provided domain object
     *
     * @param instance domain object for which to requested identity.
     */
    @Override
    public IDAM_Identity createIdentityFor(Object instance) {
        // Accepts an assignment object or a string the class manager resolves to one; any other
        // input returns null. No request is passed on, so an identity created through this path
        // gets no type.
        IDAM_Identity identity = null;
        if (instance != null) {
            IORGANIZATION_Assignment forAssignment = null;
            if (instance instanceof IORGANIZATION_Assignment) {
                forAssignment = (IORGANIZATION_Assignment) instance;
            }
            else if (instance instanceof String) {
                IBASE_Object result = classManager.getObject(instance);
                if (result != null) {
                    if (result instanceof IORGANIZATION_Assignment) {
                        forAssignment = (IORGANIZATION_Assignment) result;
                    }
                }
            }

            if (forAssignment != null) {
                identity = createIdentityForAssignment(null, forAssignment);
            }
        }

        return identity;
    }

    /**
     * One identity per person: the first existing identity of the assignment's person is returned.
     * Only when the person has none is a new one created, typed by the request's identity type
     * external key when given, and saved.
     */
    private IDAM_Identity createIdentityForAssignment(BusinessUnitAssignment businessUnitAssignment, IORGANIZATION_Assignment assignment) {
        DAM_Identity identity = null;
        if (assignment != null) {
            if (assignment.getIsPerson() != null) {
                // check for existing identity
                DAM_Identity example = new DAM_Identity(false);
                example.setIdentityPerson(assignment.getIsPerson());
                List<DAM_Identity> identities = this.dAM_IdentityRepository.find(example, AccessFor.FIND_INTERNAL);
                LOGGER.info(" - Found {} identities for person {}", identities.size(), assignment.getIsPerson().getObjname());
                if (identities != null && identities.size() > 0) {
                    identity = identities.get(0);
                }
                else {
                    identity = dAM_IdentityRepository.getNewWithDefaults();
                    if (businessUnitAssignment != null && StringUtils.isNotBlank(businessUnitAssignment.getIdentityTypeByIdentifier())) {
                        DAM_IdentityType identityType = dAM_IdentityTypeRepository.getByExternalKey(businessUnitAssignment.getIdentityTypeByIdentifier());
                        identity.setIdentityType(identityType);
                    }
                    else {
                        LOGGER.warn("Identity {} created without type", identity.getObjname());
                    }
                    identity.setIdentityPerson(assignment.getIsPerson());
                    dAM_IdentityRepository.save(identity);
                }
            }
            else {
                LOGGER.warn("creating identity for {} failed - no person", assignment.getObjname());
            }
        }
        return identity;
    }

    @Override
    public void resetPassword(String assignmentId) {
        // Defaults to a password reset request, not a welcome mail.
        resetPassword(assignmentId, false);
    }

    @Override
    public void resetPassword(String assignmentId, Object sendWelcomeMailObj) {
        if (userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT", "FEATURE::1_1::SYSTEM_BASE@ROLE_ADMINISTRATOR",
                "FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE@ROLE_ADMINISTRATOR" })) {
            boolean sendWelcomeMail = StringUtils.getBooleanFrom(sendWelcomeMailObj);
            ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assignmentId);
            if (assignment != null && assignment.getIsUser() != null) {
                if (sendWelcomeMail) {
                    user_LoginSelfService.sendWelcomeMail(assignment.getIsUser());
                }
                else {
                    user_LoginSelfService.requestPasswordReset(assignment.getIsUser());
                }
            }
            else {
                LOGGER.warn("Attempt to reset password of assignment that is not a user");
            }
        }
        else {
            LOGGER.warn("Attempt to reset password of assignment from a non domain admin user");
        }
    }

    @Override
    public CockpitHttpResponse<String> changePassword(String oldPassword, String newPassword, String newPasswordConfirmation) {
        CockpitHttpResponse<String> changePasswordResponse = new CockpitHttpResponse<>();
        IUSER_Login user = userContext.getCurrentUserObject();
        if (user != null) {
            if (!USER_LoginAuthMethods.SSO.equals(userContext.getCurrentUserObject().getGrantedLoginMethods())) {
                changePasswordResponse = user_LoginService.changePassword(userContext.getCurrentUserId(), oldPassword, newPassword, newPasswordConfirmation);
                // On failure, a DANGER notification with the service's message replaces the
                // current assignment's pending form actions, and the response error becomes
                // 'Failure'.
                if (!changePasswordResponse.isSuccess()) {
                    List<CockpitFormAction> postFormUpdateActions = Lists.newArrayList();
                    postFormUpdateActions.add(CockpitFormActionHelper.notify(changePasswordResponse.getResponse(), "DANGER"));
                    appCache.getPostFormActionCache().put(userContext.getCurrentAssignmentId(), postFormUpdateActions);
                    changePasswordResponse.setError("Failure");
                }
            }
            else {
                // SSO-managed accounts get the same treatment with a fixed message, and the login
                // service is never called for them.
                LOGGER.info("User {} is not allowed to change password as SSO login is active", user.getDisplayName());
                List<CockpitFormAction> postFormUpdateActions = Lists.newArrayList();
                postFormUpdateActions.add(CockpitFormActionHelper.notify("You are not allowed to change the password as your user account is managed by SSO",
                        "DANGER"));
                appCache.getPostFormActionCache().put(userContext.getCurrentAssignmentId(), postFormUpdateActions);
                changePasswordResponse.setError("Failure");
            }
        }
        return changePasswordResponse;

    }

    @Override
    public CockpitHttpResponse<String> removeTotpAccount() {
        final String assignmentId = userContext.getCurrentAssignmentId();

        return removeTotpAccountForAssignment(assignmentId);
    }

    @Override
    public CockpitHttpResponse<String> removeTotpAccountForAssignment(String assignmentId) {
        final CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();

        IORGANIZATION_Assignment currentAssignment = null;

        if (StringUtils.isBlank(assignmentId)) {
            currentAssignment = userContext.getCurrentAssignment();
        }
        else {
            currentAssignment = oRGANIZATION_AssignmentRepository.getById(assignmentId);
        }

        if (currentAssignment != null && userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT", "FEATURE::1_1::SYSTEM_BASE@ROLE_ADMINISTRATOR",
                "FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE@ROLE_ADMINISTRATOR" })) {
            if (currentAssignment != null && currentAssignment.getIsUser() != null) {
                mfa_TotpService.removeTotp(currentAssignment.getIsUser());
            }
        }
        else if (currentAssignment != null && currentAssignment.getId().equals(assignmentId)) {
            mfa_TotpService.removeTotp(currentAssignment.getIsUser());
        }

        return response;
    }

    /**
     * Search or creates organization either by company reference or company name
     *
     * @param businessUnitAssignment used to search/ create organisation.
     * @return organization.
     */
    private CRM_Organization getOrCreateOrganization(BusinessUnitAssignment businessUnitAssignment) {
        CRM_Organization organization = null;

        // check for organization by uuid
        if (businessUnitAssignment.getCompanyRef() != null) {
            organization = cRM_OrganizationRepository.getById(businessUnitAssignment.getCompanyRef());
        }

        // check for organization by name
        if (organization == null && StringUtils.isNotBlank(businessUnitAssignment.getCompanyName())) {
            // The name 'current', in any case, picks the client domain's default organisation.
            // Failing that it takes the first organisation after ListUtils.sortByDate on
            // objcreation with the flag false, and with no organisations at all it stays null.
            if (StringUtils.equalsIgnoreCase("current", businessUnitAssignment.getCompanyName())) {
                if (userContext.getCurrentClientDomain() != null) {
                    organization = userContext.getCurrentClientDomain().getDefaultOrganization();
                }
                if (organization == null) {
                    List<CRM_Organization> allOrgs = cRM_OrganizationRepository.find(AccessFor.FIND_INTERNAL);
                    if (allOrgs != null && !allOrgs.isEmpty()) {
                        ListUtils.sortByDate(allOrgs, "objcreation", false);
                        organization = allOrgs.get(0);
                    }
                }

            }
            else {
                // Any other name takes the first result of a search by that name. With no result,
                // a new organisation is created, saved and flushed under that name, and its ref is
                // written back into the request.
                List<CRM_Organization> companies = cRM_OrganizationRepository.find(businessUnitAssignment.getCompanyName(), AccessFor.FIND_INTERNAL);
                if (companies != null && !companies.isEmpty()) {
                    organization = companies.get(0);
                }
                else {
                    // create new company
                    organization = cRM_OrganizationRepository.getNewWithDefaults();
                    organization.setOrganizationname(businessUnitAssignment.getCompanyName());
                    cRM_OrganizationRepository.save(organization);
                    cRM_OrganizationRepository.flush();
                    cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, organization,
                            "ORGANIZATION-ASSIGNMENT-ORGANIZATION-CREATED[SUM]", 1);
                    businessUnitAssignment.setCompanyRef(new ObjectRef(organization.getId()));
                }
            }
        }

        // check for organization by parent business unit
        if (organization == null && businessUnitAssignment.getParentBusinessUnitRef() != null) {
            // A parent unit ref yields that unit's organisation. When the id names no unit with an
            // organisation, the same id is tried as an organisation id.
            if (StringUtils.isNotBlank(businessUnitAssignment.getParentBusinessUnitRef().getCockpitId())) {
                final ORGANIZATION_BusinessUnit businessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnitAssignment.getParentBusinessUnitRef().getCockpitId());
                if (businessUnit != null && businessUnit.getOrganization() != null) {
                    organization = businessUnit.getOrganization();
                }
                else {
                    organization = cRM_OrganizationRepository.getById(businessUnitAssignment.getParentBusinessUnitRef().getCockpitId());
                }
            }
        }

        return organization;
    }

    /**
     * Search or creates business person from database using lastname, firstname and contact information
     *
     * @param businessUnitAssignment optional BusinessUnitAssignment object that supports provide more information about person.
     * @return person object searched or created.
     */
    private CRM_Person getOrCreatePerson(BusinessUnitAssignment businessUnitAssignment) {
        CRM_Organization organization = getOrCreateOrganization(businessUnitAssignment);
        // An explicit person ref wins, and a person found that way is returned without updating
        // names or contacts.
        CRM_Person person = cRM_PersonRepository.getById(businessUnitAssignment.getPersonRef());

        // create person
        if (person == null && StringUtils.isNotBlank(businessUnitAssignment.getLastname())) {

            // search by email or mobile
            if (StringUtils.isNotBlank(businessUnitAssignment.getEmail()) || StringUtils.isNotBlank(businessUnitAssignment.getSmsnumber())) {

                // search for matches
                CRM_Person example = new CRM_Person(false);
                example.setTitleBeforeName(businessUnitAssignment.getTitleBeforeName());
                example.setFirstname(businessUnitAssignment.getFirstname());
                example.setLastname(businessUnitAssignment.getLastname());
                example.setTitleAfterName(businessUnitAssignment.getTitleAfterName());
                boolean mailMatches = false;
                boolean mobileMatches = false;

                // check candidates
                for (CRM_Person candidate : cRM_PersonRepository.find(example, AccessFor.FIND_INTERNAL)) {
                    // check for matching email address
                    for (CRM_Communication comm : candidate.getPersonCommunicationList()) {
                        if (CRM_onlinecommunicationtype.EMAIL.equals(comm.getCommunicationtechnology()) && StringUtils.isNotBlank(businessUnitAssignment.getEmail())
                                && StringUtils.equalsIgnoreCase(businessUnitAssignment.getEmail(), comm.getCommunicationdetal())) {
                            LOGGER.info("Person {} {} matched by mail {}", businessUnitAssignment.getFirstname(), businessUnitAssignment.getLastname(), comm.getCommunicationdetal());
                            mailMatches = true;
                            break;
                        }
                    }
                    // check for matching mobile number
                    for (CRM_Communication comm : candidate.getPersonCommunicationList()) {
                        if (CRM_onlinecommunicationtype.MOBILE.equals(comm.getCommunicationtechnology()) && StringUtils.isNotBlank(businessUnitAssignment.getSmsnumber())
                                && StringUtils.equalsIgnoreCase(businessUnitAssignment.getSmsnumber(), comm.getCommunicationdetal())) {
                            LOGGER.info("Person {} {} matched by mobile {}", businessUnitAssignment.getFirstname(), businessUnitAssignment.getLastname(), comm.getCommunicationdetal());
                            mobileMatches = true;
                        }
                    }
                    // The first candidate matching either contact is returned as it is, without
                    // linking it to the organisation.
                    if (mailMatches || mobileMatches) {
                        return candidate;
                    }
                }
            }

            // find or create (only if no match found before)
            if (StringUtils.isNotBlank(businessUnitAssignment.getContextKey())) {
                person = cRM_PersonRepository.findOrCreateByExternalContextKey(businessUnitAssignment.getContextKey(), businessUnitAssignment.getContextRecordId());
            }
            else {
                person = cRM_PersonRepository.getNewWithDefaults();
            }

            person.setTitleBeforeName(businessUnitAssignment.getTitleBeforeName());
            person.setFirstname(businessUnitAssignment.getFirstname());
            person.setLastname(businessUnitAssignment.getLastname());
            person.setTitleAfterName(businessUnitAssignment.getTitleAfterName());

            // The organisation is reloaded by id before the person is linked to it as a contact.
            organization = cRM_OrganizationRepository.getById(organization.getId());
            person.addContactsToOrganization(organization);

            // add mail contact
            if (StringUtils.isNotBlank(businessUnitAssignment.getEmail())) {
                CRM_Communication commEmail = null;

                for (CRM_Communication comm : person.getPersonCommunicationList()) {
                    if (CRM_onlinecommunicationtype.EMAIL.equals(comm.getCommunicationtechnology()) && StringUtils.equalsIgnoreCase(businessUnitAssignment.getEmail(), comm.getCommunicationdetal())) {
                        commEmail = comm;
                    }
                }

                if (commEmail == null) {
                    commEmail = cRM_CommunicationRepository.getNewWithDefaults();
                    commEmail.setCommunicationtechnology(CRM_onlinecommunicationtype.EMAIL);
                    commEmail.setCommunicationdetal(businessUnitAssignment.getEmail().toLowerCase());
                    commEmail.setCommunicationtype(CRM_adresstype.BUSINESS);
                    cRM_CommunicationRepository.save(commEmail);
                    person.setPrimaryemailcontact(commEmail);
                    person.addPersonCommunicationList(commEmail);
                }
            }
            // add mobile contact
            if (StringUtils.isNotBlank(businessUnitAssignment.getSmsnumber())) {
                CRM_Communication commMobile = null;

                for (CRM_Communication comm : person.getPersonCommunicationList()) {
                    if (CRM_onlinecommunicationtype.MOBILE.equals(comm.getCommunicationtechnology()) && StringUtils.equalsIgnoreCase(businessUnitAssignment.getSmsnumber(), comm.getCommunicationdetal())) {
                        commMobile = comm;
                    }
                }

                if (commMobile == null) {
                    commMobile = cRM_CommunicationRepository.getNewWithDefaults();
                    commMobile.setCommunicationtechnology(CRM_onlinecommunicationtype.MOBILE);
                    commMobile.setCommunicationdetal(businessUnitAssignment.getSmsnumber().toLowerCase());
                    commMobile.setCommunicationtype(CRM_adresstype.BUSINESS);
                    cRM_CommunicationRepository.save(commMobile);
                    person.setPrimarysmscontact(commMobile);
                    person.addPersonCommunicationList(commMobile);
                }
            }

            person.prepersist();
            cRM_PersonRepository.save(person);
        }

        return person;

    }

    @Override
    public boolean isMemberOf(IORGANIZATION_BusinessUnit businessUnit) {
        final List<IORGANIZATION_BusinessUnit> businessUnits = Lists.newArrayList(businessUnit);
        return isMemberRoleOfAny(businessUnits, null);
    }

    @Override
    public boolean isMemberRoleOfAny(List<IORGANIZATION_BusinessUnit> grantedForBusinessUnits, List<? extends IPROCESS_Role> forProcessRoleHolders) {
        boolean memberOf = false;
        if ((grantedForBusinessUnits != null && !grantedForBusinessUnits.isEmpty())) {
            for (final IORGANIZATION_BusinessUnit businessUnit : grantedForBusinessUnits) {
                final String businessUnitId = businessUnit.getId();
                // The map is fetched once per granted unit, but after the first call it comes from
                // the cache.
                final Map<Integer, OrgChartItem> hierarchyMap = getHierarchyMap();

                for (final Map.Entry<Integer, OrgChartItem> hierarchyMapEntry : hierarchyMap.entrySet()) {
                    if (hierarchyMapEntry.getValue().getCurrentUnitEmploymentPosition() != null && hierarchyMapEntry.getValue().getCurrentUnitEmploymentPosition().getInBusinessUnit() != null) {
                        final String ownBusinessUnitId = hierarchyMapEntry.getValue().getCurrentUnitEmploymentPosition().getInBusinessUnit().getId();

                        if (StringUtils.equals(ownBusinessUnitId, businessUnitId)) {
                            if ((forProcessRoleHolders != null && !forProcessRoleHolders.isEmpty())) {
                                for (final IPROCESS_Role forRole : forProcessRoleHolders) {
                                    if (hierarchyMapEntry.getValue().getCurrentUnitEmploymentPosition().containsProcessRolesList(forRole)) {
                                        memberOf = true;
                                        // The breaks only leave the inner loops. Once true, the
                                        // result stays true while the remaining units are still
                                        // checked.
                                        break;
                                    }
                                }
                            }
                            else {
                                memberOf = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return memberOf;
    }

    /**
     * Without a fallback, the result is null when no assignment in the hierarchy holds the
     * permission.
     */
    public ObjectRef getAssignmentRefWithPermission(Object assigneeRef, String permissionKey) {
        return getAssignmentRefWithPermission(assigneeRef, permissionKey, null);
    }

    /**
     * Get the assignment within the hierarchy of the provided assignee that has the provided permission.
     *
     * @param assigneeRef provided assignment id.
     * @param permissionKeyData provided permission keys.
     * @param fallback used in case no assignment with permission was found.
     * @return return the assignment that has permission.
     */
    @Override
    public ObjectRef getAssignmentRefWithPermission(Object assigneeRef, String permissionKeyData, Object fallback) {

        ObjectRef assignmentWithPermissionRef = null;
        IORGANIZATION_Assignment assigneee = null;
        IORGANIZATION_Assignment assignmentWithPermission = null;

        // get assignment for the assignmentId
        if (assigneeRef != null && assigneeRef instanceof String) {
            assigneee = getAssignmentObjectById(assigneeRef.toString());
        }

        // get current assignment
        if (assigneee == null) {
            assigneee = userContext.getCurrentAssignment();
        }

        // process permissions
        List<String> permissionKeys = Lists.newArrayList();
        if (StringUtils.isNotBlank(permissionKeyData)) {
            // Several keys can be given in one string and are split by getSplittedList. Their
            // order is the order of preference, because each key is searched through the whole
            // hierarchy before the next one.
            permissionKeys = StringUtils.getSplittedList(permissionKeyData);
            LOGGER.info("Approver: Check for permissions {}", permissionKeys);
        }
        // Without keys, the two default permission keys below are checked in that order.
        if (permissionKeys == null || permissionKeys.isEmpty()) {
            permissionKeys.add("PERMISSION::1_1::APPROVEOWNBU");
            permissionKeys.add("PERMISSION::1_1::APPROVECHILDBU");
            LOGGER.info("Approver: Will check for permissions {} as not defined", permissionKeys);
        }

        if (assigneee != null) {
            // get hierarchy map for assignment
            Map<Integer, OrgChartItem> hierarchyMap = getHierarchyMap(assigneee);

            for (String permissionKey : permissionKeys) {
                // Entries are visited in the map's iteration order, and each entry's list holds
                // the members of its unit.
                for (final Map.Entry<Integer, OrgChartItem> hierarchyEntry : hierarchyMap.entrySet()) {

                    // ignore entries without assignments
                    if (hierarchyEntry.getValue() == null || hierarchyEntry.getValue().getAssignments() == null) {
                        continue;
                    }
                    // running through assignment list
                    for (final IORGANIZATION_Assignment assignment : hierarchyEntry.getValue().getAssignments()) {

                        // stop at the assignee's own assignment
                        if (assignment != null && assigneee != null && assigneee.getId().equals(assignment.getId())) {
                            break;
                        }

                        // check if provided permission is assigned to current role
                        if (containsPermission(assignment.getGrantedPermissions(), permissionKey)) {
                            assignmentWithPermission = assignment;
                            LOGGER.info(" - Approver {} returned permission {} - Direct", assignmentWithPermission.getObjname(), permissionKey);
                            break;
                        }

                        // check if provided permission is present into a whole list of process roles of the assignment
                        for (final IPROCESS_Role processRole : assignment.getProcessRoles()) {
                            if (containsPermission(processRole.getGrantedPermissions(), permissionKey)) {
                                assignmentWithPermission = assignment;
                                LOGGER.info(" - Approver {} returned permission {} - Process role {}", assignmentWithPermission.getObjname(), permissionKey, processRole.getObjname());
                                break;
                            }
                        }
                        if (assignmentWithPermission != null) {
                            break;
                        }

                        // check if provided permission is assigned to employment position of the provided assignment
                        if (containsPermission(assignment.getEmploymentPosition().getGrantedPermissions(), permissionKey)) {
                            assignmentWithPermission = assignment;
                            LOGGER.info(" - Approver {} returned permission {} - Employment position", assignmentWithPermission.getObjname(), permissionKey);
                            break;
                        }

                        // check if provided permission is present into a whole list of process roles of the employment position
                        for (final IPROCESS_Role processRole : assignment.getEmploymentPosition().getProcessRolesList()) {
                            if (containsPermission(processRole.getGrantedPermissions(), permissionKey)) {
                                assignmentWithPermission = assignment;
                                LOGGER.info(" - Approver {} returned permission {} - Position {} - Process role {}", assignmentWithPermission.getObjname(), permissionKey,
                                        assignment.getEmploymentPosition().getObjname(), processRole.getObjname());
                                break;
                            }
                        }
                        if (assignmentWithPermission != null) {
                            break;
                        }
                    }

                    if (assignmentWithPermission != null) {
                        break;
                    }
                }
                if (assignmentWithPermission != null) {
                    break;
                }
            }
        }
        else {
            LOGGER.warn("Approver: Could not return hierarchy as assignment for {} is null", assigneeRef);
        }

        // The fallback is resolved by the class manager and used only when it turns out to be an
        // assignment.
        if (assignmentWithPermission == null && fallback != null) {
            LOGGER.info(" - Approver: Use fallback {} as no assignment was matched", fallback);
            IBASE_Object fallbackInstance = classManager.getObject(fallback);
            if (fallbackInstance != null) {
                if (fallbackInstance instanceof IORGANIZATION_Assignment) {
                    assignmentWithPermission = (IORGANIZATION_Assignment) fallbackInstance;
                }
            }
            else {
                LOGGER.warn(" - Fallback did not result a result");
            }
        }

        if (assignmentWithPermission != null) {
            // The returned ref carries the display name and the e-mail address as the custom
            // fields 'fullname' and 'email'.
            assignmentWithPermissionRef = ObjectRefUtils.newRef(assignmentWithPermission);
            assignmentWithPermissionRef.addCustomFieldValueDirect("fullname", getAssignmentName(assignmentWithPermission));
            assignmentWithPermissionRef.addCustomFieldValueDirect("email", getAssignmentEMailAddress(assignmentWithPermission));
        }
        else {
            LOGGER.warn("Approver: ATTENTION - No approver returned for {}", assigneeRef);
        }

        return assignmentWithPermissionRef;
    }

    /**
     * Returns assignmnet id and name
     *
     * @param forObjId - id of KPI Metric
     * @param approverAction - goalResponsibleBased: responsible based on KPI Metric responsible (source) assignmentInRole: responsible based on KPI Metric responsible (source) assignment with a
     *            certain role approverActionDetail: the role external key in case of assignmentInRole
     * @param approverActionDetail - the type of approval
     * @param fallback
     * @return
     */
    @Override
    public Map<String, Object> getApproverFor(Object forObjId, String approverAction, String approverActionDetail, Object fallback) {
        IORGANIZATION_Assignment assignment = null;

        IBASE_Object forInstance = classManager.getObject(forObjId);
        if (forInstance != null) {
            if (forInstance instanceof IKPI_MetricAssignment) {
                IKPI_MetricAssignment metricAssignment = (IKPI_MetricAssignment) forInstance;
                if (StringUtils.equalsIgnoreCase(approverAction, "assignmentInRole")) {
                    if (metricAssignment.getResponsibleUnit() != null) {
                        // get assignments for responsible unit
                        List<IORGANIZATION_Assignment> assignmentsForBusinessUnit = getAssignmentsForBusinessUnit(metricAssignment.getResponsibleUnit());
                        // go through assignments and select the one that have the required process role
                        for (IORGANIZATION_Assignment assignmentForBusinessUnit : assignmentsForBusinessUnit) {
                            // The process roles of each member come from the roles service, not
                            // directly from the assignment.
                            List<IPROCESS_Role> processRolesForAssignment = process_RolesServices.getProcessRolesForAssignment(assignmentForBusinessUnit);
                            if (processRolesForAssignment != null) {
                                LOGGER.info("  - Found {} process roles for assignment {}", processRolesForAssignment.size(), assignmentForBusinessUnit.getObjname());
                                for (IPROCESS_Role role : processRolesForAssignment) {
                                    if (StringUtils.equalsIgnoreCase(approverActionDetail, role.getObjexternalkey())) {
                                        assignment = assignmentForBusinessUnit;
                                        LOGGER.info("     - Return assignment {} for process role {}", assignmentForBusinessUnit.getObjname(), role.getObjname());
                                        break;
                                    }
                                }
                                if (assignment != null) {
                                    break;
                                }
                            }

                        }
                    }
                }
                else {
                    if (metricAssignment.getResponsibleRole() != null) {
                        assignment = metricAssignment.getResponsibleRole();
                    }

                }

            }
        }

        if (assignment == null && fallback != null) {
            LOGGER.info(" - Use fallback {} as no assignment was matched", fallback);
            IBASE_Object fallbackInstance = classManager.getObject(fallback);
            if (fallbackInstance != null) {
                if (fallbackInstance instanceof IORGANIZATION_Assignment) {
                    assignment = (IORGANIZATION_Assignment) fallbackInstance;
                }
            }
            else {
                LOGGER.warn("    - Fallback did not result a result");
            }
        }

        // The map always has the keys id, fullname and email, holding empty strings when no
        // approver was found.
        Map<String, Object> result = Maps.newHashMap();
        result.put("id", "");
        result.put("fullname", "");
        result.put("email", "");
        if (assignment != null) {
            result.put("id", assignment.getId());
            result.put("fullname", getAssignmentName(assignment));
            result.put("email", getAssignmentEMailAddress(assignment));
        }

        return result;
    }

    @Override
    public Map<String, Object> getCurrentAssignmentDetails() {
        ORGANIZATION_Assignment assignment = userContext.getCurrentAssignment();
        return getAssignmentDetails(assignment);
    }

    @Override
    public Map<String, Object> getAssignmentDetails(Object assignmentRef) {
        IORGANIZATION_Assignment assignment = null;

        IBASE_Object assignmentObject = null;
        if (assignmentRef != null) {
            if (assignmentRef instanceof IORGANIZATION_Assignment) {
                assignmentObject = (IBASE_Object) assignmentRef;
            }
            else {
                assignmentObject = classManager.getObject(assignmentRef, false);
            }
        }

        if (assignmentObject != null && assignmentObject instanceof IORGANIZATION_Assignment) {
            assignment = (IORGANIZATION_Assignment) assignmentObject;
        }

        Map<String, Object> result = Maps.newHashMap();
        result.put("id", "");
        result.put("fullname", "");
        result.put("email", "");

        if (assignment != null) {
            result.put("id", assignment.getId());
            result.put("fullname", getAssignmentName(assignment));
            result.put("email", getAssignmentEMailAddress(assignment));
        }

        return result;
    }

    /**
     * Checks if provided permission exists into provided permission list.
     *
     * @param permissionsList provided list of permission.
     * @param permissionKey provided permission key.
     * @return true if permission was found. Otherwise return false.
     */
    private boolean containsPermission(List<? extends ISECURITY_Permission> permissionsList, String permissionKey) {
        // Compares each permission's external key with the requested key through
        // StringUtils.equals and returns true at the first match.
        boolean containsPermission = false;
        for (ISECURITY_Permission permission : permissionsList) {
            if (StringUtils.equals(permissionKey, permission.getObjexternalkey())) {
                return true;
            }
        }

        return containsPermission;
    }

    /**
     * Return the primary image of the assignment. If the assignment has no primary image, return the primary image of its person.
     *
     * @param assignmentId used to get the assignment photo.
     * @return the assignment photo.
     */
    public ObjectRef getAssignmentPhoto(String assignmentId) {
        // A blank id returns null without a lookup.
        ObjectRef assignmentPhoto = null;
        if (StringUtils.isNotBlank(assignmentId)) {
            final ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assignmentId);
            assignmentPhoto = getAssignmentPhoto(assignment);
        }
        return assignmentPhoto;
    }

    /**
     * Return the primary image of the assignment. If the assignment has no primary image, return the primary image of its person.
     *
     * @param assignment used to get the assignment photo.
     * @return the assignment photo.
     */
    @Override
    public ObjectRef getAssignmentPhoto(IORGANIZATION_Assignment assignment) {
        // Cached refs are read and stored only for assignments with an id, and only non-null refs
        // are stored, so an assignment without any image is evaluated again on every call.
        ObjectRef assignmentPhoto = null;

        if (assignment != null) {
            ICONTENT_Image photo = null;
            if (assignment.isIdSet()) {
                assignmentPhoto = ((ObjectRef) appCache.getPrimaryImageCache().getIfPresent(assignment.getId()));
                if (assignmentPhoto != null) {
                    return assignmentPhoto;
                }
            }
            if (assignment.getPrimaryImage() != null) {
                photo = assignment.getPrimaryImage();
            }

            // in case primaryImage was not set, try to get from assignment person
            if (photo == null && assignment.getIsPerson() != null && assignment.getIsPerson().getPrimaryImage() != null) {
                photo = assignment.getIsPerson().getPrimaryImage();
            }

            if (photo != null) {
                // The ref carries the image id, its file name and a URI of the form
                // /contentapp/<image id>.
                assignmentPhoto = new ObjectRef(photo.getId());
                assignmentPhoto.setObjname(photo.getFileName());
                assignmentPhoto.setUri("/contentapp/" + photo.getId());
            }

            if (assignment.isIdSet() && assignmentPhoto != null) {
                appCache.getPrimaryImageCache().put(assignment.getId(), assignmentPhoto);
            }
        }

        return assignmentPhoto;
    }

    /**
     * Retrieves user presence from API CockPit Statistics.
     *
     * @param assignmentId interested user's assignment id.
     * @return user's presence details.
     */
    @Override
    public UserPresenceStatus getAssignmentPresence(String assignmentId) {
        // Delegates to the statistics service; the org chart builders call this once for each
        // assignment they show.
        return systemStatisticsService.getUserPresence(assignmentId);
    }

    /**
     * Retrieves the session details (time of the last request) of the assignment's user.
     *
     * @param assignmentId interested user's assignment id.
     * @return the session details, null when the user was not active since the start.
     */
    public UserSessionInfo getAssignmentPresenceDetails(String assignmentId) {
        return systemStatisticsService.getUserSessionInfo(assignmentId);
    }

    /**
     * The address of the logo (primary image) of the current user's organisation: the organisation of the current assignment's employment position,
     * else the client domain's default organisation.
     *
     * @return the logo's download address, "" when there is none.
     */
    @Override
    public String getCurrentLogoUrl() {
        ICRM_Organization organization = null;
        IORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
        if (currentAssignment != null && currentAssignment.getEmploymentPosition() != null) {
            organization = currentAssignment.getEmploymentPosition().getInOrganizaiton();
        }
        // The default organisation replaces the position's organisation also when that
        // organisation exists but has no image.
        if ((organization == null || organization.getPrimaryImage() == null) && userContext.getCurrentClientDomain() != null) {
            organization = userContext.getCurrentClientDomain().getDefaultOrganization();
        }
        if (organization != null && organization.getPrimaryImage() != null) {
            // The URL is the web base URL followed by /rest/contentapp/ and the image id.
            return userContext.getServerBaseurlWeb(false) + "/rest/contentapp/" + organization.getPrimaryImage().getId();
        }
        return "";
    }

    @Override
    public String getCurrentAssignmentId() {
        return userContext.getCurrentAssignmentId();
    }

    /**
     * Gets assignment name (person or user) from given assignment id.
     *
     * @param assignmentId assignmentId
     * @return assignment name.
     */
    @Override
    public String getAssignmentNameById(String assignmentId) {
        String name = "";

        if (StringUtils.isNotBlank(assignmentId)) {
            // A JSON object ref is reduced to its id first. Blank input gives an empty string, and
            // an unknown id gives '---' from getAssignmentName.
            if (assignmentId instanceof String && JsonUtils.isJson(assignmentId)) {
                assignmentId = ObjectRefUtils.getCockpitIdFromObjectRefString(assignmentId);
            }
            final ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assignmentId);
            name = getAssignmentName(assignment);
        }

        return name;
    }

    /**
     * Gets assignment name (person or user) from given assignment object.
     *
     * @param assignment assignment object
     * @return assignment name.
     */
    @Override
    public String getAssignmentName(IORGANIZATION_Assignment assignment) {
        // Fallback order: the person's object name, the login's display name, the assignment's
        // object name, then '---', so the result is never blank.
        String name = null;

        if (assignment != null) {
            if (assignment.getIsPerson() != null) {
                name = assignment.getIsPerson().valueOfObjname();
            }
            if (StringUtils.isBlank(name) && assignment.getIsUser() != null) {
                name = assignment.getIsUser().getDisplayName();
            }
            if (StringUtils.isBlank(name)) {
                name = assignment.valueOfObjname();
            }
        }

        if (StringUtils.isBlank(name)) {
            name = "---";
        }

        return name;
    }

    /**
     * Gets assignment shortcode (person or user) from given assignment object.
     *
     * @param assignment assignment object
     * @return assignment name.
     */
    @Override
    public String getAssignmentShortCode(IORGANIZATION_Assignment assignment) {
        // Fallback order: the person's item identifier; the first three characters of first name
        // and last name joined; the first three characters of the login's display name; then
        // '---'. Example: first name 'Abcdef' and last name 'Ghijk' give 'AbcGhi'.
        String shortCode = null;

        if (assignment != null) {
            if (assignment.getIsPerson() != null) {
                shortCode = assignment.getIsPerson().getItemIdentifier();
            }
            if (StringUtils.isBlank(shortCode) && assignment.getIsPerson() != null) {
                shortCode = StringUtils.left(assignment.getIsPerson().getFirstname(), 3) + StringUtils.left(assignment.getIsPerson().getLastname(), 3);
            }
            if (StringUtils.isBlank(shortCode) && assignment.getIsUser() != null) {
                shortCode = StringUtils.left(assignment.getIsUser().getDisplayName(), 3);
            }
        }

        if (StringUtils.isBlank(shortCode)) {
            shortCode = "---";
        }

        return shortCode;
    }

    /**
     * Get the user name of the provided assignment id.
     *
     * @param assignmentIdObj provided assignment id.
     */
    public String getAssignmentUsernameById(Object assignmentIdObj) {
        // Only string input is reduced to an id with getCockpitIdFromObjectRefString before the
        // lookup. The result is the login's user name, or null when there is no login.
        String login = null;
        String assignmentId = null;

        if (assignmentIdObj != null) {
            if (assignmentIdObj instanceof String) {
                assignmentId = ObjectRefUtils.getCockpitIdFromObjectRefString(assignmentIdObj);
            }
            IORGANIZATION_Assignment assignment = this.getAssignmentObjectById(assignmentId);
            if (assignment != null && assignment.getIsUser() != null) {
                login = assignment.getIsUser().getUsername();
            }
        }

        return login;
    }

    /**
     * Get the assignments email of the provided assignment id.
     *
     * @param assignmentIdObj provided assignment id.
     */
    public String getAssignmentEMailAddressById(Object assignmentIdObj) {
        // Returns an empty string when no assignment is found, but may return null for an
        // assignment that has no address at all.
        String email = "";
        String assignmentId = null;
        if (assignmentIdObj != null) {
            if (assignmentIdObj instanceof String) {
                assignmentId = ObjectRefUtils.getCockpitIdFromObjectRefString(assignmentIdObj);
            }
            IORGANIZATION_Assignment assignment = this.getAssignmentObjectById(assignmentId);
            if (assignment != null) {
                email = getAssignmentEMailAddress(assignment);
            }
        }

        return email;
    }

    /**
     * Get the assignments email address of the provided assignment object.
     *
     * @param assignment assignment object.
     */
    @Override
    public String getAssignmentEMailAddress(final IORGANIZATION_Assignment assignment) {

        // Lookup order: the person's primary e-mail contact when its technology is EMAIL, else an
        // e-mail contact found by the communication service, then the login's e-mail address. The
        // result is null when all of these are missing.
        String emailAddress = null;

        if (assignment != null) {
            if (assignment.getIsPerson() != null) {
                if (assignment.getIsPerson().getPrimaryemailcontact() != null
                        && CRM_onlinecommunicationtype.EMAIL.equals((assignment.getIsPerson().getPrimaryemailcontact()).getCommunicationtechnology())) {
                    emailAddress = assignment.getIsPerson().getPrimaryemailcontact().getCommunicationdetal();
                }
                else {
                    ICRM_Communication communication = crm_CommunicationService.getCommunicationByType(assignment.getIsPerson(), null, CRM_onlinecommunicationtype.EMAIL);
                    if (communication != null) {
                        emailAddress = communication.getCommunicationdetal();
                    }
                }
            }
            if (StringUtils.isBlank(emailAddress) && assignment.getIsUser() != null) {
                emailAddress = assignment.getIsUser().getEmailaddress();
            }
        }

        return emailAddress;
    }

    /**
     * @param assignmentId
     * @return true in case push tokens exist for the provided assignment otherwise false
     */
    public boolean hasPushTokens(String assignmentId) {
        // True when getAssignmentPushTokens finds at least one token without an end date.
        boolean hasPush = false;

        IORGANIZATION_Assignment assignment = this.getAssignmentObjectById(assignmentId);
        if (assignment != null) {
            List<String> pushTokens = getAssignmentPushTokens(assignment);
            if (!pushTokens.isEmpty()) {
                hasPush = true;
            }
        }

        return hasPush;
    }

    /**
     * Get PUSH tokens for given assignment.
     *
     * @param assignment assignment object.
     * @return list of push token for provided assignment id.
     */
    public List<String> getAssignmentPushTokens(IORGANIZATION_Assignment assignment) {
        // Device tokens of the assignment's login count only while validuntil is unset, so a token
        // with any end date, past or future, is left out.
        List<String> pushTokensForAssignment = Lists.newArrayList();
        if (assignment != null && assignment.getIsUser() != null) {
            USER_DeviceToken example = new USER_DeviceToken(false);
            example.setForUser(assignment.getIsUser());
            final List<USER_DeviceToken> deviceTokensForUser = uSER_DeviceTokenRepository.find(example);
            for (final USER_DeviceToken deviceToken : deviceTokensForUser) {
                if (deviceToken.getValiduntil() == null) {
                    pushTokensForAssignment.add(deviceToken.getToken());
                }
            }

        }

        return pushTokensForAssignment;
    }

    @Override
    public ORGANIZATION_Deputy newDeputyEntry(String deputyById, String deputyForId, final Object startDate, final Object endDate) {
        ORGANIZATION_Deputy deputyEntry = null;

        if (userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT" })) {

            IORGANIZATION_Assignment deputyBy = null;
            // A blank deputy id makes the current assignment the deputy.
            if (StringUtils.isBlank(deputyById)) {
                deputyBy = userContext.getCurrentAssignment();
            }
            else {
                deputyBy = getAssignmentObjectById(deputyById);
            }

            IORGANIZATION_Assignment deputyFor = getAssignmentObjectById(deputyForId);
            if (deputyBy != null && deputyFor != null && startDate != null && endDate != null) {

                deputyEntry = oRGANIZATION_DeputyRepository.getNewWithDefaults();
                deputyEntry.setDeputy(deputyBy);
                deputyEntry.setDeputyFor(deputyFor);

                // update start and end
                deputyEntry.setValidfrom(DateUtils.getDateFromObject(startDate));
                deputyEntry.setValiduntil(DateUtils.getDateFromObject(endDate));
                oRGANIZATION_DeputyRepository.save(deputyEntry);

                cockpitEventLogging.addSensorValue(null, Audience.USER, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED, deputyEntry,
                        "ORGANIZATION-ASSIGNMENT-DEPUTY-CREATED[SUM]", 1);
            }
            else {
                // The error text lists only missing dates. A missing deputy or represented
                // assignment produces the message with an empty detail.
                StringBuilder errorBuilder = StringUtils.newSb();
                if (startDate == null) {
                    StringUtils.addToSB(errorBuilder, "startDate is empty", ", ");
                }
                if (endDate == null) {
                    StringUtils.addToSB(errorBuilder, "endDate is empty", ", ");
                }

                cockpitEventLogging.addGeneric(Severity.ERROR, "Deputy not created", errorBuilder.toString());

                String assignmentId = userContext.getCurrentAssignmentId();
                // The notification is appended to the assignment's pending form actions and keeps
                // any that are already queued.
                List<CockpitFormAction> postActions = appCache.getPostFormActionCache().getIfPresent(assignmentId);
                if (postActions == null) {
                    postActions = Lists.newArrayList();
                }

                CockpitFormAction formAction = new CockpitFormAction();
                formAction.setType(USERXPActionType.notify);
                formAction.setName("Deputy not created: " + errorBuilder.toString());
                formAction.setStyle("DANGER");
                postActions.add(formAction);
                appCache.getPostFormActionCache().put(assignmentId, postActions);

            }

        }
        else {

            // Unauthorised calls are logged as a security issue and return null.
            cockpitEventLogging.addSecurityIssue(null, "UNAUTHORIZED_DEPUTY", "ORGANIZATION00002_DEPUTYNOTALLOWED");
        }

        return deputyEntry;
    }

    /**
     * The operation will perform deactivation of a user and deletion of assignments.
     *
     * @param assignmentId provided assignment id that will be removed.
     * @param reason provided reason for deletion.
     * @param removeDate date when the role should be removed.
     * @return response that contains remove role logs.
     */
    @Override
    public CockpitRestResponse<String> removeRole(String assignmentId, String reason, Date removeDate, boolean deleteAssignment, boolean disableAccount) {
        CockpitRestResponse<String> response = new CockpitRestResponse<String>();
        if (StringUtils.isNotBlank(assignmentId)) {

            // cannot remove your current role
            if (StringUtils.equalsIgnoreCase(assignmentId, userContext.getCurrentAssignment().getId())) {
                ILogEntry logEntry = new LogEntry(null);
                logEntry.setMessage("You cannot remove your current role");
                response.addDetails(logEntry);
            }
            else {
                final IORGANIZATION_Assignment assignment = getAssignmentObjectById(assignmentId);

                if (assignment != null) {

                    // log removed event
                    log_PublicService.info("Disabled assignment " + assignment.valueOfObjname());

                    if (disableAccount && assignment.getIsUser() != null) {

                        // prevent from removing own user
                        if (userContext.getCurrentUserObject() != null && StringUtils.equalsIgnoreCase(assignment.getIsUser().getId(), userContext.getCurrentUserObject().getId())) {
                            ILogEntry logEntry = new LogEntry(null);
                            logEntry.setMessage("You cannot remove your own user");
                            response.addDetails(logEntry);
                        }
                        else {
                            // disable user
                            LOGGER.info("Disable account {}", assignment.getIsUser().getUsername());
                            // Disabling sets the login disabled, locked and API-only and saves it.
                            // With deleteAssignment the login is also flagged as deleted.
                            assignment.getIsUser().setEnabled(false);
                            assignment.getIsUser().setLocked(true);
                            assignment.getIsUser().setApiAccessOnly(true);
                            uUSER_LoginRepository.save(assignment.getIsUser());

                            if (deleteAssignment) {
                                assignment.getIsUser().setObjdeleted(true);
                                LOGGER.info("Delete user account for {}", assignment.getIsUser().getUsername());
                            }
                        }
                    }

                    if (deleteAssignment) {
                        LOGGER.info("Delete assignment {}", assignmentId);
                        // Deletion only sets the objdeleted flag on the assignment; no row is
                        // removed in this method.
                        assignment.setObjdeleted(true);
                    }

                }
            }
        }

        return response;
    }

    /**
     * Allows add personal tags to current assignment
     *
     * @param tag
     * @return
     */
    public CockpitRestResponse<Boolean> assignTagToCurrentRole(ITAG_Tag tag) {
        // Adds the tag to the current assignment's relevant tags and saves it. The response
        // carries no data, and a null tag or missing assignment changes nothing.
        CockpitRestResponse<Boolean> response = new CockpitRestResponse<>();

        ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
        if (tag != null && currentAssignment != null) {
            currentAssignment.addRelevantTags(tag);
            oRGANIZATION_AssignmentRepository.save(currentAssignment);
        }

        return response;
    }

    /**
     * Creates signup token.
     *
     * @param token - token, also used as name description in DE and EN
     */
    @Override
    public void createSignupToken(String token) {
        // The token doubles as German and English name, and the business unit is that of the
        // current assignment.
        createSignupToken(token, token, token, null);
    }

    /**
     * Creates signup token.
     *
     * @param nameDE - token name description in DE
     * @param nameEN - token name description in EN
     * @param token - the signup token
     * @param forBusinessUnitName - defines business unit to be assigned
     */
    @Override
    public void createSignupToken(String nameDE, String nameEN, String token, String forBusinessUnitName) {
        // Only domain administrators create tokens; other callers get no effect and no message.
        if (userContext.isDomainAdmin()) {
            ORGANIZATION_BusinessUnit forBusinessUnit = null;
            if (StringUtils.isNotBlank(forBusinessUnitName)) {
                // A unit name picks the first search result, and a name without a match leaves the
                // token without a business unit.
                List<ORGANIZATION_BusinessUnit> businessUnitsByName = oRGANIZATION_BusinessUnitRepository.find(forBusinessUnitName, AccessFor.FIND_INTERNAL);
                if (businessUnitsByName != null && !businessUnitsByName.isEmpty()) {
                    forBusinessUnit = businessUnitsByName.get(0);
                }
            }
            else {
                forBusinessUnit = userContext.getCurrentAssignment().getEmploymentPosition().getInBusinessUnit();
            }

            ORGANIZATION_SignupToken signupToken = oRGANIZATION_SignupTokenRepository.getNewWithDefaults();
            signupToken.setSubjectMLString_de(nameDE);
            signupToken.setSubjectMLString_en(nameEN);
            signupToken.setForBusinessUnit(forBusinessUnit);
            signupToken.setSignupToken(token);
            oRGANIZATION_SignupTokenRepository.save(signupToken);
        }
    }

}
