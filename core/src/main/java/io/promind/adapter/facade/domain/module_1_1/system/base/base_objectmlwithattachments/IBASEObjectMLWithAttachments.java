/*
 * Extends the multilingual object with attached documents, which can be replaced as a whole
 * through the setter or added one at a time.
 */
package io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithattachments;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import java.util.List;

/**
 * An adapter object with multilingual texts and attachments.
 */
public interface IBASEObjectMLWithAttachments extends IBASEObjectML {

	List<ICONTENTDocument> getAttachments();

	void setAttachments(List<ICONTENTDocument> attachments);

	void addAttachments(ICONTENTDocument attachment);
}
