package com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A named category of costing entries, of one costing category (planned budget, ordered budget …).
 */
@Entity
public class PROJECT_CostingEntryCategory extends BASE_Object implements IPROJECT_CostingEntryCategory {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private PROJECT_CostingCategory costingCategory;

	public PROJECT_CostingEntryCategory() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_CostingEntryCategory(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROJECT_CostingCategory getCostingCategory() {
		return costingCategory;
	}

	@Override
	public void setCostingCategory(PROJECT_CostingCategory costingCategory) {
		this.costingCategory = costingCategory;
	}
}
