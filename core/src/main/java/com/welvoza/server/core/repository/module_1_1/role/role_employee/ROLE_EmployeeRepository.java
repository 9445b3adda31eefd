package com.welvoza.server.core.repository.module_1_1.role.role_employee;

import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_Employee objects.
 */
public interface ROLE_EmployeeRepository extends Repository<ROLE_Employee, String> {
}
