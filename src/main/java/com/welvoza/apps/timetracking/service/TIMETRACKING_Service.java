/*
 * Derives data for an attendance entry: a German subject when none is set, plus salary and time
 * account entries computed from the premium values of the employment contract. Each attendance
 * keeps at most one entry of each kind: the first existing one is reused, or a new one is created
 * and linked in both directions. Every premium value with a wage rate overwrites the salary entry,
 * and every one with a time rate overwrites the time entry. When several premium values carry a
 * rate, the last one in the list determines the stored values. Whichever entries exist at the end
 * are saved.
 */
package com.welvoza.apps.timetracking.service;

import com.welvoza.server.core.domain.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.domain.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycodewithopening.COSTING_EntryCodeWithOpening;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeesalaryaccountentry.IHR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeetimeaccountentry.IHR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_premiumvalues.IHR_PremiumValues;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.repository.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntryRepository;
import com.welvoza.server.core.repository.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntryRepository;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("timetracking_Service")
public class TIMETRACKING_Service implements Serializable {

	private static final long serialVersionUID = 1L;
	@Autowired
	private HR_EmployeeSalaryAccountEntryRepository hR_EmployeeSalaryAccountEntryRepository;
	@Autowired
	private HR_EmployeeTimeAccountEntryRepository hR_EmployeeTimeAccountEntryRepository;
	
	public void postProcessAttendenceEntry(ITIMETRACKING_Attendance attendenceEntry) {
		if (attendenceEntry != null) {
			// The subject is filled only when the multilingual subject is blank and an employee is
			// set; it becomes "<employee objname>: <time range>" in the German variant.
			if (StringUtils.isBlank(attendenceEntry.getSubjectMLString()) &&
					attendenceEntry.getRoleEmployee() != null) {
				String timeRange;
				timeRange = DateUtils.getTimeRangeString(attendenceEntry.getWorkrangeRangeFrom(),
						attendenceEntry.getWorkrangeRangeTo());
				attendenceEntry.setSubjectMLString_de(attendenceEntry.getRoleEmployee().getObjname() + ": " + timeRange);
			}
			
			// prepare salary entries
			if (attendenceEntry.getRoleEmploymentRelation() != null &&
					attendenceEntry.getRoleEmploymentRelation().getContract() != null) {

   				IHR_EmployeeSalaryAccountEntry salaryAccountEntry = null;
   				// Only the first existing salary entry is reused; any further entries in the list
   				// are left as they are.
   				if (attendenceEntry.getSalaryAccountEntries().size()>0) {
   					salaryAccountEntry = attendenceEntry.getSalaryAccountEntries().get(0);
   				}
				IHR_EmployeeTimeAccountEntry timeAccountEntry = null;
   				if (attendenceEntry.getTimeAccountEntries().size()>0) {
   					timeAccountEntry = attendenceEntry.getTimeAccountEntries().get(0);
   				}
				   				
   				// Each premium value rewrites the same two entries rather than adding new ones, so
   				// the values of the last matching premium remain.
   				for (IHR_PremiumValues premiumValue : attendenceEntry.getRoleEmploymentRelation().getContract().getPremiumValues()) {
					
   					// salary entry
   					if (premiumValue.getPremiumWagePerHour() != null) {
   						
   						// prepare salary entry object
   						if (salaryAccountEntry == null) {
   							// A new entry is linked both ways before its fields are set, and it is
   							// reused by later premium values in this loop.
   							salaryAccountEntry = hR_EmployeeSalaryAccountEntryRepository.getNewWithDefaults();
   							salaryAccountEntry.setAttendanceEntry(attendenceEntry);
   							attendenceEntry.addSalaryAccountEntries(salaryAccountEntry);
   						}
   						
   						salaryAccountEntry.setRoleEmployee(attendenceEntry.getRoleEmployee());
						// The entry date is reset to the current time on every run, so
						// reprocessing an attendance moves it.
						salaryAccountEntry.setEntryDate(DateUtils.now());
   						salaryAccountEntry.setEntryCode(COSTING_EntryCodeWithOpening.CREDIT);
   						salaryAccountEntry.setShiftTimeRageRangeFrom(attendenceEntry.getWorkrangeRangeFrom());
   						salaryAccountEntry.setShiftTimeRageRangeTo(attendenceEntry.getWorkrangeRangeTo());
   						salaryAccountEntry.setPremiumValue(premiumValue);

						// calculate salary
						BigDecimal durationInMins = BigDecimal.valueOf(DateUtils.getDurationInMins(attendenceEntry.getWorkrangeRangeFrom(), 
								attendenceEntry.getWorkrangeRangeTo()).floatValue());
						// Value is wage per hour times minutes divided by 60, keeping the scale of
						// the product: a wage of 20.00 and 90 minutes gives 20.00 × 90.0 =
						// 1800.000, then 1800.000 / 60 = 30.000.
						BigDecimal sixty = BigDecimal.valueOf(60L);
						salaryAccountEntry.setCurrValue(premiumValue.getPremiumWagePerHour()
							.multiply(durationInMins)
							.divide(sixty, RoundingMode.HALF_UP));
   					}
   					
   					// time entry
					if (premiumValue.getPremiumTimePerHour() != null) {
						
						// prepare time entry object
						if (timeAccountEntry == null) {
							timeAccountEntry = hR_EmployeeTimeAccountEntryRepository.getNewWithDefaults();
							timeAccountEntry.setAttendanceEntry(attendenceEntry);
							attendenceEntry.addTimeAccountEntries(timeAccountEntry);
						}

						timeAccountEntry.setRoleEmployee(attendenceEntry.getRoleEmployee());
						timeAccountEntry.setEntryCode(COSTING_EntryCodeWithOpening.CREDIT);
						timeAccountEntry.setEntryDate(DateUtils.now());
						timeAccountEntry.setShiftTimeRageRangeFrom(attendenceEntry.getWorkrangeRangeFrom());
						timeAccountEntry.setShiftTimeRageRangeTo(attendenceEntry.getWorkrangeRangeTo());
						timeAccountEntry.setPremiumValue(premiumValue);

						// calculate time value
						BigDecimal durationInMins = BigDecimal.valueOf(DateUtils.getDurationInMins(attendenceEntry.getWorkrangeRangeFrom(), 
								attendenceEntry.getWorkrangeRangeTo()).floatValue());
						BigDecimal sixty = BigDecimal.valueOf(60L);
						// The time rate goes through float and then BigDecimal.valueOf(double), so
						// 1.1 becomes 1.100000023841858. A rate of 1.5 with 120 minutes gives 1.5
						// × 120.0 = 180.00, then 180.00 / 60 = 3.00.
						timeAccountEntry.setTimeVal(BigDecimal.valueOf(premiumValue.getPremiumTimePerHour().floatValue())
							.multiply(durationInMins)
							.divide(sixty, RoundingMode.HALF_UP));
					}
   				}
   				
   				// An existing entry is saved even if no premium value changed it in this run; the
   				// casts require the concrete HR entity classes.
   				if (salaryAccountEntry != null) {
   					hR_EmployeeSalaryAccountEntryRepository.save((HR_EmployeeSalaryAccountEntry)salaryAccountEntry);
   				}
   				if (timeAccountEntry != null) {
	   				hR_EmployeeTimeAccountEntryRepository.save((HR_EmployeeTimeAccountEntry)timeAccountEntry);
   				}
			}
		}
	}
}
