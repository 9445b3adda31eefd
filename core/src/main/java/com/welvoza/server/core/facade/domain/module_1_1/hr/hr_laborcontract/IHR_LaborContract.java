package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_laborcontract;

import com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues.HR_PremiumValues;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.math.BigDecimal;
import java.util.List;

/**
 * A labor contract: the regular working minutes of each weekday and whether attendance and work time are tracked.
 */
public interface IHR_LaborContract extends IBASE_Object {

	BigDecimal getRegularWorkingMon();

	void setRegularWorkingMon(BigDecimal regularWorkingMon);

	BigDecimal getRegularWorkingTue();

	void setRegularWorkingTue(BigDecimal regularWorkingTue);

	BigDecimal getRegularWorkingWed();

	void setRegularWorkingWed(BigDecimal regularWorkingWed);

	BigDecimal getRegularWorkingThr();

	void setRegularWorkingThr(BigDecimal regularWorkingThr);

	BigDecimal getRegularWorkingFri();

	void setRegularWorkingFri(BigDecimal regularWorkingFri);

	BigDecimal getRegularWorkingSat();

	void setRegularWorkingSat(BigDecimal regularWorkingSat);

	BigDecimal getRegularWorkingSun();

	void setRegularWorkingSun(BigDecimal regularWorkingSun);

	Boolean getAttendenceTracking();

	void setAttendenceTracking(Boolean attendenceTracking);

	Boolean getTimeTracking();

	void setTimeTracking(Boolean timeTracking);

	/** The premiums (wage and time per hour) the contract credits for attendances. */
	List<HR_PremiumValues> getPremiumValues();

	void setPremiumValues(List<HR_PremiumValues> premiumValues);
}
