package com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_premiumvalues.IHR_PremiumValues;

import java.math.BigDecimal;

import javax.persistence.Entity;

/**
 * The premiums of a labor contract: the wage and the time credited per hour worked.
 */
@Entity
public class HR_PremiumValues extends BASE_Object implements IHR_PremiumValues {

	private static final long serialVersionUID = 1L;

	private BigDecimal premiumWagePerHour;

	private BigDecimal premiumTimePerHour;

	public HR_PremiumValues() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_PremiumValues(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getPremiumWagePerHour() {
		return premiumWagePerHour;
	}

	@Override
	public void setPremiumWagePerHour(BigDecimal premiumWagePerHour) {
		this.premiumWagePerHour = premiumWagePerHour;
	}

	@Override
	public BigDecimal getPremiumTimePerHour() {
		return premiumTimePerHour;
	}

	@Override
	public void setPremiumTimePerHour(BigDecimal premiumTimePerHour) {
		this.premiumTimePerHour = premiumTimePerHour;
	}
}
