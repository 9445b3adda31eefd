package com.welvoza.server.core.repository.module_1_1.content.content_documentversion;

import com.welvoza.server.core.domain.module_1_1.content.content_documentversion.CONTENT_DocumentVersion;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_DocumentVersion objects.
 */
public interface CONTENT_DocumentVersionRepository extends Repository<CONTENT_DocumentVersion, String> {
}
