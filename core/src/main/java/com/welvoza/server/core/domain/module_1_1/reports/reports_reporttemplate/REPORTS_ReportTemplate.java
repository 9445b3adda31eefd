package com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;

import javax.persistence.Entity;

/**
 * A report template of the reports catalog, known by its name and subject.
 */
@Entity
public class REPORTS_ReportTemplate extends BASE_Object implements IREPORTS_ReportTemplate {

	private static final long serialVersionUID = 1L;

	public REPORTS_ReportTemplate() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REPORTS_ReportTemplate(boolean initDefaults) {
		super(initDefaults);
	}
}
