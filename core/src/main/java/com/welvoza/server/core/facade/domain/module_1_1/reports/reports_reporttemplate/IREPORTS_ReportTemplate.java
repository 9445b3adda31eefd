package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a report template of the reports catalog.
 */
public interface IREPORTS_ReportTemplate extends IBASE_Object {
}
