package com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_dailyallowance;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_dailyallowance.TIMETRACKING_DailyAllowance;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TIMETRACKING_DailyAllowance objects.
 */
public interface TIMETRACKING_DailyAllowanceRepository extends Repository<TIMETRACKING_DailyAllowance, String> {
}
