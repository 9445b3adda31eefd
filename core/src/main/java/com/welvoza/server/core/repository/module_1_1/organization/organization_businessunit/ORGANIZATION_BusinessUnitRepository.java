package com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit;

import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ORGANIZATION_BusinessUnit objects.
 */
public interface ORGANIZATION_BusinessUnitRepository extends Repository<ORGANIZATION_BusinessUnit, String> {
}
