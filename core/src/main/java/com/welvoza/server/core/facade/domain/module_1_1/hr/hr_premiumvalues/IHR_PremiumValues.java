package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_premiumvalues;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;

/**
 * The premiums of a labor contract: the wage and the time credited per hour worked.
 */
public interface IHR_PremiumValues extends IBASE_Object {

	BigDecimal getPremiumWagePerHour();

	void setPremiumWagePerHour(BigDecimal premiumWagePerHour);

	BigDecimal getPremiumTimePerHour();

	void setPremiumTimePerHour(BigDecimal premiumTimePerHour);
}
