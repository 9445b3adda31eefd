package com.welvoza.server.core.facade.domain.module_1_1.process.process_securitydefinition;

import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * Who may access the objects (process descriptions, data objects …) that name this definition:
 * the members of its teams and the holders of its roles, within its client domain; read only when
 * readOnly is set.
 */
public interface IPROCESS_SecurityDefinition extends IBASE_Object {

	List<PROJECT_Team> getAccessTeams();

	void setAccessTeams(List<PROJECT_Team> accessTeams);

	/** The role names, separated by commas. */
	String getAccessRoles();

	void setAccessRoles(String accessRoles);

	Boolean getReadOnly();

	void setReadOnly(Boolean readOnly);
}
