package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_outputformat;

/**
 * The file format a report template is rendered to.
 */
public enum REPORTS_OutputFormat {
	PDF, EXCEL, WORD, MD, HTML, TEXT, JSON
}
