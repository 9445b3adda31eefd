/*
 * Holds the columns shared by attendances and time tracking entries as a mapped superclass, so
 * each concrete subclass gets them in its own table and this class has no table. It implements the
 * attendance facade interface, so every subclass, TIMETRACKING_Entry included, is an
 * ITIMETRACKING_Attendance to the compiler. The reference setters take facade interfaces and cast
 * them to the concrete entities, and the Id getters return null when a reference is unset.
 */
package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendancebase;

import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelation;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What attendances, time tracking entries and absences share: the time range, the break (minutes), the
 * work time (minutes), the regular work time of the day and the employee with the employment relation.
 */
@MappedSuperclass
public abstract class TIMETRACKING_AttendanceBase extends BASE_ObjectMLWithWorkflow implements ITIMETRACKING_Attendance {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored with both date and time. The named queries of the subclasses filter and sort on this
	 * start, not on the end.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date workrangeRangeFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date workrangeRangeTo;

	/**
	 * Nothing in this class derives worktime from the range and the break. All three are stored as
	 * set, and null means not given.
	 */
	private Integer breakduration;

	private Integer worktime;

	private Integer regularWorktimeDay;

	/**
	 * Lazy: the employee is loaded on first access, which needs an open persistence context if it
	 * was not loaded before.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Employee roleEmployee;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_EmploymentRelation roleEmploymentRelation;

	protected TIMETRACKING_AttendanceBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected TIMETRACKING_AttendanceBase(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Date getWorkrangeRangeFrom() {
		return workrangeRangeFrom;
	}

	@Override
	public void setWorkrangeRangeFrom(Date workrangeRangeFrom) {
		this.workrangeRangeFrom = workrangeRangeFrom;
	}

	@Override
	public Date getWorkrangeRangeTo() {
		return workrangeRangeTo;
	}

	@Override
	public void setWorkrangeRangeTo(Date workrangeRangeTo) {
		this.workrangeRangeTo = workrangeRangeTo;
	}

	@Override
	public Integer getBreakduration() {
		return breakduration;
	}

	@Override
	public void setBreakduration(Integer breakduration) {
		this.breakduration = breakduration;
	}

	@Override
	public Integer getWorktime() {
		return worktime;
	}

	@Override
	public void setWorktime(Integer worktime) {
		this.worktime = worktime;
	}

	@Override
	public Integer getRegularWorktimeDay() {
		return regularWorktimeDay;
	}

	@Override
	public void setRegularWorktimeDay(Integer regularWorktimeDay) {
		this.regularWorktimeDay = regularWorktimeDay;
	}

	@Override
	public ROLE_Employee getRoleEmployee() {
		return roleEmployee;
	}

	@Override
	public void setRoleEmployee(IROLE_Employee roleEmployee) {
		// Any other implementation of IROLE_Employee fails this cast with ClassCastException, and
		// null clears the reference.
		this.roleEmployee = (ROLE_Employee) roleEmployee;
	}

	@Override
	public String getRoleEmployeeId() {
		return roleEmployee != null ? roleEmployee.getId() : null;
	}

	@Override
	public ROLE_EmploymentRelation getRoleEmploymentRelation() {
		return roleEmploymentRelation;
	}

	@Override
	public void setRoleEmploymentRelation(IROLE_EmploymentRelation roleEmploymentRelation) {
		// Follows the same cast rule as the employee setter.
		this.roleEmploymentRelation = (ROLE_EmploymentRelation) roleEmploymentRelation;
	}

	@Override
	public String getRoleEmploymentRelationId() {
		return roleEmploymentRelation != null ? roleEmploymentRelation.getId() : null;
	}
}
