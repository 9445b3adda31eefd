/*
 * Declares a training module's one relation: its list of acquired skills, read and replaced as a
 * whole TALENT_Skill entity list.
 */
package com.welvoza.server.core.facade.domain.module_1_1.talent.talent_module;

import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A training module and the skills it gives.
 */
public interface ITALENT_Module extends IBASE_Object {

	List<TALENT_Skill> getAcquiredSkills();

	void setAcquiredSkills(List<TALENT_Skill> acquiredSkills);
}
