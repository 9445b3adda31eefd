package com.welvoza.server.core.repository.module_1_1.hr.hr_premiumvalues;

import com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues.HR_PremiumValues;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the HR_PremiumValues objects.
 */
public interface HR_PremiumValuesRepository extends Repository<HR_PremiumValues, String> {
}
