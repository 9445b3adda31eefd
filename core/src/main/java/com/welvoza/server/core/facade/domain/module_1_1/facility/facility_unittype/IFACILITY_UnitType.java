package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype;

import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A type (or use) of units, with the skills a person must have to work in a unit of it.
 */
public interface IFACILITY_UnitType extends IBASE_Object {

	List<TALENT_Skill> getSkillsMustHave();

	void setSkillsMustHave(List<TALENT_Skill> skillsMustHave);
}
