package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;

import java.util.List;

/**
 * The project tracking services other parts use (bean project_ProjectPublicService): costing
 * entries of a category, and the costing entry category of a costing category.
 */
public interface IPROJECT_ProjectPublicService {

	/** The entries of the list whose costing entry category is of the given costing category. */
	List<IPROJECT_CostingEntry> getCostentryByType(List<? extends IPROJECT_CostingEntry> costEntriesList, PROJECT_CostingCategory category);

	/** The costing entry category of the costing category with these names, made when there is none. */
	IPROJECT_CostingEntryCategory getCostingEntryCategoryForType(PROJECT_CostingCategory costingCategory, String nameDE, String nameEN);
}
