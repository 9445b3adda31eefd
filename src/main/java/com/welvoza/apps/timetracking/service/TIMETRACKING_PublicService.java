/*
 * Serves the time tracking operations: it reads attendance, time and absence entries through named
 * queries, clocks in and out, starts work entries, creates absence entries from labor contracts,
 * reports clocking status, offers clock-in targets and builds gantt chart data. Most reads go
 * through getCurrentAttendanceEntries, which falls back to the current user's assignment when no
 * assignments are given, so clockIn, clockOut, startWorking and getClockingStatus all act on the
 * logged-in user. An attendance entry is open while its state group is INPROGRESS. Work entries
 * link to it and count as active while their end time is empty, and clockOut refuses while any are
 * active. Contract data from the employee service supplies the regular working minutes.
 */
package com.welvoza.apps.timetracking.service;

import com.welvoza.apps.role.employee.facade.IROLE_EmployeeService;
import com.welvoza.aps.taskmanagement.facade.ITASK_TaskService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absence.TIMETRACKING_Absence;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReason;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_label.IROLE_Label;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.hooks.ICockpitObjectHookEvent;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_activity.PROJECT_ActivityRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_workpackage.PROJECT_WorkPackageRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_absence.TIMETRACKING_AbsenceRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReasonRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_AttendanceRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.cockpti365.apps.timetracking.facade.ITIMETRACKING_PublicService;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKINGEntry;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.timetracking.CockpitClockingStatus;
import io.promind.adapter.facade.model.timetracking.CockpitTimetrackingStatus;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class is transactional, so each public method called through the Spring proxy runs in one
 * transaction, and the repository saves and flushes inside that call commit together. Calls made
 * through this from inside the class do not start a new transaction.
 */
