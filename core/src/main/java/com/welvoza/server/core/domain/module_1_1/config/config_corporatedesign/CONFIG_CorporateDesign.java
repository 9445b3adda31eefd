/*
 * Holds a client domain's two default PDF templates as lazily loaded many-to-one links to
 * CONTENT_Document, with plain accessors for the ICONFIG_CorporateDesign facade. Because the links
 * are many-to-one, one document may serve as the template for several designs.
 */
package com.welvoza.server.core.domain.module_1_1.config.config_corporatedesign;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.config.config_corporatedesign.ICONFIG_CorporateDesign;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The corporate design of a client domain: the PDF templates of content and title pages.
 */
@Entity
public class CONFIG_CorporateDesign extends BASE_Object implements ICONFIG_CorporateDesign {

	private static final long serialVersionUID = 1L;

	/**
	 * LAZY lets the persistence provider defer loading the document until it is first read; either
	 * field may be null when no template is set.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Document defaultPdfTemplate;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Document defaultPdfTemplateTitle;

	public CONFIG_CorporateDesign() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONFIG_CorporateDesign(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CONTENT_Document getDefaultPdfTemplate() {
		return defaultPdfTemplate;
	}

	@Override
	public void setDefaultPdfTemplate(CONTENT_Document defaultPdfTemplate) {
		this.defaultPdfTemplate = defaultPdfTemplate;
	}

	@Override
	public CONTENT_Document getDefaultPdfTemplateTitle() {
		return defaultPdfTemplateTitle;
	}

	@Override
	public void setDefaultPdfTemplateTitle(CONTENT_Document defaultPdfTemplateTitle) {
		this.defaultPdfTemplateTitle = defaultPdfTemplateTitle;
	}
}
