/*
 * Answers project-area lookups for a search front end: a free-text search, context groups of
 * related records for a chosen object, named list queries, and the conversion of single project
 * entities into result entries with their actions. The search method picks a repository from the
 * reference object's type and hands the paging work to base_EntityConverter. getContext appends
 * related groups to the result object it is given and returns it. runQuery picks a branch by query
 * name; most branches either fill queryResults for runQueryFilter or fill resultData for the
 * generic filter, and each entity is then shaped by convert. updateData is called on checklist
 * changes and recomputes delivery object or work package progress through updateProgress, which
 * also saves each linked change set.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minute.MINUTES_Minute;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_board.IPLANNING_Board;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_activity.IPROJECT_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_projecttype.IPROJECT_ProjectType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitDataUpdateType;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitDataUpdateHandler;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseTypeRepository;
import com.welvoza.server.core.repository.module_1_1.minutes.minutes_minute.MINUTES_MinuteRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_activity.PROJECT_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObjectRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_member.PROJECT_MemberRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_milestone.PROJECT_MilestoneRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_projecttype.PROJECT_ProjectTypeRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_timeline.PROJECT_TimelineRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_workpackage.PROJECT_WorkPackageRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_rfc.SERVICE_RfcRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_changeset.CCM_ChangeSetRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.metrics.UserSessionInfo;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PROJECT_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter, ICockpitDataUpdateHandler {

	private static final long							serialVersionUID								= 1L;

	/**
	 * Logger used by the StopWatchUtils timing checkpoints in runQuery and for unmatched
	 * result-field prefixes in convert.
	 */
	private static final Logger							LOGGER											= LoggerFactory.getLogger(PROJECT_SearchResultProvider.class);

	/**
	 * Per-request user context: supplies the client type passed to every sidebar action, the
	 * current assignment id used to pre-fill assignee fields, and the regular-user, prime-client
	 * and web-page checks that decide which actions convert adds.
	 */
	@Autowired
	private UserContextUtil								userContext;

	@Autowired
	private ClassManager								classManager;

	@Autowired
	private ORGANIZATION_PublicService					organization_PublicService;

	@Autowired
	private PROJECT_ResourcesService					project_ResourcesService;

	/**
	 * Supplies the data provider behind the work-package context group of a project in getContext.
	 */
	@Autowired
	private PROJECT_ProjectService						project_ProjectService;

	@Autowired
	private PROJECT_ProjectRepository					pROJECT_ProjectRepository;

	@Autowired
	private PROJECT_MilestoneRepository					pROJECT_MilestoneRepository;

	@Autowired
	private PROJECT_DeliveryObjectRepository 			pROJECT_DeliveryObjectRepository;

	@Autowired
	private PROJECT_ActivityRepository					pROJECT_ActivityRepository;

	@Autowired
	private PROJECT_TeamRepository						pROJECT_TeamRepository;
	
	@Autowired
	private PROJECT_MemberRepository					pROJECT_MemberRepository;

	@Autowired
	private PROJECT_TimelineRepository					pROJECT_TimelineRepository;
	
	@Autowired
	private PROJECT_WorkPackageRepository				pROJECT_WorkPackageRepository;
	
	@Autowired
	private PROJECT_ProjectTypeRepository				pROJECT_ProjectTypeRepository;
	
	@Autowired
	private MINUTES_MinuteRepository					mINUTES_MinuteRepository;
	
	@Autowired
	private PROCESS_RoleRepository						pROCESS_RoleRepository;

	@Autowired
	private TASK_TaskRepository							tASK_TaskRepository;

	@Autowired
	private SERVICE_RfcRepository						sERVICE_RfcRepository;
	
	@Autowired
	private RISK_MeasureRepository						rISK_MeasureRepository;

	@Autowired
	private CCM_ChangeSetRepository						cCM_ChangeSetRepository;
	
	/**
	 * Runs named queries by name with a parameter map; used for team change sets, open cases by
	 * type, and the portfolio and overview lists.
	 */
	@Autowired
	private BASE_QueryService							base_QueryService;
	
	/**
	 * Does the generic work shared by every branch: adding paged result groups, converting
	 * entities and lists into CockpitRestDefault entries, and giving access to the shared rest
	 * utilities.
	 */
	@Autowired
	private BASE_EntityConverter						base_EntityConverter;
	
	/**
	 * Adds instance forms, filter groups, channels and related-object sections to results, and
	 * runs filtering and paging over entity lists in runQuery.
	 */
	@Autowired
	private CockpitRestDefaultUtils						cockpitRestDefaultUtils;
	
	@Autowired
	private GenericSearchService						genericSearchService;
	
	@Autowired
	private CASE_BusinessCaseTypeRepository							cASE_BusinessCaseTypeRepository;
	
	@Autowired
	private IWIDGET_PublicService iWIDGET_PublicService;
	
	/**
	 * Instance used only for the date groups of the state filter in runQuery; every other date
	 * helper in this class is called statically on DateUtils.
	 */
	@Autowired
	private DateUtils dateUtils;


	/**
	 * Returns no help content for this provider.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Builds a fresh result object and ignores the passed-in resultWithGroups. If the reference
	 * object is one of the nine project types tested below, only that type's repository is
	 * searched. With no typed match (a null refObject included), the four repositories in repos
	 * are searched together, but only for a full-text search; otherwise the empty result is
	 * returned. For example, a team reference searches teams alone, while a full-text search with
	 * no reference covers projects, work packages, milestones and delivery objects.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Object repo = null;
		// Repositories searched together when no type match exists; teams, project types, members,
		// timelines and activities can only be searched through a typed reference.
		Repository<?, ?>[] repos = { pROJECT_ProjectRepository, pROJECT_WorkPackageRepository, pROJECT_MilestoneRepository, pROJECT_DeliveryObjectRepository };
		if (refObject instanceof IPROJECT_Project) {
			repo = pROJECT_ProjectRepository;
		} else if (refObject instanceof IPROJECT_WorkPackage) {
			repo = pROJECT_WorkPackageRepository;
		} else if (refObject instanceof IPROJECT_Milestone) {
			repo = pROJECT_MilestoneRepository;
		} else if (refObject instanceof IPROJECT_DeliveryObject) {
			repo = pROJECT_DeliveryObjectRepository;
		} else if (refObject instanceof IPROJECT_Team) {
			repo = pROJECT_TeamRepository;
		} else if (refObject instanceof IPROJECT_ProjectType) {
			repo = pROJECT_ProjectTypeRepository;
		} else if (refObject instanceof IPROJECT_Member) {
			repo = pROJECT_MemberRepository;
		} else if (refObject instanceof IPROJECT_Timeline) {
			repo = pROJECT_TimelineRepository;
		} else if (refObject instanceof IPROJECT_Activity) {
			repo = pROJECT_ActivityRepository;
		}
		// The typed repository wins over full text: a milestone reference with fullTextSearch true
		// still searches only milestones.
		if (repo != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, (Repository<?, ?>) repo, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
		return result;
	}

	/**
	 * Fixed sort order value 30 that this provider reports for its search bean.
	 */
	@Override
	public int getSearchBeanSortOrder() {
		return 30;
	}

	/**
	 * Adds related-record groups for the reference object to resultWithGroups and returns that
	 * same object. Each supported type has its own set of groups; any other type, or null, returns
	 * the object unchanged. Every group is added through addContextGroup, with the search
	 * narrowing its contents.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		// A blank query string is replaced with "%" on the caller's own search object, so the
		// change is still visible to the caller after this method returns.
		if (StringUtils.isBlank(search.getQueryString())) {
			search.setQueryString("%");
		}
		if (refObject != null && refObject instanceof IPROJECT_Project) {
			IPROJECT_Project project = (IPROJECT_Project) refObject;

			// In the Gantt layout the business case, customer, project lead and minutes groups are
			// left out; child projects and milestones are still added, and so is the work-package
			// group from the branch below.
			if (!CockpitResultsLayout.GANTT.equals(resultsLayout)) {
				if (project.getBusinesscase() != null) {
					addContextGroup(base_EntityConverter, project.getBusinesscase(), "Geschäftsfall", "businesscase", search, resultWithGroups, resultFormat, resultsLayout);
					// Only the business case is null-checked here, so the customer group is
					// requested even when the business case has no customer.
					addContextGroup(base_EntityConverter, project.getBusinesscase().getCustomer(), "Kunde", "customer", search, resultWithGroups, resultFormat, resultsLayout);
				}
			}
			
			// child projects
			PROJECT_Project projectExample = new PROJECT_Project(false);
			// An example entity holding only the parent reference is handed to find as a match
			// template; this yields the projects recorded as sub-projects of this one.
			projectExample.setSubprojectof(project);
			List<PROJECT_Project> subProjects = pROJECT_ProjectRepository.find((Identifiable) projectExample);
			addContextGroup(base_EntityConverter, subProjects, "Child projects", "childprojects", search, resultWithGroups, resultFormat, resultsLayout);

			addContextGroup(base_EntityConverter, project.getMilestone(), "Meilenstein", "milestone", search, resultWithGroups, resultFormat, resultsLayout);

			// work packages
			Map<String, Object> additionalOverrideParams = Maps.newHashMap();
			// The work-package group takes its entries from the project service's data provider,
			// and it also carries an override query on projectId so the group can later be loaded
			// again for this project.
			CockpitSearch overrideSearch = new CockpitSearch();
			overrideSearch.addAny("projectId", project.getId());
			additionalOverrideParams.put("query", overrideSearch);
			addContextGroup(base_EntityConverter, project_ProjectService.workPackageDataProvider(project), null, "Work packages", "", "workpackages", search, resultWithGroups, resultFormat, resultsLayout, additionalOverrideParams);

			if (!CockpitResultsLayout.GANTT.equals(resultsLayout)) {
				addContextGroup(base_EntityConverter, project.getAssignee(), "Projektleiter", "projectlead", search, resultWithGroups, resultFormat, resultsLayout);
				
				// Minutes are found the same way, through an example minute that points at this
				// project.
				MINUTES_Minute minuteExample = new MINUTES_Minute(false);
				minuteExample.setForProject(project);
				addContextGroup(base_EntityConverter, mINUTES_MinuteRepository.find((Identifiable) minuteExample), "Minutes", "minutes", search, resultWithGroups, resultFormat, resultsLayout);
			}
			


		} else if (refObject != null && refObject instanceof IPROJECT_WorkPackage) {
			// A work package gets child work packages and then its tasks, changes, measures and
			// change sets. Each one is found through an example entity whose workpackage field
			// points at this package.
			IPROJECT_WorkPackage workpackage = (IPROJECT_WorkPackage) refObject;

			// Child work packages are those whose superordinated reference is this package.
			PROJECT_WorkPackage wpExample = new PROJECT_WorkPackage(false);
			wpExample.setSuperordinated(workpackage);

			addContextGroup(base_EntityConverter, pROJECT_WorkPackageRepository.find(wpExample), "Child Work Packages", "childWp", search, resultWithGroups, resultFormat, resultsLayout);

			List<IPROJECT_Milestone> milestones = Lists.newArrayList();
			if (workpackage.getMilestone() != null && !milestones.contains(workpackage.getMilestone())) {
				milestones.add(workpackage.getMilestone());
			}
			if (workpackage.getProject() != null && workpackage.getProject().getMilestone() != null && !milestones.contains(workpackage.getProject().getMilestone())) {
				milestones.add(workpackage.getProject().getMilestone());
			}

			// Tasks are linked through their workpackage field; the same pattern repeats for RFCs,
			// measures and change sets below.
			TASK_Task example = new TASK_Task(false);
			example.setWorkpackage(workpackage);
			addContextGroup(base_EntityConverter, tASK_TaskRepository.find(example), "Tasks", "tasks", search, resultWithGroups, resultFormat, resultsLayout);

			SERVICE_Rfc rfcExample = new SERVICE_Rfc(false);
			rfcExample.setWorkpackage(workpackage);
			addContextGroup(base_EntityConverter, sERVICE_RfcRepository.find(rfcExample), "Changes", "changes", search, resultWithGroups, resultFormat, resultsLayout);
			
			RISK_Measure measureExample = new RISK_Measure(false);
			measureExample.setWorkpackage(workpackage);
			addContextGroup(base_EntityConverter, rISK_MeasureRepository.find(measureExample), "Maßnahmen", "measures", search, resultWithGroups, resultFormat, resultsLayout);
			
			
			CCM_ChangeSet chExample = new CCM_ChangeSet(false);
			chExample.setWorkpackage(workpackage);
			addContextGroup(base_EntityConverter, cCM_ChangeSetRepository.find(chExample), "Change Sets", "changesets", search, resultWithGroups, resultFormat, resultsLayout);

		} else if (refObject != null && refObject instanceof IPROJECT_DeliveryObject) {
			// A delivery object gets tasks and RFCs found by their deliveryobject field, and
			// features and test cases read directly from its own lists.
			IPROJECT_DeliveryObject deliveryObject = (IPROJECT_DeliveryObject) refObject;

			TASK_Task example = new TASK_Task(false);
			example.setDeliveryobject(deliveryObject);
			addContextGroup(base_EntityConverter, tASK_TaskRepository.find(example), "Tasks", "tasks", search, resultWithGroups, resultFormat, resultsLayout);
			addContextGroup(base_EntityConverter, deliveryObject.getProductFeatures(), "Features", "features", search, resultWithGroups, resultFormat, resultsLayout);
			addContextGroup(base_EntityConverter, deliveryObject.getRelatedTestCases(), "Test Cases", "tests", search, resultWithGroups, resultFormat, resultsLayout);

			SERVICE_Rfc rfcExample = new SERVICE_Rfc(false);
			rfcExample.setDeliveryobject(deliveryObject);
			addContextGroup(base_EntityConverter, sERVICE_RfcRepository.find(rfcExample), "Changes", "changes", search, resultWithGroups, resultFormat, resultsLayout);
			
			CCM_ChangeSet chExample = new CCM_ChangeSet(false);
			chExample.setDeliveryobject(deliveryObject);
			addContextGroup(base_EntityConverter, cCM_ChangeSetRepository.find(chExample), "Change Sets", "changesets", search, resultWithGroups, resultFormat, resultsLayout);

		} else if (refObject != null && refObject instanceof IPROJECT_Milestone) {
			IPROJECT_Milestone milestone = (IPROJECT_Milestone) refObject;

			// For a milestone: delivery objects that belong to it, work packages assigned to it,
			// and change sets pointing at it.
			PROJECT_DeliveryObject doExample = new PROJECT_DeliveryObject(false);
			doExample.setBelongstomilestone(milestone);
			addContextGroup(base_EntityConverter, pROJECT_DeliveryObjectRepository.find(doExample), "Delivery Object", "deliveryobject", search, resultWithGroups, resultFormat, resultsLayout);

			PROJECT_WorkPackage example = new PROJECT_WorkPackage(false);
			example.setMilestone(milestone);
			addContextGroup(base_EntityConverter, pROJECT_WorkPackageRepository.find(example), "Work Packages", "workpackages", search, resultWithGroups, resultFormat, resultsLayout);

			CCM_ChangeSet chExample = new CCM_ChangeSet(false);
			chExample.setMilestone(milestone);
			addContextGroup(base_EntityConverter, cCM_ChangeSetRepository.find(chExample), "Change Sets", "changesets", search, resultWithGroups, resultFormat, resultsLayout);

		}  else if (refObject != null && refObject instanceof IPROJECT_Team) {
			// A team's members come straight from its teammembers list.
			IPROJECT_Team team = (IPROJECT_Team) refObject;
			addContextGroup(base_EntityConverter, team.getTeammembers(), "Members", "tasks", search, resultWithGroups, resultFormat, resultsLayout);
		} else if (refObject != null && refObject instanceof IKPI_Goal) {
			// A KPI goal lists its related projects, work packages and milestones; these are read
			// from the goal itself, not from a repository.
			IKPI_Goal goal = (IKPI_Goal) refObject;
			addContextGroup(base_EntityConverter, goal.getRelatedProjects(), "Projekte", "projects", search, resultWithGroups, resultFormat, resultsLayout);
			addContextGroup(base_EntityConverter, goal.getRelatedWorkPackages(), "Arbeitspakete", "workpackages", search, resultWithGroups, resultFormat, resultsLayout);
			addContextGroup(base_EntityConverter, goal.getRelatedMilestones(), "Milestones", "milestones", search, resultWithGroups, resultFormat, resultsLayout);
		}
		// The same object passed in is returned, now with any added groups.
		return resultWithGroups;
	}

	/**
	 * Picks a branch by queryName, using case-insensitive exact or prefix matches, so the order of
	 * the checks matters. "projects" is tested before the "project" prefix; "workpackagesFor_" and
	 * "milestonesFor_" are tested before the plain "workpackages" and "milestones" prefixes.
	 * "projecttypes" and "projectCustomers" are kept out of the single-project branch.
	 * resourcesOverviewFor, milestonesFor_ and workpackagesFor_ return on their own. Other
	 * branches fill queryResults, which is then filtered by runQueryFilter, or fill resultData,
	 * which goes through the generic filter and conversion at the end.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		// One stopwatch runs through the whole call; the three checkpoints below use thresholds of
		// 500, 1500 and 2000 against it.
		Stopwatch sw = StopWatchUtils.start();
		UserContextClientType clientType = userContext.getClientType();

		List<CockpitResultGroup> groupList = Lists.newArrayList();
		List<CockpitFormAction> actionsList = Lists.newArrayList();
		List<IBASE_Object> resultData = Lists.newArrayList();
		List<? extends IBASE_Object> queryResults = Lists.newArrayList();
		
		Date lastModifiedDate = DateUtils.addHours(DateUtils.now(), -12);
		if (search != null && search.getParamValueFor("updatedAfter") != null) {
			lastModifiedDate = DateUtils.getLastModifiedFromQuery(search.getParamValueFor("updatedAfter"), -30);
		}
		boolean addFilterGroups = true;

		// Every project the repository returns, plus the project instance forms.
		if (StringUtils.equalsIgnoreCase(queryName, "projects")) {
			queryResults = pROJECT_ProjectRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_project");
		} else if (StringUtils.startsWithIgnoreCase(queryName, "project") && !StringUtils.equalsIgnoreCase(queryName, "projecttypes") && !StringUtils.equalsIgnoreCase(queryName, "projectCustomers")) {
			// Any other name starting with "project", such as "project_x", loads one project by
			// the id the helper resolves from the search's forId entry and the query name. It goes
			// into resultData, so the generic path converts it.
			String projectId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			PROJECT_Project project = pROJECT_ProjectRepository.getById(projectId);
			resultData.add(project);
		} else if (StringUtils.startsWithIgnoreCase(queryName, "resourcesOverviewFor")) {
			// Builds one group with an entry per entity in the resource metrics and returns it at
			// once. Query filtering, paging and the shortcut queries below are all skipped.
			CockpitResultGroup group = new CockpitResultGroup();
			
			// Every team the repository returns; their change sets are the input for the hour
			// metrics.
			List<PROJECT_Team> myTeams = pROJECT_TeamRepository.find();
			
			List<CCM_ChangeSet> changeSetsForTeams = Lists.newArrayList();
			// With no teams the named query is skipped, and the metric calculation gets an empty
			// change-set list.
			if (!myTeams.isEmpty()) {
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("teams", myTeams);
				changeSetsForTeams = base_QueryService.runNamedQuery("ccm_changeset.forTeams", queryParams);
			}
			
			CockpitRestDefault resultEntry = new CockpitRestDefault();
			
			// Number format code handed to every metric widget as given.
			String format = "N02C";
			
			List<CockpitRestDefault> resourceMetricList = Lists.newArrayList();
			List<KPI_MetricCalculation> metricCalculationList = Lists.newArrayList();
			Map<IBASE_Object, Map<KPI_MetricCalculation, CockpitKpiValue>> calculateMetricsResult = Maps.newHashMap();
			
			// Three hour metrics are requested: available, planned and spent.
			metricCalculationList.add(PROEJCT_MetricCalculation.HOURS_AVAILABLE);
			metricCalculationList.add(PROEJCT_MetricCalculation.HOURS_PLANNED);
			metricCalculationList.add(PROEJCT_MetricCalculation.HOURS_SPENT);
			
			// The empty result map is filled by this call, keyed first by entity and then by
			// metric; the loop below reads only from this map.
			project_ResourcesService.calculateTeamResourceMetrics(metricCalculationList, calculateMetricsResult, null, changeSetsForTeams, null , null);
			
			CockpitKpiValue kpiValueEntry = null;
			CockpitRestDefault metricEntry = null;
			// Each entity in the map becomes one converted entry. Its metric widgets are attached
			// under the custom field "metrics".
			for (Map.Entry<IBASE_Object, Map<KPI_MetricCalculation, CockpitKpiValue>> calculateMetricsResultBase : calculateMetricsResult.entrySet()) {
				// The widget list is recreated for each entity, so metrics from one entity never
				// end up under another.
				resourceMetricList = Lists.newArrayList();
				
				resultEntry = base_EntityConverter.convert(calculateMetricsResultBase.getKey(), resultWithGroups, resultFormat, resultsLayout);
				for (Map.Entry<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResultEntry : calculateMetricsResultBase.getValue().entrySet()) {
					kpiValueEntry = calculateMetricsResultEntry.getValue();
					// The helper appends a numeric widget to resourceMetricList and returns it.
					// The widget shows the KPI title, its date range and its value, and the lines
					// below copy over sort order, style, custom fields, external key and any
					// children.
					metricEntry = iWIDGET_PublicService.addCalculationResultWidgetWithValue(resourceMetricList, kpiValueEntry.getTitle(), "", DateUtils.getDateRangeString(kpiValueEntry.getTimestampFrom(), kpiValueEntry.getTimestampTo()), kpiValueEntry.getValueAsNumber(), format, KPI_ChartType.NUMERIC);
					metricEntry.setSortOrder(kpiValueEntry.getSortOrder());
					metricEntry.setStyle(kpiValueEntry.getStyle());
					metricEntry.setCustomFields(calculateMetricsResultEntry.getValue().getCustomFields());
					metricEntry.setObjexternalkey(kpiValueEntry.getObjexternalkey());
					if (kpiValueEntry.getChildren() != null) {
						metricEntry.addCustomFieldValueDirect("children", kpiValueEntry.getChildren());
					}
				}
				// Widgets are ordered by their sortOrder field before they are attached.
				ListUtils.sortByNumnber(resourceMetricList, "sortOrder", false);
				resultEntry.addCustomFieldValueDirect("metrics", resourceMetricList);
				group.addData(resultEntry);
			}
			groupList.add(group);
			// Returns the group list at once, so the shared conversion at the end of the method
			// never runs for this query.
			return groupList;
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "milestonesFor_")) {
			// Only a business case resolved from forId is handled. Milestones found by the
			// business-case example come first, followed by those in the case's own milestone list
			// that the query did not already return. If the query returns A and B and the case
			// lists B and C, the result is A, B, C. Any other resolved type, or a blank or unknown
			// id, leads to an empty list that is still filtered and returned with the milestone
			// forms.
			List<IBASE_Object> instancesResult = Lists.newArrayList();
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			IBASE_Object milestonesFor = null;
			if (StringUtils.isNotBlank(forId)) {
				milestonesFor = classManager.getObjectById(forId, false);
			}
			if (milestonesFor != null) {
				if (milestonesFor instanceof ICASE_BusinessCase) {
					ICASE_BusinessCase businessCase = (ICASE_BusinessCase) milestonesFor;

					PROJECT_Milestone example = new PROJECT_Milestone(false);
					example.setBusinesscase(businessCase);

					queryResults = pROJECT_MilestoneRepository.find((Identifiable) example);
					instancesResult = Lists.newArrayList(queryResults);

					if (businessCase.getMilestones() != null) {
						for (IPROJECT_Milestone milestone : businessCase.getMilestones()) {
							if (!queryResults.contains(milestone)) {
								instancesResult.add(milestone);
							}
						}
					}
				}
			}
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_milestone");
			// Filtering and paging are done by runQueryFilter, and the result is returned
			// directly.
			groupList = cockpitRestDefaultUtils.runQueryFilter(instancesResult, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
			return groupList;
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "workpackagesFor_")) {
			// Business-case resolution works as in the milestone branch. For a project, only the
			// work packages found through the project example are used, with duplicates dropped by
			// equals.
			List<IBASE_Object> instancesResult = Lists.newArrayList();
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			IBASE_Object workpackageFor = null;
			if (StringUtils.isNotBlank(forId)) {
				workpackageFor = classManager.getObjectById(forId, false);
			}
			if (workpackageFor != null) {
				if (workpackageFor instanceof ICASE_BusinessCase) {
					ICASE_BusinessCase businessCase = (ICASE_BusinessCase) workpackageFor;

					PROJECT_WorkPackage example = new PROJECT_WorkPackage(false);
					example.setBusinesscase(businessCase);

					queryResults = pROJECT_WorkPackageRepository.find((Identifiable) example);
					instancesResult = Lists.newArrayList(queryResults);

					// The case's own work-package list is merged in only where an entry is absent
					// from the query result, so each work package appears once.
					if (businessCase.getWorkpackages() != null) {
						for (IPROJECT_WorkPackage workpackage : businessCase.getWorkpackages()) {
							if (!queryResults.contains(workpackage)) {
								instancesResult.add(workpackage);
							}
						}
					}
				} else if (workpackageFor instanceof IPROJECT_Project) {
					IPROJECT_Project project = (IPROJECT_Project) workpackageFor;

					PROJECT_WorkPackage example = new PROJECT_WorkPackage(false);
					example.setProject(project);

					queryResults = pROJECT_WorkPackageRepository.find((Identifiable) example);
					if (queryResults != null) {
						for (IBASE_Object workpackage : queryResults) {
							if (!instancesResult.contains(workpackage)) {
								instancesResult.add(workpackage);
							}
						}
					}
				}
			}
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_workpackage");
			
			// In the tree-list layout the generic filter pages the list first, and then the
			// entries are grouped into a tree by the "currentstategroup" field. Every other layout
			// goes through runQueryFilter.
			if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instancesResult, startIndex, pageSize);
				return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "currentstategroup", resultWithGroups, pageSize);
			} else {
				groupList = cockpitRestDefaultUtils.runQueryFilter(instancesResult, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
				return groupList;	
			}
		} else if (StringUtils.equalsIgnoreCase(queryName, "teams")) {
			// "teams" and "members" are exact matches that list the whole repository together with
			// its instance forms.
			queryResults = pROJECT_TeamRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_team");
		} else if (StringUtils.equalsIgnoreCase(queryName, "members")) {
			queryResults = pROJECT_MemberRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_member");
		} else if (StringUtils.startsWithIgnoreCase(queryName, "membersFor")) {
			// Gathers the teams related to forId and then lists their members. The special id
			// "dcmunresolvedcases" collects teams from open cases whose type key starts with
			// "DCM_". Any other id is resolved to an object, and its teams are used only if it is
			// a business case.
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);

			List<IPROJECT_Team> teamsList = Lists.newArrayList();
			List<IBASE_Object> teamMembersList = Lists.newArrayList();

			if (StringUtils.isNotBlank(forId)) {
				if (StringUtils.equalsIgnoreCase(forId, "dcmunresolvedcases")) {

					// All case types are loaded with internal access and then narrowed to those
					// whose external key starts with "DCM_".
					List<CASE_BusinessCaseType> caseTypes = cASE_BusinessCaseTypeRepository.find(AccessFor.FIND_INTERNAL);
					List<CASE_BusinessCaseType> caseTypesfiltered = Lists.newArrayList();
					
					for (CASE_BusinessCaseType caseType: caseTypes) {
						if (StringUtils.startsWith(caseType.getObjexternalkey(), "DCM_")) {
							caseTypesfiltered.add(caseType);
						}
					}
					
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("caseTypes", caseTypesfiltered);
					// Cases in the COMPLETED or DEFERRED state groups are excluded, so only
					// unresolved cases contribute teams.
					queryParams.put("excludeStateGroupsList", Lists.newArrayList(new STATE_statusgroup[] { STATE_statusgroup.COMPLETED, STATE_statusgroup.DEFERRED }));
					List<ICASE_BusinessCase> casesFiltered = base_QueryService.runNamedQuery("case_BusinessCase.casesByTypesNotInState", queryParams);
					
					if (casesFiltered != null && !casesFiltered.isEmpty()) {
						for (ICASE_BusinessCase caseFiltered: casesFiltered) {
							for (IPROJECT_Team caseFilteredTeam: caseFiltered.getCaseteams()) {
								if (!teamsList.contains(caseFilteredTeam)) {
									teamsList.add(caseFilteredTeam);
								}
							}
						}
					}
				} else {
					// Teams are taken from the business case's caseteams list, with duplicates
					// skipped; a null or empty list adds nothing.
					IBASE_Object forInstance = classManager.getObject(forId);
					if (forInstance != null && forInstance instanceof ICASE_BusinessCase) {
						ICASE_BusinessCase caseInstance = (ICASE_BusinessCase) forInstance;
						if (caseInstance.getCaseteams() != null && !caseInstance.getCaseteams().isEmpty()) {
							for (IPROJECT_Team caseFilteredTeam: caseInstance.getCaseteams()) {
								if (!teamsList.contains(caseFilteredTeam)) {
									teamsList.add(caseFilteredTeam);
								}
							}
						}
					}
				}

				// Members are not deduplicated, so a member who belongs to two collected teams is
				// listed twice. With no teams, queryResults stays empty and the method ends in the
				// generic path with an empty resultData.
				if (teamsList != null && !teamsList.isEmpty()) {
					for (IPROJECT_Team team: teamsList) {
						for (IPROJECT_Member member: team.getTeammembers()) {
							teamMembersList.add(member);
						}
					}
					queryResults = teamMembersList;
				}
				
			}
			
			// An optional "forRoles" parameter adds a process-role filter group. It reads a list
			// of role external keys and resolves each one through the role repository.
			if (search != null && search.getParams() != null) {
				Object processRoleKeys = search.getParamValueFor("forRoles");
				if (processRoleKeys != null && processRoleKeys instanceof List<?>) {
					// The list elements are treated as strings, and each is looked up as a role
					// external key.
					List<String> processRoleKeysList = (List<String>) processRoleKeys;
					List<IPROCESS_Role> processRolesResolved = Lists.newArrayList();
					for (String processRoleKey : processRoleKeysList) {
						// Keys that find no role are skipped, and a role reached twice is kept
						// once. If no key resolves, no filter group is added.
						IPROCESS_Role processRole = pROCESS_RoleRepository.getByExternalKey(processRoleKey);
						if (processRole != null && !processRolesResolved.contains(processRole)) {
							processRolesResolved.add(processRole);
						}
					}
					if (!processRolesResolved.isEmpty()) {
						cockpitRestDefaultUtils.appendFilterGroupsFromList(resultWithGroups, processRolesResolved, "Prozessrollen", "customFields.processRoles", "todo", null, true);
					}
				}
			}
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "deliveryobjects")) {
			// Prefix matches: any name starting with "deliveryobjects", "workpackages" or
			// "milestones" lists the whole repository. "workpackageOverview" and
			// "milestoneOverview" do not share these prefixes, so they reach their own branch
			// further down.
			queryResults = pROJECT_DeliveryObjectRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_deliveryobject");
		} else if (StringUtils.startsWithIgnoreCase(queryName, "workpackages")) {
			queryResults = pROJECT_WorkPackageRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_workpackage");
		} else if (StringUtils.startsWithIgnoreCase(queryName, "milestones")) {
			queryResults = pROJECT_MilestoneRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_milestone");
		} else if (StringUtils.equalsIgnoreCase(queryName, "deliveryobject")) {
			// An exact "deliveryobject" loads one delivery object by resolved id into resultData.
			// This branch comes after the "deliveryobjects" prefix test, which "deliveryobject"
			// does not match.
			String deliveryObjectid = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			PROJECT_DeliveryObject deliveryObject = pROJECT_DeliveryObjectRepository.getById(deliveryObjectid);
			resultData.add(deliveryObject);
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_deliveryobject");
		} else if (StringUtils.equalsIgnoreCase(queryName, "activities")) {
			queryResults = pROJECT_ActivityRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_activity");
		} else if (StringUtils.equalsIgnoreCase(queryName, "projecttypes")) {
			queryResults = pROJECT_ProjectTypeRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_projecttype");
		} else if (StringUtils.equalsIgnoreCase(queryName, "all")) {
			// Combines all milestones, delivery objects and work packages into resultData. It also
			// offers sidebar create actions for delivery objects at sort order 50 and for
			// milestones at sort order 21.
			List<IBASE_Object> data = Lists.newArrayList();

			List<? extends IBASE_Object> milestones = pROJECT_MilestoneRepository.find();
			data.addAll(milestones);

			List<? extends IBASE_Object> deliverables = pROJECT_DeliveryObjectRepository.find();
			data.addAll(deliverables);

			List<? extends IBASE_Object> workPackages = pROJECT_WorkPackageRepository.find();
			data.addAll(workPackages);

			for (IBASE_Object instance : data) {
				resultData.add(instance);
			}

			actionsList.add(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_deliveryobject", 50));
			actionsList.add(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_milestone", 21));
		} else if (StringUtils.startsWithIgnoreCase(queryName, "portfolioOverview")) {
			
			// Loads projects not in the COMPLETED or DEFERRED state groups through a named query.
			// Unless the name ends with "flat", only top-level projects (those with no
			// subprojectof) are kept. So "portfolioOverview" shows root projects only, while
			// "portfolioOverviewFlat" shows every open project.
			List<IBASE_Object> data = Lists.newArrayList();

			List<STATE_statusgroup> excludedStateGroups = Lists.newArrayList();
			excludedStateGroups.add(STATE_statusgroup.COMPLETED);
			excludedStateGroups.add(STATE_statusgroup.DEFERRED);

			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("excludeStateGroupsList", excludedStateGroups);
			List<IPROJECT_Project> allProjects = base_QueryService.runNamedQuery("project_Project.portfolioOverview", queryParams);

			data.addAll(allProjects);

			for (IBASE_Object instance : data) {
				// Entries that are not projects are dropped in the non-flat view, because only
				// IPROJECT_Project instances can pass this test.
				if (!StringUtils.endsWithIgnoreCase(queryName, "flat")) {
					if (instance instanceof IPROJECT_Project) {
						IPROJECT_Project project = (IPROJECT_Project) instance;
						if (project.getSubprojectof() == null) {
							resultData.add(instance);
						}
					}
				} else {
					resultData.add(instance);
				}

			}
			actionsList.add(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_project", 80));
		} else if (StringUtils.equalsIgnoreCase(queryName, "deliveryObjectOverview") || StringUtils.equalsIgnoreCase(queryName, "workpackageOverview") || StringUtils.equalsIgnoreCase(queryName, "milestoneOverview")) {

			// "deliveryObjectOverview", "workpackageOverview" and "milestoneOverview" share one
			// flow. Only the named query, the sidebar create action (sort order 80) and the
			// instance forms change with the name.
			List<IBASE_Object> data = Lists.newArrayList();

			// The delivery-object query is the default; the two tests below switch to the
			// work-package or milestone query.
			String namedQueryName = "project_DeliveryObject.deliveryObjectsOverview";
			if (StringUtils.equalsIgnoreCase(queryName, "workpackageOverview")) {
				namedQueryName = "project_Workpackage.workpackageOverview";
				actionsList.add(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_workpackage", 80));
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_workpackage");
			} else if (StringUtils.equalsIgnoreCase(queryName, "milestoneOverview")) {
				namedQueryName = "project_Milestone.milestoneOverview";
				actionsList.add(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_milestone", 80));
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_milestone");
			} else {
				actionsList.add(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_deliveryobject", 80));
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-project-project_deliveryobject");
			}

			// As in the portfolio branch, items in the COMPLETED or DEFERRED state groups are
			// excluded by the named query.
			List<STATE_statusgroup> excludedStateGroups = Lists.newArrayList();
			excludedStateGroups.add(STATE_statusgroup.COMPLETED);
			excludedStateGroups.add(STATE_statusgroup.DEFERRED);

			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("excludeStateGroupsList", excludedStateGroups);
			List<IBASE_Object> overviewItems = base_QueryService.runNamedQuery(namedQueryName, queryParams);

			data.addAll(overviewItems);

			for (IBASE_Object instance : data) {
				resultData.add(instance);
			}

		} else if (StringUtils.equalsIgnoreCase(queryName, "projectCustomers")) {

			// Collects the distinct customers of the business cases of all projects. Projects
			// without a business case, or whose case has no customer, add nothing.
			List<PROJECT_Project> allProjects = pROJECT_ProjectRepository.find();
			if (allProjects != null) {
				for (PROJECT_Project project : allProjects) {
					if (project.getBusinesscase() != null && project.getBusinesscase().getCustomer() != null) {
						if (!resultData.contains(project.getBusinesscase().getCustomer())) {
							resultData.add(project.getBusinesscase().getCustomer());
						}
					}
				}
			}

		}

		// Branches that filled queryResults finish here through runQueryFilter. An empty
		// queryResults, as with a "teams" query and no teams, falls through to the generic path
		// with an empty or branch-filled resultData.
		if (!queryResults.isEmpty()) {
			groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
			return groupList;
		}

		// Empty search object passed as the query of each shortcut added below.
		CockpitSearch query = new CockpitSearch();

		// Filters and pages resultData with the caller's search before anything is converted.
		FilteredSearchResult filteredResults = genericSearchService.filter(search, resultData, startIndex, pageSize);

		// Adds five navigation shortcuts whose labels and icons come from resource properties: the
		// portfolio, milestone, delivery-object and work-package overviews, and the flat portfolio
		// list.
		if (addFilterGroups) {
			resultWithGroups.addQuery(ResourcesUtil.getPropertyValue("PROJECT_Project_pl"), "$project.portfolioOverview", ResourcesUtil.getPropertyValue("PROJECT_Project_icon_entity"), resultFormat, query);
			resultWithGroups.addQuery(ResourcesUtil.getPropertyValue("project_Project_projectmilestones"), "$project.milestoneOverview", ResourcesUtil.getPropertyValue("PROJECT_Milestone_icon_entity"), resultFormat, query);
			resultWithGroups.addQuery(ResourcesUtil.getPropertyValue("project_Project_deliveryobjects"), "$project.deliveryObjectOverview", ResourcesUtil.getPropertyValue("PROJECT_DeliveryObject_icon_entity"), resultFormat, query);
			resultWithGroups.addQuery(ResourcesUtil.getPropertyValue("project_Project_workpackageList"), "$project.workpackageOverview", ResourcesUtil.getPropertyValue("PROJECT_WorkPackage_icon_entity"), resultFormat, query);
			resultWithGroups.addQuery(ResourcesUtil.getPropertyValue("PROJECT_Project_pl") + " (" + ResourcesUtil.getPropertyValue("general_list") + ")", "$project.portfolioOverviewFlat", ResourcesUtil.getPropertyValue("PROJECT_Project_icon_entity"), resultFormat, query);

			// Timing checkpoint labelled "data-queried" with threshold 500; the message names the
			// query.
			StopWatchUtils.check(sw, LOGGER, "data-queried", 500, "Query " + queryName + " execution took too long");
			List<IPLANNING_Board> planningBoards = Lists.newArrayList();
			for (IBASE_Object filteredresultEntry : filteredResults.getFilteredResults()) {
				if (filteredresultEntry != null && filteredresultEntry instanceof IPROJECT_Project) {
					IPROJECT_Project project = (IPROJECT_Project) filteredresultEntry;
					if (project.getProjecttype() != null && project.getProjecttype().getProjectBoard() != null) {
						boolean boardFound = false;
						for (IPLANNING_Board existingBard : planningBoards) {
							if (StringUtils.equals(existingBard.getId(), project.getProjecttype().getProjectBoard().getId())) {
								boardFound = true;
							}
						}
						if (!boardFound) {
							planningBoards.add(project.getProjecttype().getProjectBoard());
						}
					}
				}
			}


		}

		// The filtered result's own data goes into the group through convertToResultGroup, and
		// then each converted entry is added.
		CockpitResultGroup group = new CockpitResultGroup();
		filteredResults.convertToResultGroup(group);

		List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
		
		// Only the filtered page is converted, so conversion cost follows the page size and not
		// the full resultData list.
		base_EntityConverter.convertList(searchResultEntriesList, filteredResults.getFilteredResults(), resultWithGroups, resultFormat, resultsLayout);
		StopWatchUtils.check(sw, LOGGER, "conversion", 1500, "Conversion of " + searchResultEntriesList.size() + " for  " + queryName + " execution took too long");
		for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
			// In the Kanban layout each entry is also given the image-title card layout.
			if (CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
				searchResultEntry.addLayout(Layout.image_title_3_1_card);

			}

			group.addData(searchResultEntry);

		}
		// Task and progress-list formats get a filter group on the current state group, sorted by
		// objlastmodified descending and using the date groups from dateUtils.
		if (CockpitResultFormat.TASKS.equals(resultFormat) || CockpitResultFormat.PROGRESSLIST.equals(resultFormat)) {
			String title = ResourcesUtil.getPropertyValue("task_Task_currentstategroup");
			resultWithGroups.addFilterGroup(title, "customFields.currentstategroup", "todo", "objlastmodified", "desc", dateUtils.getDateGroups());

		}
		// Actions are set only when a branch added some, so a query without actions leaves the
		// existing actions of resultWithGroups as they were.
		if (!actionsList.isEmpty()) {
			resultWithGroups.setActions(actionsList);
		}

		StopWatchUtils.check(sw, LOGGER, queryName, 2000, "Search took too long");

		// The generic path always returns a list holding this one group.
		groupList.add(group);
		return groupList;
	}

	/**
	 * Only checklistItemUpdate events are handled, and only for delivery objects and work
	 * packages; other update types and null arguments do nothing. Progress is recomputed from
	 * linked items and saved on the instance, which is cast to its concrete class for the
	 * repository.
	 */
	@Override
	public void updateData(CockpitDataUpdateType updateType, IBASE_Object forInstance) {
		if (updateType != null && forInstance != null) {
			switch (updateType) {
			case checklistItemUpdate:
				if (forInstance instanceof IPROJECT_DeliveryObject) {
					IPROJECT_DeliveryObject deliveryObject = (IPROJECT_DeliveryObject) forInstance;
					// updateProgress saves each linked change set with its own progress before
					// this object's progress is set and saved.
					int progress = updateProgress(forInstance);
					deliveryObject.setProgress(progress);
					pROJECT_DeliveryObjectRepository.save((PROJECT_DeliveryObject) deliveryObject);
				}
				if (forInstance instanceof IPROJECT_WorkPackage) {
					IPROJECT_WorkPackage workpackage = (IPROJECT_WorkPackage) forInstance;
					int progress = updateProgress(forInstance);
					workpackage.setProgress(progress);
					pROJECT_WorkPackageRepository.save((PROJECT_WorkPackage) workpackage);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns a whole-number percentage from 0 upward. The count includes the tasks of a work
	 * package (delivery objects have no task part), plus one item per linked change set. Each
	 * change set counts in full when completed, or as a fraction when its checklist is partly
	 * done. Example: one completed and one open task give 1 of 2. An open change set with four
	 * checklist entries, one completed and one deferred, adds an item and 1/3. If getPercOf yields
	 * 33.33 there, the totals are 1.3333 of 3, which gives 44.
	 */
	private int updateProgress(IBASE_Object forInstance) {
		int progress = 0;
		if (forInstance != null) {
			// tasks and changes
			BigDecimal itemsCompleted = BigDecimal.ZERO;
			// BigDecimal keeps the fractional credit of partly finished change sets exact until
			// the final percentage.
			BigDecimal itemsTotal = BigDecimal.ZERO;
			// One change-set example is built for either parent type. For any other type it
			// carries no parent reference when passed to find.
			CCM_ChangeSet example = new CCM_ChangeSet(false);
			if (forInstance instanceof IPROJECT_DeliveryObject) {
				example.setDeliveryobject((IPROJECT_DeliveryObject) forInstance);
			} else if (forInstance instanceof IPROJECT_WorkPackage) {
				example.setWorkpackage((IPROJECT_WorkPackage) forInstance);
			}

			// Tasks count only for work packages. OPEN, INPROGRESS and COMPLETED tasks add to the
			// total; only COMPLETED ones add to the completed count.
			if (forInstance instanceof IPROJECT_WorkPackage) {
				TASK_Task taskExample = new TASK_Task(false);
				taskExample.setWorkpackage((IPROJECT_WorkPackage) forInstance);
				List<TASK_Task> tasksForWp = tASK_TaskRepository.find(taskExample, AccessFor.FIND_INTERNAL);
				for (TASK_Task taskForWp : tasksForWp) {
					STATE_statusgroup stategroup = taskForWp.getCurrentstategroup();
					// A task with no state group counts as OPEN, so it still adds to the total.
					if (stategroup == null) {
						stategroup = STATE_statusgroup.OPEN;
					}
					switch (stategroup) {
					case OPEN:
						itemsTotal = itemsTotal.add(BigDecimal.ONE);
						break;
					case INPROGRESS:
						itemsTotal = itemsTotal.add(BigDecimal.ONE);
						break;
					case COMPLETED:
						itemsCompleted = itemsCompleted.add(BigDecimal.ONE);
						itemsTotal = itemsTotal.add(BigDecimal.ONE);
						break;
					// Tasks in other state groups, DEFERRED included, count neither as total nor
					// as done.
					default:
						break;
					}
				}
			}

			// Linked change sets are loaded with internal access, matched by the delivery object
			// or work package set on the example.
			List<CCM_ChangeSet> changeSets = cCM_ChangeSetRepository.find((Identifiable) example, AccessFor.FIND_INTERNAL);

			BigDecimal checkListItemsTotalCS = BigDecimal.ZERO;
			BigDecimal checkListItemsCompletedCS = BigDecimal.ZERO;

			BigDecimal checkListItemsTotal = BigDecimal.ZERO;
			BigDecimal checkListItemsCompleted = BigDecimal.ZERO;
			
			// The per-change-set counters are reset on each pass. Every change set adds one to
			// itemsTotal, whatever its state or checklist.
			for (CCM_ChangeSet changeSet : changeSets) {
				checkListItemsTotalCS = BigDecimal.ZERO;
				checkListItemsCompletedCS = BigDecimal.ZERO;
				
				// each change set counts as one item
				itemsTotal = itemsTotal.add(BigDecimal.ONE);
				// When a change set has checklist entries, its progress comes from those entries.
				// Without entries, the change set itself counts as a single checklist item in its
				// own state.
				if (changeSet.getChecklistItems().size() > 0) {
					for (TASK_ChecklistEntry changeSetCheckListEntry : changeSet.getChecklistItems()) {
						// Entries with no state group are set to OPEN on the entity itself before
						// counting.
						if (changeSetCheckListEntry.getCurrentstategroup() == null) {
							changeSetCheckListEntry.setCurrentstategroup(STATE_statusgroup.OPEN);
						}
						checkListItemsTotalCS = checkListItemsTotalCS.add(BigDecimal.ONE);
						checkListItemsTotal = checkListItemsTotal.add(BigDecimal.ONE);
						switch (changeSetCheckListEntry.getCurrentstategroup()) {
						case COMPLETED:
							checkListItemsCompleted = checkListItemsCompleted.add(BigDecimal.ONE);
							checkListItemsCompletedCS = checkListItemsCompletedCS.add(BigDecimal.ONE);
							break;
						// A deferred entry is counted and then subtracted again, so it is left out
						// of the totals. Two entries, one deferred and one completed, give 1 of 1,
						// which is 100 percent.
						case DEFERRED:
							checkListItemsTotal = checkListItemsTotal.subtract(BigDecimal.ONE);
							checkListItemsTotalCS = checkListItemsTotalCS.subtract(BigDecimal.ONE);
							break;
						default:
							break;
						}
					}
				} else {
					// Without entries, a completed change set adds a full item to itemsCompleted;
					// a deferred one takes itself back out of its own checklist total.
					checkListItemsTotalCS = checkListItemsTotalCS.add(BigDecimal.ONE);
					checkListItemsTotal = checkListItemsTotal.add(BigDecimal.ONE);
					if (changeSet.getCurrentstategroup() == null) {
						changeSet.setCurrentstategroup(STATE_statusgroup.OPEN);
					}
					switch (changeSet.getCurrentstategroup()) {
					case COMPLETED:
						itemsCompleted = itemsCompleted.add(BigDecimal.ONE);
						checkListItemsCompleted = checkListItemsCompleted.add(BigDecimal.ONE);
						checkListItemsCompletedCS = checkListItemsCompletedCS.add(BigDecimal.ONE);
						break;
					case DEFERRED:
						checkListItemsTotal = checkListItemsTotal.subtract(BigDecimal.ONE);
						checkListItemsTotalCS = checkListItemsTotalCS.subtract(BigDecimal.ONE);
						break;
					default:
						break;
					}
				}
				// Stays 0 when nothing is completed or the total is zero, which also avoids
				// dividing by zero in getPercOf.
				int progressCS = 0;
				if (NumberUtils.isNotZero(checkListItemsCompletedCS)) {
					if (NumberUtils.isNotZero(checkListItemsTotalCS)) {
						BigDecimal perc = NumberUtils.getPercOf(checkListItemsCompletedCS, checkListItemsTotalCS);
						progressCS = perc.intValue();
						// A change set that is not COMPLETED adds its checklist percentage divided
						// by 100, with 10 decimal places and HALF_UP rounding, as partial credit.
						// 50 percent adds 0.5 of an item.
						if (!STATE_statusgroup.COMPLETED.equals(changeSet.getCurrentstategroup())) {
							itemsCompleted = itemsCompleted.add(perc.divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_UP));
						}
					}
				}
				changeSet.setProgress(progressCS);
				cCM_ChangeSetRepository.save((Identifiable) changeSet);
			}
			// Both checks must pass, so no completed work, or nothing counted, returns 0. intValue
			// drops the fraction, so 44.44 becomes 44 and 99.9 becomes 99.
			if (NumberUtils.isNotZero(itemsCompleted)) {
				if (NumberUtils.isNotZero(itemsTotal)) {
					BigDecimal perc = NumberUtils.getPercOf(itemsCompleted, itemsTotal);
					progress = perc.intValue();
				}
			}
		}
		// Returns 0 for a null instance.
		return progress;
	}

	/**
	 * Fills searchResultEntry for one entity and returns whether one of the project branches
	 * handled it. A cached entry for the same instance, format and layout is copied in, and the
	 * method returns true at once. Otherwise generic conversion runs first, followed by
	 * type-specific dates, images, styles and create actions, the Gantt additions and a final
	 * post-processing step.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		boolean converted = false;

		UserContextClientType clientType = userContext.getClientType();

		// The cache check comes first, so a cache hit skips every branch and post-processing.
		CockpitRestDefault cachedResult = getFromCache(instance, resultFormat, resultsLayout);
		if (cachedResult != null) {
			searchResultEntry.copy(cachedResult);
			return true;
		}
		List<CockpitFormAction> updateResultsObjectsFormActions = null;
		// Every create action receives a follow-up action of type updateResultsObjects that names
		// this instance's id. After a sidebar form is submitted, the entry for this instance can
		// then be refreshed. For a null instance the follow-up list stays null.
		if (instance != null) {
			updateResultsObjectsFormActions = Lists.newArrayList();
			CockpitFormAction updateResultsObjectsForm = new CockpitFormAction();
			updateResultsObjectsFormActions.add(updateResultsObjectsForm);
			updateResultsObjectsForm.setType(USERXPActionType.updateResultsObjects);
			updateResultsObjectsForm.setTarget(null);
			
			List<String> updateCockpitIds = Lists.newArrayList();
			updateCockpitIds.add(instance.getId());
			
			updateResultsObjectsForm.addOverrideParam("cockpitIds", updateCockpitIds);
		}
		// Reference to the current user's assignment, used to pre-fill the assignee and owner
		// fields of new delivery objects and tasks.
		ObjectRef currentAssignmentRef = new ObjectRef(userContext.getCurrentAssignmentId());

		

		ObjectRef businesscaseRef = null;
		if (instance instanceof IPROJECT_Project) {

			// Project entries show actual dates where present and planned dates otherwise.
			// Completed projects get the success style, and regular users get images, the
			// milestone section and the create actions.
			IPROJECT_Project project = (IPROJECT_Project) instance;
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			// dates
			searchResultEntry.setTimestampFrom(DateUtils.getFirstNotEmpty(project.getStartdateis(), project.getStartdateplan()));
			// Each end falls back separately: a project with an actual start but only a planned
			// end shows the actual start and the planned end.
			searchResultEntry.setTimestampTo(DateUtils.getFirstNotEmpty(project.getEnddateis(), project.getEnddateplan()));

			if (STATE_statusgroup.COMPLETED.equals(project.getCurrentstategroup())) {
				searchResultEntry.setStyle(CockpitStyle.success.name());
			}
			
			ICRM_Organization customerOrganization = null;
			IROLE_Customer projectCustomer = null;
			if (project.getBusinesscase() != null) {
				projectCustomer = project.getBusinesscase().getCustomer();
			}

			// The customer's first organization is used; the business case's own organization is
			// the fallback when the customer has none.
			if (projectCustomer != null && projectCustomer.getCustomerrolesOrganizationsList() != null && !projectCustomer.getCustomerrolesOrganizationsList().isEmpty()) {
				customerOrganization = projectCustomer.getCustomerrolesOrganizationsList().get(0);
			}
			if (customerOrganization == null && project.getBusinesscase() != null) {
				customerOrganization = project.getBusinesscase().getOrganization();
			}

			// specific forms
			if (userContext.isRegularUser()) {
				// The image candidates are passed in order: project, business case, customer,
				// customer organization and owning business unit.
				base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, project, project.getBusinesscase(), projectCustomer, customerOrganization, project.getSecownerbusinessunit());
				
				// Adds the project's milestones as a compact-list section named "milestones",
				// labelled through the "project_Project_projectmilestones" resource key.
				base_EntityConverter.getCockpitRestDefaultUtils().process(searchResultEntry,
						search,
						resultFilters,
						resultsLayout, CockpitResultFormat.DEFAULT,
						CockpitResultsLayout.COMPACTLIST,
						project.getProjectmilestones(),
						PROJECT_Milestone.class,
						"milestones",
						"project_Project_projectmilestones", true);

				// Prime clients get navigation to the project's Kanban and Gantt apps at sort
				// orders 75 and 74. Web-page clients get a CMS-page Kanban action instead.
				if (userContext.isPrimeClient()) {
					searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("check-square", "Zum Kanban Board", "poll", 75, "/apps/kanban/project/"+instance.getId()));
					searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("list", "Zur Gantt Grafik", "poll", 74, "/apps/gantt/project/"+instance.getId()));
				} else if (userContext.isWebSeite()) {
					CockpitFormAction projectKanban = cockpitRestDefaultUtils.getCockpitFormActionUtils().openCmsPage("play", "Kanban Board", "kanbanboard-link", 60, "PROJKBDB01", instance.getId(), false);
					searchResultEntry.addFormAction(projectKanban);
				}
				

				// workpackage
				Map<String, Object> payloadWp = Maps.newHashMap();
				// A new work package is pre-filled with this project, an OPEN state, and a planned
				// start one day after the project's planned start when that start exists.
				payloadWp.put("projectRef", new ObjectRef(project.getId()));
				if (project.getStartdateplan() != null) {
					payloadWp.put("startdateplan", DateUtils.getDateFormattedISO(DateUtils.addDays(project.getStartdateplan(), 1)));
				}
				payloadWp.put("currentstategroup", "OPEN");
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_workpackage", 30, payloadWp, updateResultsObjectsFormActions));

				// sub project
				Map<String, Object> payloadSubP = Maps.newHashMap();
				// A new sub-project is pre-filled with this project as its parent and with the
				// same one-day-later planned start.
				payloadSubP.put("subprojectofRef", new ObjectRef(project.getId()));
				if (project.getStartdateplan() != null) {
					payloadSubP.put("startdateplan", DateUtils.getDateFormattedISO(DateUtils.addDays(project.getStartdateplan(), 1)));
				}
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_project", "actionText_createNewChildOf", 25, payloadSubP, updateResultsObjectsFormActions));

				// delivery object
				Map<String, Object> payloadDelObj = Maps.newHashMap();
				// A new delivery object is pre-filled with this project and assigned to and owned
				// by the current user's assignment.
				payloadDelObj.put("projectRef", new ObjectRef(project.getId()));
				payloadDelObj.put("assignedToAssignmentRef", currentAssignmentRef);
				payloadDelObj.put("secownerassignmentRef", currentAssignmentRef);
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_deliveryobject", "actionText_createNewOf", 20, payloadDelObj, updateResultsObjectsFormActions));

				// The file-browser dashboard is offered only when both folder fields are
				// non-blank. It is given the entity endpoint name and the object id.
				if (StringUtils.isNotBlank(project.getDtx_FolderName()) && StringUtils.isNotBlank(project.getDtx_ownCloudCurrentFolder())) {
					Map<String, Object> overrideParams = Maps.newHashMap();
					overrideParams.put("objEntity",CockpitAdapterConverter.getAdapterEndpointName(instance));
					overrideParams.put("objObjId",project.getId());
					CockpitFormAction fileBrowserDashboard = CockpitFormActionHelper.openDashboard("play", "Dateien", "filebrowser", "c365-filebrowser", sortOrder, overrideParams, resultFormat, resultsLayout);
					searchResultEntry.addFormAction(fileBrowserDashboard);
				}
			}
			// Channels are processed for the project and for its business case; the latter may be
			// null.
			cockpitRestDefaultUtils.processChannelsForInstance(project, searchResultEntry, resultFormat, resultsLayout);
			cockpitRestDefaultUtils.processChannelsForInstance(project.getBusinesscase(), searchResultEntry, resultFormat, resultsLayout);
		} else if (instance instanceof IPROJECT_WorkPackage) {
			converted = true;

			IPROJECT_WorkPackage workpackage = (IPROJECT_WorkPackage) instance;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			ICASE_BusinessCase forBusinessCase = null;
			// The business-case reference is built only when the work package's project has a
			// business case. Otherwise the task, requirement and change-set payloads below carry a
			// null businesscaseRef.
			if (workpackage.getProject() != null && workpackage.getProject().getBusinesscase() != null) {
				forBusinessCase = workpackage.getProject().getBusinesscase();
				if (forBusinessCase != null) {
					businesscaseRef = ObjectRefUtils.newRef(forBusinessCase);
				}
			}

			// set dates and styles
			updateDatesAndStyle(workpackage, searchResultEntry, null);
			// Dates and style are set for every caller; images and all create actions below are
			// added only for regular users.
			if (userContext.isRegularUser()) {

				IROLE_Customer projectCustomer = null;
				if (workpackage.getProject() != null && workpackage.getProject().getBusinesscase() != null) {
					projectCustomer = workpackage.getProject().getBusinesscase().getCustomer();
				}

				base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, workpackage, workpackage.getProject(), projectCustomer, workpackage.getSecownerbusinessunit());

				// One payload map is shared by the task, requirement and change-set create
				// actions. Each of them is pre-filled with this work package, an OPEN state, the
				// current assignment and a start one day after the package's planned start.
				Map<String, Object> payload = Maps.newHashMap();
				payload.put("currentstategroup", "OPEN");
				payload.put("workpackageRef", new ObjectRef(workpackage.getId()));
				if (workpackage.getStartdateplan() != null) {
					payload.put("startdateplan", DateUtils.getDateFormattedISO(DateUtils.addDays(workpackage.getStartdateplan(), 1)));
				}
				payload.put("assignedToAssignmentRef", currentAssignmentRef);
				payload.put("secownerassignmentRef", currentAssignmentRef);

				payload.put("businesscaseRef", businesscaseRef);

				// task
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-task-task_task", 70, payload, updateResultsObjectsFormActions));

				// req
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_3_1-req-req_functreq", 75, payload, updateResultsObjectsFormActions));

				// change
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_5_1-ccm-ccm_changeset", 77, payload, updateResultsObjectsFormActions));

				// workpackage
				Map<String, Object> payloadWp = Maps.newHashMap();
				// A child work package inherits the project through its id and points at this
				// package as its superordinated parent.
				payloadWp.put("currentstategroup", "OPEN");
				payloadWp.put("projectRef", new ObjectRef(workpackage.getProjectId()));
				if (workpackage.getStartdateplan() != null) {
					payloadWp.put("startdateplan", DateUtils.getDateFormattedISO(DateUtils.addDays(workpackage.getStartdateplan(), 1)));
				}
				payloadWp.put("superordinatedRef", new ObjectRef(workpackage.getId()));
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_workpackage", "actionText_createNewChildOf", 68, payloadWp, updateResultsObjectsFormActions));

				// timetracking - timebooking
				Map<String, Object> payloadProgress = Maps.newHashMap();
				// The time-tracking entry is pre-filled with the current assignment and the
				// current time as the range end.
				payloadProgress.put("secownerassignment", userContext.getCurrentAssignmentId());
				payloadProgress.put("workrangeRangeTo", DateUtils.now());
				if (workpackage.getProject() != null && workpackage.getProject().getBusinesscase() != null) {
					// The default activity and its chargeability are taken from the case type of
					// the project's business case, when a case type and an activity exist.
					if (workpackage.getProject().getBusinesscase().getCasetype() != null && workpackage.getProject().getBusinesscase().getCasetype().getTimetrackingDefaultActivity() != null) {
						payloadProgress.put("projectActivity", workpackage.getProject().getBusinesscase().getCasetype().getTimetrackingDefaultActivity().getId());
						payloadProgress.put("chargeability", workpackage.getProject().getBusinesscase().getCasetype().getTimetrackingDefaultActivity().getDefaultChargability());
					}
				}
				if (workpackage.getProject() != null) {
					payloadProgress.put("businesscaseRef", workpackage.getProject().getBusinesscaseId());
				}
				payloadProgress.put("projectRef", new ObjectRef(workpackage.getProjectId()));
				payloadProgress.put("workpackageRef", new ObjectRef(workpackage.getId()));

				String title = ResourcesUtil.getPropertyValue("taskActions_trackPgoress");
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarWithTitle(clientType, "module_1_1-timetracking-timetracking_entry", "bulb", title, "timetracking", 68, payloadProgress));

				// A new delivery object is linked to this work package through a one-element
				// reference list.
				List<ObjectRef> workpackageRefs = Lists.newArrayList();
				workpackageRefs.add(new ObjectRef(workpackage.getId()));

				// delivery object
				Map<String, Object> payloadDelObj = Maps.newHashMap();
				payloadDelObj.put("projectRef", new ObjectRef(workpackage.getProjectId()));
				payloadDelObj.put("workpackageListByRef", workpackageRefs);
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_deliveryobject", "actionText_createNewOf", 68, payloadDelObj, updateResultsObjectsFormActions));

				// A work package with a milestone shows it as an object-pointer section named
				// "milestone".
				if (workpackage.getMilestone() != null) {
					base_EntityConverter.getCockpitRestDefaultUtils().process(searchResultEntry,
							search,
							resultFilters,
							resultsLayout, CockpitResultFormat.OBJECTPOINTER,
							CockpitResultsLayout.COMPACTLIST,
							workpackage.getMilestone(),
							PROJECT_WorkPackage.class,
							"milestone",
							"project_WorkPackage_belongstomilestone", true);
				}

				if (StringUtils.isNotBlank(workpackage.getDtx_FolderName()) && StringUtils.isNotBlank(workpackage.getDtx_ownCloudCurrentFolder())) {
					Map<String, Object> overrideParams = Maps.newHashMap();
					overrideParams.put("objEntity",CockpitAdapterConverter.getAdapterEndpointName(instance));
					overrideParams.put("objObjId",workpackage.getId());
					CockpitFormAction fileBrowserDashboard = CockpitFormActionHelper.openDashboard("play", "Dateien", "filebrowser", "c365-filebrowser", sortOrder, overrideParams, resultFormat, resultsLayout);
					searchResultEntry.addFormAction(fileBrowserDashboard);
				}
			}
			cockpitRestDefaultUtils.processChannelsForInstance(workpackage, searchResultEntry, resultFormat, resultsLayout);
			cockpitRestDefaultUtils.processChannelsForInstance(workpackage.getProject(), searchResultEntry, resultFormat, resultsLayout);
			cockpitRestDefaultUtils.processChannelsForInstance(workpackage.getBusinesscase(), searchResultEntry, resultFormat, resultsLayout);
		} else if (instance instanceof IPROJECT_Milestone) {
			converted = true;
			IPROJECT_Milestone milestone = (IPROJECT_Milestone) instance;
			// A milestone has one date: its due date, else its actual end, else its planned end.
			// The same date is used for both ends of the entry. Unlike projects and work packages,
			// its create action is not limited to regular users.
			Date milestoneDate = DateUtils.getFirstNotEmpty(milestone.getDueDate(),milestone.getEnddateis(), milestone.getEnddateplan());
			searchResultEntry.setTimestampFrom(milestoneDate);
			searchResultEntry.setTimestampTo(milestoneDate);
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			setFirstPrimaryImageNotEmpty(searchResultEntry, milestone, milestone.getBusinesscase());

			Map<String, Object> payloadWp = Maps.newHashMap();
			// A new work package is planned to end one day before the milestone date, and it is
			// linked to the milestone.
			if (milestoneDate != null) {
				payloadWp.put("enddateplan", DateUtils.getDateFormattedISO(DateUtils.addDays(milestoneDate, -1)));
			}
			payloadWp.put("currentstategroup", "OPEN");
			payloadWp.put("belongstomilestoneRef", new ObjectRef(milestone.getId()));
			searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-project-project_workpackage", "actionText_createNewChildOf", 68, payloadWp, updateResultsObjectsFormActions));

			// set images
			setFirstPrimaryImageNotEmpty(searchResultEntry, milestone, milestone.getBusinesscase());

			// set dates and styles
			updateDatesAndStyle(milestone, searchResultEntry, milestoneDate);
		} else if (instance instanceof IPROJECT_DeliveryObject) {
			converted = true;
			IPROJECT_DeliveryObject deliveryObject = (IPROJECT_DeliveryObject) instance;
			// The start prefers the actual start, then the planned start, then the due date. The
			// end prefers the actual end, then the due date, then the planned end, so the due date
			// outranks the planned end.
			Date startDate = DateUtils.getFirstNotEmpty(deliveryObject.getStartdateis(), deliveryObject.getStartdateplan(), deliveryObject.getDueDate());
			searchResultEntry.setTimestampFrom(startDate);
			Date endDate = DateUtils.getFirstNotEmpty(deliveryObject.getEnddateis(), deliveryObject.getDueDate(),deliveryObject.getEnddateplan());
			searchResultEntry.setTimestampTo(endDate);
			setFirstPrimaryImageNotEmpty(searchResultEntry, deliveryObject, deliveryObject.getBusinesscase());
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			ICRM_Organization customerOrganization = null;
			IROLE_Customer projectCustomer = null;

			if (deliveryObject.getProject() != null && deliveryObject.getProject().getBusinesscase() != null) {
				projectCustomer = deliveryObject.getProject().getBusinesscase().getCustomer();
				if (projectCustomer != null && projectCustomer.getCustomerrolesOrganizationsList() != null && !projectCustomer.getCustomerrolesOrganizationsList().isEmpty()) {
					customerOrganization = projectCustomer.getCustomerrolesOrganizationsList().get(0);
				}
			}
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, deliveryObject, deliveryObject.getProject(), projectCustomer, customerOrganization, deliveryObject.getSecownerbusinessunit());

			// The chosen end date, which may be null, is passed on for date and style handling.
			updateDatesAndStyle(deliveryObject, searchResultEntry, endDate);

			// Task and change-set create actions for delivery objects are offered only to prime
			// clients.
			if (userContext.isPrimeClient()) {
				// add actions
				Map<String, Object> payload = Maps.newHashMap();
				payload.put("deliveryobjectRef", new ObjectRef(deliveryObject.getId()));
				payload.put("workpackageRef", new ObjectRef(deliveryObject.getWorkpackageId()));
				payload.put("assignedToAssignmentRef", currentAssignmentRef);
				payload.put("secownerassignmentRef", currentAssignmentRef);

				// The direct business case is preferred; the first entry of the businessCases list
				// is the fallback.
				ICASE_BusinessCase forCase = deliveryObject.getBusinesscase();
				if (forCase == null && !deliveryObject.getBusinessCases().isEmpty()) {
					forCase = deliveryObject.getBusinessCases().get(0);
				}
				if (forCase != null) {
					payload.put("businesscaseRef", new ObjectRef(forCase.getId()));
				}

				// Candidate teams are the object's own forteams, or the project's teams when that
				// list is null or empty. With no teams at all the payload has no
				// candidateTeamsRef.
				List<? extends IPROJECT_Team> forTeams = deliveryObject.getForteams();
				if (forTeams == null || forTeams.isEmpty()) {
					if (deliveryObject.getProject() != null) {
						forTeams = deliveryObject.getProject().getProjectteams();
					}
				}
				if (forTeams != null && !forTeams.isEmpty()) {
					payload.put("candidateTeamsRef", ObjectRefUtils.convertListToRefs(forTeams));
				}

				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_1_1-task-task_task", 70, payload, updateResultsObjectsFormActions));
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebar(clientType, "module_5_1-ccm-ccm_changeset", 77, payload, updateResultsObjectsFormActions));
			
				// Role keys passed to the monitoring and phase processing, used only in the
				// DEFAULTWITHRELATED format.
				List<String> adminRolesList = Lists.newArrayList();
				adminRolesList.add("FEATURE::1_1::PROJECT_MANAGEPROJECT@ROLE_ADMINISTRATOR");
				adminRolesList.add("FEATURE::1_1::TASK_TASKMANAGEMENT@ROLE_ADMINISTRATOR");
				
				// Only the DEFAULTWITHRELATED format loads the delivery object's tasks, to build
				// monitoring and phase data.
				if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
					TASK_Task example = new TASK_Task(false);
					example.setDeliveryobject(deliveryObject);
					
					List<TASK_Task> deliveryObjectTasks = tASK_TaskRepository.find((Identifiable) example);
					cockpitRestDefaultUtils.processMonitoringAndPhases(instance, deliveryObjectTasks, searchResultEntry, search, resultFilters, adminRolesList);
				}
			}
		} else if (instance instanceof IPROJECT_Activity) {
			converted = true;
			IPROJECT_Activity activity = (IPROJECT_Activity) instance;
			// Activities, teams and costing entries or categories get only a primary image and no
			// dates or actions.
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, activity);
		} else if (instance instanceof IPROJECT_Team) {
			converted = true;
			IPROJECT_Team team = (IPROJECT_Team) instance;
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, team);
		} else if (instance instanceof IPROJECT_Member) {
			converted = true;
			IPROJECT_Member member = (IPROJECT_Member) instance;
			// Members first get the shared custom-field processing. Then each requested
			// "customFields." result field may add a computed value; only presence and process
			// roles are computed here.
			processCustomFields(search, searchResultEntry, instance);
			if (search != null && search.getResultFields() != null) {
				for (String resultField : search.getResultFields()) {
					String prefix = StringUtils.substringBefore(resultField, ".");
					String attr = StringUtils.substringAfter(resultField, ".");
					// Result fields with any other prefix are logged as a warning and skipped.
					if ("customFields".equalsIgnoreCase(prefix)) {
						switch (attr) {
						default:
							// Presence is judged by the minutes since the last session update:
							// above 60 is Offline in gray, above 10 is Abwesend with warning, and
							// anything else is Online in success. 30 minutes gives Abwesend, and
							// exactly 60 still gives Abwesend because the test is strict. With no
							// session details the field reads Offline in gray.
							if ("presence".equalsIgnoreCase(attr)) {
								UserSessionInfo assignmentPresenceStatus = organization_PublicService.getAssignmentPresenceDetails(member.getAssignmentId());
								if (assignmentPresenceStatus != null) {
									CockpitRestDefault presenceField = searchResultEntry.addCustomField(attr, assignmentPresenceStatus.getSessionJunkLastUpdate());
									
									Float durationInMins = DateUtils.getDurationInMins(assignmentPresenceStatus.getSessionJunkLastUpdate(), DateUtils.now());
									if (durationInMins > 60) {
										presenceField.setFormattedValue("Offline");
										presenceField.setStyle("gray");
									} else if (durationInMins > 10) {
										presenceField.setFormattedValue("Abwesend");
										presenceField.setStyle("warning");
									} else {
										presenceField.setFormattedValue("Online");
										presenceField.setStyle("success");
									}

								} else {
									CockpitRestDefault presenceField =  searchResultEntry.addCustomField(attr, "Offline");
									presenceField.setStyle("gray");
								}


							} else if ("processroles".equalsIgnoreCase(attr)) {
								// Process roles are converted with the caller's filters, format
								// and layout, and stored under "processRoles".
								List<CockpitRestDefault> barrierResult = Lists.newArrayList();
								base_EntityConverter.convertList(barrierResult, member.getProcessRoles(), resultFilters, resultFormat, resultsLayout);
								searchResultEntry.addCustomFieldValueDirect("processRoles", barrierResult);
							}
							break;
						}
					} else {
						LOGGER.warn("Prefix {} not matched", prefix);
					}
				}
			}
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, member, member.getAssignment());
		}else if (instance instanceof IPROJECT_CostingEntry) {
			converted = true;
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, instance);
		} else if (instance instanceof IPROJECT_CostingEntryCategory) {
			converted = true;
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, instance);
		}

		// In the Gantt layout, any IPROJECT_Base instance gets its prerequisites as an
		// object-pointer section. It also gets the four RACI member lists as list sections,
		// whichever branch handled it above.
		if (CockpitResultsLayout.GANTT.equals(resultsLayout) && instance instanceof IPROJECT_Base) {
			IPROJECT_Base projectBaseInstance = (IPROJECT_Base) instance;
			if (projectBaseInstance.getPrerequisite() != null && !projectBaseInstance.getPrerequisite().isEmpty()) {
				cockpitRestDefaultUtils.process(searchResultEntry,
						search,
						resultFilters,
						resultsLayout,
						CockpitResultFormat.OBJECTPOINTER, 
						CockpitResultsLayout.COMPACTLIST,
						projectBaseInstance.getPrerequisite(),
						TASK_Task.class,
						"prerequisite",
						"task_Task_prerequisite", true);
			}
			cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.LIST,
					CockpitResultsLayout.LIST, projectBaseInstance.getRaciR(), PROJECT_Member.class, "raciR", "project_Project_raciR", false);
			cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.LIST,
					CockpitResultsLayout.LIST, projectBaseInstance.getRaciA(), PROJECT_Member.class, "raciA", "project_Project_raciA", false);
			cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.LIST,
					CockpitResultsLayout.LIST, projectBaseInstance.getRaciC(), PROJECT_Member.class, "raciC", "project_Project_raciC", false);
			cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.LIST,
					CockpitResultsLayout.LIST, projectBaseInstance.getRaciI(), PROJECT_Member.class, "raciI", "project_Project_raciI", false);
		}
		
		// Post-processing runs for every instance, handled or not. A project type, timeline or KPI
		// goal that implements none of the handled interfaces goes through no branch above, so the
		// method returns false for it after this step.
		base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		return converted;
	}

	/**
	 * Lists the twelve interfaces this converter claims, as a new list on each call.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IKPI_Goal.class);
		classes.add(IPROJECT_Project.class);
		classes.add(IPROJECT_ProjectType.class);
		classes.add(IPROJECT_CostingEntry.class);
		classes.add(IPROJECT_CostingEntryCategory.class);
		classes.add(IPROJECT_WorkPackage.class);
		classes.add(IPROJECT_Milestone.class);
		classes.add(IPROJECT_DeliveryObject.class);
		classes.add(IPROJECT_Team.class);
		classes.add(IPROJECT_Activity.class);
		classes.add(IPROJECT_Member.class);
		classes.add(IPROJECT_Timeline.class);

		return classes;
	}

}
