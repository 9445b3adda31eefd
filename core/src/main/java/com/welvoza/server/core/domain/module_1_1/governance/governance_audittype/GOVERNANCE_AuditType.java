/*
 * Persistent audit type entity that holds what audits of this type draw on: roles and teams given
 * full access, three lists of default dynamic tasks, a default form, a default process with a text
 * stored as a large object, report templates and a prefix for item identifiers. Every many-to-many
 * list is kept in its own named join table, and the two many-to-one links are lazy foreign keys.
 * Apart from getDefaultProcessId, every accessor only reads or replaces a field, so any defaulting
 * or checking of these values happens outside this class.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_audittype;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;

import javax.persistence.FetchType;
import com.welvoza.server.core.domain.module_1_1.task.task_dynamictask.TASK_DynamicTask;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;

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
		// Stores the caller's list itself, not a copy, so later changes to that list show up in
		// this entity; passing null leaves the field null.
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
	/**
	 * The three default task lists share the element type TASK_DynamicTask and differ only in
	 * their join tables, which keeps pre, main and post tasks apart in the database; unlike the
	 * access lists they start as null, so callers must check for null before adding.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditType_preTasks")
	private List<TASK_DynamicTask> defaultDynamicPreTasks;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditType_tasks")
	private List<TASK_DynamicTask> defaultDynamicTasks;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditType_postTasks")
	private List<TASK_DynamicTask> defaultDynamicPostTasks;

	/**
	 * Many-to-one, so one form definition may be the default for several audit types.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition defaultForm;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditType_typeReports")
	private List<REPORTS_ReportTemplate> typeReports = new ArrayList<>();

	@Override
	public List<TASK_DynamicTask> getDefaultDynamicPreTasks() {
		return defaultDynamicPreTasks;
	}

	@Override
	public void setDefaultDynamicPreTasks(List<TASK_DynamicTask> defaultDynamicPreTasks) {
		this.defaultDynamicPreTasks = defaultDynamicPreTasks;
	}

	@Override
	public List<TASK_DynamicTask> getDefaultDynamicTasks() {
		return defaultDynamicTasks;
	}

	@Override
	public void setDefaultDynamicTasks(List<TASK_DynamicTask> defaultDynamicTasks) {
		this.defaultDynamicTasks = defaultDynamicTasks;
	}

	@Override
	public List<TASK_DynamicTask> getDefaultDynamicPostTasks() {
		return defaultDynamicPostTasks;
	}

	@Override
	public void setDefaultDynamicPostTasks(List<TASK_DynamicTask> defaultDynamicPostTasks) {
		this.defaultDynamicPostTasks = defaultDynamicPostTasks;
	}

	@Override
	public FORMS_FormDefinition getDefaultForm() {
		return defaultForm;
	}

	@Override
	public void setDefaultForm(IFORMS_FormDefinition defaultForm) {
		// Throws ClassCastException for an IFORMS_FormDefinition that is not a
		// FORMS_FormDefinition; null clears the default form.
		this.defaultForm = (FORMS_FormDefinition) defaultForm;
	}

	@Override
	public List<REPORTS_ReportTemplate> getTypeReports() {
		return typeReports;
	}

	@Override
	public void setTypeReports(List<REPORTS_ReportTemplate> typeReports) {
		this.typeReports = typeReports;
	}

	/**
	 * Plain column with no default value; it is null until set.
	 */
	private String itemIdentifierPrefix;

	@Override
	public String getItemIdentifierPrefix() {
		return itemIdentifierPrefix;
	}

	@Override
	public void setItemIdentifierPrefix(String itemIdentifierPrefix) {
		this.itemIdentifierPrefix = itemIdentifierPrefix;
	}

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private PROCESS_ProcessDescription defaultProcess;

	@Override
	public PROCESS_ProcessDescription getDefaultProcess() {
		return defaultProcess;
	}

	@Override
	public void setDefaultProcess(IPROCESS_ProcessDescription defaultProcess) {
		this.defaultProcess = (PROCESS_ProcessDescription) defaultProcess;
	}

	@Override
	public String getDefaultProcessId() {
		// Returns null instead of throwing when no default process is set: a type whose
		// defaultProcess is null yields null, and one linked to a process yields that process's
		// id.
		return defaultProcess != null ? defaultProcess.getId() : null;
	}

	@javax.persistence.Lob
	private String defaultProcessPost;

	@Override
	public String getDefaultProcessPost() {
		return defaultProcessPost;
	}

	@Override
	public void setDefaultProcessPost(String defaultProcessPost) {
		this.defaultProcessPost = defaultProcessPost;
	}
}
