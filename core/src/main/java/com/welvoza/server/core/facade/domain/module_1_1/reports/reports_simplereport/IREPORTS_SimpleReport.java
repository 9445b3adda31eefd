package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_simplereport;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_outputformat.REPORTS_OutputFormat;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a simple report: a creole template (eval, with expressions) rendered for objects of a class to a file of its output format.
 */
public interface IREPORTS_SimpleReport extends IBASE_Object {

	String getEval();

	void setEval(String eval);

	String getTargetFileName();

	void setTargetFileName(String targetFileName);

	REPORTS_OutputFormat getOutputformat();

	void setOutputformat(REPORTS_OutputFormat outputformat);

	String getEntityClass();

	void setEntityClass(String entityClass);

	Boolean getForSelect();

	void setForSelect(Boolean forSelect);

	Boolean getForEdit();

	void setForEdit(Boolean forEdit);

	AUDITLOG_LogLevel getAuditloglevel();

	void setAuditloglevel(AUDITLOG_LogLevel auditloglevel);
}
