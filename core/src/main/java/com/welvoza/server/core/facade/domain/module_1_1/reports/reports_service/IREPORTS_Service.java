package com.welvoza.server.core.facade.domain.module_1_1.reports.reports_service;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The facade of a service: an expression (eval) run with the values of its form (baseForm) as "data"; its result is kept in evalEvalResult.
 */
public interface IREPORTS_Service extends IBASE_Object {

	String getEval();

	void setEval(String eval);

	String getEvalEvalResult();

	void setEvalEvalResult(String evalEvalResult);

	FORMS_FormDefinition getBaseForm();

	void setBaseForm(FORMS_FormDefinition baseForm);

	Boolean getAllowServiceTask();

	void setAllowServiceTask(Boolean allowServiceTask);

	String getDocumentationUrl();

	void setDocumentationUrl(String documentationUrl);

	CONTENT_Document getPrimaryImage();

	void setPrimaryImage(CONTENT_Document primaryImage);
}
