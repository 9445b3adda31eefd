/*
 * Declares the milestone facade, which ties a milestone to a business case and to the teams it is
 * meant for. The business case is set through its facade type ICASE_BusinessCase but read back as
 * the domain CASE_BusinessCase or as its id string.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A milestone of a project.
 */
public interface IPROJECT_Milestone extends IPROJECT_Base {

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(ICASE_BusinessCase businesscase);

	String getBusinesscaseId();

	/**
	 * The teams this milestone is for are set and read as a whole list of domain PROJECT_Team
	 * objects.
	 */
	List<PROJECT_Team> getForteams();

	void setForteams(List<PROJECT_Team> forteams);
}
