/*
 * Declares the team facade, which holds only its members as a list of domain PROJECT_Member
 * objects that is read and set as a whole.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_team;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import java.util.List;

/**
 * A team of members.
 */
public interface IPROJECT_Team extends IBASE_Object {

	List<PROJECT_Member> getTeammembers();

	void setTeammembers(List<PROJECT_Member> teammembers);
}
