/*
 * Abstract mapped superclass that gives employee account entries their shared columns: employee,
 * shift time range, attendance, entry date, entry code and premium value. It has no table of its
 * own, so each entity subclass carries these columns in its own table. Setters for the linked
 * entities take interface types and cast them to the concrete classes, so they accept only those
 * implementations or null.
 */
package com.welvoza.server.core.domain.module_1_1.hr.hr_employeeaccountbase;

import com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues.HR_PremiumValues;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase.IHR_EmployeeAccountBase;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycodewithopening.COSTING_EntryCodeWithOpening;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_premiumvalues.IHR_PremiumValues;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;

import java.util.Date;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What the entries of an employee's accounts (salary, time) share: the employee and the shift the
 * entry is for, the attendance it is credited for, its date, side and the premium it is computed by.
 */
@MappedSuperclass
public abstract class HR_EmployeeAccountBase extends BASE_Object implements IHR_EmployeeAccountBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy many-to-one link to the employee the entry belongs to.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Employee roleEmployee;

	/**
	 * Start of the shift range. Both ends are stored as full timestamps with date and time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date shiftTimeRageRangeFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date shiftTimeRageRangeTo;

	/**
	 * The attendance entry that this account entry is credited for; null when the entry has no
	 * attendance.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private TIMETRACKING_Attendance attendanceEntry;

	@Temporal(TemporalType.TIMESTAMP)
	private Date entryDate;

	/**
	 * Stored by constant name. Renaming a COSTING_EntryCodeWithOpening constant leaves stored rows
	 * that no longer match, while reordering the constants does not affect them.
	 */
	@Enumerated(EnumType.STRING)
	private COSTING_EntryCodeWithOpening entryCode;

	/**
	 * Premium values the entry is computed by, loaded lazily.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private HR_PremiumValues premiumValue;

	/**
	 * Protected because the class is abstract. Only concrete subclasses are instantiated, through
	 * their own constructors.
	 */
	protected HR_EmployeeAccountBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected HR_EmployeeAccountBase(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ROLE_Employee getRoleEmployee() {
		return roleEmployee;
	}

	@Override
	public void setRoleEmployee(IROLE_Employee roleEmployee) {
		// Casts to ROLE_Employee. Any other IROLE_Employee implementation throws
		// ClassCastException, and null clears the link.
		this.roleEmployee = (ROLE_Employee) roleEmployee;
	}

	@Override
	public Date getShiftTimeRageRangeFrom() {
		return shiftTimeRageRangeFrom;
	}

	@Override
	public void setShiftTimeRageRangeFrom(Date shiftTimeRageRangeFrom) {
		this.shiftTimeRageRangeFrom = shiftTimeRageRangeFrom;
	}

	@Override
	public Date getShiftTimeRageRangeTo() {
		return shiftTimeRageRangeTo;
	}

	@Override
	public void setShiftTimeRageRangeTo(Date shiftTimeRageRangeTo) {
		this.shiftTimeRageRangeTo = shiftTimeRageRangeTo;
	}

	@Override
	public TIMETRACKING_Attendance getAttendanceEntry() {
		return attendanceEntry;
	}

	@Override
	public void setAttendanceEntry(ITIMETRACKING_Attendance attendanceEntry) {
		this.attendanceEntry = (TIMETRACKING_Attendance) attendanceEntry;
	}

	@Override
	public Date getEntryDate() {
		return entryDate;
	}

	@Override
	public void setEntryDate(Date entryDate) {
		this.entryDate = entryDate;
	}

	@Override
	public COSTING_EntryCodeWithOpening getEntryCode() {
		return entryCode;
	}

	@Override
	public void setEntryCode(COSTING_EntryCodeWithOpening entryCode) {
		this.entryCode = entryCode;
	}

	@Override
	public HR_PremiumValues getPremiumValue() {
		return premiumValue;
	}

	@Override
	public void setPremiumValue(IHR_PremiumValues premiumValue) {
		this.premiumValue = (HR_PremiumValues) premiumValue;
	}
}
