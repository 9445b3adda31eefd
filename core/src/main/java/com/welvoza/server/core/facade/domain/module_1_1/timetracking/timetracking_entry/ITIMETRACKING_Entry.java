/*
 * Describes a time tracking entry, which is itself an attendance through its supertype. For most
 * linked objects there are three methods: a getter returning the concrete domain class, a setter
 * taking the facade interface, and a String id getter. Callers can therefore hand in any facade
 * implementation, while readers get the domain type. Money values are BigDecimal, travel moments
 * are Date, and counts and durations are boxed numbers that may be null.
 */
package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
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
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A time tracking entry: the time worked on a business case, project, work package or task, how it is
 * charged, and the travel it took with the daily allowance computed for it.
 */
public interface ITIMETRACKING_Entry extends ITIMETRACKING_Attendance {

	/**
	 * Besides being an attendance through its supertype, an entry holds a reference to an
	 * attendance. Nothing in this contract ties the two together.
	 */
	TIMETRACKING_Attendance getAttendance();

	void setAttendance(ITIMETRACKING_Attendance attendance);

	String getAttendanceId();

	/**
	 * Chargeability has no id getter, and both its getter and its setter use
	 * TIMETRACKING_Chargeability from the facade package.
	 */
	TIMETRACKING_Chargeability getChargeability();

	void setChargeability(TIMETRACKING_Chargeability chargeability);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(ICASE_BusinessCase businesscase);

	String getBusinesscaseId();

	/**
	 * The business case and the record each have their own CASE_OrderEntry link, so an entry can
	 * point to one position in each.
	 */
	CASE_OrderEntry getBusinesscaseentry();

	void setBusinesscaseentry(ICASE_OrderEntry businesscaseentry);

	String getBusinesscaseentryId();

	CASE_Record getRecord();

	void setRecord(ICASE_Record record);

	String getRecordId();

	CASE_OrderEntry getRecordentry();

	void setRecordentry(ICASE_OrderEntry recordentry);

	String getRecordentryId();

	PROJECT_Activity getProjectActivity();

	void setProjectActivity(IPROJECT_Activity projectActivity);

	String getProjectActivityId();

	PROJECT_Project getProject();

	void setProject(IPROJECT_Project project);

	String getProjectId();

	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();

	TASK_Task getTask();

	void setTask(ITASK_Task task);

	String getTaskId();

	CCM_ChangeSet getChangeset();

	void setChangeset(ICCM_ChangeSet changeset);

	String getChangesetId();

	/**
	 * Compare these BigDecimal amounts with compareTo, since equals also checks the scale: 2.0 and
	 * 2.00 are not equal.
	 */
	BigDecimal getPremium();

	void setPremium(BigDecimal premium);

	BigDecimal getRevenue();

	void setRevenue(BigDecimal revenue);

	/**
	 * Completed, remaining and completion are three stored values. Nothing here derives one from
	 * the others.
	 */
	BigDecimal getTaskCompleted();

	void setTaskCompleted(BigDecimal taskCompleted);

	BigDecimal getTaskRemaining();

	void setTaskRemaining(BigDecimal taskRemaining);

	BigDecimal getTaskCompletion();

	void setTaskCompletion(BigDecimal taskCompletion);

	Date getTimetrackingfordate();

	void setTimetrackingfordate(Date timetrackingfordate);

	/**
	 * Each travel leg, to and back, has a from/to range plus its own border-crossing moment.
	 */
	Date getTraveltoRangeFrom();

	void setTraveltoRangeFrom(Date traveltoRangeFrom);

	Date getTraveltoRangeTo();

	void setTraveltoRangeTo(Date traveltoRangeTo);

	Date getTravelbackRangeFrom();

	void setTravelbackRangeFrom(Date travelbackRangeFrom);

	Date getTravelbackRangeTo();

	void setTravelbackRangeTo(Date travelbackRangeTo);

	Date getTraveltoBordercrossing();

	void setTraveltoBordercrossing(Date traveltoBordercrossing);

	Date getTravelbackBordercrossing();

	void setTravelbackBordercrossing(Date travelbackBordercrossing);

	/**
	 * A null Boolean unboxes with a NullPointerException, so test it with Boolean.TRUE.equals.
	 */
	Boolean getTravelOvernight();

	void setTravelOvernight(Boolean travelOvernight);

	CRM_Address getTravelfromAddress();

	void setTravelfromAddress(ICRM_Address travelfromAddress);

	String getTravelfromAddressId();

	CRM_Address getTraveltoAddress();

	void setTraveltoAddress(ICRM_Address traveltoAddress);

	String getTraveltoAddressId();

	/**
	 * The return trip has its own target address, which need not equal the starting address.
	 */
	CRM_Address getTravelbacktoAddress();

	void setTravelbacktoAddress(ICRM_Address travelbacktoAddress);

	String getTravelbacktoAddressId();

	Integer getTraveltime();

	void setTraveltime(Integer traveltime);

	Integer getChargeabletime();

	void setChargeabletime(Integer chargeabletime);

	/**
	 * The daily allowance is split between the departure and the destination country, each with a
	 * Float duration and a BigDecimal value. Float is binary, so 0.1 is not exact; convert it with
	 * BigDecimal.valueOf before combining it with the BigDecimal values.
	 */
	Float getDailyallowance_duration_departure();

	void setDailyallowance_duration_departure(Float dailyallowance_duration_departure);

	Float getDailyallowance_duration_destination();

	void setDailyallowance_duration_destination(Float dailyallowance_duration_destination);

	BigDecimal getDailyallowance_country_departure();

	void setDailyallowance_country_departure(BigDecimal dailyallowance_country_departure);

	BigDecimal getDailyallowance_country_destination();

	void setDailyallowance_country_destination(BigDecimal dailyallowance_country_destination);
}
