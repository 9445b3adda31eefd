package com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A content page; pageUrls holds its addresses, one a line.
 */
public interface ICMS_Page extends IBASE_Object {

	/** The page's addresses, one a line; the first is the main one. */
	String getPageUrls();

	void setPageUrls(String pageUrls);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);
}
