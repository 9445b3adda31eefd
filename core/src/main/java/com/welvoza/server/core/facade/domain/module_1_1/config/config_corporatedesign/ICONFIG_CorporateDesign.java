package com.welvoza.server.core.facade.domain.module_1_1.config.config_corporatedesign;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The corporate design of a client domain: the PDF templates of content and title pages.
 */
public interface ICONFIG_CorporateDesign extends IBASE_Object {

	CONTENT_Document getDefaultPdfTemplate();

	void setDefaultPdfTemplate(CONTENT_Document defaultPdfTemplate);

	CONTENT_Document getDefaultPdfTemplateTitle();

	void setDefaultPdfTemplateTitle(CONTENT_Document defaultPdfTemplateTitle);
}
