package com.welvoza.server.core.repository.module_1_1.reports.reports_reporttemplate;

import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REPORTS_ReportTemplate objects.
 */
public interface REPORTS_ReportTemplateRepository extends Repository<REPORTS_ReportTemplate, String> {
}
