package com.welvoza.server.core.repository.module_1_1.project.project_costingentry;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_CostingEntry objects.
 */
public interface PROJECT_CostingEntryRepository extends Repository<PROJECT_CostingEntry, String> {
}
