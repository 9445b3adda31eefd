package com.welvoza.server.core.repository.module_1_1.organization.organization_assignment;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ORGANIZATION_Assignment objects.
 */
public interface ORGANIZATION_AssignmentRepository extends Repository<ORGANIZATION_Assignment, String> {
}
