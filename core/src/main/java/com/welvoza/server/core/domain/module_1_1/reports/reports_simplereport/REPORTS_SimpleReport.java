/*
 * Persists a simple report definition as an entity: template text as a large object, a target file
 * name, an output format and an audit log level stored by enum name, the name of the entity class
 * it serves as a plain string, and two optional flags. Its one named query lists the reports for a
 * class, and all other members are plain get/set pairs.
 */
package com.welvoza.server.core.domain.module_1_1.reports.reports_simplereport;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_outputformat.REPORTS_OutputFormat;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_simplereport.IREPORTS_SimpleReport;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A simple report: a creole template (eval, with expressions) rendered for objects of a class to a file of its output format.
 */
@Entity
@NamedQueries({
		// All three parameters must be bound; entityClass is matched as an exact string, so it
		// must be stored in the same form callers pass, and objdeleted is a parameter, so the
		// caller chooses whether deleted reports appear.
		@NamedQuery(name = "reports_simplereports.reportsforclass", query = "SELECT o FROM REPORTS_SimpleReport o WHERE o.objdeleted = :objdeleted AND o.entityClass = :entityClass AND o.secclientdomain = :currentClientDomain") })
public class REPORTS_SimpleReport extends BASE_Object implements IREPORTS_SimpleReport {

	private static final long serialVersionUID = 1L;

	@Lob
	private String eval;

	private String targetFileName;

	// Stored by constant name, like auditloglevel below, so constant names must stay stable for
	// rows already stored.
	@Enumerated(EnumType.STRING)
	private REPORTS_OutputFormat outputformat;

	private String entityClass;

	// Nullable wrapper, as is forEdit, so besides true and false it may be null, which unboxing
	// would turn into a NullPointerException.
	private Boolean forSelect;

	private Boolean forEdit;

	@Enumerated(EnumType.STRING)
	private AUDITLOG_LogLevel auditloglevel;

	public REPORTS_SimpleReport() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REPORTS_SimpleReport(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getEval() {
		return eval;
	}

	@Override
	public void setEval(String eval) {
		this.eval = eval;
	}

	@Override
	public String getTargetFileName() {
		return targetFileName;
	}

	@Override
	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}

	@Override
	public REPORTS_OutputFormat getOutputformat() {
		return outputformat;
	}

	@Override
	public void setOutputformat(REPORTS_OutputFormat outputformat) {
		this.outputformat = outputformat;
	}

	@Override
	public String getEntityClass() {
		return entityClass;
	}

	@Override
	public void setEntityClass(String entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public Boolean getForSelect() {
		return forSelect;
	}

	@Override
	public void setForSelect(Boolean forSelect) {
		this.forSelect = forSelect;
	}

	@Override
	public Boolean getForEdit() {
		return forEdit;
	}

	@Override
	public void setForEdit(Boolean forEdit) {
		this.forEdit = forEdit;
	}

	@Override
	public AUDITLOG_LogLevel getAuditloglevel() {
		return auditloglevel;
	}

	@Override
	public void setAuditloglevel(AUDITLOG_LogLevel auditloglevel) {
		this.auditloglevel = auditloglevel;
	}
}
