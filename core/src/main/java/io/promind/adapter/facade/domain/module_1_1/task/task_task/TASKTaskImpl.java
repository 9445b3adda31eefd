/*
 * Stores a task's data as plain fields: context code, assignment, candidates, instance form
 * settings, priority and assignee. Each candidate kind has two independent lists, one of objects
 * and one of ObjectRef references. The ByRef adders write only to the reference list, and nothing
 * keeps the two lists in step. All six lists start empty and have no setters, so they are never
 * null. Their getters hand out the live lists, which is the only way callers can fill the object
 * lists.
 */
package io.promind.adapter.facade.domain.module_1_1.task.task_task;

import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATIONBusinessUnit;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.ArrayList;
import java.util.List;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;

/**
 * A task as a client sends or receives it.
 */
public class TASKTaskImpl extends BASEObjectMLImpl implements ITASKTask {

	private static final long serialVersionUID = 1L;

	/**
	 * Shadows the private field of the same name in BASEObjectImpl. The overriding accessors below
	 * read and write only this copy.
	 */
	private String objexternalcontextcode;
	/**
	 * The assignment object and its reference are set separately. Setting one neither clears nor
	 * fills the other.
	 */
	private IORGANIZATIONAssignment assignedToAssignment;
	private ObjectRef assignedToAssignmentRef;
	private List<IORGANIZATIONAssignment> candidateAssignments = new ArrayList<>();
	private List<ObjectRef> candidateAssignmentsRef = new ArrayList<>();
	private List<IORGANIZATIONBusinessUnit> candidateBusinessUnits = new ArrayList<>();
	private List<ObjectRef> candidateBusinessUnitsRef = new ArrayList<>();
	private List<IBASEObjectML> candidateProcessRoles = new ArrayList<>();
	private List<ObjectRef> candidateProcessRolesRef = new ArrayList<>();
	/**
	 * A Boolean, so null (not set) is distinct from false. Nothing links it to whether the
	 * endpoints are set.
	 */
	private Boolean instanceForm;
	private String instanceFormEndpoint;
	private String instanceDataEndpoint;

	@Override
	public String getObjexternalcontextcode() {
		return objexternalcontextcode;
	}

	@Override
	public void setObjexternalcontextcode(String objexternalcontextcode) {
		this.objexternalcontextcode = objexternalcontextcode;
	}

	@Override
	public IORGANIZATIONAssignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(IORGANIZATIONAssignment assignedToAssignment) {
		this.assignedToAssignment = assignedToAssignment;
	}

	@Override
	public ObjectRef getAssignedToAssignmentRef() {
		return assignedToAssignmentRef;
	}

	@Override
	public void setAssignedToAssignmentRef(ObjectRef assignedToAssignmentRef) {
		this.assignedToAssignmentRef = assignedToAssignmentRef;
	}

	@Override
	public List<IORGANIZATIONAssignment> getCandidateAssignments() {
		return candidateAssignments;
	}

	@Override
	public List<ObjectRef> getCandidateAssignmentsRef() {
		return candidateAssignmentsRef;
	}

	@Override
	public void addCandidateAssignmentsByRef(ObjectRef ref) {
		// No null or duplicate check is made, so adding the same reference twice stores it twice.
		candidateAssignmentsRef.add(ref);
	}

	@Override
	public List<IORGANIZATIONBusinessUnit> getCandidateBusinessUnits() {
		return candidateBusinessUnits;
	}

	@Override
	public List<ObjectRef> getCandidateBusinessUnitsRef() {
		return candidateBusinessUnitsRef;
	}

	@Override
	public void addCandidateBusinessUnitsByRef(ObjectRef ref) {
		candidateBusinessUnitsRef.add(ref);
	}

	@Override
	public List<IBASEObjectML> getCandidateProcessRoles() {
		return candidateProcessRoles;
	}

	@Override
	public List<ObjectRef> getCandidateProcessRolesRef() {
		return candidateProcessRolesRef;
	}

	@Override
	public void addCandidateProcessRolesByRef(ObjectRef ref) {
		candidateProcessRolesRef.add(ref);
	}

	@Override
	public Boolean getInstanceForm() {
		return instanceForm;
	}

	@Override
	public void setInstanceForm(Boolean instanceForm) {
		this.instanceForm = instanceForm;
	}

	@Override
	public String getInstanceFormEndpoint() {
		return instanceFormEndpoint;
	}

	@Override
	public void setInstanceFormEndpoint(String instanceFormEndpoint) {
		this.instanceFormEndpoint = instanceFormEndpoint;
	}

	@Override
	public String getInstanceDataEndpoint() {
		return instanceDataEndpoint;
	}

	@Override
	public void setInstanceDataEndpoint(String instanceDataEndpoint) {
		this.instanceDataEndpoint = instanceDataEndpoint;
	}

	/**
	 * No range check; null when unset.
	 */
	private Integer priority;

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * Kept apart from assignedToAssignment; neither is derived from the other.
	 */
	private IDTXContributor assignee;

	public IDTXContributor getAssignee() {
		return assignee;
	}

	public void setAssignee(IDTXContributor assignee) {
		this.assignee = assignee;
	}
}
