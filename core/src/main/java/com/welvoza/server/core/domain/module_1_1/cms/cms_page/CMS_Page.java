package com.welvoza.server.core.domain.module_1_1.cms.cms_page;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;

/**
 * A content page; pageUrls holds its addresses, one a line.
 */
@Entity
public class CMS_Page extends BASE_Object implements ICMS_Page {

	private static final long serialVersionUID = 1L;

	@Lob
	private String pageUrls;

	@ManyToMany
	@JoinTable(name = "CMS_Page_attachments")
	private List<CONTENT_Document> attachments = new ArrayList<>();

	public CMS_Page() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_Page(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getPageUrls() {
		return pageUrls;
	}

	@Override
	public void setPageUrls(String pageUrls) {
		this.pageUrls = pageUrls;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
	}
}
