package com.welvoza.server.core.repository.module_1_1.role.role_employmentrelation;

import com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelation;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_EmploymentRelation objects.
 */
public interface ROLE_EmploymentRelationRepository extends Repository<ROLE_EmploymentRelation, String> {
}
