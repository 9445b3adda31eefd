/*
 * Maps a process role as a JPA entity: its start page and lazily loaded many-to-many links to
 * permissions, required skills, facility units, access rights, functions and tags, each link in
 * its own join table named on the field. Getters return the held lists themselves, so changes made
 * through them go to the entity. The permission list alone starts as null and is created on first
 * read, and containsGrantedPermissions goes through that getter to test a permission by id.
 */
package com.welvoza.server.core.domain.module_1_1.process.process_role;

import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A role in processes.
 */
@Entity
public class PROCESS_Role extends BASE_Object implements IPROCESS_Role {

	private static final long serialVersionUID = 1L;

	/** The start page of the role. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page indexPage;

	/** The permissions a holder of the role is granted (e.g. PERMISSION::1_1::APPROVECHILDBU). */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@JoinTable(name = "PROCESS_Role_grantedPermissions")
	private List<SECURITY_Permission> grantedPermissions;

	/**
	 * Starts as an empty list, so a new role returns a non-null list here unless setSkillsMustHave
	 * later puts null in.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_Role_skillsMustHave")
	private List<TALENT_Skill> skillsMustHave = new ArrayList<>();

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_Role_grantedAccessUnits")
	private List<FACILITY_Unit> grantedAccessUnits = new ArrayList<>();

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_Role_grantedAccessRights")
	private List<DAM_AccessRight> grantedAccessRights = new ArrayList<>();

	public PROCESS_Role() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_Role(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TALENT_Skill> getSkillsMustHave() {
		return skillsMustHave;
	}

	@Override
	public void setSkillsMustHave(List<TALENT_Skill> skillsMustHave) {
		// Replaces the list itself; passing null makes the getter return null, because unlike
		// grantedPermissions this field is not created on read.
		this.skillsMustHave = skillsMustHave;
	}

	@Override
	public List<FACILITY_Unit> getGrantedAccessUnits() {
		return grantedAccessUnits;
	}

	@Override
	public void setGrantedAccessUnits(List<FACILITY_Unit> grantedAccessUnits) {
		this.grantedAccessUnits = grantedAccessUnits;
	}

	@Override
	public List<DAM_AccessRight> getGrantedAccessRights() {
		return grantedAccessRights;
	}

	@Override
	public List<SECURITY_Permission> getGrantedPermissions() {
		// The field has no initializer, so a new role holds null here; creating the list on first
		// read lets callers and containsGrantedPermissions iterate without a null check.
		if (grantedPermissions == null) {
			grantedPermissions = new java.util.ArrayList<>();
		}
		return grantedPermissions;
	}

	/** Whether the role grants the permission (by its id). */
	public boolean containsGrantedPermissions(SECURITY_Permission permission) {
		// A null argument never matches, whatever the list holds.
		if (permission == null) {
			return false;
		}
		for (SECURITY_Permission granted : getGrantedPermissions()) {
			// Matches by id, not by object identity: a role granting permissions with ids p1 and
			// p2 returns true for any permission object whose getId is p2. Null entries in the
			// list are skipped.
			if (granted != null && java.util.Objects.equals(granted.getId(), permission.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public CMS_Page getIndexPage() {
		return indexPage;
	}

	@Override
	public void setIndexPage(CMS_Page indexPage) {
		this.indexPage = indexPage;
	}

	/** The business functions the role carries out. */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "PROCESS_Role_assignedFunctions")
	private List<com.welvoza.server.core.domain.module_1_1.process.process_function.PROCESS_Function> assignedFunctions = new ArrayList<>();

	/** The tags that matter for the role. */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "PROCESS_Role_relevantTags")
	private List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> relevantTags = new ArrayList<>();

	/**
	 * Returns the held list, so adding to it changes the functions linked through the
	 * PROCESS_Role_assignedFunctions join table.
	 */
	public List<com.welvoza.server.core.domain.module_1_1.process.process_function.PROCESS_Function> getAssignedFunctions() {
		return assignedFunctions;
	}

	public List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> getRelevantTags() {
		return relevantTags;
	}
}
