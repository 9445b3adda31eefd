package com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition;

import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_securitydefinition.IPROCESS_SecurityDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * Who may access the objects (process descriptions, data objects …) that name this definition:
 * the members of its teams and the holders of its roles, within its client domain; read only when
 * readOnly is set.
 */
@Entity
public class PROCESS_SecurityDefinition extends BASE_Object implements IPROCESS_SecurityDefinition {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_SecurityDefinition_accessTeams")
	private List<PROJECT_Team> accessTeams;

	private String accessRoles;

	private Boolean readOnly;

	public PROCESS_SecurityDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_SecurityDefinition(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.accessTeams = new ArrayList<>();
			this.readOnly = Boolean.FALSE;
		}
	}

	@Override
	public List<PROJECT_Team> getAccessTeams() {
		return accessTeams;
	}

	@Override
	public void setAccessTeams(List<PROJECT_Team> accessTeams) {
		this.accessTeams = accessTeams;
	}

	@Override
	public String getAccessRoles() {
		return accessRoles;
	}

	@Override
	public void setAccessRoles(String accessRoles) {
		this.accessRoles = accessRoles;
	}

	@Override
	public Boolean getReadOnly() {
		return readOnly;
	}

	@Override
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
}
