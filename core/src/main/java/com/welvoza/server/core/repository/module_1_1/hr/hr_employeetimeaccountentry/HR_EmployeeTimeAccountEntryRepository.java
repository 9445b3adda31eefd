package com.welvoza.server.core.repository.module_1_1.hr.hr_employeetimeaccountentry;

import com.welvoza.server.core.domain.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the HR_EmployeeTimeAccountEntry objects.
 */
public interface HR_EmployeeTimeAccountEntryRepository extends Repository<HR_EmployeeTimeAccountEntry, String> {
}
