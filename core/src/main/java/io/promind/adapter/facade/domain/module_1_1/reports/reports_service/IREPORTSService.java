package io.promind.adapter.facade.domain.module_1_1.reports.reports_service;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The data of a service as a client receives it: its key (to call it by), name, texts, expression
 * and form.
 */
public interface IREPORTSService extends IBASEObject {

	String getServiceKey();

	void setServiceKey(String serviceKey);

	String getSubjectMLString();

	void setSubjectMLString(String subjectMLString);

	String getDescriptionMLString();

	void setDescriptionMLString(String descriptionMLString);

	String getDocumentationUrl();

	void setDocumentationUrl(String documentationUrl);

	String getEval();

	void setEval(String eval);

	ObjectRef getBaseForm();

	void setBaseForm(ObjectRef baseForm);
}
