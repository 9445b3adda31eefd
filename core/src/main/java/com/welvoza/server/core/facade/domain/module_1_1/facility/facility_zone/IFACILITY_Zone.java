package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_zone;

import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;

import java.util.List;

/**
 * A zone that units belong to, with the skills a person must have to work in it.
 */
public interface IFACILITY_Zone extends IFACILITY_Base {

	List<TALENT_Skill> getSkillsMustHave();

	void setSkillsMustHave(List<TALENT_Skill> skillsMustHave);
}
