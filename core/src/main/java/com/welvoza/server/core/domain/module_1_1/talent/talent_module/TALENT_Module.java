package com.welvoza.server.core.domain.module_1_1.talent.talent_module;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_module.ITALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill.ITALENT_Skill;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A training module and the skills it gives.
 */
@Entity
public class TALENT_Module extends BASE_Object implements ITALENT_Module {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	@JoinTable(name = "TALENT_Module_acquiredSkills")
	private List<TALENT_Skill> acquiredSkills = new ArrayList<>();

	public TALENT_Module() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TALENT_Module(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TALENT_Skill> getAcquiredSkills() {
		return acquiredSkills;
	}

	@Override
	public void setAcquiredSkills(List<TALENT_Skill> acquiredSkills) {
		this.acquiredSkills = acquiredSkills;
	}

	/** Whether the module gives this skill; false for none or when it gives no skills. */
	public boolean containsAcquiredSkills(ITALENT_Skill skill) {
		return skill != null && acquiredSkills != null && acquiredSkills.contains(skill);
	}
}
