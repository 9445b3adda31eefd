/*
 * Adds attached CONTENT_Document objects to the multilingual object facade, as a list that is read
 * or set whole, or grown one document at a time.
 */
package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachments;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import java.util.List;

/**
 * An object with multilingual texts and attached documents.
 */
public interface IBASE_ObjectMLWithAttachments extends IBASE_ObjectML {

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	/**
	 * Takes a single document, where setAttachments takes the whole list.
	 */
	void addAttachments(CONTENT_Document attachment);
}
