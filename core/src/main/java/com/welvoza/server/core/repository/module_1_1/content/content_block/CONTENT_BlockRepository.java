package com.welvoza.server.core.repository.module_1_1.content.content_block;

import com.welvoza.server.core.domain.module_1_1.content.content_block.CONTENT_Block;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Block objects.
 */
public interface CONTENT_BlockRepository extends Repository<CONTENT_Block, String> {
}
