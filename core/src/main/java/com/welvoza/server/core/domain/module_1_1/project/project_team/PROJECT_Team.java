/*
 * Persists a team as an entity whose own state is one lazily loaded many-to-many list of members,
 * with everything else inherited from BASE_Object. The list is created only when defaults are
 * initialized, so the no-argument constructor and the false case leave it null until a setter
 * runs.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_team;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import java.util.ArrayList;

/**
 * A team of members.
 */
@Entity
public class PROJECT_Team extends BASE_Object implements IPROJECT_Team {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> teammembers;

	public PROJECT_Team() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Team(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.teammembers = new ArrayList<>();
		}
	}

	@Override
	public List<PROJECT_Member> getTeammembers() {
		// Hands out the stored list itself, so changes made to it change the team.
		return teammembers;
	}

	@Override
	public void setTeammembers(List<PROJECT_Member> teammembers) {
		this.teammembers = teammembers;
	}
}
