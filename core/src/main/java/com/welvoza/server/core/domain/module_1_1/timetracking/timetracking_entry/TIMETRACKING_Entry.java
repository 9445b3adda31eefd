/*
 * Persists one tracked span of work as an entity. It inherits the time range, break, work time and
 * employee columns from TIMETRACKING_AttendanceBase, and adds lazy references to the attendance,
 * business case, order entries, record, project, activity, work package, task and change set. It
 * also holds money, task progress, travel times, travel addresses and daily allowance figures.
 * Every reference setter takes the facade interface and casts it to the concrete entity, and each
 * matching Id getter returns null when the reference is unset. No field is computed from another
 * inside the class: totals, allowances and progress values are stored exactly as callers set them.
 */
package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendancebase.TIMETRACKING_AttendanceBase;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_activity.IPROJECT_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A time tracking entry: the time worked on a business case, project, work package or task, how it is
 * charged, and the travel it took with the daily allowance computed for it.
 */
@NamedQueries({
		// All ten queries sort by workrangeRangeFrom, and those with a date window test only that
		// start, with both bounds inclusive, so an entry that starts before the window is excluded
		// even if it runs into it. myDayEntries mirrors the attendance query but has no state
		// group filter. The OrEmpty variants add e.businesscase IS NULL, because an IN test never
		// matches an entry without a business case. Parameter names are the contract with the
		// callers that run these queries, and the field names used here must stay in step with the
		// fields below.
		@NamedQuery(name = "timetracking_Timetracking.myDayEntries", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.secownerassignment IN (:myAssignments) AND e.workrangeRangeFrom >= :date0am AND e.workrangeRangeFrom <= :date12pm ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForBusinessCases", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.businesscase IN (:businessCases) ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForBusinessCasesRange", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.businesscase IN (:businessCases) AND e.workrangeRangeFrom >= :workTimeRangeFrom AND e.workrangeRangeFrom <= :workTimeRangeTo ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForBusinessCasesOrEmpty", query = "SELECT e FROM TIMETRACKING_Entry e WHERE (e.businesscase IN (:businessCases) OR e.businesscase IS NULL) ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForBusinessCasesOrEmptyRange", query = "SELECT e FROM TIMETRACKING_Entry e WHERE (e.businesscase IN (:businessCases) OR e.businesscase IS NULL) AND e.workrangeRangeFrom >= :workTimeRangeFrom AND e.workrangeRangeFrom <= :workTimeRangeTo ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForProjects", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.project IN (:projectList) ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForProjectsRange", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.project IN (:projectList) AND e.workrangeRangeFrom >= :workTimeRangeFrom AND e.workrangeRangeFrom <= :workTimeRangeTo ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForAssignments", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.secownerassignment IN (:assignments) ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForAssignmentsRange", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.secownerassignment IN (:assignments) AND e.workrangeRangeFrom >= :workTimeRangeFrom AND e.workrangeRangeFrom <= :workTimeRangeTo ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Timetracking.entriesForChangesets", query = "SELECT e FROM TIMETRACKING_Entry e WHERE e.changeset IN (:changesets) ORDER BY e.workrangeRangeFrom")
})
@Entity
public class TIMETRACKING_Entry extends TIMETRACKING_AttendanceBase implements ITIMETRACKING_Entry {

	private static final long serialVersionUID = 1L;

	// The attendance this entry belongs to, if any. The entry keeps its own inherited range and
	// work time, and nothing here checks that they lie within the attendance.
	@ManyToOne(fetch = FetchType.LAZY)
	private TIMETRACKING_Attendance attendance;

	// Stored as the constant's name, so renaming a constant leaves existing rows unreadable, while
	// reordering constants does no harm.
	@Enumerated(EnumType.STRING)
	private TIMETRACKING_Chargeability chargeability;

	// The business case queries select on this field, and the OrEmpty ones also on its being null.
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	// businesscaseentry and recordentry both point at CASE_OrderEntry in separate columns. Nothing
	// here ties either one to the business case or record beside it.
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_OrderEntry businesscaseentry;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_Record record;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_OrderEntry recordentry;

	// Activity, project, work package and task are independent references, so setting a work
	// package does not fill in its project.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Activity projectActivity;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project project;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_Task task;

	// entriesForChangesets selects on this field, so renaming it means changing that query too.
	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_ChangeSet changeset;

	// Premium and revenue are stored as given; no rate or work time is applied to them in this
	// class.
	private BigDecimal premium;

	private BigDecimal revenue;

	// Completed, remaining and completion are kept separately. Completion is not recomputed here
	// when the other two change, so callers set all three together.
	private BigDecimal taskCompleted;

	private BigDecimal taskRemaining;

	private BigDecimal taskCompletion;

	// A date separate from the work range. The day queries filter on workrangeRangeFrom, so
	// changing only this date does not move an entry to another day in their results.
	@Temporal(TemporalType.TIMESTAMP)
	private Date timetrackingfordate;

	// The outward and return trips each have a from/to range and a border crossing time. Nothing
	// here enforces their order or relates them to the work range.
	@Temporal(TemporalType.TIMESTAMP)
	private Date traveltoRangeFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date traveltoRangeTo;

	@Temporal(TemporalType.TIMESTAMP)
	private Date travelbackRangeFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date travelbackRangeTo;

	@Temporal(TemporalType.TIMESTAMP)
	private Date traveltoBordercrossing;

	@Temporal(TemporalType.TIMESTAMP)
	private Date travelbackBordercrossing;

	// Boolean rather than boolean, so null stays distinct from false. Using a null value from the
	// getter in an if unboxes it and throws NullPointerException.
	private Boolean travelOvernight;

	// The three travel addresses are separate lazy references and may point at the same address.
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Address travelfromAddress;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Address traveltoAddress;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Address travelbacktoAddress;

	// Held as given, not derived from the travel ranges in this class.
	private Integer traveltime;

	private Integer chargeabletime;

	// The durations are floats and so approximate (0.1f, for example, is not exactly one tenth),
	// while the country amounts below are exact BigDecimal values.
	private Float dailyallowance_duration_departure;

	private Float dailyallowance_duration_destination;

	// Stored as values on the entry rather than as references to TIMETRACKING_DailyAllowance, so a
	// later change to an allowance row leaves existing entries unchanged.
	private BigDecimal dailyallowance_country_departure;

	private BigDecimal dailyallowance_country_destination;

	public TIMETRACKING_Entry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_Entry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public TIMETRACKING_Attendance getAttendance() {
		return attendance;
	}

	@Override
	public void setAttendance(ITIMETRACKING_Attendance attendance) {
		// Passing a TIMETRACKING_Entry compiles, since it is an ITIMETRACKING_Attendance through
		// its superclass, but it fails this cast with ClassCastException. Only a
		// TIMETRACKING_Attendance or null is accepted.
		this.attendance = (TIMETRACKING_Attendance) attendance;
	}

	@Override
	public String getAttendanceId() {
		// Null-safe: returns null rather than throwing when no attendance is set.
		return attendance != null ? attendance.getId() : null;
	}

	@Override
	public TIMETRACKING_Chargeability getChargeability() {
		return chargeability;
	}

	@Override
	public void setChargeability(TIMETRACKING_Chargeability chargeability) {
		this.chargeability = chargeability;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		// The cast rejects any other ICASE_BusinessCase implementation with ClassCastException.
		// Null clears the link, so a saved entry then matches the OrEmpty queries.
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public String getBusinesscaseId() {
		return businesscase != null ? businesscase.getId() : null;
	}

	@Override
	public CASE_OrderEntry getBusinesscaseentry() {
		return businesscaseentry;
	}

	@Override
	public void setBusinesscaseentry(ICASE_OrderEntry businesscaseentry) {
		// Both order entry setters cast to CASE_OrderEntry, so one instance may be set as
		// businesscaseentry and recordentry at the same time.
		this.businesscaseentry = (CASE_OrderEntry) businesscaseentry;
	}

	@Override
	public String getBusinesscaseentryId() {
		return businesscaseentry != null ? businesscaseentry.getId() : null;
	}

	@Override
	public CASE_Record getRecord() {
		return record;
	}

	@Override
	public void setRecord(ICASE_Record record) {
		this.record = (CASE_Record) record;
	}

	@Override
	public String getRecordId() {
		return record != null ? record.getId() : null;
	}

	@Override
	public CASE_OrderEntry getRecordentry() {
		return recordentry;
	}

	@Override
	public void setRecordentry(ICASE_OrderEntry recordentry) {
		this.recordentry = (CASE_OrderEntry) recordentry;
	}

	@Override
	public String getRecordentryId() {
		return recordentry != null ? recordentry.getId() : null;
	}

	@Override
	public PROJECT_Activity getProjectActivity() {
		return projectActivity;
	}

	@Override
	public void setProjectActivity(IPROJECT_Activity projectActivity) {
		this.projectActivity = (PROJECT_Activity) projectActivity;
	}

	@Override
	public String getProjectActivityId() {
		return projectActivity != null ? projectActivity.getId() : null;
	}

	@Override
	public PROJECT_Project getProject() {
		return project;
	}

	@Override
	public void setProject(IPROJECT_Project project) {
		// Setting the project does not touch the work package or activity, and entriesForProjects
		// selects on this field alone.
		this.project = (PROJECT_Project) project;
	}

	@Override
	public String getProjectId() {
		return project != null ? project.getId() : null;
	}

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		return workpackage != null ? workpackage.getId() : null;
	}

	@Override
	public TASK_Task getTask() {
		return task;
	}

	@Override
	public void setTask(ITASK_Task task) {
		// The cast rejects other ITASK_Task implementations, and the task progress fields are not
		// updated here.
		this.task = (TASK_Task) task;
	}

	@Override
	public String getTaskId() {
		return task != null ? task.getId() : null;
	}

	@Override
	public CCM_ChangeSet getChangeset() {
		return changeset;
	}

	@Override
	public void setChangeset(ICCM_ChangeSet changeset) {
		// Follows the same cast rule. An entry without a change set is never returned by
		// entriesForChangesets.
		this.changeset = (CCM_ChangeSet) changeset;
	}

	@Override
	public String getChangesetId() {
		return changeset != null ? changeset.getId() : null;
	}

	@Override
	public BigDecimal getPremium() {
		return premium;
	}

	@Override
	public void setPremium(BigDecimal premium) {
		this.premium = premium;
	}

	@Override
	public BigDecimal getRevenue() {
		return revenue;
	}

	@Override
	public void setRevenue(BigDecimal revenue) {
		this.revenue = revenue;
	}

	@Override
	public BigDecimal getTaskCompleted() {
		return taskCompleted;
	}

	@Override
	public void setTaskCompleted(BigDecimal taskCompleted) {
		this.taskCompleted = taskCompleted;
	}

	@Override
	public BigDecimal getTaskRemaining() {
		return taskRemaining;
	}

	@Override
	public void setTaskRemaining(BigDecimal taskRemaining) {
		this.taskRemaining = taskRemaining;
	}

	@Override
	public BigDecimal getTaskCompletion() {
		return taskCompletion;
	}

	@Override
	public void setTaskCompletion(BigDecimal taskCompletion) {
		this.taskCompletion = taskCompletion;
	}

	@Override
	public Date getTimetrackingfordate() {
		return timetrackingfordate;
	}

	@Override
	public void setTimetrackingfordate(Date timetrackingfordate) {
		this.timetrackingfordate = timetrackingfordate;
	}

	@Override
	public Date getTraveltoRangeFrom() {
		return traveltoRangeFrom;
	}

	@Override
	public void setTraveltoRangeFrom(Date traveltoRangeFrom) {
		// Setting a travel start leaves traveltime unchanged, because it is not recomputed from
		// the ranges.
		this.traveltoRangeFrom = traveltoRangeFrom;
	}

	@Override
	public Date getTraveltoRangeTo() {
		return traveltoRangeTo;
	}

	@Override
	public void setTraveltoRangeTo(Date traveltoRangeTo) {
		this.traveltoRangeTo = traveltoRangeTo;
	}

	@Override
	public Date getTravelbackRangeFrom() {
		return travelbackRangeFrom;
	}

	@Override
	public void setTravelbackRangeFrom(Date travelbackRangeFrom) {
		this.travelbackRangeFrom = travelbackRangeFrom;
	}

	@Override
	public Date getTravelbackRangeTo() {
		return travelbackRangeTo;
	}

	@Override
	public void setTravelbackRangeTo(Date travelbackRangeTo) {
		this.travelbackRangeTo = travelbackRangeTo;
	}

	@Override
	public Date getTraveltoBordercrossing() {
		return traveltoBordercrossing;
	}

	@Override
	public void setTraveltoBordercrossing(Date traveltoBordercrossing) {
		this.traveltoBordercrossing = traveltoBordercrossing;
	}

	@Override
	public Date getTravelbackBordercrossing() {
		return travelbackBordercrossing;
	}

	@Override
	public void setTravelbackBordercrossing(Date travelbackBordercrossing) {
		this.travelbackBordercrossing = travelbackBordercrossing;
	}

	@Override
	public Boolean getTravelOvernight() {
		return travelOvernight;
	}

	@Override
	public void setTravelOvernight(Boolean travelOvernight) {
		// Accepts null, which the getter then returns as null rather than false.
		this.travelOvernight = travelOvernight;
	}

	@Override
	public CRM_Address getTravelfromAddress() {
		return travelfromAddress;
	}

	@Override
	public void setTravelfromAddress(ICRM_Address travelfromAddress) {
		// Each address setter casts the same way, so a different ICRM_Address implementation
		// throws ClassCastException.
		this.travelfromAddress = (CRM_Address) travelfromAddress;
	}

	@Override
	public String getTravelfromAddressId() {
		return travelfromAddress != null ? travelfromAddress.getId() : null;
	}

	@Override
	public CRM_Address getTraveltoAddress() {
		return traveltoAddress;
	}

	@Override
	public void setTraveltoAddress(ICRM_Address traveltoAddress) {
		this.traveltoAddress = (CRM_Address) traveltoAddress;
	}

	@Override
	public String getTraveltoAddressId() {
		return traveltoAddress != null ? traveltoAddress.getId() : null;
	}

	@Override
	public CRM_Address getTravelbacktoAddress() {
		return travelbacktoAddress;
	}

	@Override
	public void setTravelbacktoAddress(ICRM_Address travelbacktoAddress) {
		this.travelbacktoAddress = (CRM_Address) travelbacktoAddress;
	}

	@Override
	public String getTravelbacktoAddressId() {
		// Null-safe like the other Id getters, and it reads only the address's id.
		return travelbacktoAddress != null ? travelbacktoAddress.getId() : null;
	}

	@Override
	public Integer getTraveltime() {
		return traveltime;
	}

	@Override
	public void setTraveltime(Integer traveltime) {
		this.traveltime = traveltime;
	}

	@Override
	public Integer getChargeabletime() {
		return chargeabletime;
	}

	// Held apart from worktime: nothing here caps it at the work time or sets it from
	// chargeability.
	@Override
	public void setChargeabletime(Integer chargeabletime) {
		this.chargeabletime = chargeabletime;
	}

	@Override
	public Float getDailyallowance_duration_departure() {
		return dailyallowance_duration_departure;
	}

	@Override
	public void setDailyallowance_duration_departure(Float dailyallowance_duration_departure) {
		// Takes a boxed Float, so null may be stored, and a caller that later unboxes it would get
		// a NullPointerException.
		this.dailyallowance_duration_departure = dailyallowance_duration_departure;
	}

	@Override
	public Float getDailyallowance_duration_destination() {
		return dailyallowance_duration_destination;
	}

	@Override
	public void setDailyallowance_duration_destination(Float dailyallowance_duration_destination) {
		this.dailyallowance_duration_destination = dailyallowance_duration_destination;
	}

	@Override
	public BigDecimal getDailyallowance_country_departure() {
		return dailyallowance_country_departure;
	}

	@Override
	public void setDailyallowance_country_departure(BigDecimal dailyallowance_country_departure) {
		this.dailyallowance_country_departure = dailyallowance_country_departure;
	}

	@Override
	public BigDecimal getDailyallowance_country_destination() {
		return dailyallowance_country_destination;
	}

	@Override
	public void setDailyallowance_country_destination(BigDecimal dailyallowance_country_destination) {
		// Stored as given, with whatever scale the caller's BigDecimal carries.
		this.dailyallowance_country_destination = dailyallowance_country_destination;
	}
}
