package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;

import com.welvoza.server.core.domain.module_1_1.task.task_dynamictask.TASK_DynamicTask;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplate;

/**
 * A type of audit: the process roles and the teams that have full access to the audits, audit plan entries and responses of this type.
 */
public interface IGOVERNANCE_AuditType extends IBASE_Object {

	List<PROCESS_Role> getFullAccessForRoles();

	void setFullAccessForRoles(List<PROCESS_Role> fullAccessForRoles);

	List<PROJECT_Team> getFullAccessForTeams();

	void setFullAccessForTeams(List<PROJECT_Team> fullAccessForTeams);

	List<TASK_DynamicTask> getDefaultDynamicPreTasks();

	void setDefaultDynamicPreTasks(List<TASK_DynamicTask> defaultDynamicPreTasks);

	List<TASK_DynamicTask> getDefaultDynamicTasks();

	void setDefaultDynamicTasks(List<TASK_DynamicTask> defaultDynamicTasks);

	List<TASK_DynamicTask> getDefaultDynamicPostTasks();

	void setDefaultDynamicPostTasks(List<TASK_DynamicTask> defaultDynamicPostTasks);

	FORMS_FormDefinition getDefaultForm();

	void setDefaultForm(IFORMS_FormDefinition defaultForm);

	List<REPORTS_ReportTemplate> getTypeReports();

	void setTypeReports(List<REPORTS_ReportTemplate> typeReports);

	/** The prefix of the numbers of the audits of this type (e.g. ISO). */
	String getItemIdentifierPrefix();

	void setItemIdentifierPrefix(String itemIdentifierPrefix);

	/** The process started for the audits of this type. */
	PROCESS_ProcessDescription getDefaultProcess();

	void setDefaultProcess(IPROCESS_ProcessDescription defaultProcess);

	String getDefaultProcessId();

	/** The variables (JSON) the default process is started with. */
	String getDefaultProcessPost();

	void setDefaultProcessPost(String defaultProcessPost);
}
