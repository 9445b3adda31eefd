package com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;

/**
 * A costing value of a business case or project for a period (valid from/until), in a costing
 * entry category.
 */
public interface IPROJECT_CostingEntry extends IBASE_Object {

	BigDecimal getCostingValue();

	void setCostingValue(BigDecimal costingValue);

	PROJECT_CostingEntryCategory getCostingEntryCategory();

	void setCostingEntryCategory(IPROJECT_CostingEntryCategory costingEntryCategory);
}
