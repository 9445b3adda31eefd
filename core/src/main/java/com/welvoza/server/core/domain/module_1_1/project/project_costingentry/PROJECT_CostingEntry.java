package com.welvoza.server.core.domain.module_1_1.project.project_costingentry;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A costing value of a business case or project for a period (valid from/until), in a costing
 * entry category.
 */
@Entity
public class PROJECT_CostingEntry extends BASE_Object implements IPROJECT_CostingEntry {

	private static final long serialVersionUID = 1L;

	private BigDecimal costingValue;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_CostingEntryCategory costingEntryCategory;

	public PROJECT_CostingEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_CostingEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getCostingValue() {
		return costingValue;
	}

	@Override
	public void setCostingValue(BigDecimal costingValue) {
		this.costingValue = costingValue;
	}

	@Override
	public PROJECT_CostingEntryCategory getCostingEntryCategory() {
		return costingEntryCategory;
	}

	@Override
	public void setCostingEntryCategory(IPROJECT_CostingEntryCategory costingEntryCategory) {
		this.costingEntryCategory = (PROJECT_CostingEntryCategory) costingEntryCategory;
	}
}
