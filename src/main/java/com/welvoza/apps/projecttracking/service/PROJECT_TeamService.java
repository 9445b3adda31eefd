/*
 * Sums project capacity from costing entries and derives a daily figure from it. The int-returning
 * lookup queries costing entries by example on five dimensions. It keeps those where each
 * dimension is unset on either side or equal, and totals their costing values. The four-argument
 * double overload computes its result from two locals that are both zero. The per-day method
 * divides that result by 365, so the per-day figure is 0.0 for any input.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentry.PROJECT_CostingEntryRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("project_TeamService")
public class PROJECT_TeamService extends CockpitServiceBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Its find returns the costing entries that match an example instance.
	 */
	@Autowired private PROJECT_CostingEntryRepository pROJECT_CostingEntryRepository;

	
	/**
	 * Null arguments stay unset on the example, and the loop below treats a null on either the
	 * argument or the entry as a match for that dimension. Each matched entry must carry a
	 * non-null costing value, since BigDecimal.add rejects null.
	 */
	public int getTotalCapacityForProjectByTimeline(PROJECT_CostingEntryCategory project_CostingCategory, PROJECT_Project project_ProjectInstance, PROJECT_Activity project_ActivityInstance, PROJECT_Timeline project_TimelineInstance, PROJECT_Team project_TeamInstance) {
	  
	  /**
	   * Search the costing entries by instances
	   */
	  PROJECT_CostingEntry project_CostingEntryExample = new PROJECT_CostingEntry(false);
	  project_CostingEntryExample.setCostingEntryCategory(project_CostingCategory);
	  project_CostingEntryExample.setCostingForProject(project_ProjectInstance);
	  project_CostingEntryExample.setCostingForTimeline(project_TimelineInstance);
	  project_CostingEntryExample.setCostingForActivity(project_ActivityInstance);
	  project_CostingEntryExample.setCostingForTeam(project_TeamInstance);
	  List<PROJECT_CostingEntry> project_CostingEntriesList = pROJECT_CostingEntryRepository.find(project_CostingEntryExample);
	  
	  BigDecimal totalCapcity = new BigDecimal(0);
	  for(PROJECT_CostingEntry project_CostingEntry: project_CostingEntriesList) {
		  
		  // Each returned entry is re-checked in memory. A dimension passes when the entry's field
		  // is null, the argument is null, or Objects.equals holds, and all five must pass.
		  if((project_CostingEntry.getCostingEntryCategory() == null || project_CostingCategory == null || Objects.equals(project_CostingEntry.getCostingEntryCategory(), project_CostingCategory)) 
			 && (project_CostingEntry.getCostingForProject() == null || project_ProjectInstance == null ||  Objects.equals(project_CostingEntry.getCostingForProject(), project_ProjectInstance))
			 && (project_CostingEntry.getCostingForActivity() == null || project_ActivityInstance == null || Objects.equals(project_CostingEntry.getCostingForActivity(), project_ActivityInstance))
		     && (project_CostingEntry.getCostingForTimeline() == null || project_TimelineInstance == null ||  Objects.equals(project_CostingEntry.getCostingForTimeline(), project_TimelineInstance))		  
			 && (project_CostingEntry.getCostingForTeam() == null || project_TeamInstance == null || Objects.equals(project_CostingEntry.getCostingForTeam(), project_TeamInstance)))
				  totalCapcity = totalCapcity.add(project_CostingEntry.getCostingValue());
	    
	  }

	  // The BigDecimal sum is truncated toward zero; costing values 7.5 and 8.25 sum to 15.75 and
	  // return 15.
	  return totalCapcity.intValue();
  }
  
  /**
   * No argument is read and both terms are zero, so the difference is always 0.0.
   */
  public double getTotalCapacityForProjectByTimeline(PROJECT_Project project_ProjectInstance, PROJECT_Activity project_ActivityInstance, PROJECT_Timeline project_TimelineInstance, PROJECT_Team project_TeamInstance) {
	  
	  double totalCapacityHoursAvailable   = 0;
	  double totalCapaictyHoursPlanned     = 0;
	  
	  /*
	   * Return final capacity hours
	   */
	  return (totalCapacityHoursAvailable - totalCapaictyHoursPlanned);
 }
  
  /**
   * Gives hours per calendar day for the same four dimensions the called overload takes.
   */
  public double getTotalCapacityForProjectByTimelinePerDay(PROJECT_Project project_ProjectInstance, PROJECT_Activity project_ActivityInstance, PROJECT_Timeline project_TimelineInstance, PROJECT_Team project_TeamInstance) {
	//Get Total Capacity hours for the Project
	// This resolves to the four-argument overload returning double, not the category-filtered int
	// version.
	double totalCapacityHoursAvailable   = getTotalCapacityForProjectByTimeline(project_ProjectInstance, project_ActivityInstance, project_TimelineInstance, project_TeamInstance); 
		
	/**
	 * Return the hours per day
	 * Calculation: Divide the available hours for project/timeline by the total number of days.
	 */
	double hoursPerCalendarDay   = (totalCapacityHoursAvailable/365);
	// The divisor is a fixed 365 calendar days, whatever the timeline: 730 available hours would
	// give 2.0 per day. With the overload's 0.0 result, this returns 0.0.
	return hoursPerCalendarDay;
	
  }
  
}