@Service("timetracking_PublicService")
@Transactional
public class TIMETRACKING_PublicService extends CockpitPublicServiceBase implements ITIMETRACKING_PublicService {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TIMETRACKING_PublicService.class);

	/**
	 * Supplies the current assignment, username and client type; the null-assignments fallback and
	 * every clock-in and clock-out lookup depend on it.
	 */
	@Autowired private UserContextUtil			userContext;
	@Autowired private GenericSearchService		genericSearchService;
	@Autowired private BASE_QueryService		base_QueryService;
	@Autowired private CASE_BusinessCaseRepository	cASE_BusinessCaseRepository;
	@Autowired private ORGANIZATION_AssignmentRepository	oRGANIZATION_AssignmentRepository;
	@Autowired private PROJECT_ActivityRepository	pROJECT_ActivityRepository;
	@Autowired private PROJECT_WorkPackageRepository	pROJECT_WorkPackageRepository;
	@Autowired private TIMETRACKING_AttendanceRepository  tIMETRACKING_AttendanceRepository;
	@Autowired private TIMETRACKING_AbsenceRepository  tIMETRACKING_AbsenceRepository;
	@Autowired private TIMETRACKING_AbsenceReasonRepository  tIMETRACKING_AbsenceReasonRepository;
	@Autowired private TIMETRACKING_EntryRepository  tIMETRACKING_EntryRepository;
	/**
	 * Does the work time calculation behind calculateEntry.
	 */
	@Autowired private TIMETRACKING_TimeTrackingEntryService timetracking_TimeTrackingEntryService;
	@Autowired private IROLE_EmployeeService role_EmployeeService;
	@Autowired private BASE_EntityConverter base_EntityConverter;
	@Autowired private ITASK_TaskService task_TaskService;
	/**
	 * Resolves objects by id and runs ONCREATE hooks on new entries before this class sets their
	 * fields.
	 */
	@Autowired private ClassManager classManager;
	
	/**
	 * No help content is offered; callers receive null.
	 */
	@Override
	public Help getHelp() { return null; }

	@Override
	public List<ITIMETRACKING_Attendance> getCurrentAttendanceEntries(final Date dateFrom, final Date dateUntil, final List<IORGANIZATION_Assignment> assignments, final List<STATE_statusgroup> notInStateGroup) {
		// A null list means the current user's single assignment. An empty list is passed through
		// unchanged.
		List<IORGANIZATION_Assignment> assignmentList = assignments;
		if (assignments == null) {
			assignmentList = Lists.newArrayList();
			assignmentList.add(this.userContext.getCurrentAssignment());
		}

		// The named query gets the range bounds under date0am and date12pm and the state groups
		// under notInStateGroups. Callers in this class pass midnight-to-midnight bounds.
		Map<String, Object> queryParams = Maps.newHashMap();
		queryParams.put("date0am", dateFrom);
		queryParams.put("date12pm", dateUntil);
		queryParams.put("myAssignments", assignmentList);
		queryParams.put("notInStateGroups", notInStateGroup);

		return this.base_QueryService.runNamedQuery("timetracking_Attendance.openEntries", queryParams);
	}
	
	@Override
	public List<ITIMETRACKING_Attendance> getCurrentAttendanceEntriesWithAbsence(final Date dateFrom, final Date dateUntil, final List<IORGANIZATION_Assignment> assignments, final List<STATE_statusgroup> notInStateGroup) {
		// Open attendance entries come first, followed by the open absence entries for the same
		// range, assignments and state groups.
		final List<ITIMETRACKING_Attendance> timetrackingList = this.getCurrentAttendanceEntries(dateFrom, dateUntil, assignments, notInStateGroup);

		// The null fallback is repeated here because the inner call does not hand back the
		// assignment list it built.
		List<IORGANIZATION_Assignment> assignmentList = assignments;
		if (assignments == null) {
			assignmentList = Lists.newArrayList();
			assignmentList.add(this.userContext.getCurrentAssignment());
		}

		Map<String, Object> queryParams = Maps.newHashMap();
		queryParams.put("date0am", dateFrom);
		queryParams.put("date12pm", dateUntil);
		queryParams.put("myAssignments", assignmentList);
		queryParams.put("notInStateGroups", notInStateGroup);
		
		// Absence results are appended to the list the first query returned.
		timetrackingList.addAll(this.base_QueryService.runNamedQuery("timetracking_Attendance.openAbsenceEntries", queryParams));
		
		return timetrackingList;
	}
	
	@Override
	public List<ITIMETRACKING_Entry> getPersonalTimetrackingEntries(final Date dateFrom, final Date dateUntil) {

		// Only the current assignment is queried; unlike getCurrentAttendanceEntries, this method
		// takes no assignments parameter.
		final ORGANIZATION_Assignment currentAssignment = this.userContext.getCurrentAssignment();
		List<ITIMETRACKING_Entry> timetrackingList = Lists.newArrayList();

		// Without an assignment the query is skipped, a warning is logged and an empty list is
		// returned.
		if (currentAssignment != null) {
			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("date0am", dateFrom);
			queryParams.put("date12pm", dateUntil);
			// A single assignment, not a list, is bound to myAssignments here.
			queryParams.put("myAssignments", currentAssignment);
			timetrackingList = this.base_QueryService.runNamedQuery("timetracking_Timetracking.myDayEntries", queryParams);
		}
		else {
			LOGGER.warn("currentAssignment is empty for {}", userContext.getUsername());
		}

		return timetrackingList;
	}
	
	@Override
	public CockpitHttpResponse<Map<String, Object>> getLaborContractDetails(final String forId, final Object timestampStart) {
		// Uses 8 as the hour at which the regular day starts.
		return getLaborContractDetails(forId, timestampStart, 8);
	}
	@Override
	public CockpitHttpResponse<Map<String, Object>> getLaborContractDetails(final String forId, final Object timestampStart, final int hour) {
		
		// The defaults are filled in first, so every error path still returns validContract false,
		// regularMin 0 and regularDate.
		Map<String, Object> resultMap = Maps.newHashMap();
		resultMap.put("validContract", Boolean.FALSE);
		resultMap.put("regularMin", BigDecimal.ZERO.intValue());

		CockpitHttpResponse<Map<String, Object>> result = new CockpitHttpResponse<>();
		result.setResult(resultMap);
		
		// A null or unparsable timestamp falls back to now.
		Date forDate = DateUtils.getDateFromObject(timestampStart);
		if(forDate == null) forDate = DateUtils.now(); 
		resultMap.put("regularDate", DateUtils.getDateTimeFormatted(forDate));

		// The checks run in order and each sets its own error: invalid UUID, then unknown object,
		// then no current relation with a contract attached.
		if (ValidateUtils.isUUID(forId)) {
			IBASE_Object forInstance = classManager.getObjectById(forId, false);
			if(forInstance != null) {
				IROLE_EmploymentRelation currentContract = role_EmployeeService.getCurrentLaborContractForEmployee(forInstance);
				if(currentContract != null && currentContract.getContract() != null) {
					resultMap.put("validContract", Boolean.TRUE);
				
					// The contract work time is used as minutes and truncated by intValue, and
					// null counts as 0. Example: 450 with hour 8 gives a start of 08:00:00 and an
					// end of 15:30:00.
					BigDecimal contractWorkHours = role_EmployeeService.getContractWorkTimeForDate(currentContract.getContract(), forDate);
					if(contractWorkHours == null) contractWorkHours = BigDecimal.ZERO;
					int min = contractWorkHours.intValue();
					
					// This is the start of the regular day at the given hour. The end is this
					// start plus the contract minutes.
					Date startDate = DateUtils.correctHours(forDate, hour, 0);
					
					resultMap.put("cockpitId", currentContract.getContract().getId());
					resultMap.put("regularMin", min);
					resultMap.put("regularTimeStart", DateUtils.getDateTimeFormatted(startDate, "HH:mm:ss"));
					resultMap.put("regularTimeEnd", DateUtils.getDateTimeFormatted(DateUtils.addMinutes(startDate, min), "HH:mm:ss"));
				} else {
					result.setError("Employee " + forId + " does not have a current labor contract");
				}
			} else {
				result.setError("Object " + forId + " did not return a result");
			}
		} else {
			result.setError("Input " + forId + " is not a valid UUID.");
		}
		
		return result;
	}
	
	@Override
	public CockpitHttpResponse<Map<String, Object>> createAbsenceEntry(final String forId, final String absenceReason, final Object timestampStart, final String title) {
		
		// Unlike getLaborContractDetails, no path sets an error here. A failure shows only as
		// validContract false, an empty cockpitId and a log line.
		CockpitHttpResponse<Map<String, Object>> result = new CockpitHttpResponse<>();

		Map<String, Object> resultMap = Maps.newHashMap();
		resultMap.put("validContract", Boolean.FALSE);
		resultMap.put("regularMin", BigDecimal.ZERO.intValue());
		resultMap.put("cockpitId", "");
		result.setResult(resultMap);

		Date forDate = DateUtils.getDateFromObject(timestampStart);
		if(forDate == null) forDate = DateUtils.now(); 

		// forId is not checked as a UUID here. A lookup miss leads to the error log at the end.
		IBASE_Object forInstance = classManager.getObjectById(forId, false);
		if(forInstance != null) {

			List<IROLE_EmploymentRelation> forEmploymentRelations = Lists.newArrayList();
					
			// A label expands to every employee carrying it, and each employee adds its current
			// contract. Any other object is passed as the employee itself.
			if(forInstance instanceof IROLE_Label) {
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("label", forInstance);
				List<IROLE_Employee> employeesWithLabel = base_QueryService.runNamedQuery("role_employee.withLabel", queryParams);
				for(IROLE_Employee employee : employeesWithLabel) {
					IROLE_EmploymentRelation currentContract = role_EmployeeService.getCurrentLaborContractForEmployee(employee);
					if(currentContract != null) {
						forEmploymentRelations.add(currentContract);
					}
				}
			} else {
				IROLE_EmploymentRelation currentContract = role_EmployeeService.getCurrentLaborContractForEmployee(forInstance);
				if(currentContract != null) {
					forEmploymentRelations.add(currentContract);
				}
			}

			// For each relation with a contract, one absence is created per organization
			// assignment of its employee. The result map keeps the values from the last one
			// processed, so with several employees regularMin and cockpitId describe only the
			// last.
			for(IROLE_EmploymentRelation contract : forEmploymentRelations) {
				if(contract != null && contract.getContract() != null) {
					resultMap.put("validContract", Boolean.TRUE);
				
					BigDecimal contractWorkHours = role_EmployeeService.getContractWorkTimeForDate(contract.getContract(), forDate);
					if(contractWorkHours == null) contractWorkHours = BigDecimal.ZERO;
					int min = contractWorkHours.intValue();
					
					// Absences start at 08:00 and last the contract minutes; for example, 480
					// minutes gives 08:00 to 16:00.
					Date startDate = DateUtils.correctHours(forDate, 8, 0);
					Date endDate = DateUtils.addMinutes(startDate, min);
					
					// The reason is looked up again for each contract, using the same id.
					TIMETRACKING_AbsenceReason reason = tIMETRACKING_AbsenceReasonRepository.getById(absenceReason);
					
					resultMap.put("regularMin", min);
					resultMap.put("regularTimeStart", DateUtils.getDateTimeFormatted(startDate, "HH:mm:ss"));
					resultMap.put("regularTimeEnd", DateUtils.getDateTimeFormatted(endDate, "HH:mm:ss"));
					
					IROLE_Employee employee = contract.getEmployee();
					if(employee != null) {

						// A query by example with only the employee set returns that employee's
						// assignments.
						ORGANIZATION_Assignment example = new ORGANIZATION_Assignment(false);
						example.setRoleEmployee(employee);
						List<ORGANIZATION_Assignment> assignments = oRGANIZATION_AssignmentRepository.find(example);
						for(ORGANIZATION_Assignment assignment : assignments) {
							
							TIMETRACKING_Absence absenceEntry = tIMETRACKING_AbsenceRepository.getNewWithDefaults();
							// The German subject is the title followed by the formatted start date
							// in parentheses.
							absenceEntry.setSubjectMLString_de(title + " (" + DateUtils.getDateFormatted(startDate) +")");
							absenceEntry.setAbsenceReason(reason);
							absenceEntry.setWorkrangeRangeFrom(startDate);
							absenceEntry.setWorkrangeRangeTo(endDate);
							absenceEntry.setRoleEmployee(employee);
							absenceEntry.setSecownerassignment(assignment);
							// The absence is stored directly as COMPLETED, so it is never treated
							// as an in-progress entry.
							absenceEntry.setCurrentstategroup(STATE_statusgroup.COMPLETED);
							tIMETRACKING_AbsenceRepository.save(absenceEntry);
							// Each absence is flushed before its id is recorded in the result map.
							tIMETRACKING_AbsenceRepository.flush();
							
							resultMap.put("cockpitId", absenceEntry.getId());
							
							LOGGER.info("Created absence entry {} for {}", title, assignment.getObjname());
						}
					}
				}
			}
		} else {
			LOGGER.error("Object {} could not be found", forId);
		}
		
		return result;
	}

	@Override
	public List<ITIMETRACKING_Attendance> getTimetrackingEntriesForAssignments(final Date dateFrom, final Date dateUntil, final List<IORGANIZATION_Assignment> assignments) {
		// The assignments list is passed as given; here a null list does not fall back to the
		// current user.
		Map<String, Object> queryParams = Maps.newHashMap();
		queryParams.put("date0am", dateFrom);
		queryParams.put("date12pm", dateUntil);
		queryParams.put("myAssignments", assignments);

		
		List<ITIMETRACKING_Attendance> entries = Lists.newArrayList();

		// Time entries come first, then absence entries, both for the same range and assignments.
		// Neither query gets a state-group parameter.
		List<ITIMETRACKING_Entry> ttEntries = this.base_QueryService.runNamedQuery("timetracking_Timetracking.myDayEntries", queryParams);
		entries.addAll(ttEntries);

		// A fresh parameter map with the same values is built for the absence query.
		queryParams = Maps.newHashMap();
		queryParams.put("date0am", dateFrom);
		queryParams.put("date12pm", dateUntil);
		queryParams.put("myAssignments", assignments);

		List<ITIMETRACKING_Entry> absenceEntries = this.base_QueryService.runNamedQuery("timetracking_Absence.myDayEntries", queryParams);
		entries.addAll(absenceEntries);

		return entries;
	}
	
	@Override
	public CockpitHttpResponse<ITIMETRACKINGEntry> clockIn(){

		// These groups go to the query as notInStateGroups; the loop below still checks for
		// INPROGRESS itself.
		List<STATE_statusgroup> stateGroups = Lists.newArrayList();
		stateGroups.add(STATE_statusgroup.OPEN);
		stateGroups.add(STATE_statusgroup.COMPLETED);
		stateGroups.add(STATE_statusgroup.DEFERRED);
		// Searches the current user's entries from today's midnight AM to midnight PM.
		List<ITIMETRACKING_Attendance> timetrackingList = this.getCurrentAttendanceEntries(DateUtils.getMidnightAM(DateUtils.now()), DateUtils.getMidnightPM(DateUtils.now()), null, stateGroups);
		boolean activeEntryFound=false;
		Date now = DateUtils.now();
		for(ITIMETRACKING_Attendance entry: timetrackingList){
			// Only an INPROGRESS entry that started today blocks a new clock-in.
			if(DateUtils.isSameDay(entry.getWorkrangeRangeFrom(), now) && STATE_statusgroup.INPROGRESS.equals(entry.getCurrentstategroup())){
				activeEntryFound = true;
				break;
			}
		}
		
		if(activeEntryFound){
			// The message reports the size of the whole list found, not only the active entries.
			return new CockpitHttpResponse<ITIMETRACKINGEntry>(Status.FAILURE_CANCELLED, "You have "+timetrackingList.size()+" entries");
		}
		else{
			
			// The new entry gets its defaults and the ONCREATE hooks first. The employee on the
			// entry after that is used to find the current contract.
			TIMETRACKING_Attendance attendanceEntry = tIMETRACKING_AttendanceRepository.getNewWithDefaults();
			classManager.applyObjectHooks(ICockpitObjectHookEvent.ONCREATE, attendanceEntry, null);
			IROLE_EmploymentRelation currentContract = this.role_EmployeeService.getCurrentLaborContractForEmployee(attendanceEntry.getRoleEmployee());
			if(currentContract != null) {
				attendanceEntry.setRoleEmploymentRelation(currentContract);
				if(currentContract.getContract() != null) {
					BigDecimal regularTimeDow = BigDecimal.ZERO;
					// SimpleDateFormat uses the default locale, and the cases match English
					// weekday abbreviations. With no match the value stays zero.
					String dayOfWeek = new SimpleDateFormat("EEE").format(new Date());
				    switch (dayOfWeek) {
				    case "Mon": regularTimeDow = currentContract.getContract().getRegularWorkingMon(); 
				    	break;
				    case "Tue": regularTimeDow = currentContract.getContract().getRegularWorkingTue(); 
					    break;
				    case "Wed": regularTimeDow = currentContract.getContract().getRegularWorkingWed(); 
				    	break;
				    case "Thu": regularTimeDow = currentContract.getContract().getRegularWorkingThr();
				    	break;
				    case "Fri": regularTimeDow = currentContract.getContract().getRegularWorkingFri();
				    	break;
				    case "Sat": regularTimeDow = currentContract.getContract().getRegularWorkingSat();
				    	break;
				    case "Sun": regularTimeDow = currentContract.getContract().getRegularWorkingSun();
				    	break;
				    }
				    // A null value for the day leaves the regular worktime unset; otherwise the
				    // minutes are truncated to int.
				    if(regularTimeDow != null)
						attendanceEntry.setRegularWorktimeDay(regularTimeDow.intValue());
				}
			}
			
			// INPROGRESS together with a start of now marks the entry as the open attendance that
			// clockOut and getClockingStatus look for.
			attendanceEntry.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
			attendanceEntry.setWorkrangeRangeFrom(DateUtils.now());
		    tIMETRACKING_AttendanceRepository.save(attendanceEntry);
			return new CockpitHttpResponse<ITIMETRACKINGEntry>(Status.SUCCESS, "");
		}
		
	}
	
	@Override
	public CockpitHttpResponse<ITIMETRACKINGEntry> clockOut(){

		// Takes the first entry found from yesterday's midnight onward, so a shift started before
		// midnight can still be closed.
		ITIMETRACKING_Attendance attendanceEntry = this.getCurrentActiveAttendenceEntry();
		if(attendanceEntry == null){
			return new CockpitHttpResponse<ITIMETRACKINGEntry>(Status.FAILURE_CANCELLED, "You are not clocked in");
		}
		else{
			// Work entries linked to this attendance that have no end time block clocking out.
			List<TIMETRACKING_Entry> activeTimetrackingEntries = getActiveTimetrackingEntries(attendanceEntry);
			if(activeTimetrackingEntries.size()==0){

				attendanceEntry.setCurrentstategroup(STATE_statusgroup.COMPLETED);
				attendanceEntry.setWorkrangeRangeTo(DateUtils.now());
				// Worked minutes are the span minus the break, rounded. Example: 08:00 to 16:30 is
				// 510 minutes, and less a 30 minute break that gives 480.
				Float duration = DateUtils.getDurationInMins(attendanceEntry.getWorkrangeRangeFrom(), attendanceEntry.getWorkrangeRangeTo());
				if (attendanceEntry.getBreakduration()!= null) {
					duration = duration - attendanceEntry.getBreakduration().intValue();	
				}
				int worktime = Math.round(duration);
				attendanceEntry.setWorktime(worktime);
				// The repository saves the concrete attendance type, so the entry is cast to it.
				tIMETRACKING_AttendanceRepository.save((TIMETRACKING_Attendance) attendanceEntry);
				return new CockpitHttpResponse<ITIMETRACKINGEntry>(Status.SUCCESS, "");
			}
			else{
				return new CockpitHttpResponse<ITIMETRACKINGEntry>(Status.FAILURE_CANCELLED, "You have "+activeTimetrackingEntries.size()+" active tasks. Please close them before clocking out.");
			}
		}
		
	}

	/**
	 * Finds the attendance's work entries by example and keeps those with no end time, which is
	 * what makes an entry count as still running.
	 */
	private List<TIMETRACKING_Entry> getActiveTimetrackingEntries(ITIMETRACKING_Attendance attendanceEntry) {
		List<TIMETRACKING_Entry> activeTasksList = Lists.newArrayList();
		TIMETRACKING_Entry example = new TIMETRACKING_Entry(false);
		example.setAttendance(attendanceEntry);
		for(TIMETRACKING_Entry entry: tIMETRACKING_EntryRepository.find(example)){
			if(entry.getWorkrangeRangeTo()==null)
				activeTasksList.add(entry);
		}
		return activeTasksList;
	}

	/**
	 * Covers the current user's entries from yesterday's midnight AM through today's midnight PM,
	 * so entries begun the day before are included.
	 */
	private List<ITIMETRACKING_Attendance> getCurrentAttendenceEntries(
			final List<STATE_statusgroup> excludeStateGroups) {
		Date previousDate = DateUtils.addDaysFromToday(-1);
		return this.getCurrentAttendanceEntries(DateUtils.getMidnightAM(previousDate), DateUtils.getMidnightPM(DateUtils.now()), null, excludeStateGroups);
	}
	/**
	 * Returns the first entry of that two-day window in the order the query gives, or null. It
	 * passes the same state groups as clockIn under notInStateGroups and is used by clockOut,
	 * startWorking and getTasksForClockIn.
	 */
	public ITIMETRACKING_Attendance getCurrentActiveAttendenceEntry(){

		List<STATE_statusgroup> stateGroups = Lists.newArrayList();
		stateGroups.add(STATE_statusgroup.OPEN);
		stateGroups.add(STATE_statusgroup.COMPLETED);
		stateGroups.add(STATE_statusgroup.DEFERRED);
		List<ITIMETRACKING_Attendance> timetrackingList = this.getCurrentAttendenceEntries(stateGroups);
		if(!timetrackingList.isEmpty()){		
			return timetrackingList.get(0);
		}
		return null;
	}
	/**
	 * Delegates without a time range, so the entry starts now and stays open.
	 */
	@Override
	public CockpitHttpResponse<ITIMETRACKINGEntry> startWorking(String caseFolderId, String activityId,
			String title, String description) {
	
		return this.startWorking(caseFolderId, activityId, title, description, null, null);
	}
	@Override
	public CockpitHttpResponse<ITIMETRACKINGEntry> startWorking(String caseFolderId, String activityId,
			String title, String description, Object workTimeRangeFrom, Object workTimeRangeTo) {
		// Delegates with no work package.
		return this.startWorking(caseFolderId, null, activityId, title, description, workTimeRangeFrom, workTimeRangeTo);
	}
	
	@Override
	public CockpitHttpResponse<ITIMETRACKINGEntry> startWorking(String caseFolderId, String workPackageId, String activityId,
			String title, String description, Object workTimeRangeFrom, Object workTimeRangeTo) {
		// Defaults and ONCREATE hooks are applied before the given fields, so the values set below
		// replace anything the hooks set for the same fields.
		TIMETRACKING_Entry entry = tIMETRACKING_EntryRepository.getNewWithDefaults();
		classManager.applyObjectHooks(ICockpitObjectHookEvent.ONCREATE, entry, null, null, null);

		if(StringUtils.isNotBlank(caseFolderId)){
			CASE_BusinessCase caseFolder = cASE_BusinessCaseRepository.getById(caseFolderId);
			entry.setBusinesscase(caseFolder);
		}
		// The activity's default chargeability is copied. If there is no activity, or it has no
		// default, the entry becomes fully chargeable.
		if(StringUtils.isNotBlank(activityId)){
			PROJECT_Activity activity = this.pROJECT_ActivityRepository.getById(activityId);
			if(activity != null) {
				entry.setProjectActivity(activity);
				entry.setChargeability(activity.getDefaultChargability());
			}
		}
		if(entry.getChargeability() == null) {
			entry.setChargeability(TIMETRACKING_Chargeability.WDFULLYCHARGEABLE);
		}
		if(StringUtils.isNotBlank(workPackageId)){
			PROJECT_WorkPackage workpackage = this.pROJECT_WorkPackageRepository.getById(workPackageId);
			if(workpackage != null) {
				entry.setWorkpackage(workpackage);
			}
		}
		entry.setSubjectMLString_de(title);
		entry.setDescriptionMLString_de(description);
		
		// A missing or unparsable start means now. A missing end leaves the entry open, so it
		// counts as active and blocks clockOut until it is ended.
		Date workRangeFromDate = DateUtils.getDateFromObject(workTimeRangeFrom);
		entry.setWorkrangeRangeFrom(workRangeFromDate);
		Date workRangeToDate = DateUtils.getDateFromObject(workTimeRangeTo);
		entry.setWorkrangeRangeTo(workRangeToDate);
		if(entry.getWorkrangeRangeFrom()==null)
			entry.setWorkrangeRangeFrom(DateUtils.now());
		
		// Links the entry to the current attendance, or to null when the user is not clocked in.
		entry.setAttendance(this.getCurrentActiveAttendenceEntry());
		
		tIMETRACKING_EntryRepository.save(entry);
		tIMETRACKING_EntryRepository.flush();

		return new CockpitHttpResponse<ITIMETRACKINGEntry>(Status.SUCCESS, "");
	}

	/**
	 * Covers the last 60 days up to tonight and passes DEFERRED as the excluded group; null
	 * assignments mean the current user.
	 */
	@Override
	public List<ITIMETRACKING_Attendance> getAttendenceData(List<IORGANIZATION_Assignment> assignments) {
		
		List<STATE_statusgroup> stateGroups = Lists.newArrayList();
		stateGroups.add(STATE_statusgroup.DEFERRED);
		return this.getCurrentAttendanceEntries(DateUtils.getMidnightAM(DateUtils.addDaysFromToday(-60)),DateUtils.getMidnightPM(DateUtils.now()), assignments, stateGroups);
	}
	/**
	 * Uses the same window and filter as getAttendenceData, with open absence entries appended.
	 */
	@Override
	public List<ITIMETRACKING_Attendance> getAttendenceDataWithAbsence(List<IORGANIZATION_Assignment> assignments) {
		
		List<STATE_statusgroup> stateGroups = Lists.newArrayList();
		stateGroups.add(STATE_statusgroup.DEFERRED);
		return this.getCurrentAttendanceEntriesWithAbsence(DateUtils.getMidnightAM(DateUtils.addDaysFromToday(-60)),DateUtils.getMidnightPM(DateUtils.now()), assignments, stateGroups);
	}
	
	@Override
	public Map<String, Object> getAttendenceGanttChart() {
		// Builds gantt data from the current user's attendance over the last 60 days.
		final List<ITIMETRACKING_Attendance> timetrackingList = this.getAttendenceData(null);
				
		return buildGanttChart(timetrackingList);
	}

	@Override
	public Map<String, Object> getTimeTrackingEntryGanttChart() {
		
		// Builds gantt data from the current user's time entries over the last 60 days; their bars
		// are coloured by chargeability.
		List<ITIMETRACKING_Entry> timetrackingEntries = getPersonalTimetrackingEntries(DateUtils.getMidnightAM(DateUtils.addDaysFromToday(-60)), DateUtils.getMidnightPM(DateUtils.now()));
				
		return buildGanttChart(timetrackingEntries);
	}
	
	@Override
	public CockpitTimetrackingStatus getClockingStatusPermission(final IBASE_Object employeeOrAssignment) {
		
		CockpitTimetrackingStatus status = new CockpitTimetrackingStatus();
		
		// The flags are ORed over all labor contracts, so one contract enabling attendance or time
		// tracking is enough. Contracts without a contract record are skipped.
		List<IROLE_EmploymentRelation> laborContracts = this.role_EmployeeService.laborContractsForEmployee(employeeOrAssignment);
		for(IROLE_EmploymentRelation laborContract : laborContracts) {
			if(laborContract.getContract() != null) {
				if(Boolean.TRUE.equals(laborContract.getContract().getAttendenceTracking())) {
					status.setAttendenceTracking(true);
				}
				if(Boolean.TRUE.equals(laborContract.getContract().getTimeTracking())) {
					status.setTimeTracking(true);
				}
			}
		}
		
		return status;
	}
	
	@Override
	public CockpitTimetrackingStatus getClockingStatus(final IBASE_Object employeeOrAssignment) {
		
		// The given employee or assignment only decides which tracking applies. The attendance
		// entries read below are those of the current user.
		CockpitTimetrackingStatus status = getClockingStatusPermission(employeeOrAssignment);
		
		ITIMETRACKING_Attendance currentAttendenceEntry = null;
		Date now = DateUtils.now();

		if(status.getAttendenceTracking()) {
			List<STATE_statusgroup> stateGroups = Lists.newArrayList();
			stateGroups.add(STATE_statusgroup.DEFERRED);
			// Of the last two days' entries, this keeps those still open or ending today. For
			// example, a shift from 22:00 yesterday to 06:00 today is kept, but one that ended
			// yesterday is not.
			List<ITIMETRACKING_Attendance> timetrackingResultList = this.getCurrentAttendenceEntries(stateGroups);
			List<ITIMETRACKING_Attendance> timetrackingList = Lists.newArrayList();
			for(ITIMETRACKING_Attendance entry : timetrackingResultList) {
				if(entry.getWorkrangeRangeTo() == null || DateUtils.isSameDay(entry.getWorkrangeRangeTo(), now)) {
					timetrackingList.add(entry);
				}
			}
			if(!timetrackingList.isEmpty()) {
				// The first INPROGRESS entry becomes the current one; if there is none, it stays
				// null and the status is INACTIVE.
				for(ITIMETRACKING_Attendance entry : timetrackingList) {
					if(!STATE_statusgroup.INPROGRESS.equals(entry.getCurrentstategroup())) {
						currentAttendenceEntry = null;
					} else {
						currentAttendenceEntry = entry;
						break;
					}
				}
			}
			if(currentAttendenceEntry != null) {
				status.setStatus(CockpitClockingStatus.ACTIVE);
				status.setClockInTime(currentAttendenceEntry.getWorkrangeRangeFrom());
			} else {
				status.setStatus(CockpitClockingStatus.INACTIVE);
			}
			if(currentAttendenceEntry != null && currentAttendenceEntry.getRegularWorktimeDay() != null) {
				status.setRegularWorkingMinsToday(currentAttendenceEntry.getRegularWorktimeDay());
			}
			
			BigDecimal workTimeToday = BigDecimal.ZERO;
			// Sums each kept entry's span minus its break, using now for an open end. Example:
			// 06:00 to 10:00 plus 11:00 to now at 12:30 with a 30 minute break gives 240 + 90 - 30
			// = 300.
			for(ITIMETRACKING_Attendance attendenceEntry : timetrackingList) {
				Date durationFrom = attendenceEntry.getWorkrangeRangeFrom();
				Date durationUtil = attendenceEntry.getWorkrangeRangeTo();
				
				if(durationFrom != null) {
					if(durationUtil == null) durationUtil = DateUtils.now();
					Float durationInMins = DateUtils.getDurationInMins(durationFrom, durationUtil);

					// Fractional minutes accumulate and are truncated only once, by intValue, at
					// the end.
					workTimeToday = workTimeToday.add(new BigDecimal(durationInMins));
					
					if(attendenceEntry.getBreakduration()!= null) workTimeToday = workTimeToday.subtract(BigDecimal.valueOf(attendenceEntry.getBreakduration().intValue()));
				}
			}
			
			status.setWorkingMinsToday(workTimeToday.intValue());
		}
		
		if(status.getTimeTracking()) {
			List<CockpitRestDefault> activeTaskEntries = Lists.newArrayList();
			
			// Running work entries are those linked to the current attendance that have no end
			// time. Each is converted to a list-layout result.
			List<TIMETRACKING_Entry> activeTimetrackingEntries = getActiveTimetrackingEntries(currentAttendenceEntry);
			for(TIMETRACKING_Entry activeTask : activeTimetrackingEntries) {
				if(activeTask.getWorkrangeRangeTo() == null) {
					
					CockpitRestDefault activeTaskEntry = this.base_EntityConverter.convert(activeTask, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
					
					activeTaskEntry.setLayouts(null); // don't send layouts
					
					activeTaskEntries.add(activeTaskEntry);
				}
			}
			
			status.setActiveTasks(activeTaskEntries);
		}
		
		if(status.getAttendenceTracking() || status.getTimeTracking()) {
			// When either kind of tracking is enabled, an action that opens the employee overview
			// dashboard is attached.
			CockpitFormAction openEmployeeDashboard = CockpitActionUtils.openDashboard("Details öffnen", "sun", "C365_SNIPPETTIMETRACKINGBASE::EMPlOYEETTOVERVIEW", null);
			status.addFormAction(openEmployeeDashboard);
		}
		
		return status;
	}
	
	
	@Override
	public CockpitRestResponse<List<CockpitRestDefault>> getTasksForClockIn(final CockpitSearch search) {

		CockpitRestResponse<List<CockpitRestDefault>> result = new CockpitRestResponse<>();
		
		List<CockpitRestDefault> availableTasksList = Lists.newArrayList();
		ITIMETRACKING_Attendance currentAttendenceEntry = this.getCurrentActiveAttendenceEntry();
		
		Map<String, Object> payload = Maps.newHashMap();
		// The attendance reference lets the new entry be linked to the open attendance.
		if(currentAttendenceEntry != null) {
			payload.put("attendanceRef", new ObjectRef(currentAttendenceEntry.getId()));
		}
		
		List<CockpitFormAction> postFormActions = Lists.newArrayList();
		// The first result is always a create action with no preselected target.
		CockpitRestDefault actionEntry = new CockpitRestDefault();
		actionEntry.setTitle("Create new entry");
		actionEntry.setCockpitId("newEntryWithoutId");
		
		actionEntry.addFormAction(CockpitFormActionUtils.createInSidebar(this.userContext.getClientType(), "module_1_1-timetracking-timetracking_entry", 90, payload, postFormActions));
		availableTasksList.add(actionEntry);
		
		// The sources are scanned in order: my tasks, then work packages, then business cases. The
		// count is checked after it is incremented, so each source stops after its 21st match and
		// adds at most 21 entries.
		List<ITASK_TaskBase> myTasks = this.task_TaskService.getMyTasks();
		int matchCount = 0;
		if(myTasks != null && !myTasks.isEmpty()) {
			for(ITASK_TaskBase myTask : myTasks) {
				boolean matches = this.convertObjectForClockIn(availableTasksList, result, myTask, currentAttendenceEntry, search);
				if(matches) {
					matchCount++;
					if(matchCount > 20) break;
				}
			}
		}
		
		// All work packages from the repository are scanned, and the search filter narrows them.
		List<PROJECT_WorkPackage> clockInWp = this.pROJECT_WorkPackageRepository.find();
		// The match count restarts for each source.
		matchCount = 0;
		if(clockInWp != null) {
			for(PROJECT_WorkPackage workpackage : clockInWp) {
				boolean matches = this.convertObjectForClockIn(availableTasksList, result, workpackage, currentAttendenceEntry, search);
				if(matches) {
					matchCount++;
					if(matchCount > 20) break;
				}
			}
		}
		
		List<CASE_BusinessCase> clockInBc = this.cASE_BusinessCaseRepository.find();
		matchCount = 0;
		if(clockInBc != null) {
			for(CASE_BusinessCase businessCase : clockInBc) {
				boolean matches = this.convertObjectForClockIn(availableTasksList, result, businessCase, currentAttendenceEntry, search);
				if(matches) {
					matchCount++;
					if(matchCount > 20) break;
				}
			}
		}
		
		result.setResult(availableTasksList);
		
		return result;
	}
	
	@Override
	public boolean calculateEntry(ITIMETRACKING_Entry entry) {
		// Hands the work time calculation to the entry service and returns its result.
		return this.timetracking_TimeTrackingEntryService.calculateWorkTime(entry);
	}
	
	private boolean convertObjectForClockIn(List<CockpitRestDefault> availableTasksList, CockpitRestResponse<List<CockpitRestDefault>> result, IBASE_Object instance, ITIMETRACKING_Attendance currentAttendenceEntry, CockpitSearch search) {
		boolean matches = true;
		// Without a query string, every instance matches and is added.
		if(search != null && StringUtils.isNotBlank(search.getQueryString())) {
			matches = this.genericSearchService.filterMatches(search, instance);
		}
		
	
		if(matches) {
			Map<String, Object> payload = Maps.newHashMap();
			if(currentAttendenceEntry != null) {
				payload.put("attendanceRef", new ObjectRef(currentAttendenceEntry.getId()));
			}

			IPROJECT_WorkPackage workpackage = null;
			ITASK_Task task = null;
			
			// A work package stands for itself, and a task contributes its own work package when
			// it has one.
			if(instance instanceof IPROJECT_WorkPackage) {
				workpackage = (IPROJECT_WorkPackage) instance;
			}
			if(instance instanceof ITASK_Task) {
				task = (ITASK_Task) instance;
				if(task.getWorkpackage() != null) {
					workpackage = task.getWorkpackage();
				}
				payload.put("taskRef", new ObjectRef(task.getId()));
			}
			// The project and work package refs come from the work package. Its business case ref
			// is set only when both getWorkpackage and getProject are non-null.
			if(workpackage != null) {
				payload.put("projectRef", new ObjectRef(workpackage.getProjectId()));
				payload.put("workpackageRef", new ObjectRef(workpackage.getId()));
				if(workpackage.getWorkpackage() != null && workpackage.getProject() != null) {
					payload.put("businesscaseRef", new ObjectRef(workpackage.getProject().getBusinesscaseId()));
				}
			}
			// Later puts replace earlier ones: a task's business case replaces the project's, and
			// a business case instance refers to itself.
			if(task != null && task.getBusinesscase() != null) {
				payload.put("businesscaseRef", new ObjectRef(task.getBusinesscaseId()));
			}
			if(instance instanceof ICASE_BusinessCase) {
				payload.put("businesscaseRef", new ObjectRef(instance.getId()));
			}
			

			List<CockpitFormAction> postFormActions = Lists.newArrayList();
		
			String icon = "create";
			String entityTitle = instance.getObjname();
			// The localized title fills the entity's name into the actionText_startTimetracking
			// property.
			String title = ResourcesUtil.getPropertyValue("actionText_startTimetracking", new String[]{entityTitle});
			
			CockpitRestDefault actionEntry = this.base_EntityConverter.convert(instance, null, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.LIST);
			// Any form actions from the conversion are replaced by the single start-tracking
			// action.
			actionEntry.setFormActions(Lists.newArrayList());
			actionEntry.setTitle(title);
			CockpitFormAction startTimetrackingEntry = CockpitFormActionUtils.createInSidebarWithTitle(this.userContext.getClientType(), "module_1_1-timetracking-timetracking_entry", icon, title, "tracking", 90, payload, postFormActions);
			startTimetrackingEntry.addOverrideParam("closeModal", true);
			actionEntry.addFormAction(startTimetrackingEntry);
			
			availableTasksList.add(actionEntry);
		}
		
		// Tells the caller whether to count this instance toward the per-source limit.
		return matches;
	}
	
	
	/**
	 * Builds gantt chart data: one "parkingApron" row per day and one "flight" bar per entry.
	 * 
	 * @param timetrackingList
	 */
	private Map<String, Object> buildGanttChart(final List<? extends ITIMETRACKING_Attendance> timetrackingList) {

		Map<String, Object> model = Maps.newHashMap();

		// Row index per distinct day
		Map<String, Integer> dateStringMap = Maps.newLinkedHashMap();

		// Row indexes follow the days' first appearance in the input order. For example, entries
		// on days B, A, B give B row 0 and A row 1.
		for (ITIMETRACKING_Attendance entry : timetrackingList) {

			String dateString = DateUtils.getDateFormatted(entry.getWorkrangeRangeFrom(), "yyyy-MM-dd");
			if (!dateStringMap.containsKey(dateString)) {

				int position = dateStringMap.size();
				dateStringMap.put(dateString, position);
			}
		}

		// Each day row has the type W and true in the third column.
		Map<String, Object> parkingApron = Maps.newHashMap();
		List<String> dimensions = Lists.newArrayList();
		dimensions.add("Name");
		dimensions.add("Type");
		dimensions.add("Near Bridge");

		parkingApron.put("dimensions", dimensions);

		List<List<Object>> data = Lists.newArrayList();
		for (Map.Entry<String, Integer> resource : dateStringMap.entrySet()) {

			List<Object> dataEntry = Lists.newArrayList();
			dataEntry.add(resource.getKey());
			dataEntry.add("W");
			dataEntry.add(true);
			data.add(dataEntry);
		}
		parkingApron.put("data", data);

		// Add ParkingApron to the model
		model.put("parkingApron", parkingApron);

		// One bar per entry, times moved onto today's date
		Map<String, Object> flight = Maps.newHashMap();
		// The 13 dimensions match, in order, the 13 values each bar row gets below.
		dimensions = Lists.newArrayList();
		dimensions.add("Parking Apron Index");
		dimensions.add("Arrival Time");
		dimensions.add("Departure Time");
		dimensions.add("Flight Number");
		dimensions.add("VIP");
		dimensions.add("Arrival Company");
		dimensions.add("Departure Company");
		dimensions.add("Arrival Line");
		dimensions.add("Departure Line");
		dimensions.add("Report Time");
		dimensions.add("Color 1");
		dimensions.add("Color 2");
		dimensions.add("Ratio");

		flight.put("dimensions", dimensions);

		data = Lists.newArrayList();
		
		Date today = DateUtils.now();
		
		// The sort runs after the row indexes are fixed, so it changes the order of the bars but
		// not which row a day uses.
		ListUtils.sortByDate(timetrackingList, "workrangeRangeFrom", false);
		
		for (ITIMETRACKING_Attendance entry : timetrackingList) {

			String dateString = DateUtils.getDateFormatted(entry.getWorkrangeRangeFrom(), "yyyy-MM-dd");

			List<Object> dataEntry = Lists.newArrayList();
			dataEntry.add(dateStringMap.get(dateString));
			// Start and end are moved onto today's date, keeping their time of day, so bars from
			// different days share one time axis; an open entry ends now.
			Date modifiedDate = DateUtils.changeDateKeepTime(entry.getWorkrangeRangeFrom(), today, 0, 0);
			dataEntry.add(modifiedDate.getTime());
			modifiedDate = DateUtils.changeDateKeepTime(entry.getWorkrangeRangeTo() != null ? entry.getWorkrangeRangeTo() : today, today, 0, 0);
			dataEntry.add(modifiedDate.getTime());
			// The columns from VIP to Departure Line get fixed values, and the report time is the
			// last-modified timestamp.
			dataEntry.add(entry.getSubjectMLString());
			dataEntry.add(true);
			dataEntry.add("COMP1");
			dataEntry.add("COMP2");
			dataEntry.add("OS-123");
			dataEntry.add("OS-456");
			dataEntry.add(entry.getObjlastmodified().getTime());
			
			// Time entries are coloured by chargeability, with null counted as not chargeable: not
			// charged is blue with ratio 0, not chargeable is gray with 0, and fully chargeable is
			// green with 100. Other entries are green with 100.
			if(entry instanceof ITIMETRACKING_Entry) {
			
				ITIMETRACKING_Entry timetrackingEntry = (ITIMETRACKING_Entry) entry;
				
				TIMETRACKING_Chargeability chargeability = timetrackingEntry.getChargeability();
				if(chargeability == null) chargeability = TIMETRACKING_Chargeability.NOTCHARGEABLE;
				switch(chargeability) {
				
					case WDNOTCHARGED:
					case WDTDNOTCHARGED:
						dataEntry.add("blue");
						dataEntry.add("red");
						dataEntry.add(0);
						break;
						
					case NOTCHARGEABLE:
						dataEntry.add("gray");
						dataEntry.add("red");
						dataEntry.add(0);
						break;
						
					case WDFULLYCHARGEABLE:
					case WDTDFULLYCHARGEABLE:
						dataEntry.add("green");
						dataEntry.add("red");
						dataEntry.add(100);
						break;
				}
			} else {
				dataEntry.add("green");
				dataEntry.add("red");
				dataEntry.add(100);
			}
			
			
			data.add(dataEntry);
		}

		flight.put("data", data);

		// Add Flight to model
		model.put("flight", flight);

		return model;
	}

	
}
