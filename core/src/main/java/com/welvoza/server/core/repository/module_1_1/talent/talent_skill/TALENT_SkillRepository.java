package com.welvoza.server.core.repository.module_1_1.talent.talent_skill;

import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TALENT_Skill objects.
 */
public interface TALENT_SkillRepository extends Repository<TALENT_Skill, String> {
}
