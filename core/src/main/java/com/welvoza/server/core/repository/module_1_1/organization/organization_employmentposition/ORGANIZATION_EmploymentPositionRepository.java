package com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition;

import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ORGANIZATION_EmploymentPosition objects.
 */
public interface ORGANIZATION_EmploymentPositionRepository extends Repository<ORGANIZATION_EmploymentPosition, String> {
}
