package com.welvoza.server.core.repository.module_1_1.hr.hr_employeesalaryaccountentry;

import com.welvoza.server.core.domain.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the HR_EmployeeSalaryAccountEntry objects.
 */
public interface HR_EmployeeSalaryAccountEntryRepository extends Repository<HR_EmployeeSalaryAccountEntry, String> {
}
