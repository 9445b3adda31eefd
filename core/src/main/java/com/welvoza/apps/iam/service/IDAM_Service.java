package com.welvoza.apps.iam.service;

import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_instruction.IDAM_Instruction;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;

import java.util.List;

/**
 * The identity lookups of the identity and access management (bean dam_Service) as the other parts
 * call them.
 */
public interface IDAM_Service {

	/** The identity an object, reference, id or external key stands for; null when there is none. */
	IDAM_Identity getIdentityByRef(Object idOrRef);

	List<IDAM_Instruction> getInstructionsForIdentity(IDAM_Identity identity);

	/** The skills acquired in the identity's instructions and their modules. */
	List<ITALENT_Skill> getSkillsForIdentity(IDAM_Identity identity);

	/** The organization assignments of the identity's persons. */
	List<IORGANIZATION_Assignment> assignmentsForIdentity(IDAM_Identity identity);
}
