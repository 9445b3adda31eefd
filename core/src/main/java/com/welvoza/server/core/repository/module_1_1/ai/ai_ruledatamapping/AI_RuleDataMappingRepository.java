package com.welvoza.server.core.repository.module_1_1.ai.ai_ruledatamapping;

import com.welvoza.server.core.domain.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMapping;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the AI_RuleDataMapping objects.
 */
public interface AI_RuleDataMappingRepository extends Repository<AI_RuleDataMapping, String> {
}
