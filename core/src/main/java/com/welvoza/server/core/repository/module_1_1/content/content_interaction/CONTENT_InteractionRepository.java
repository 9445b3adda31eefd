package com.welvoza.server.core.repository.module_1_1.content.content_interaction;

import com.welvoza.server.core.domain.module_1_1.content.content_interaction.CONTENT_Interaction;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTENT_Interaction objects.
 */
public interface CONTENT_InteractionRepository extends Repository<CONTENT_Interaction, String> {
}
