package com.welvoza.server.core.repository.module_1_1.organization.organization_deputy;

import com.welvoza.server.core.domain.module_1_1.organization.organization_deputy.ORGANIZATION_Deputy;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ORGANIZATION_Deputy objects.
 */
public interface ORGANIZATION_DeputyRepository extends Repository<ORGANIZATION_Deputy, String> {
}
