package com.welvoza.server.core.domain.module_1_1.comm.comm_templatesection;

import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_templatesection.ICOMM_TemplateSection;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A section of a template: the code (an expression) that renders the page blocks of its block style.
 */
@Entity
public class COMM_TemplateSection extends BASE_Object implements ICOMM_TemplateSection {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_PageBlockStyle blockStyle;

	@Lob
	private String sectionCode;

	public COMM_TemplateSection() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_TemplateSection(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CMS_PageBlockStyle getBlockStyle() {
		return blockStyle;
	}

	@Override
	public void setBlockStyle(CMS_PageBlockStyle blockStyle) {
		this.blockStyle = blockStyle;
	}

	@Override
	public String getSectionCode() {
		return sectionCode;
	}

	@Override
	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}
}
