/*
 * Plugs the organization entities (business units, assignments, employment positions, positions,
 * stakeholder groups and signup tokens) into the cockpit search framework as a Spring service.
 * search chooses a repository from the runtime type of the sample instance and has
 * base_EntityConverter fill a new result with one result group. runQuery answers named queries,
 * but only for domain admins; most branches load entities into a list that
 * cockpitRestDefaultUtils.runQueryFilter pages and formats. convert turns one entity into a result
 * entry and adds actions, getContext adds groups of related objects, and getAppliesToClasses lists
 * the six interface types that convert handles. The only state is the injected collaborators, so
 * calls can come in any order.
 */
package com.welvoza.apps.organization.provider;

import com.welvoza.apps.governance.service.IGOVERNANCE_PublicService;
import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.apps.organization.ORGANIZATION_Service;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentClass;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_position.IORGANIZATION_Position;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_signuptoken.IORGANIZATION_SignupToken;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_stakeholdergroup.IORGANIZATION_StakeholderGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_position.ORGANIZATION_PositionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupTokenRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_stakeholdergroup.ORGANIZATION_StakeholderGroupRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.orgchart.CockpitOrgChart;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Every field is an injected collaborator and no method writes to a field, so one instance can
 * serve all search calls.
 */
@Service
public class ORGANIZATION_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	/**
	 * Used only by runQuery, to warn when a business unit has more than one employment position.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ORGANIZATION_SearchResultProvider.class);
	
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the current assignment id, the role checks and the domain-admin flag that gate the
	 * results and actions below.
	 */
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	/**
	 * Used only by the "assignments" query to resolve an aggregation node by id.
	 */
	@Autowired
	private IGOVERNANCE_PublicService	    	governance_PublicService;

	@Autowired
	private ORGANIZATION_BusinessUnitRepository oRGANIZATION_BusinessUnitRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;
	
	@Autowired
	private ORGANIZATION_EmploymentPositionRepository oRGANIZATION_EmploymentPositionRepository;
	
	@Autowired
	private ORGANIZATION_StakeholderGroupRepository oRGANIZATION_StakeholderGroupRepository;
	
	@Autowired
	private ORGANIZATION_PositionRepository oRGANIZATION_PositionRepository;

	@Autowired
	private ORGANIZATION_PublicService organization_PublicService;
	
	@Autowired
	private ORGANIZATION_SignupTokenRepository oRGANIZATION_SignupTokenRepository;
	
	@Autowired
	private ORGANIZATION_Service organization_Service;
	
	@Autowired
    private USER_LoginRepository uSER_LoginRepository;
    
	/**
	 * Does the generic work behind every method here: building result groups, converting entries,
	 * custom fields and post-processing.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	@Autowired
	private GenericSearchService genericSearchService;
	
	@Override
	public Help getHelp() {
		// No help content is supplied for organization results.
		return null;
	}	

	@SuppressWarnings("unchecked")
    @Override
	public CockpitSearchResultWithGroups search(CockpitSearch primarySearch, IBASE_Object instance, CockpitSearchResultWithGroups result, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int offset, int maxResults, boolean isPrimary) {
		
	    // The caller's result argument is replaced by a new, empty object, so each call returns
	    // only the group added below.
	    result = new CockpitSearchResultWithGroups();
	    Repository<?, ?> repo = null;
	    String namedQuery = null;
	    // Fallback used only for a primary search whose instance matches none of the types below,
	    // including a null instance.
	    Repository<?,?>[] repos = new Repository[]{ oRGANIZATION_BusinessUnitRepository, oRGANIZATION_AssignmentRepository};
        // The first matching type wins; positions and signup tokens have no branch here, so they
        // only reach the multi-repository fallback.
        if (instance instanceof IORGANIZATION_BusinessUnit) {
	        repo = oRGANIZATION_BusinessUnitRepository;
	    } else if (instance instanceof IORGANIZATION_EmploymentPosition) {
            repo = oRGANIZATION_EmploymentPositionRepository;
        } else if (instance instanceof IORGANIZATION_StakeholderGroup) {
            repo = oRGANIZATION_StakeholderGroupRepository;
        } else if (instance instanceof IORGANIZATION_Assignment) {
			if (primarySearch != null) {
				// Text other than blank or a lone "%" switches the search to the named query
				// "organization_assignment.search"; blank text or "%" keeps the default repository
				// search.
				if (StringUtils.isNotBlank(primarySearch.getQueryString().toString()) && !"%".equals(primarySearch.getQueryString().toString())) {
					namedQuery = "organization_assignment.search";
				} else if ("me".equals(primarySearch.getObjidAsString())) {
					String currentAssignmentId = userContext.getCurrentAssignmentId();
					if (StringUtils.isNotBlank(currentAssignmentId)) {
						primarySearch.setObjid(currentAssignmentId);
					}
				}
			}
	        // The assignment repository is chosen even when primarySearch is null; the named query
	        // is then simply not used.
	        repo = oRGANIZATION_AssignmentRepository;
        }
	    
	    // Three outcomes: a named-query group, a default group for the chosen repository, or a
	    // search across both repositories in repos; a non-primary search with no matching type
	    // returns the empty result.
	    if (repo != null) {
		    if (namedQuery != null) {
		        base_EntityConverter.addResultGroup(primarySearch, instance, repo, namedQuery, result, resultFormat, resultsLayout, offset, maxResults);		        
		    } else {
    	        base_EntityConverter.addResultGroup(primarySearch, instance, repo, result, resultFormat, resultsLayout, offset, maxResults);
		    }
	    } else if (isPrimary){
            base_EntityConverter.addResultGroup(primarySearch, instance, repos, result, resultFormat, resultsLayout, offset, maxResults);
	    }
	    
        return result;
	}

    @Override
    public int getSearchBeanSortOrder() {
        // A new assignment instance is built only to read the roles its class requires.
        ORGANIZATION_AssignmentClass assignmentClass = new ORGANIZATION_AssignmentClass();
       // Users holding any of those roles get rank 40; all others get -1.
       if (userContext.hasAnyRole(assignmentClass.getRequiredRoles())) {
           return 40;
       } else {
           return -1;
       }
    }

    @Override
    public List<CockpitResultGroup> runQuery(final String queryName, CockpitSearch cockpitSearch,
            CockpitSearchResultWithGroups searchResultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int offset, int maxResults) {
        // queryResults is filled directly by the "assignmentBy" branch; the other list branches
        // set instances, which is copied in at the end.
        List<IBASE_Object> queryResults = Lists.newArrayList();
        List<? extends IBASE_Object> instances = null;
        // For anyone who is not a domain admin, no branch runs and runQueryFilter gets an empty
        // list.
        if (userContext.isDomainAdmin()) {
            if (StringUtils.equalsIgnoreCase(queryName, "assignments")) {
                List<ORGANIZATION_Assignment> assignments = null;
                if (cockpitSearch != null) {
                    // The aggregation-node id is read with key "forAggrNode" and the search's own
                    // query name.
                    String aggrNodeId = cockpitSearch.getAnyValueForAsStringOrAfterQuery("forAggrNode", cockpitSearch.getQueryName());
                    if (StringUtils.isNotBlank(aggrNodeId)) {
                        IKPI_MetricAssignment aggrNode = governance_PublicService.getAggrNodeById(aggrNodeId);
                        if (aggrNode != null) {
                            if (aggrNode.getResponsibleUnit() != null) {
                                ORGANIZATION_EmploymentPosition exmaple = new ORGANIZATION_EmploymentPosition(false);
                                exmaple.setInBusinessUnit(aggrNode.getResponsibleUnit());
                                // Finds the employment positions of the node's responsible unit by
                                // example. Only the first one is used. For a unit with 3
                                // positions, the warning reports 3, and only the assignments of
                                // positions.get(0) are returned.
                                List<ORGANIZATION_EmploymentPosition> positionsForBu = oRGANIZATION_EmploymentPositionRepository.find(exmaple);
                                if (positionsForBu != null && !positionsForBu.isEmpty()) {
                                    if (positionsForBu.size() > 1) {
                                        LOGGER.warn("Found {} employment positions for BU {}", positionsForBu.size(), aggrNode.getResponsibleUnit().getObjname());
                                    }
                                    ORGANIZATION_Assignment exampleAss = new ORGANIZATION_Assignment(false);
                                    exampleAss.setEmploymentPosition(positionsForBu.get(0));
                                    // If the node, its unit or any position is missing,
                                    // assignments stays null, so this query produces no rows.
                                    assignments = oRGANIZATION_AssignmentRepository.find(exampleAss, AccessFor.FIND_INTERNAL);
                                }
                            }
                        }
                    } else {
                        // Without an aggregation-node id, every assignment is loaded.
                        assignments = oRGANIZATION_AssignmentRepository.find();
                    }
                } else {
                    assignments = oRGANIZATION_AssignmentRepository.find();
                }
                instances = assignments;
                // Form definitions for the assignment type are attached to the result whatever the
                // layout.
                cockpitRestDefaultUtils.appendInstanceForms(searchResultWithGroups, cockpitSearch, "module_1_1-organization-organization_assignment");
                // A tree-list layout is filtered and paged by genericSearchService and then
                // grouped on "employmentPosition", with "Allgemein" passed as the group label. The
                // early return skips runQueryFilter.
                if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, cockpitSearch))) {
                    FilteredSearchResult filteredResults = genericSearchService.filter(cockpitSearch, instances, offset, maxResults);
                    List<CockpitResultGroup> groupList = Lists.newArrayList();
                    return convertTreeGrouped(groupList, cockpitSearch, filteredResults.getFilteredResults(), "employmentPosition", "Allgemein", searchResultWithGroups, maxResults);
                }
            } else if (StringUtils.equalsIgnoreCase(queryName, "businessunits")) {
                instances = oRGANIZATION_BusinessUnitRepository.find();
                cockpitRestDefaultUtils.appendInstanceForms(searchResultWithGroups, cockpitSearch, "module_1_1-organization-organization_businessunit");            
            } else if (StringUtils.equalsIgnoreCase(queryName, "stakeholdergroups")) {
                instances = oRGANIZATION_StakeholderGroupRepository.find();            
                cockpitRestDefaultUtils.appendInstanceForms(searchResultWithGroups, cockpitSearch, "module_1_1-organization-organization_stakeholdergroup");            
            } else if (StringUtils.equalsIgnoreCase(queryName, "employmentpositions")) {
                instances = oRGANIZATION_EmploymentPositionRepository.find();            
                cockpitRestDefaultUtils.appendInstanceForms(searchResultWithGroups, cockpitSearch, "module_1_1-organization-organization_employmentposition");            
            } else if (StringUtils.equalsIgnoreCase(queryName, "positions")) {
                instances = oRGANIZATION_PositionRepository.find();            
                cockpitRestDefaultUtils.appendInstanceForms(searchResultWithGroups, cockpitSearch, "module_1_1-organization-organization_position");            
            } else if (StringUtils.startsWithIgnoreCase(queryName, "orgchart")) {
                String fordId = cockpitSearch.getAnyValueForAsStringOrAfterQuery("forOrganization", queryName);
                CockpitResultGroup group = new CockpitResultGroup();
                // The organization id comes from the "forOrganization" value; the chart becomes
                // the data of a single group, returned without runQueryFilter.
                CockpitOrgChart orgChart = organization_PublicService.getOrgChart(fordId);
                group.addData(orgChart);
                List<CockpitResultGroup> resultGroup = Lists.newArrayList();
                resultGroup.add(group);
                return resultGroup;
            } else if (StringUtils.equalsIgnoreCase(queryName, "assignmentBy")) {
                String assignmentForValue = cockpitSearch.getAnyValueForAsStringOrAfterQuery("by", queryName);
                // The value must contain "@", because it is matched against the email address of a
                // login.
                if (StringUtils.isNotBlank(assignmentForValue) && StringUtils.contains(assignmentForValue, "@")) {
                    USER_Login example = new USER_Login(false);
                    example.setEmailaddress(assignmentForValue);
                    // Only the first matching login is used, and it is looked up with
                    // FIND_INTERNAL access.
                    USER_Login loginForAssignment = uSER_LoginRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
                    if (loginForAssignment != null) {
                        ORGANIZATION_Assignment exampleAssignment = new ORGANIZATION_Assignment(false);
                        exampleAssignment.setIsUser(loginForAssignment);
                        List<ORGANIZATION_Assignment> assignmentsForUser = oRGANIZATION_AssignmentRepository.find(exampleAssignment, AccessFor.FIND_INTERNAL);
                        if (assignmentsForUser != null)  {
                            for (ORGANIZATION_Assignment assignmentForUser : assignmentsForUser) {
                                // exclude deleted resources
                                if (!Boolean.TRUE.equals(assignmentForUser.getObjdeleted())) {
                                    queryResults.add(assignmentForUser);
                                }
                            }
                        }
                    }
                }                
            } else if (StringUtils.equalsIgnoreCase(queryName, "signuptokens") &&
                    userContext.isDomainAdmin()) {
                instances = oRGANIZATION_SignupTokenRepository.find();          
                cockpitRestDefaultUtils.appendInstanceForms(searchResultWithGroups, cockpitSearch, "module_1_1-organization-organization_signuptoken");            
            }
        } 
        // For the "assignmentBy" branch instances is still null here, so only the rows added above
        // remain.
        if (instances != null) {
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }
        // Every list branch ends here, where filtering, paging and formatting happen in
        // cockpitRestDefaultUtils.
        return cockpitRestDefaultUtils.runQueryFilter(queryResults,cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout, offset, maxResults, false);
    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch primarySearch, CockpitSearchResultWithGroups result, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        // Stays false for instances of any other type; the method then returns false and no
        // post-processing runs.
        boolean converted = false;
        if (instance instanceof IORGANIZATION_BusinessUnit) {
            converted = true;
            IORGANIZATION_BusinessUnit businessUnit = (IORGANIZATION_BusinessUnit)instance;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, primarySearch, resultsLayout, resultFormat);
            base_EntityConverter.processCustomFields(primarySearch, searchResultEntry, instance);            
            
            // The parent unit and the cost unit become actions that open in the sidebar, using the
            // message keys given.
            CockpitActionUtils.addAction(searchResultEntry, "parent", "organization_BusinessUnit_parentunit", businessUnit.getParentunit(), USERXPActionTarget.sidebar);
            CockpitActionUtils.addAction(searchResultEntry, "costunit", "organization_BusinessUnit_bucostunit", businessUnit.getBucostunit(), USERXPActionTarget.sidebar);
        } else if (instance instanceof IORGANIZATION_Assignment) {
            converted = true;
            IORGANIZATION_Assignment assignment = (IORGANIZATION_Assignment)instance;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, primarySearch, resultsLayout, resultFormat);
            base_EntityConverter.processCustomFields(primarySearch, searchResultEntry, instance);            
            // A non-blank person name replaces the title that the generic conversion set.
            if (assignment.getIsPerson() != null && StringUtils.isNotBlank(assignment.getIsPerson().getObjname())) {
                searchResultEntry.setTitle(assignment.getIsPerson().getObjname());
            }            
            if (primarySearch != null && primarySearch.getResultFields() != null) {
                // append result fields
                for (String resultField : primarySearch.getResultFields()) {
                    // Each requested field is split at its first dot, and the attribute is cut at
                    // its next dot. For example, "customFields.emailaddress.value" gives the
                    // prefix "customFields" and the attribute "emailaddress".
                    String prefix = StringUtils.substringBefore(resultField, ".");
                    String attr = StringUtils.substringAfter(resultField, ".");
                    if (attr.contains(".")) {
                        attr = StringUtils.substringBefore(attr, ".");
                    }
                    if ("customFields".equalsIgnoreCase(prefix)) {
                        // Only customFields.emailaddress is filled here, from the linked user's
                        // login; it is set to null when the assignment has no user.
                        if ("emailaddress".equalsIgnoreCase(attr)) {
                            String emailAddress = null;
                            if (assignment.getIsUser() != null) {
                                emailAddress = assignment.getIsUser().getEmailaddress();
                            }
                            searchResultEntry.addCustomFieldValueDirect(attr, emailAddress);
                        }
                    }
                }
            }

            // The photo value comes from the public service, not from getPrimaryImageRef below.
            CockpitActionUtils.addActionValue(searchResultEntry, "photo", "organization_Assignment_primaryImage", null, null, organization_PublicService.getAssignmentPhoto(assignment));
            CockpitActionUtils.addAction(searchResultEntry, "position", "organization_Assignment_inPosition", assignment.getInPosition(), USERXPActionTarget.sidebar);
            // The time-tracking shortcut is offered only in the DEFAULTWITHRELATED format.
            if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add("FEATURE::1_1::CRM_CORPORATIONADMINISTRATION@ROLE_ADMINISTRATOR");
                adminRolesList.add("FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_ADMINISTRATOR");
                adminRolesList.add("FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE@ROLE_ADMINISTRATOR");
                adminRolesList.add("FEATURE::1_1::SYSTEM_BASE@ROLE_ADMINISTRATOR");
                // The viewer must be looking at their own assignment or hold one of the four
                // administrator roles, and must also hold the TIMETRACKING app role.
                if (instance.getId().equals(userContext.getCurrentAssignmentId()) || userContext.hasAnyRole(adminRolesList)) {
                    if (userContext.hasRole("APP::1_1::TIMETRACKING")) {
                        // Navigates to the time-tracking overview for this assignment's id, using
                        // the labels and icon from the resource properties.
                        CockpitFormAction toTimetrackingAction = CockpitFormActionHelper.navigate("arrow-right",
                                ResourcesUtil.getPropertyValue("TIMETRACKING"), 
                                ResourcesUtil.getPropertyValue("TIMETRACKING_Entry_icon_entity"),
                                70,
                                "/apps/timetracking/overview/"+instance.getId());
                        searchResultEntry.addFormAction(toTimetrackingAction);
                    }
                }
            }
        } else if (instance instanceof IORGANIZATION_EmploymentPosition) {
            converted = true;
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        } else if (instance instanceof IORGANIZATION_Position) {
            converted = true;
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        } else if (instance instanceof IORGANIZATION_StakeholderGroup) {
            converted = true;
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        } else if (instance instanceof IORGANIZATION_SignupToken) {
            converted = true;
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        }
         
        if (converted) {
            // Post-processing runs once for each converted entry, after the type-specific steps
            // above.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, primarySearch, resultFormat, resultsLayout, instance, null);
        }
        return converted;
    }	
    
    @Override
    public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
        ObjectRef primaryImageRef = null;
        if (instance != null && instance instanceof IORGANIZATION_Assignment) {
            IORGANIZATION_Assignment assignment = (IORGANIZATION_Assignment)instance;
            // The linked person's image takes priority over the assignment's own image.
            primaryImageRef = getFirstPrimaryImageNotEmpty(new IBASE_Object[] { assignment.getIsPerson() });
            // As a fallback, the reference is built from the assignment's own file: its id, file
            // name and a "/contentapp/" URI with that id. If neither image exists, the result is
            // null.
            if (primaryImageRef == null && assignment.getPrimaryImage() != null) {
                primaryImageRef = new ObjectRef(assignment.getPrimaryImage().getId());
                primaryImageRef.setObjname(assignment.getPrimaryImage().getFileName());
                primaryImageRef.setUri("/contentapp/"+assignment.getPrimaryImage().getId());
            }
        } else {
            // Every non-assignment type uses the image lookup of the base class.
            primaryImageRef = super.getPrimaryImageRef(instance);
        }
        return primaryImageRef;
    }
	
	@Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object instance, CockpitSearch cockpitSearch,
            CockpitSearchResultWithGroups searchResultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {
        // The base class builds the context first. The extra groups below are added through
        // searchResultWithGroups, while the method returns what super.getContext returned.
        CockpitSearchResultWithGroups context = super.getContext(instance, cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
        if (instance != null) {
            // These checks use the concrete entity classes rather than the interfaces, so only
            // those instances get the extra groups.
            if (instance instanceof ORGANIZATION_Assignment) {
                ORGANIZATION_Assignment assignment = (ORGANIZATION_Assignment)instance;
                // The person and process-role groups are added without a null check here; the
                // organization and business-unit groups need an employment position.
                addContextGroup(base_EntityConverter, assignment.getIsPerson(), "Person", "person", cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
                if (assignment.getEmploymentPosition() != null) {
                    addContextGroup(base_EntityConverter, assignment.getEmploymentPosition().getInOrganizaiton(), "Unternehmen", "organization", cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
                    addContextGroup(base_EntityConverter, assignment.getEmploymentPosition().getInBusinessUnit(), "Bereich", "businessunit", cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
                }
                addContextGroup(base_EntityConverter, organization_Service.getProcessRolesForAssignment(assignment), "Prozessrollen", "roles", cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
                // Each context group gets a German display title and a short key, for example
                // "Mitarbeitende" and "employee".
                addContextGroup(base_EntityConverter, assignment.getRoleEmployee(), "Mitarbeitende", "employee", cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
            } else if (instance instanceof ORGANIZATION_BusinessUnit) {
                ORGANIZATION_BusinessUnit businessUnit = (ORGANIZATION_BusinessUnit)instance;
                // A business unit gets a single extra group holding its parent unit.
                addContextGroup(base_EntityConverter, businessUnit.getParentunit(), "\u00dcbergeordnet", "parent", cockpitSearch, searchResultWithGroups, resultFormat, resultsLayout);
            }
        }
        return context;
    }
	
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// These six types are exactly the ones that convert handles; search has branches for only
		// four of them.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IORGANIZATION_BusinessUnit.class);
		classes.add(IORGANIZATION_Assignment.class);
		classes.add(IORGANIZATION_EmploymentPosition.class);
		classes.add(IORGANIZATION_Position.class);
		classes.add(IORGANIZATION_SignupToken.class);
		classes.add(IORGANIZATION_StakeholderGroup.class);
		return classes;
	}

}
