/*
 * Persists a service as an entity with an expression text, a lazily linked form definition, an
 * optional flag, a documentation URL and a lazily linked image; every member is a plain get/set
 * pair without checks. The result field is transient, so it lives only on the in-memory instance
 * and is null again after the entity is reloaded.
 */
package com.welvoza.server.core.domain.module_1_1.reports.reports_service;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_service.IREPORTS_Service;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * A service: an expression (eval) run with the values of its form (baseForm) as "data"; its result is kept in evalEvalResult.
 */
@Entity
public class REPORTS_Service extends BASE_Object implements IREPORTS_Service {

	private static final long serialVersionUID = 1L;

	/**
	 * A large object column, so the expression is not held to the default length of a string
	 * column.
	 */
	@Lob
	private String eval;

	/**
	 * Never written to the database, so a value set here is lost once the instance is discarded.
	 */
	@Transient
	private String evalEvalResult;

	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition baseForm;

	/**
	 * A wrapper Boolean with three states; null means unset, and unboxing it to a boolean throws
	 * NullPointerException.
	 */
	private Boolean allowServiceTask;

	private String documentationUrl;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Document primaryImage;

	public REPORTS_Service() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REPORTS_Service(boolean initDefaults) {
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
	public String getEvalEvalResult() {
		return evalEvalResult;
	}

	@Override
	public void setEvalEvalResult(String evalEvalResult) {
		this.evalEvalResult = evalEvalResult;
	}

	@Override
	public FORMS_FormDefinition getBaseForm() {
		return baseForm;
	}

	@Override
	public void setBaseForm(FORMS_FormDefinition baseForm) {
		this.baseForm = baseForm;
	}

	@Override
	public Boolean getAllowServiceTask() {
		return allowServiceTask;
	}

	@Override
	public void setAllowServiceTask(Boolean allowServiceTask) {
		this.allowServiceTask = allowServiceTask;
	}

	@Override
	public String getDocumentationUrl() {
		return documentationUrl;
	}

	@Override
	public void setDocumentationUrl(String documentationUrl) {
		this.documentationUrl = documentationUrl;
	}

	@Override
	public CONTENT_Document getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Document primaryImage) {
		this.primaryImage = primaryImage;
	}
}
