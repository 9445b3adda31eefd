/*
 * An instruction given to one identity on one date, with the skills it acquired and the training
 * modules it drew on. Skills and modules are two separate lists, each replaced whole, and the
 * interface does not derive either one from the other.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_instruction;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;
import java.util.List;

/**
 * An instruction (briefing, training) of an identity and the skills it acquired there, directly or from the modules.
 */
public interface IDAM_Instruction extends IBASE_Object {

	DAM_Identity getForIdentity();

	void setForIdentity(IDAM_Identity forIdentity);

	/**
	 * java.util.Date, so the value carries a time of day, and it may be null.
	 */
	Date getInstructionDate();

	void setInstructionDate(Date instructionDate);

	List<TALENT_Skill> getAquiredSkills();

	void setAquiredSkills(List<TALENT_Skill> aquiredSkills);

	List<TALENT_Module> getFromModules();

	void setFromModules(List<TALENT_Module> fromModules);
}
