package com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_travelexpensereport;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_travelexpensereport.TIMETRACKING_TravelExpenseReport;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TIMETRACKING_TravelExpenseReport objects.
 */
public interface TIMETRACKING_TravelExpenseReportRepository extends Repository<TIMETRACKING_TravelExpenseReport, String> {
}
