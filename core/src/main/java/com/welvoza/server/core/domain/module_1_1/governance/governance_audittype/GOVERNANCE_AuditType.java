package com.welvoza.server.core.domain.module_1_1.governance.governance_audittype;

import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A type of audit: the process roles and the teams that have full access to the audits, audit plan entries and responses of this type.
 */
@Entity
public class GOVERNANCE_AuditType extends BASE_Object implements IGOVERNANCE_AuditType {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	@JoinTable(name = "GOVERNANCE_AuditType_fullAccessForRoles")
	private List<PROCESS_Role> fullAccessForRoles = new ArrayList<>();

	@ManyToMany
	@JoinTable(name = "GOVERNANCE_AuditType_fullAccessForTeams")
	private List<PROJECT_Team> fullAccessForTeams = new ArrayList<>();

	public GOVERNANCE_AuditType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditType(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<PROCESS_Role> getFullAccessForRoles() {
		return fullAccessForRoles;
	}

	@Override
	public void setFullAccessForRoles(List<PROCESS_Role> fullAccessForRoles) {
		this.fullAccessForRoles = fullAccessForRoles;
	}

	@Override
	public List<PROJECT_Team> getFullAccessForTeams() {
		return fullAccessForTeams;
	}

	@Override
	public void setFullAccessForTeams(List<PROJECT_Team> fullAccessForTeams) {
		this.fullAccessForTeams = fullAccessForTeams;
	}
}
