package com.welvoza.server.core.repository.module_1_1.content.content_document;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Document objects.
 */
public interface CONTENT_DocumentRepository extends Repository<CONTENT_Document, String> {
}
