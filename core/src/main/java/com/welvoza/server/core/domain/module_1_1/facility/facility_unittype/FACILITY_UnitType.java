package com.welvoza.server.core.domain.module_1_1.facility.facility_unittype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A type (or use) of units, with the skills a person must have to work in a unit of it.
 */
@Entity
public class FACILITY_UnitType extends BASE_Object implements IFACILITY_UnitType {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "FACILITY_UnitType_skillsMustHave")
	private List<TALENT_Skill> skillsMustHave = new ArrayList<>();

	public FACILITY_UnitType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public FACILITY_UnitType(boolean initDefaults) {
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
