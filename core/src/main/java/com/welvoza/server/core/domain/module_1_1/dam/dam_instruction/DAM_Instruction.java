/*
 * Maps one instruction of an identity as a JPA entity. It holds the identity, a timestamp and two
 * many-to-many lists, the skills acquired and the modules they came from, each in its own named
 * join table. The identity is a lazy reference set by casting from the facade interface, while
 * both lists are exchanged as live lists of entities.
 */
package com.welvoza.server.core.domain.module_1_1.dam.dam_instruction;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_instruction.IDAM_Instruction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An instruction (briefing, training) of an identity and the skills it acquired there, directly or from the modules.
 */
@Entity
public class DAM_Instruction extends BASE_Object implements IDAM_Instruction {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy; the setter casts from IDAM_Identity, so null clears it and other implementations throw
	 * ClassCastException.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Identity forIdentity;

	/**
	 * Stores date and time of day; neither constructor assigns it, so it is null until set or
	 * loaded.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date instructionDate;

	/**
	 * Both lists are created at declaration and so are empty, not null, after either constructor.
	 * The two are independent: adding a module here does not add its skills to aquiredSkills, and
	 * the class derives neither from the other.
	 */
	@ManyToMany
	@JoinTable(name = "DAM_Instruction_aquiredSkills")
	private List<TALENT_Skill> aquiredSkills = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "DAM_Instruction_fromModules")
	private List<TALENT_Module> fromModules = new ArrayList<>();

	public DAM_Instruction() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_Instruction(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DAM_Identity getForIdentity() {
		return forIdentity;
	}

	@Override
	public void setForIdentity(IDAM_Identity forIdentity) {
		this.forIdentity = (DAM_Identity) forIdentity;
	}

	@Override
	public Date getInstructionDate() {
		return instructionDate;
	}

	@Override
	public void setInstructionDate(Date instructionDate) {
		this.instructionDate = instructionDate;
	}

	@Override
	public List<TALENT_Skill> getAquiredSkills() {
		return aquiredSkills;
	}

	/**
	 * Replaces the list object; the getter hands out the live list, so in-place edits also change
	 * what is persisted.
	 */
	@Override
	public void setAquiredSkills(List<TALENT_Skill> aquiredSkills) {
		this.aquiredSkills = aquiredSkills;
	}

	@Override
	public List<TALENT_Module> getFromModules() {
		return fromModules;
	}

	@Override
	public void setFromModules(List<TALENT_Module> fromModules) {
		this.fromModules = fromModules;
	}
}
