package com.welvoza.server.core.domain.module_1_1.talent.talent_skill;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;

import javax.persistence.Entity;

/**
 * A skill a person acquires (through instructions and training modules) and that units, zones and
 * roles require.
 */
@Entity
public class TALENT_Skill extends BASE_Object implements ITALENT_Skill {

	private static final long serialVersionUID = 1L;

	/** For how many days after the instruction the skill holds; it holds without end when null. */
	private Integer validDays;

	public TALENT_Skill() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TALENT_Skill(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Integer getValidDays() {
		return validDays;
	}

	@Override
	public void setValidDays(Integer validDays) {
		this.validDays = validDays;
	}
}
