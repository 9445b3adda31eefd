package com.welvoza.server.core.repository.module_1_1.content.content_poststyle;

import com.welvoza.server.core.domain.module_1_1.content.content_poststyle.CONTENT_PostStyle;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_PostStyle objects.
 */
public interface CONTENT_PostStyleRepository extends Repository<CONTENT_PostStyle, String> {
}
