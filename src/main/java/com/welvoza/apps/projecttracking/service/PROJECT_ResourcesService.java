/*
 * Builds per-member resource KPIs for a cockpit from a list of change sets. For each change set it
 * collects the members of its candidate teams. Each member id gets one map of three KPI series
 * (planned, spent and available hours), seeded from the member's capacity and stored in the
 * caller's result map keyed by member. It then adds effort to the member whose assignment id
 * matches the change set's assignee. Estimates go to planned hours while the set is open, and
 * booked time-tracking entries go to spent hours while it is in progress or completed. The
 * caller's map is filled in place and nothing is returned.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_member.IPROJECT_Member;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_membercapacityunit.PROJECT_MemberCapacityUnit;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_backgroundstyle.BASEBackgroundStyle;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.metrics.CockpitKpiValueInterval;
import io.promind.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("project_ResourcesService")
@Transactional
public class PROJECT_ResourcesService {
	
	/**
	 * Queried by example for the time-tracking entries booked on each change set.
	 */
	@Autowired
	private TIMETRACKING_EntryRepository tIMETRACKING_EntryRepository;
	
	/**
	 * metricKeys, forInstance and the two date bounds are not read here, and entries of any type
	 * other than ICCM_ChangeSet are skipped. Results accumulate in metricResults, so a member
	 * reached through several change sets keeps one metrics map that collects effort from all of
	 * them.
	 */
	public void calculateTeamResourceMetrics(List<KPI_MetricCalculation> metricKeys, Map<IBASE_Object, Map<KPI_MetricCalculation, CockpitKpiValue>> metricResults, IBASE_Object forInstance, List<? extends IBASE_Object> entries, Date dateRangeFrom, Date dateRangeTo) {
		
		// get all members
		List<IPROJECT_Member> teamMembers = Lists.newArrayList();
		// Member ids that already have a metrics map; this stops a member shared by several teams
		// or change sets from having its map replaced and its earlier effort lost.
		List<String>          processedIdLists = Lists.newArrayList();
		for(IBASE_Object entryObject : entries) {
			if(entryObject instanceof ICCM_ChangeSet) {
				ICCM_ChangeSet changeSet = (ICCM_ChangeSet) entryObject;
				if(changeSet.getCandidateTeams()!=null) {
					for(IPROJECT_Team team : changeSet.getCandidateTeams()) {
						for(IPROJECT_Member teamMember : team.getTeammembers()) {
							boolean newMember = false;
							// newMember is true only when the member is not yet in teamMembers by
							// equals; the three KPI entries are put into the new map only in that
							// case.
							if(!teamMembers.contains(teamMember)) {
								teamMembers.add(teamMember);
								newMember = true;
							}
							if(!processedIdLists.contains(teamMember.getId())) {
								processedIdLists.add(teamMember.getId());
								
								// initialize metric values for member
								Map<KPI_MetricCalculation, CockpitKpiValue> teamMemberMetrics = Maps.newConcurrentMap();
		
								// base initial values on capacity definitions
								PROJECT_MemberCapacityUnit capacityUnit = PROJECT_MemberCapacityUnit.ONCE;
								// Without a unit the member counts as ONCE, so its total hours are
								// still seeded.
								if(teamMember.getAvailabletotalhoursunit()!=null) {
									capacityUnit = teamMember.getAvailabletotalhoursunit();
								}
		
								// The chartStack values put planned and spent hours in stack "one"
								// and available hours in stack "two" of the bar chart.
								CockpitKpiValue hoursPlannedKpi = new CockpitKpiValue("RESOURCES", "hoursPlanned", "Stunden (geplant)", 85);
								hoursPlannedKpi.addCustomFieldValueDirect("chartStack", "one");
								hoursPlannedKpi.addCustomFieldValueDirect("chartType", "bar");
								hoursPlannedKpi.setStyle(BASEBackgroundStyle.Blue.name());
								
								// The spent series starts empty and is filled only from
								// time-tracking entries further down.
								CockpitKpiValue hoursSpentKpi = new CockpitKpiValue("RESOURCES", "hoursSpent", "Stunden (verbraucht)", 84);
								hoursSpentKpi.addCustomFieldValueDirect("chartStack", "one");
								hoursSpentKpi.addCustomFieldValueDirect("chartType", "bar");
								hoursSpentKpi.setStyle(BASEBackgroundStyle.LightGreen.name());
								
								CockpitKpiValue hoursAvailableKpi = new CockpitKpiValue("RESOURCES", "hoursAvailable", "Stunden (verfügbar)", 83);
								hoursAvailableKpi.addCustomFieldValueDirect("chartStack", "two");
								hoursAvailableKpi.addCustomFieldValueDirect("chartType", "bar");
								hoursAvailableKpi.setStyle(BASEBackgroundStyle.Brown.name());
								
								// Only ONCE seeds values; any other unit leaves the planned and
								// available series empty. Example: 160 total hours puts 160 into
								// both series at the member's valid-from date, on the year, week,
								// month and day intervals.
								switch (capacityUnit) {
								case ONCE:
									// for once, we just add the value on the valid from of the member
									hoursPlannedKpi.addValue(NumberUtils.toBigDecimal(teamMember.getAvailabletotalhours()), teamMember.getValidfrom(), CockpitKpiValueInterval.YEAR, CockpitKpiValueInterval.WEEK, CockpitKpiValueInterval.MONTH, CockpitKpiValueInterval.DAY);
									hoursAvailableKpi.addValue(NumberUtils.toBigDecimal(teamMember.getAvailabletotalhours()), teamMember.getValidfrom(), CockpitKpiValueInterval.YEAR, CockpitKpiValueInterval.WEEK, CockpitKpiValueInterval.MONTH, CockpitKpiValueInterval.DAY);
									break;
								default:
									break;
								}
		
								// add values to result map
								if(newMember) {
									teamMemberMetrics.put(PROEJCT_MetricCalculation.HOURS_AVAILABLE, hoursAvailableKpi);
									teamMemberMetrics.put(PROEJCT_MetricCalculation.HOURS_SPENT, hoursSpentKpi);
									teamMemberMetrics.put(PROEJCT_MetricCalculation.HOURS_PLANNED, hoursPlannedKpi);
								}
								// The map is keyed by the member object, so the later
								// metricResults.get(member) lookup depends on the member's equals
								// and hashCode.
								metricResults.put(teamMember, teamMemberMetrics);
							}
						}
					}
								
					// calculate effort values of change set
					TIMETRACKING_Entry example = new TIMETRACKING_Entry(false);
					example.setChangeset(changeSet);
					// Entries are fetched for every change set that has candidate teams, before
					// its assignee or state is checked; they are used only in the INPROGRESS and
					// COMPLETED branch.
					List<TIMETRACKING_Entry> ttEntriesForCs = tIMETRACKING_EntryRepository.find(example, AccessFor.FIND_INTERNAL);
					
					if(changeSet.getAssignedToAssignment()!=null) {
						for(IPROJECT_Member member : teamMembers) {
							// Matches by assignment id against every member collected so far,
							// including members found through earlier change sets.
							if(changeSet.getAssignedToAssignmentId().equals(member.getAssignmentId())) {
								// find metrics in result map
								Map<KPI_MetricCalculation, CockpitKpiValue> memberMetrics = metricResults.get(member);
					
								CockpitKpiValue memberMetric = null;
								BigDecimal      value        = BigDecimal.ZERO;
								// A change set with no state group adds nothing to any series.
								if(changeSet.getCurrentstategroup()!=null) {
									switch (changeSet.getCurrentstategroup()) {
									case OPEN:
										memberMetric = memberMetrics.get(PROEJCT_MetricCalculation.HOURS_PLANNED);
										if(memberMetric!=null) {
											
											// The estimate wins. The planned financial effort
											// value is used only when no estimate exists, and zero
											// is added when neither is set. Example: estimate null
											// and financial effort 12 adds 12 at the change set's
											// creation date.
											if(changeSet.getEffortEstimated()!=null) {
												value = changeSet.getEffortEstimated();
											}
											if(changeSet.getEffortEstimated()==null && changeSet.getPlannedEffortFinancial()!=null && changeSet.getPlannedEffortFinancial().getEffortValue()!=null) {
												value = changeSet.getPlannedEffortFinancial().getEffortValue();
											}
											
											// add value of effort estimated to planned hours
											memberMetric.addValue(value, changeSet.getObjcreation(), CockpitKpiValueInterval.YEAR, CockpitKpiValueInterval.WEEK, CockpitKpiValueInterval.MONTH, CockpitKpiValueInterval.DAY);
										}
										break;
									case INPROGRESS:
									case COMPLETED:
										memberMetric = memberMetrics.get(PROEJCT_MetricCalculation.HOURS_SPENT);
										value = BigDecimal.ZERO;
										if(memberMetric!=null) {
											// Each entry's worktime is added separately at the
											// start of its work range, cut to a whole number by
											// intValue; worktimes 1.5 and 3 add 1 and 3.
											for(TIMETRACKING_Entry ttEntry : ttEntriesForCs) {
												// add value of timetracking entry to hours spent
												value  = BigDecimal.valueOf(ttEntry.getWorktime().intValue());
												memberMetric.addValue(value, ttEntry.getWorkrangeRangeFrom(), CockpitKpiValueInterval.YEAR, CockpitKpiValueInterval.WEEK, CockpitKpiValueInterval.MONTH, CockpitKpiValueInterval.DAY);
											}
										}
										break;
									// Deferred change sets contribute nothing.
									case DEFERRED:
										memberMetric = null;
									}
									
								}
							}
							
						}
					}
				}
			}
		}
	}

}
