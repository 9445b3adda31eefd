/*
 * Exposes CRM persons, organizations, addresses, communications, target groups, touchpoints and
 * touchpoint actions to the cockpit search framework: it routes searches, answers named queries
 * and turns entities into result entries. search chooses the repository that matches the reference
 * object's type and passes it to BASE_EntityConverter. runQuery maps a query name to a repository
 * listing plus its instance form, then pages the list through runQueryFilter, or through the tree
 * converters for TREELIST layouts. The phonebook query builds its own entries from assignments and
 * persons that have no assignment, optionally keeping only holders of team process roles. convert
 * fills entries per entity type, and getContext adds related groups around a person; the class
 * keeps no state of its own between calls, only injected beans.
 */
package com.welvoza.apps.crm.eventhandler;

import com.welvoza.apps.crm.service.CRM_AddressService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_PersonClass;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organizationcontacts.ICRM_OrganizationContacts;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organizationcontacttype.ICRM_OrganizationContactType;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_targetgroup.ICRM_Targetgroup;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpoint.ICRM_Touchpoint;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointaction.ICRM_TouchpointAction;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.crm.crm_address.CRM_AddressRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organizationcontacts.CRM_OrganizationContactsRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organizationcontacttype.CRM_OrganizationContactTypeRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_targetgroup.CRM_TargetgroupRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_touchpoint.CRM_TouchpointRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_touchpointaction.CRM_TouchpointActionRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFilterGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CRM_SearchResultProvider extends CockpitSearchServiceBase
		implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	/**
	 * Declared for the serializable contract inherited through the base class; it plays no part in
	 * the search logic.
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * Autowired fields 
	 */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Runs the two HQL queries in findPersonsOrAssignments.
	 */
	@Autowired
	private BASE_QueryService base_QueryService;

	/**
	 * Filters and pages the combined phonebook list in runQuery.
	 */
	@Autowired
	private GenericSearchService genericSearchService;

	/**
	 * Supplies the members of the current user's business unit, which lead the phonebook list when
	 * no query string is given.
	 */
	@Autowired
	private ICockpitOrganizationFacade organization_PublicService;

	@Autowired
	private CRM_OrganizationContactsRepository cRM_OrganizationContactsRepository;

	@Autowired
	private CRM_OrganizationContactTypeRepository cRM_OrganizationContactTypeRepository;
	
	@Autowired
	private CRM_PersonRepository cRM_PersonRepository;
	
	@Autowired
	private CRM_OrganizationRepository cRM_OrganizationRepository;

	@Autowired
	private CRM_CommunicationRepository cRM_CommunicationRepository;

	@Autowired
	private CRM_AddressRepository cRM_AddressRepository;

	@Autowired
	private CRM_TargetgroupRepository cRM_TargetgroupRepository;

	@Autowired
	private CRM_TouchpointRepository cRM_TouchpointRepository;
	
	@Autowired
	private CRM_TouchpointActionRepository cRM_TouchpointActionRepository;

	/**
	 * Builds the formatted address text that convert stores for ICRM_Address entries.
	 */
	@Autowired
	private CRM_AddressService crm_AddressService;

	@Autowired
	private PROJECT_TeamRepository pROJECT_TeamRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;
	
	/**
	 * Adds repository-backed result groups in search, and exposes the CockpitRestDefaultUtils used
	 * for images and post-processing in convert and the phonebook.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	/**
	 * Attaches instance forms, expands sub-object pointers and pages the final query results.
	 */
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	
	/*
	 * Override and implement interface fields and methods
	 */

	@Override
	public Help getHelp() {
		// This provider supplies no help content, so callers receive null.
		return null;
	}

	@Override
	public CockpitSearchResultWithGroups search(
			CockpitSearch searchString, 
			IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int startIndex, int pageSize, boolean fullTextSearch) {

		//Init
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		//Find Repos
		Object  repo = null;
		// Fallback repositories, used only for a full-text search when the reference object
		// matches none of the types below; persons and organizations are searched together there.
		Repository<?, ?>[] repos = new Repository<?, ?>[]{
				cRM_PersonRepository, 
				cRM_OrganizationRepository
		};
		// The first matching interface wins, so an object implementing several of these is
		// searched only in the earliest repository. A null refObject matches nothing and leaves
		// repo null.
		if(refObject instanceof ICRM_Person) 
			repo = cRM_PersonRepository;
		else if(refObject instanceof ICRM_Organization) 
			repo = cRM_OrganizationRepository;
		else if(refObject instanceof ICRM_Address) 
			repo = cRM_AddressRepository;
		else if(refObject instanceof ICRM_Communication) 
			repo = cRM_CommunicationRepository;
		else if(refObject instanceof ICRM_OrganizationContacts) 
			repo = cRM_OrganizationContactsRepository;
		else if(refObject instanceof ICRM_OrganizationContactType) 
			repo = cRM_OrganizationContactTypeRepository;
		else if(refObject instanceof ICRM_Targetgroup) 
			repo = cRM_TargetgroupRepository;
		else if(refObject instanceof ICRM_Touchpoint) 
			repo = cRM_TouchpointRepository;
		else if(refObject instanceof ICRM_TouchpointAction) 
			repo = cRM_TouchpointActionRepository;
		
		//Search
		if(repo != null) {
			// Type-specific search: one result group from the chosen repository, with paging by
			// startIndex and pageSize.
			base_EntityConverter.addResultGroup(
					searchString, 
					refObject, 
					(Repository<?, ?>)repo,
					result,
					resultFormat,
					resultsLayout,
					startIndex, pageSize);
		} else if(fullTextSearch) {
			// Reached only without a type match and only when fullTextSearch is set; otherwise the
			// returned result stays empty.
			base_EntityConverter.addResultGroup(
					searchString, 
					refObject, 
					repos,
					result,
					resultFormat,
					resultsLayout,
					startIndex, pageSize);
		}
		
		//Finalize
		return result;
	}

	@Override
	public int getSearchBeanSortOrder() {
		// A throwaway instance, created only to read the roles that persons require.
		CRM_PersonClass personClass = new CRM_PersonClass();
		// Users who hold any of those roles get order 15; everyone else gets -1.
		if(userContext.hasAnyRole(personClass.getRequiredRoles())) return 15;
		return -1;
	}

	@Override
	public List<CockpitResultGroup> runQuery(
			String queryName, 
			CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int startIndex, 
			final int pageSize
	) {
		
    	// Collects the rows that are finally handed to runQueryFilter; the "person" branch fills
    	// it directly, the other branches fill instances instead.
    	List<IBASE_Object> queryResults = Lists.newArrayList();
    	List<? extends IBASE_Object> instances = null;
		// Stays empty except in the phonebook and tree paths, which fill and return it themselves.
		List<CockpitResultGroup> groupList = Lists.newArrayList();
		
		// Query names are compared case-insensitively, and "persons" and "contacts" yield the same
		// listing and form.
		if(StringUtils.equalsIgnoreCase(queryName, "persons")
			|| StringUtils.equalsIgnoreCase(queryName, "contacts")
		){
			instances = cRM_PersonRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_person");
		} else if(StringUtils.equalsIgnoreCase(queryName, "person")
		) {
			// Both names are required; if either is blank no lookup runs and the query returns an
			// empty list.
			String firstname = search.getAnyValueForAsStringOrAfterQuery("firstname", queryName);
			String lastname = search.getAnyValueForAsStringOrAfterQuery("lastname", queryName);
			if(StringUtils.isNotBlank(firstname) && StringUtils.isNotBlank(lastname)) {
				// The person is built as a query-by-example probe with only the first name and
				// last name set, so matches must agree on both values.
				CRM_Person example = new CRM_Person(false);
				example.setFirstname(firstname);
				example.setLastname(lastname);
				List<CRM_Person> personsForDetails = cRM_PersonRepository.find(example);
				if(personsForDetails != null && !personsForDetails.isEmpty()) {
					for (CRM_Person person : personsForDetails) {
						// Deleted persons are skipped; a null objdeleted counts as not deleted.
						if(!Boolean.TRUE.equals(person.getObjdeleted()))
							queryResults.add(person);
					}
				}
			}
		} else if(StringUtils.equalsIgnoreCase(queryName, "organizations")){
			// Each listing branch loads the whole repository and also appends that entity's
			// instance forms to resultWithGroups.
			instances = cRM_OrganizationRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_organization");
		} else if(StringUtils.equalsIgnoreCase(queryName, "addresses")){
			instances = cRM_AddressRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_address");
		} else if(StringUtils.equalsIgnoreCase(queryName, "communications")){
			instances = cRM_CommunicationRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_communication");
		} else if(StringUtils.equalsIgnoreCase(queryName, "targetgroups")){
			instances = cRM_TargetgroupRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_targetgroup");
		} else if(StringUtils.startsWithIgnoreCase(queryName, "phonebook")){
			
			// Phonebook entries go into this one group, which is returned directly and never
			// passes through the generic list handling below.
			CockpitResultGroup group = new CockpitResultGroup();

	        List<IBASE_Object> personsOrAssignments = Lists.newArrayList();

			//-- add own business unit when there is no query string
	        if (
				search == null || 
				(
					search != null && 
					StringUtils.isBlank(search.getQueryString())
				)
	        ) {

				// Business-unit members are added first, so they come before all other entries in
				// the unfiltered order.
				List<IORGANIZATION_Assignment> membersOfMyBusinessUnit = organization_PublicService.getMembersOfMyBusinessUnit();
				if (membersOfMyBusinessUnit != null && !membersOfMyBusinessUnit.isEmpty()) {
					for ( IORGANIZATION_Assignment memberOfMyBusinessUnit : membersOfMyBusinessUnit) {
						personsOrAssignments.add(memberOfMyBusinessUnit);
					}
				}
			}

			//-- add all assignments
			List<IBASE_Object> allAssignments = findPersonsOrAssignments();
			// Appends every assignment and unassigned person that is not already listed; contains
			// relies on equals, so the business-unit members are not added twice only if the two
			// sources yield equal objects.
			for(IBASE_Object assignment : allAssignments) {
				if(!personsOrAssignments.contains(assignment)) {
					personsOrAssignments.add(assignment);
				}
			}
			
			//-- load all organizations and all teams
			List<CRM_Organization> allOrgs = cRM_OrganizationRepository.find(AccessFor.FIND_INTERNAL);
			// Organizations and teams are loaded once and then scanned in memory for every entry,
			// so the loop below needs no further queries.
			List<PROJECT_Team> allTeams = pROJECT_TeamRepository.find(AccessFor.FIND_INTERNAL);

			//-- filter by roles
			List<IBASE_Object> personsOrAssignmentsFiltered = Lists.newArrayList();
			// Without a search there is no filter value, and the roles branch is skipped.
			String phoneBookFor = search != null ? search.getAnyValueForAsStringOrAfterQuery("filter", queryName) : null;
			// With filter "roles", only assignments are kept, and only if some team member refers
			// to them and holds at least one process role. Orphan persons are dropped. An
			// assignment is added only once, however many such memberships it has.
			if(StringUtils.equalsIgnoreCase(phoneBookFor, "roles")) {
				for (IBASE_Object resultEntry : personsOrAssignments) {
					if(resultEntry != null && resultEntry instanceof IORGANIZATION_Assignment) {
						IORGANIZATION_Assignment assignment = (IORGANIZATION_Assignment)resultEntry;
						for (IPROJECT_Team team : allTeams) {
							for ( IPROJECT_Member member : team.getTeammembers()) {
								// Every team's members are scanned, so the cost grows with
								// assignments times total memberships.
								if(assignment.getId().equals(member.getAssignmentId())
									&& !member.getProcessRoles().isEmpty()
									&& !personsOrAssignmentsFiltered.contains(assignment)
								){
									personsOrAssignmentsFiltered.add(assignment);
								}
							}
						}
					}
				}
			} else {
				// The same list object is reused, not copied.
				personsOrAssignmentsFiltered = personsOrAssignments;
			}
			
			//-- mark the search as phonebook query
			if(search != null) 
				search.addParam("targetFormat", "phonebook");
				
			//-- filter
			FilteredSearchResult filteredResults = genericSearchService.filter(
					search, 
					personsOrAssignmentsFiltered,
					startIndex,
					pageSize);

			// Only the page returned by filter is converted, so the lookups below run for at most
			// one page of entries.
			for (IBASE_Object resultEntry : filteredResults.getFilteredResults()) {
				if(resultEntry != null) {

					ICRM_Person person = null;
					IORGANIZATION_Assignment assignment = null;
					Object organization = null;
					
					CockpitRestDefault entry = new CockpitRestDefault();
					// The title comes from the object's own name, before any base conversion
					// touches the entry.
					entry.setTitle(resultEntry.getObjname());
					
					// For an assignment, the person and organization are read from the assignment
					// itself; the organization is left null when there is no employment position.
					if(resultEntry instanceof IORGANIZATION_Assignment) {
						assignment = (IORGANIZATION_Assignment)resultEntry;
						person = assignment.getIsPerson();
			            if(assignment.getEmploymentPosition() != null)
							organization = assignment.getEmploymentPosition().getInOrganizaiton();
					} else if(resultEntry instanceof ICRM_Person) {
						person = (ICRM_Person)resultEntry;
						// For a person without an assignment, the first organization whose
						// contacts include the person is used; the break keeps later matches from
						// overriding it.
						for (CRM_Organization org : allOrgs) {
							if(org.getContactsToOrganization().contains(person)) {
								organization = org;
								break;
							}
						}
					}
							
					// Entries that resolve to no person, for example an assignment whose
					// getIsPerson is null, are dropped from the group.
					if(person!=null) {
						//Base conversion
						base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(entry, person, assignment);
						CockpitActionUtils.performBaseConversion(
								entry, 
								person,
								resultsLayout, 
								resultFormat);
						// First name and last name are stored as plain custom values so that
						// phonebook clients can show them without further lookups.
						entry.addCustomFieldValueDirect("firstname", person.getFirstname());
						entry.addCustomFieldValueDirect("lastname", person.getLastname());

						//Organization
						if(organization != null)
							CockpitActionUtils.addAction(
									entry, 
									"company", 
									"risk_RiskItem_riskService", 
									(IBASE_Object)organization, 
									USERXPActionTarget.sidebar);
						
						//EMail
						if(person.getPrimaryemailcontact() != null)
							entry.addCustomFieldValueDirect("mail", person.getPrimaryemailcontact().getCommunicationdetal());

						//Mobile
						if(person.getPrimarysmscontact() != null)
							entry.addCustomFieldValueDirect("phone", person.getPrimarysmscontact().getCommunicationdetal());
						
						//Roles
						if(assignment != null) {
							// Only assignments carry a position link; orphan persons get neither
							// this action nor any roles.
							CockpitActionUtils.addAction(
									entry, 
									"position", 
									"organization_position", 
									assignment.getInPosition(), 
									USERXPActionTarget.sidebar);
							// Gathers every process role of every team membership that refers to
							// this assignment; a role held in two teams appears twice.
							List<CockpitRestDefault> rolesList = Lists.newArrayList();
							for (IPROJECT_Team team : allTeams) {
								for ( IPROJECT_Member member : team.getTeammembers()) {
									if(assignment.getId().equals(member.getAssignmentId())) {
										for (IPROCESS_Role processRole : member.getProcessRoles()) {
											CockpitRestDefault role = new CockpitRestDefault();
											// addAction returns the entry it fills, so the fresh
											// role object is replaced by that result before it is
											// collected.
											role = CockpitActionUtils.addAction(
													role, 
													"roles", 
													"project_Member_processRoles", 
													processRole, 
													USERXPActionTarget.sidebar);
											rolesList.add(role);
										}
									}
								}
								// Runs once per team and each time stores the same list object
								// under "roles", so the stored value ends up holding all roles
								// found; with no teams at all the field is never set.
								entry.addCustomFieldValueDirect("roles", rolesList);
							}
						}
						// Every entry that resolved to a person reaches the group, including
						// persons that came from the orphan list.
						if(entry != null) {
							group.addData(entry);
						}
					}
				}
			}

			//-- add filters
			CockpitResultFilterGroup filterGroup = resultWithGroups.addFilterGroup(
					ResourcesUtil.getPropertyValue("CRM_Organization"), 
					"customFields.company",
					"pi pi-truck");
			// The company filter group is switched on from the start, keyed on the
			// customFields.company value set by the company action.
			filterGroup.setActivated(true);

			//-- add more standard filters
			resultWithGroups.addQuery(
					ResourcesUtil.getLocalized("Alle Kontakte", "All Contacts"), 
					"$crm.phonebook", 
					"task", 
					CockpitResultFormat.LIST, 
					null);
	        
	        // Offers the role-filtered phonebook as a second standard query beside the full
	        // contact list.
	        resultWithGroups.addQuery(
					ResourcesUtil.getLocalized("Nach Rollen filtern", "Filter by Roles"), 
					"$crm.phonebook_roles", 
					"task", 
					CockpitResultFormat.LIST, 
					null);

			// Second filter group, keyed on the "roles" custom field filled above.
			resultWithGroups.addFilterGroup(
				"Roles",
				"customFields.roles",
					"pi pi-truck");

			//-- convert to page
			filteredResults.convertToResultGroup(group);

			//-- return result
			groupList.add(group);
			// Returning here skips the tree conversion and runQueryFilter, which the phonebook
			// does not use.
			return groupList;
			
		} else if(StringUtils.equalsIgnoreCase(queryName, "touchpoints")) {
    		// Touchpoints support a grouped tree; other entity types get the plain tree below.
    		instances = cRM_TouchpointRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_touchpoint");
    		
    		//Layout
    		if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
    			// Groups the tree by the "tpPhase" property; returning here means the generic
    			// TREELIST check further down never sees touchpoints.
    			return convertTreeGrouped(groupList, search, instances, "tpPhase",  resultWithGroups, pageSize);
    		}
    	} else if(StringUtils.equalsIgnoreCase(queryName, "touchpointactions")) {
    		instances = cRM_TouchpointActionRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-crm-crm_touchpointaction");
    	}
		
		//TreeList?
		if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search)))
			return convertTree(groupList, search, instances, resultWithGroups, pageSize);

		//Default List 
		if(instances != null) 
			for (IBASE_Object instance : instances) {
				// Copying is needed because instances is a wildcard list and runQueryFilter takes
				// List<IBASE_Object>. An unknown query name leaves instances null, so an empty
				// list is filtered.
				queryResults.add(instance);
			}
		
		//Layout
		return cockpitRestDefaultUtils.runQueryFilter(
				queryResults,
				search,
				resultWithGroups,
				resultFormat,
				resultsLayout,
				startIndex, 
				pageSize,
				false);
	}

	
	/**
	 * Returns every assignment whose person is not deleted and lies in the current client domain,
	 * followed by every such person that has no assignment, so each person appears either through
	 * assignments or once as an orphan. Assignments are ordered by person id and then assignment
	 * id; orphans keep the database order.
	 */
	public List<IBASE_Object> findPersonsOrAssignments() {
		// Both queries receive this map, to which no entries are added here.
		Map<String, Object> queryParams = Maps.newHashMap();
	
		// A null objdeleted counts as not deleted, so rows that never had the flag set are kept.
		String assignmentsHql = 
				"FROM ORGANIZATION_Assignment oa " +
				"WHERE (oa.isPerson.objdeleted IS NULL OR oa.isPerson.objdeleted = :objdeleted) " +
				"  AND oa.isPerson.secclientdomain = :currentClientDomain " +
				"ORDER BY oa.isPerson.id, oa.id";
	
		// persons without any assignment
		String orphansHql =
				"FROM CRM_Person p " +
				"WHERE (p.objdeleted IS NULL OR p.objdeleted = :objdeleted) " +
				"  AND p.secclientdomain = :currentClientDomain " +
				"  AND NOT EXISTS ( " +
				"    FROM ORGANIZATION_Assignment oa WHERE oa.isPerson = p " +
				" )";
	
		List<ORGANIZATION_Assignment> assignments = base_QueryService.runQuery(assignmentsHql, queryParams);
		List<CRM_Person> orphans = base_QueryService.runQuery(orphansHql, queryParams);
	
		// Sized for both lists so that the two addAll calls need no reallocation.
		List<IBASE_Object> result = new ArrayList<>(assignments.size() + orphans.size());
		result.addAll(assignments);
		result.addAll(orphans);
		return result;
	}
		

	@Override
	public boolean convert(
			CockpitRestDefault searchResultEntry, 
			IBASE_Object instance,
			CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int sortOrder
	) {
		// Stays false for entity types not handled here, in which case the entry is left untouched
		// and no post-processing runs.
		boolean converted = false;
		//Conversion
		if(instance instanceof ICRM_Organization) {
			converted = true;
			final ICRM_Organization organization = (ICRM_Organization)instance;
			// Organizations take their title from the organization name rather than from objname.
			searchResultEntry.setTitle(organization.getOrganizationname());
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, organization);

			//Sub Objects
			cockpitRestDefaultUtils.process(
					searchResultEntry,
					search, 
					resultWithGroups,
					resultsLayout,
					CockpitResultFormat.OBJECTPOINTER, 
					CockpitResultsLayout.LIST,
					organization.getOrganizationAddressList(),
					CRM_Address.class,
					"field1",
					"crm_Person_personAddressList",
					false);
			// Communications are attached under "field2", next to the addresses in "field1", as
			// object pointers in list layout.
			cockpitRestDefaultUtils.process(
					searchResultEntry,
					search, 
					resultWithGroups,
					resultsLayout,
					CockpitResultFormat.OBJECTPOINTER, 
					CockpitResultsLayout.LIST,
					organization.getOrganizationCommunicationList(),
					CRM_Communication.class,
					"field2",
					"crm_Person_personCommunicationList",
					false);
			
		} else if(instance instanceof ICRM_Person) {
			// Persons get both objname and title from the object's own name, followed by their
			// name parts as custom fields.
			converted = true;
			ICRM_Person person = (ICRM_Person)instance;
			//Basic
			searchResultEntry.setObjname(instance.getObjname());
			searchResultEntry.setTitle(instance.getObjname());
			// The gender is stored with a localized label looked up by "crm_gender_" plus the enum
			// name.
			if(person.getGender()!= null)
				searchResultEntry.addCustomField(
						"gender", 
						person.getGender(), 
						ResourcesUtil.getPropertyValue("crm_gender_" + person.getGender().name()));
	        searchResultEntry.addCustomField("salutation", person.getDefaultsalutation());
			searchResultEntry.addCustomField("titleBeforeName", person.getTitleBeforeName());
	        searchResultEntry.addCustomField("firstname", person.getFirstname());
			searchResultEntry.addCustomField("lastname", person.getLastname());
	        searchResultEntry.addCustomField("titleAfterName", person.getTitleAfterName());
	        
	        //Birthday
			if(person.getDateofbirth() != null)
				searchResultEntry.addCustomField(
						"birthday", 
						DateUtils.getDateFormatted(person.getDateofbirth()));

			//Sub Objects
			if(CockpitResultFormat.CONTACTS.equals(resultFormat)) {
				cockpitRestDefaultUtils.process(
						searchResultEntry,
						search, 
						resultWithGroups,
						resultsLayout,
						CockpitResultFormat.OBJECTPOINTER, 
						resultsLayout,
						person.getPersonAddressList(),
						CRM_Address.class,
						"adresses",
						"crm_Person_personAddressList",
						false);
				cockpitRestDefaultUtils.process(
						searchResultEntry,
						search, 
						resultWithGroups,
						resultsLayout,
						CockpitResultFormat.OBJECTPOINTER, 
						resultsLayout,
						person.getPersonCommunicationList(),
						CRM_Communication.class,
						"communication",
						"crm_Person_personCommunicationList",
						false);
				//Prim Org
				if(person.getOrganizations() != null && !person.getOrganizations().isEmpty()) {
					// The first organization in the person's list is treated as primary; a null
					// first entry adds nothing.
					ICRM_Organization org = person.getOrganizations().get(0);
					if(org != null)
						cockpitRestDefaultUtils.process(
								searchResultEntry,
								search, 
								resultWithGroups,
								resultsLayout,
								CockpitResultFormat.OBJECTPOINTER, 
								resultsLayout,
								org,
								CRM_Organization.class,
								"primaryOrganization",
								"crm_Person_organizations",
								true);
				}
			}
			
			// The image is set after the sub-objects have been attached.
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, person);
			
		} else if(instance instanceof ICRM_Address) {
			converted = true;
			ICRM_Address address = (ICRM_Address)instance;
			// The label key is "crm_adresstype_" plus the address type, and it is looked up only
			// when a type is set.
			if(address.getAddresstype()!= null)
				searchResultEntry.addCustomField(
						"detail", 
						address.getAddresstype(), 
						ResourcesUtil.getPropertyValue("crm_adresstype_" + address.getAddresstype()));
	        searchResultEntry.addCustomField("street", address.getStreet());
	        searchResultEntry.addCustomField("city", address.getCity());
			searchResultEntry.addCustomField("postcode", address.getPostcode());
			searchResultEntry.addCustomField("number", address.getNumber());
			
			//Formatted
			String formatted = crm_AddressService.returnFormattetAddress((CRM_Address)address);
			searchResultEntry.setFormattedValue(formatted);

		} else if(instance instanceof ICRM_Communication) {
			converted = true;
			ICRM_Communication communication = (ICRM_Communication)instance;
			// The communication detail is always added; the technology and type get localized
			// labels only when set.
			searchResultEntry.addCustomField("detail", communication.getCommunicationdetal());
			if(communication.getCommunicationtechnology()!= null)
				searchResultEntry.addCustomField(
						"tech", 
						communication.getCommunicationtechnology(), 
						ResourcesUtil.getPropertyValue("crm_onlinecommunicationtype_" + communication.getCommunicationtechnology()));	
			if(communication.getCommunicationtype()!= null)
				searchResultEntry.addCustomField(
						"type", 
						communication.getCommunicationtype(), 
						ResourcesUtil.getPropertyValue("crm_adresstype_" + communication.getCommunicationtype()));
			
		} else if(instance instanceof ICRM_Touchpoint) {
			// Touchpoints and touchpoint actions add no fields of their own but still count as
			// converted, so they receive the shared post-processing below.
			converted = true;
			
		} else if(instance instanceof ICRM_TouchpointAction) {
			converted = true;
			
		}
		
		//Base conversion
		if(converted) {
			// Common finishing step for every type handled here, run after the type-specific
			// fields so that it sees them.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(
					searchResultEntry, 
					search, 
					resultFormat, 
					resultsLayout, 
					instance,
					null);
		}
			
		//Finish
		return converted;
	}
	
	
	@Override
	public CockpitSearchResultWithGroups getContext(
			IBASE_Object refObject, 
			CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		
		//Instance
		if(refObject != null && 
				refObject instanceof ICRM_Person) { 
				// Three context groups are added for a person: linked organizations, primary
				// address and primary email contact.
				ICRM_Person person = (ICRM_Person)refObject;
				
				 //Organization Contacts 
				 addContextGroup(
						 base_EntityConverter,
						 person.getContactsToOrganization(),
						 "Unternehmen",
						 "organizations",
						 search, resultWithGroups, 
						 resultFormat, 
						 resultsLayout);
				 
				//Primary Address 
				addContextGroup(
						base_EntityConverter,
						person.getPrimaryaddress(),
						"Addresse",
						"primaryAddress",
						search, resultWithGroups, 
						resultFormat, 
						resultsLayout);
			
				//Primary Email Contact 
				addContextGroup(
						base_EntityConverter,
						person.getPrimaryemailcontact(),
						"EMail",
						"primaryEmailContact",
						search, resultWithGroups, 
						resultFormat, 
						resultsLayout);
		} 
		// The passed result is filled in place and returned; any other reference type returns it
		// unchanged.
		return resultWithGroups;
	}

	
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// Lists the entity interfaces this provider declares it applies to, eight in all.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ICRM_Person.class);
		classes.add(ICRM_Address.class);
		classes.add(ICRM_Organization.class);
		classes.add(ICRM_OrganizationContacts.class);
		classes.add(ICRM_OrganizationContactType.class);
		classes.add(ICRM_Communication.class);
		classes.add(ICRM_Touchpoint.class);
		classes.add(ICRM_TouchpointAction.class);
		return classes;
	}


}
