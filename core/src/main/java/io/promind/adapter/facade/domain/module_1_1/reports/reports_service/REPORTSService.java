/*
 * Holds a service's key, subject, description, documentation url, eval text and base form
 * reference, plus a cockpit id that overrides the supertype's accessors, all as plain fields.
 * Setters store values as given and getters return them, null until set. Subject and description
 * are single strings kept in this class.
 */
package io.promind.adapter.facade.domain.module_1_1.reports.reports_service;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The plain data of a service, as the adapter converter fills it.
 */
public class REPORTSService extends BASEObjectImpl implements IREPORTSService {

	private static final long serialVersionUID = 1L;

	/**
	 * Backs the overridden cockpit id accessors, so for a service the value lives in this field.
	 */
	private String cockpitId;
	/**
	 * Stored as given; nothing here checks that it is set or unique.
	 */
	private String serviceKey;
	private String subjectMLString;
	private String descriptionMLString;
	/**
	 * A plain string; it is not parsed or checked as a URL here.
	 */
	private String documentationUrl;
	/**
	 * Kept as text only; this class does not evaluate it.
	 */
	private String eval;
	/**
	 * A reference to the form, not the form itself; null when no form is set.
	 */
	private ObjectRef baseForm;

	@Override
	public String getCockpitId() {
		return cockpitId;
	}

	@Override
	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	@Override
	public String getServiceKey() {
		return serviceKey;
	}

	@Override
	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	@Override
	public String getSubjectMLString() {
		return subjectMLString;
	}

	@Override
	public void setSubjectMLString(String subjectMLString) {
		this.subjectMLString = subjectMLString;
	}

	@Override
	public String getDescriptionMLString() {
		return descriptionMLString;
	}

	@Override
	public void setDescriptionMLString(String descriptionMLString) {
		this.descriptionMLString = descriptionMLString;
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
	public String getEval() {
		return eval;
	}

	@Override
	public void setEval(String eval) {
		this.eval = eval;
	}

	@Override
	public ObjectRef getBaseForm() {
		return baseForm;
	}

	@Override
	public void setBaseForm(ObjectRef baseForm) {
		this.baseForm = baseForm;
	}
}
