package com.welvoza.server.core.repository.module_1_1.project.project_costingentrycategory;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_CostingEntryCategory objects.
 */
public interface PROJECT_CostingEntryCategoryRepository extends Repository<PROJECT_CostingEntryCategory, String> {
}
