package com.welvoza.server.core.repository.module_1_1.ai.ai_simplerule;

import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the AI_SimpleRule objects.
 */
public interface AI_SimpleRuleRepository extends Repository<AI_SimpleRule, String> {
}
