package com.welvoza.server.core.facade.domain.module_1_1.data.data_object;

import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.domain.module_1_1.data.data_objecttype.DATA_ObjectType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.util.List;

/**
 * A data object of a data object type holding a list of data entries: assigned to an assignment
 * or to candidate teams, guarded by a security definition, with follow-up tasks.
 */
public interface IDATA_Object extends IBASE_ObjectML {

	DATA_ObjectType getObjectType();

	void setObjectType(DATA_ObjectType objectType);

	List<DATA_Entry> getListEntries();

	void setListEntries(List<DATA_Entry> listEntries);

	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(ORGANIZATION_Assignment assignedToAssignment);

	/** The id of the assignment it is assigned to, or null. */
	String getAssignedToAssignmentId();

	List<PROJECT_Team> getCandidateTeams();

	void setCandidateTeams(List<PROJECT_Team> candidateTeams);

	PROCESS_SecurityDefinition getSecurityDefinition();

	void setSecurityDefinition(PROCESS_SecurityDefinition securityDefinition);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	/** Adds the task to its follow-up tasks, once. */
	void addFollowuptasks(TASK_Task task);
}
