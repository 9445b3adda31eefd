package com.welvoza.server.core.repository.module_1_1.reports.reports_report;

import com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REPORTS_Report objects.
 */
public interface REPORTS_ReportRepository extends Repository<REPORTS_Report, String> {
}
