package com.welvoza.server.core.converter.module_1_1.talent;

import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;

import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.TALENTSkillImpl;

/**
 * Turns the talent module's stored objects (skills) into the data a client receives: id,
 * subjects, descriptions and dates.
 */
public class TALENT_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static ITALENTSkill convertToAdapter(ITALENT_Skill skill, ITALENTSkill target) {
		if (skill == null) {
			return null;
		}
		ITALENTSkill converted = target != null ? target : new TALENTSkillImpl();
		converted.setCockpitId(skill.getId());
		converted.setSubjectMLString_de(skill.getSubjectMLString_de());
		converted.setSubjectMLString_en(skill.getSubjectMLString_en());
		converted.setDescriptionMLString_de(skill.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(skill.getDescriptionMLString_en());
		converted.setObjexternalcontentproviderrecordid(skill.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(skill.getObjcreation());
		converted.setObjlastmodified(skill.getObjlastmodified());
		return converted;
	}
}
