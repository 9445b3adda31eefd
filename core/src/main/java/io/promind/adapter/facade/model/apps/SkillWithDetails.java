/*
 * Holds the result of a skill check as four separate properties, each set and read through plain
 * accessors; nothing ties them together, so a caller must fill each one.
 */
package io.promind.adapter.facade.model.apps;

import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;
import java.util.Date;

/**
 * A skill checked for an identity: whether the identity has it and when it expires.
 */
public class SkillWithDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private ITALENTSkill skill;
	private ObjectRef identityRef;
	/**
	 * A primitive, so a new instance reports false until setHasSkill is called.
	 */
	private boolean hasSkill;
	/**
	 * May stay null; nothing here derives it from the skill.
	 */
	private Date expiry;

	public ITALENTSkill getSkill() {
		return skill;
	}

	public void setSkill(ITALENTSkill skill) {
		this.skill = skill;
	}

	public ObjectRef getIdentityRef() {
		return identityRef;
	}

	public void setIdentityRef(ObjectRef identityRef) {
		this.identityRef = identityRef;
	}

	public boolean isHasSkill() {
		return hasSkill;
	}

	public void setHasSkill(boolean hasSkill) {
		this.hasSkill = hasSkill;
	}

	public Date getExpiry() {
		return expiry;
	}

	public void setExpiry(Date expiry) {
		this.expiry = expiry;
	}
}
