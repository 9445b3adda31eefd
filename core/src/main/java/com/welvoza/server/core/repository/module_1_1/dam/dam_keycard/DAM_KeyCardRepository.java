package com.welvoza.server.core.repository.module_1_1.dam.dam_keycard;

import com.welvoza.server.core.domain.module_1_1.dam.dam_keycard.DAM_KeyCard;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_KeyCard objects.
 */
public interface DAM_KeyCardRepository extends Repository<DAM_KeyCard, String> {
}
