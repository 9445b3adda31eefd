/*
 * Describes a task's data on top of the task base: the assignment it is assigned to, plus
 * candidate assignments, business units and process roles. Each is reachable both as objects and
 * as ObjectRef references. It also holds a form flag, form and data endpoints, a priority and an
 * assignee. The candidate object lists have only getters, and the adders take references only, so
 * callers fill the object lists through the lists the getters return.
 */
package io.promind.adapter.facade.domain.module_1_1.task.task_task;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATIONBusinessUnit;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.task.task_taskbase.ITASKTaskBase;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;

/**
 * A task as a client sends or receives it: its assignee and candidates (as objects or references)
 * and, for a task of a process, the endpoints of its form and data.
 */
public interface ITASKTask extends ITASKTaskBase {

	/**
	 * Redeclares the base object's context code accessors so a task states them in its own
	 * contract.
	 */
	String getObjexternalcontextcode();

	void setObjexternalcontextcode(String objexternalcontextcode);

	IORGANIZATIONAssignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATIONAssignment assignedToAssignment);

	ObjectRef getAssignedToAssignmentRef();

	void setAssignedToAssignmentRef(ObjectRef assignedToAssignmentRef);

	List<IORGANIZATIONAssignment> getCandidateAssignments();

	List<ObjectRef> getCandidateAssignmentsRef();

	/**
	 * Adds to the reference list only; getCandidateAssignments is not affected.
	 */
	void addCandidateAssignmentsByRef(ObjectRef ref);

	List<IORGANIZATIONBusinessUnit> getCandidateBusinessUnits();

	List<ObjectRef> getCandidateBusinessUnitsRef();

	void addCandidateBusinessUnitsByRef(ObjectRef ref);

	List<IBASEObjectML> getCandidateProcessRoles();

	List<ObjectRef> getCandidateProcessRolesRef();

	void addCandidateProcessRolesByRef(ObjectRef ref);

	Boolean getInstanceForm();

	void setInstanceForm(Boolean instanceForm);

	String getInstanceFormEndpoint();

	void setInstanceFormEndpoint(String instanceFormEndpoint);

	String getInstanceDataEndpoint();

	void setInstanceDataEndpoint(String instanceDataEndpoint);

	Integer getPriority();

	void setPriority(Integer priority);

	IDTXContributor getAssignee();

	void setAssignee(IDTXContributor assignee);
}
