package com.welvoza.server.core.domain.module_1_1.facility.facility_zone;

import com.welvoza.server.core.domain.module_1_1.facility.facility_base.FACILITY_Base;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_zone.IFACILITY_Zone;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A zone that units belong to, with the skills a person must have to work in it.
 */
@Entity
public class FACILITY_Zone extends FACILITY_Base implements IFACILITY_Zone {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "FACILITY_Zone_skillsMustHave")
	private List<TALENT_Skill> skillsMustHave = new ArrayList<>();

	public FACILITY_Zone() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_Zone(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TALENT_Skill> getSkillsMustHave() {
		return skillsMustHave;
	}

	@Override
	public void setSkillsMustHave(List<TALENT_Skill> skillsMustHave) {
		this.skillsMustHave = skillsMustHave;
	}
}
