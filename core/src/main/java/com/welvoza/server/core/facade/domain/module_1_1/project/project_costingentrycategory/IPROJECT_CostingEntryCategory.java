package com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A named category of costing entries, of one costing category (planned budget, ordered budget …).
 */
public interface IPROJECT_CostingEntryCategory extends IBASE_Object {

	PROJECT_CostingCategory getCostingCategory();

	void setCostingCategory(PROJECT_CostingCategory costingCategory);
}
