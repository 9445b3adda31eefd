package io.promind.adapter.facade.domain.module_1_1.talent.talent_skill;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a skill, as the adapter converter fills it.
 */
public class TALENTSkillImpl extends BASEObjectMLImpl implements ITALENTSkill {

	private static final long serialVersionUID = 1L;
}
