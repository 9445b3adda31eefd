/*
 * Serves project-tracking screens and imports with lists and lookups built around projects. Most
 * data-provider methods take a generic base object and check its runtime type. They then fill an
 * example entity with that object as the parent link and pass it to a repository find, returning
 * an empty list when the type does not match. Costing flows from projectCostingDataProvider, which
 * expands a project into itself plus its direct subprojects, into
 * getProjectCostingEntriesForProject, which folds the raw entries through addCostingEntry into one
 * entry per key combination. The methods at the end resolve projects, timelines and teams by code
 * or name within a content provider context.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentry.PROJECT_CostingEntryRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObjectRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_timeline.PROJECT_TimelineRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_workpackage.PROJECT_WorkPackageRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under an explicit bean name, and the class-level transaction annotation makes each
 * public method called through the Spring proxy run inside a transaction, including the repository
 * refresh calls below.
 */
@Service(value = "project_ProjectService")
@Transactional
public class PROJECT_ProjectService extends CockpitServiceBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Repositories are field-injected; each serves the entity type it is named for, queried either
	 * with an example object or with SearchParameters.
	 */
	@Autowired
	private PROJECT_ProjectRepository pROJECT_ProjectRepository;
	
	@Autowired
	private PROJECT_DeliveryObjectRepository pROJECT_DeliveryObjectRepository;
	
	@Autowired
	private PROJECT_TeamRepository pROJECT_TeamRepository;
	
	@Autowired
	private PROJECT_TimelineRepository pROJECT_TimelineRepository;
	
	@Autowired
	private PROJECT_WorkPackageRepository pROJECT_WorkPackageRepository;
	
	@Autowired
	private PROJECT_CostingEntryRepository pROJECT_CostingEntryRepository;
	
	@Autowired
	private KPI_GoalRepository kPI_GoalRepository;

	@Autowired
	private KPI_CalculationResultEntryRepository kPI_CalculationResultEntryRepository;

	/**
	 * Returns delivery objects whose project link is the given project; any other object type
	 * yields the empty list. The cast requires that every IPROJECT_Project reaching here is a
	 * PROJECT_Project.
	 */
	public List<PROJECT_DeliveryObject> deliveryObjectDataProfider(IBASE_Object base_ObjectInstance) {

		 List<PROJECT_DeliveryObject> deliveryObjects = Lists.newArrayList();
		if (base_ObjectInstance instanceof IPROJECT_Project) {

			PROJECT_Project project_ProjectInstance = (PROJECT_Project) base_ObjectInstance;

			PROJECT_DeliveryObject example = new PROJECT_DeliveryObject(false);
			example.setProject(project_ProjectInstance);
			deliveryObjects = pROJECT_DeliveryObjectRepository.find(example);
		}
		return deliveryObjects;
	}
	
	/**
	 * Lists work packages whose milestone field is the given milestone; any non-milestone argument
	 * gives the empty list.
	 */
	public List<PROJECT_WorkPackage> milestoneWorkpackagesDataProvider(IBASE_Object base_ObjectInstance) {
		List<PROJECT_WorkPackage> workpackageObjects = Lists.newArrayList();
		

		if(base_ObjectInstance instanceof IPROJECT_Milestone) {
			IPROJECT_Milestone milestone = (IPROJECT_Milestone) base_ObjectInstance;

			PROJECT_WorkPackage example = new PROJECT_WorkPackage(false);
			example.setMilestone(milestone);
			workpackageObjects = pROJECT_WorkPackageRepository.find(example);
		}
		

		return workpackageObjects;
		
	}
	/**
	 * Same pattern as the milestone work-package provider, but for delivery objects matched
	 * through their belongstomilestone link rather than the project link used by
	 * deliveryObjectDataProfider.
	 */
	public List<PROJECT_DeliveryObject> milestoneDeliveryObjectsDataProvider(IBASE_Object base_ObjectInstance) {

		 List<PROJECT_DeliveryObject> deliveryObjects = Lists.newArrayList();
		if (base_ObjectInstance instanceof IPROJECT_Milestone) {

			IPROJECT_Milestone milestone = (IPROJECT_Milestone) base_ObjectInstance;

			PROJECT_DeliveryObject example = new PROJECT_DeliveryObject(false);
			example.setBelongstomilestone(milestone);
			deliveryObjects = pROJECT_DeliveryObjectRepository.find(example);
		}
		return deliveryObjects;
	}
	/**
	 * Picks its query by the runtime type of the argument: a project yields only its top-level
	 * work packages, a timeline those planned for it, and a team those it is responsible for. An
	 * object without an id, or of any other type, gives an empty list.
	 */
	public List<PROJECT_WorkPackage> workPackageDataProvider(IBASE_Object base_ObjectInstance) {

		PROJECT_WorkPackage project_WorkPackageExample = null;
		List<PROJECT_WorkPackage> project_WorkPackageList = new ArrayList<>();

		if (base_ObjectInstance instanceof IPROJECT_Project) {

			PROJECT_Project project_ProjectInstance = (PROJECT_Project) base_ObjectInstance;
			
			// An unsaved project has no id, so there is nothing to match; the list stays empty and
			// no query runs.
			if(project_ProjectInstance.getId() != null) {
				project_WorkPackageExample = new PROJECT_WorkPackage(false);
				project_WorkPackageExample.setProject(project_ProjectInstance);
	
				List<PROJECT_WorkPackage> workpackageResult = pROJECT_WorkPackageRepository.find(project_WorkPackageExample);
	
				// Keeps only entries without a superordinated package, so a project shows its root
				// packages; for packages A, B and A1 under A, the result is A and B.
				for (PROJECT_WorkPackage workpackageResultEntry : workpackageResult) {
					if (workpackageResultEntry.getSuperordinated() == null) {
						project_WorkPackageList.add(workpackageResultEntry);
					}							
				}
			}
		} else if(base_ObjectInstance instanceof IPROJECT_Timeline){
			
			PROJECT_Timeline project_Timeline = (PROJECT_Timeline) base_ObjectInstance;
			
			if(project_Timeline.getId() != null) {
				project_WorkPackageExample = new PROJECT_WorkPackage(false);
				project_WorkPackageExample.setPlannedFor(project_Timeline);
	
				// Unlike the project branch, no hierarchy filter is applied here, so sub-packages
				// planned for the timeline are returned as well.
				project_WorkPackageList = pROJECT_WorkPackageRepository.find(project_WorkPackageExample);
			}
			
		} else if (base_ObjectInstance instanceof IPROJECT_Team) {
			
			PROJECT_Team project_Team = (PROJECT_Team) base_ObjectInstance;
			
			if(project_Team.getId() != null) {
				project_WorkPackageExample = new PROJECT_WorkPackage(false);
				project_WorkPackageExample.setResponsibleteam(project_Team);
	
				project_WorkPackageList = pROJECT_WorkPackageRepository.find(project_WorkPackageExample);
			}
			
		}
		
		// Refresh runs once per returned entry, so its cost grows with the result size; the size
		// check only skips the loop when nothing was found.
		if(project_WorkPackageList.size() > 0) {
			for(PROJECT_WorkPackage project_WorkPackageInstance : project_WorkPackageList) {
				pROJECT_WorkPackageRepository.refresh((Identifiable) project_WorkPackageInstance);
			}
		}

		return project_WorkPackageList;
	}
		/**
		 * Looks up KPI goals for a saved project through the named query kpi_Goal.forProject,
		 * binding the project id and objdeleted=false. A null argument, a non-project or a blank
		 * id returns the empty list. This check is on the concrete PROJECT_Project class, not the
		 * interface.
		 */
		public List<KPI_Goal> kpiGoalsForProjectDataProvider(IBASE_Object base_ObjectInstance) {
		List<KPI_Goal> kpi_GoalsList = Lists.newArrayList();
		if (base_ObjectInstance != null && base_ObjectInstance instanceof PROJECT_Project && StringUtils.isNotBlank(base_ObjectInstance.getId())) {		
			Map<String, Object> parameters = Maps.newHashMap();
			parameters.put("project_ProjectId", base_ObjectInstance.getId());
			parameters.put("objdeleted", false);
			
			SearchParameters searchParameters = new SearchParameters();
			searchParameters.setNamedQuery("kpi_Goal.forProject");
			searchParameters.setNamedQueryParameters(parameters);

			kpi_GoalsList = kPI_GoalRepository.find(searchParameters);
		}
		return kpi_GoalsList;
	}

	/**
	 * Sums the values of a work package's costing entries whose category's costing category, as
	 * text, equals the given name ignoring case; matching entries of 100 and 50 give 150. Returns
	 * null, not zero, when the name is blank, the package is null or no entry matches, so callers
	 * can tell no costing from a zero total.
	 */
	public BigDecimal getCostingValueByCategoryValue( IPROJECT_WorkPackage project_Workpackage, String costingCategoryName) {
		BigDecimal costingValue = null;

		if (StringUtils.isNotBlank(costingCategoryName) && project_Workpackage != null) {
			for (IPROJECT_CostingEntry project_CostingEntry : project_Workpackage.getWorkpackagecosting()) {
				if (project_CostingEntry.getCostingEntryCategory() != null
						&& project_CostingEntry.getCostingEntryCategory().getCostingCategory() != null
						&& project_CostingEntry.getCostingEntryCategory().getCostingCategory().toString()
								.equalsIgnoreCase(costingCategoryName)) {
					// Starting at zero only on the first match is what keeps an unmatched category
					// at null.
					if (costingValue == null) {
						costingValue = new BigDecimal(0);
					}
					costingValue = costingValue.add(project_CostingEntry.getCostingValue());
				}
			}
		}

		return costingValue;
	}
	
	/**
	 * Display form of the category sum: "--" when the sum is null, otherwise the value formatted
	 * by NumberUtils with the German locale.
	 */
	public String getCostingValueByCategory( IPROJECT_WorkPackage project_Workpackage, String costingCategoryName) {
		String costingValueString = "--";
		
		BigDecimal costingValue = getCostingValueByCategoryValue(project_Workpackage, costingCategoryName);
		
		if(costingValue != null) {
			costingValueString =  NumberUtils.getFormatted(costingValue, Locale.GERMAN);
		}
		
		return costingValueString;
	}

	/**
	 * Finds KPI calculation results whose calcValueContext equals the work package's id. A null
	 * argument, another type or a blank id gives the empty list; the type check is on the concrete
	 * PROJECT_WorkPackage class.
	 */
	public List<KPI_CalculationResultEntry> kpiCalculationResultDataProvider(IBASE_Object base_ObjectInstance) {
		List<KPI_CalculationResultEntry> kpi_CalculationResultEntryList = Lists.newArrayList();
		if (base_ObjectInstance != null && base_ObjectInstance instanceof PROJECT_WorkPackage && StringUtils.isNotBlank(base_ObjectInstance.getId())) {		
			
			KPI_CalculationResultEntry kpi_CalculationResultEntryExample = new KPI_CalculationResultEntry(false);
			kpi_CalculationResultEntryExample.setCalcValueContext(base_ObjectInstance.getId());
			
			kpi_CalculationResultEntryList = kPI_CalculationResultEntryRepository.find(kpi_CalculationResultEntryExample);
			
		}
		return kpi_CalculationResultEntryList;
	}

	/**
	 * Collects the costing entries of a saved project and of its direct subprojects, running one
	 * find per project and appending the results in that order, parent first. Entries are returned
	 * as stored; getProjectCostingEntriesForProject does the aggregation.
	 */
	public List<PROJECT_CostingEntry> projectCostingDataProvider(IBASE_Object base_ObjectInstance) {

		List<PROJECT_CostingEntry> project_CostingEntryList = new ArrayList<>();
		if (base_ObjectInstance instanceof IPROJECT_Project && StringUtils.isNotBlank(base_ObjectInstance.getId())) {

			List<PROJECT_Project> projectSubProjectList = getProjectWithSubProjects(
					(PROJECT_Project) base_ObjectInstance);

			for (PROJECT_Project project_SubProjectInstance : projectSubProjectList) {

				PROJECT_CostingEntry project_CostingEntryExample = new PROJECT_CostingEntry(Boolean.FALSE);
				project_CostingEntryExample.setCostingForProject(project_SubProjectInstance);

				project_CostingEntryList.addAll(pROJECT_CostingEntryRepository.find(project_CostingEntryExample));
			}

		}

		return project_CostingEntryList;

	}
	
	/**
	 * get aggregated costing entry records for project and entries
	 * 
	 * @param project_ProjectInstance
	 * @return List<PROJECT_CostingEntry>
	 */
	public List<PROJECT_CostingEntry> getProjectCostingEntriesForProject(PROJECT_Project project_ProjectInstance, List<PROJECT_Timeline> project_TimelineList) {

		// Each raw entry is merged by category, project, activity, team and timeline. For example,
		// two entries with the same five keys and values 10 and 5 become one entry of 15, while
		// one with a different team stays separate.
		List<PROJECT_CostingEntry> project_CostingEntiresList = new ArrayList<>();
		
		 for(PROJECT_CostingEntry project_CostingEntry : projectCostingDataProvider(project_ProjectInstance)) {
			 
			 addCostingEntry(project_CostingEntiresList,  project_CostingEntry.getCostingEntryCategory(), project_CostingEntry.getCostingForProject(), project_CostingEntry.getCostingForActivity(), project_CostingEntry.getCostingForTeam(), project_CostingEntry.getCostingForTimeline(), project_CostingEntry.getCostingValue());
		 } 

		return project_CostingEntiresList;
	}
	/**
	 * Overload that first loads timelines through getTimelineForRange and then delegates to the
	 * list-based variant.
	 */
	public List<PROJECT_CostingEntry> getProjectCostingEntriesForProject(PROJECT_Project project_ProjectInstance, Date timelineStart, Date timelineEnd) {

		  List<PROJECT_Timeline>  project_TimelineList =  getTimelineForRange(timelineStart, timelineEnd);
		  
		  return getProjectCostingEntriesForProject(project_ProjectInstance,project_TimelineList);

		  
	}

	/**
	 * Adds value to the first list entry whose category, project, activity, timeline and team all
	 * match via Objects.equals; otherwise it appends a new entry holding these keys and the value.
	 * The new entry is built up front but only added when nothing matches.
	 */
	private void addCostingEntry(List<PROJECT_CostingEntry> project_CostingEntriesList,
			PROJECT_CostingEntryCategory project_CostingCategory, PROJECT_Project project_Project,
			PROJECT_Activity project_Activity, PROJECT_Team project_Team, PROJECT_Timeline project_Timeline, BigDecimal value
	) {
		
		 PROJECT_CostingEntry project_CostingEntryResult = new PROJECT_CostingEntry();
		 project_CostingEntryResult.setCostingEntryCategory( project_CostingCategory);
		 project_CostingEntryResult.setCostingForProject(project_Project);
		 project_CostingEntryResult.setCostingForActivity(project_Activity);
		 project_CostingEntryResult.setCostingForTimeline(project_Timeline);
		 project_CostingEntryResult.setCostingForTeam(project_Team);
		 project_CostingEntryResult.setCostingValue(value);
		 
		 for(PROJECT_CostingEntry project_CostingEntry : project_CostingEntriesList) {
			 
			 // A null key field on an existing list entry matches only a null value for that
			 // field. The first matching entry wins, so list order decides where a value lands.
			 if(
					   Objects.equals(project_CostingEntry.getCostingEntryCategory(), project_CostingCategory)
					&& Objects.equals(project_CostingEntry.getCostingForProject(), project_Project)
					&& Objects.equals(project_CostingEntry.getCostingForActivity(), project_Activity)
					&& Objects.equals(project_CostingEntry.getCostingForTimeline(), project_Timeline)
					&& Objects.equals(project_CostingEntry.getCostingForTeam(), project_Team)
					) {

				 // Updating the stored element in place keeps the list at one element per key
				 // combination, since the fresh entry built above is discarded.
				 project_CostingEntryResult = project_CostingEntry;
				 project_CostingEntryResult.setCostingValue(project_CostingEntryResult.getCostingValue().add(value));
				 
				 // value aggregated into an entry already in the list
				 return;
			 }
		 }
		 
		 project_CostingEntriesList.add(project_CostingEntryResult);
	}

	
	public List<PROJECT_Timeline> getTimelineForRange(Date timelineStart, Date timelineEnd) {
		List<PROJECT_Timeline>  project_TimelineResult = pROJECT_TimelineRepository.find();
		//TODO: Select and filter timeline ids
		return project_TimelineResult;
	}

	/**
	 * Returns the given project followed by the projects whose subprojectof link is that project.
	 * Only one level is loaded, so sub-subprojects are not included; a null project gives an empty
	 * list.
	 */
	public List<PROJECT_Project> getProjectWithSubProjects(PROJECT_Project project_ProjectInstance) {

		List<PROJECT_Project> project_SubProjectList = new ArrayList<>();

		if (project_ProjectInstance != null) {

			project_SubProjectList.add(project_ProjectInstance);

			PROJECT_Project project_ProjectContainedExample = new PROJECT_Project(Boolean.FALSE);
			project_ProjectContainedExample.setSubprojectof(project_ProjectInstance);

			project_SubProjectList.addAll(pROJECT_ProjectRepository.find(project_ProjectContainedExample));
		}

		return project_SubProjectList;

	}

	/**
	 * Resolves a project by external key within the content provider context via
	 * findOrCreateByExternalKey. On every call it then sets the current number and German subject
	 * to the code. A blank code returns null.
	 */
	public PROJECT_Project getProjectByCode(DTX_ContentProviderContext dtx_ContentProviderContextInstance,
			String projectCode) {

		PROJECT_Project project_ProjectInstance = null;

		if (StringUtils.isNotBlank(projectCode)) {

			/*
			 * check for project code
			 */

			PROJECT_Project project_ProjectExample = new PROJECT_Project(Boolean.FALSE);
			project_ProjectExample.setCurrentnumber(projectCode);

			project_ProjectInstance = pROJECT_ProjectRepository
					.findOrCreateByExternalKey(dtx_ContentProviderContextInstance, projectCode);
			
			// The result is dereferenced directly, so this relies on findOrCreateByExternalKey
			// returning a non-null project for a non-blank code.
			project_ProjectInstance.setCurrentnumber(projectCode);
			project_ProjectInstance.setSubjectMLString_de(projectCode);

		}

		return project_ProjectInstance;
	}
	
	/**
	 * Finds timelines with the given German subject inside the content provider context and
	 * returns the first one, or null when none match. With several matches, the pick depends on
	 * the repository's result order.
	 */
	public PROJECT_Timeline getProjectTimlineByName(DTX_ContentProviderContext dtx_ContentProviderContextInstance,
			String timlineName) {

		
		PROJECT_Timeline project_TimlineExample = new PROJECT_Timeline(false);
		project_TimlineExample.setSubjectMLString_de(timlineName);
		project_TimlineExample.setObjexternalcontentprovidercontext(dtx_ContentProviderContextInstance);
		
		List<PROJECT_Timeline> project_TimelineList = pROJECT_TimelineRepository.find(project_TimlineExample);
		PROJECT_Timeline project_TimelineInstance = null;
		if(project_TimelineList.size() > 0) {
			project_TimelineInstance = 	project_TimelineList.get(0);
		}
		return project_TimelineInstance;
	}
	
	/**
	 * Same first-match-or-null lookup as the timeline method, applied to teams by German subject
	 * and content provider context.
	 */
	public PROJECT_Team getTeamByName(DTX_ContentProviderContext dtx_ContentProviderContextInstance,
			String teamName) {
		
		PROJECT_Team project_TeamExample = new PROJECT_Team(false);
		project_TeamExample.setSubjectMLString_de(teamName);
		project_TeamExample.setObjexternalcontentprovidercontext(dtx_ContentProviderContextInstance);
		
		List<PROJECT_Team> project_TeamList = pROJECT_TeamRepository.find(project_TeamExample);
		PROJECT_Team project_TeamInstance = null;
		if(project_TeamList.size() > 0) {
			project_TeamInstance = 	project_TeamList.get(0);
		}
		
		return project_TeamInstance;
	}
}
