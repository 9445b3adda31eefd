/*
 * JPA entity that links a data object to its type, its list of entries, an assignment, candidate
 * teams, a security definition and follow-up tasks. Only the entry list cascades persist and
 * merge, so saving or merging the object also saves new or changed entries. Teams, tasks and the
 * other links are not cascaded and must refer to rows that are already stored. The no-arg
 * constructor leaves every list null, while the initDefaults constructor creates empty lists.
 * addFollowuptasks copes with either state.
 */
package com.welvoza.server.core.domain.module_1_1.data.data_object;

import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.domain.module_1_1.data.data_objecttype.DATA_ObjectType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_object.IDATA_Object;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A data object of a data object type holding a list of data entries (stored and merged with it):
 * assigned to an assignment or to candidate teams, guarded by a security definition, with
 * follow-up tasks.
 */
@Entity
public class DATA_Object extends BASE_Object implements IDATA_Object {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DATA_ObjectType objectType;

	/**
	 * Has its own join table. Because of PERSIST and MERGE, entries reachable through this list
	 * are saved along with the object. REMOVE is not cascaded, so deleting the object leaves its
	 * entries in place.
	 */
	@ManyToMany(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinTable(name = "DATA_Object_listEntries")
	private List<DATA_Entry> listEntries;

	/**
	 * Lazy single link. A null value means the object has no assignment, and
	 * getAssignedToAssignmentId then returns null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	/**
	 * No cascade, so every team in this list must already be stored before the object is saved.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "DATA_Object_candidateTeams")
	private List<PROJECT_Team> candidateTeams;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_SecurityDefinition securityDefinition;

	/**
	 * Join table for follow-up tasks. There is no cascade, so tasks must be stored separately.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "DATA_Object_followuptasks")
	private List<TASK_Task> followuptasks;

	public DATA_Object() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DATA_Object(boolean initDefaults) {
		super(initDefaults);
		// With false, all three lists stay null, just as they do after the no-arg constructor.
		// Callers of the getters must therefore allow for null.
		if (initDefaults) {
			this.listEntries = new ArrayList<>();
			this.candidateTeams = new ArrayList<>();
			this.followuptasks = new ArrayList<>();
		}
	}

	@Override
	public DATA_ObjectType getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(DATA_ObjectType objectType) {
		this.objectType = objectType;
	}

	@Override
	public List<DATA_Entry> getListEntries() {
		return listEntries;
	}

	@Override
	public void setListEntries(List<DATA_Entry> listEntries) {
		this.listEntries = listEntries;
	}

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(ORGANIZATION_Assignment assignedToAssignment) {
		this.assignedToAssignment = assignedToAssignment;
	}

	@Override
	public String getAssignedToAssignmentId() {
		// Gives only the assignment's id instead of the whole entity, and null when no assignment
		// is set.
		return assignedToAssignment != null ? assignedToAssignment.getId() : null;
	}

	@Override
	public List<PROJECT_Team> getCandidateTeams() {
		return candidateTeams;
	}

	@Override
	public void setCandidateTeams(List<PROJECT_Team> candidateTeams) {
		this.candidateTeams = candidateTeams;
	}

	@Override
	public PROCESS_SecurityDefinition getSecurityDefinition() {
		return securityDefinition;
	}

	@Override
	public void setSecurityDefinition(PROCESS_SecurityDefinition securityDefinition) {
		this.securityDefinition = securityDefinition;
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public void addFollowuptasks(TASK_Task task) {
		// Creates the list on the first add, so this works on instances from either constructor
		// and after setFollowuptasks(null).
		if (followuptasks == null) {
			followuptasks = new ArrayList<>();
		}
		// Null tasks are ignored. Duplicates are found with equals in a linear scan, so adding the
		// same task twice leaves a single entry.
		if (task != null && !followuptasks.contains(task)) {
			followuptasks.add(task);
		}
	}
}
