/*
 * JPA entity for one checklist entry. It holds two separate assignment links (the worker and the
 * resolver), a resolution time, nested child entries, attached documents, and back-links to the
 * checklist and entry it came from. Every reference is lazy, and each *Id getter returns the
 * referenced object's id or null when unset, so callers need no null check. addAttachments creates
 * the attachments list on first use and keeps nulls and duplicates out of it, while the list
 * setter and getter pass the list itself in and out.
 */
package com.welvoza.server.core.domain.module_1_1.task.task_checklistentry;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.task.task_checklist.TASK_Checklist;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklist.ITASK_Checklist;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;


/**
 * An entry of a checklist, of a task or of a checklist template: who works on it, who resolved it and
 * when, its sub-entries and the template entry it was copied from.
 */
@Entity
public class TASK_ChecklistEntry extends BASE_ObjectMLWithWorkflow implements ITASK_ChecklistEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * This foreign key is separate from resolvedBy, so the assignee and the resolver can differ or
	 * be unset independently.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment resolvedBy;

	/**
	 * Stored with date and time. No method here sets it together with resolvedBy, so callers must
	 * keep the two in step.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date resolutionDate;

	/**
	 * A self-referencing many-to-many through TASK_ChecklistEntry_children, so one entry may
	 * appear as a child under several parents.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "TASK_ChecklistEntry_children")
	private List<TASK_ChecklistEntry> checkListChildren;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTENT_Document> attachments;

	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_Checklist fromChecklist;

	/**
	 * Points to another entry of this same type and is independent of checkListChildren; setting
	 * one does not touch the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_ChecklistEntry fromChecklistEntry;

	public TASK_ChecklistEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TASK_ChecklistEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment) {
		// The cast needs an ORGANIZATION_Assignment, so any other IORGANIZATION_Assignment
		// implementation throws ClassCastException.
		this.assignedToAssignment = (ORGANIZATION_Assignment) assignedToAssignment;
	}

	@Override
	public String getAssignedToAssignmentId() {
		return assignedToAssignment != null ? assignedToAssignment.getId() : null;
	}

	@Override
	public ORGANIZATION_Assignment getResolvedBy() {
		return resolvedBy;
	}

	@Override
	public void setResolvedBy(IORGANIZATION_Assignment resolvedBy) {
		this.resolvedBy = (ORGANIZATION_Assignment) resolvedBy;
	}

	@Override
	public String getResolvedById() {
		return resolvedBy != null ? resolvedBy.getId() : null;
	}

	@Override
	public Date getResolutionDate() {
		return resolutionDate;
	}

	@Override
	public void setResolutionDate(Date resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	@Override
	public List<TASK_ChecklistEntry> getCheckListChildren() {
		return checkListChildren;
	}

	@Override
	public void setCheckListChildren(List<TASK_ChecklistEntry> checkListChildren) {
		this.checkListChildren = checkListChildren;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
	}

	@Override
	public void addAttachments(ICONTENT_Document entry) {
		// The field has no initializer, so the first add creates the list; getAttachments can
		// still return null before any add.
		if (attachments == null) {
			attachments = new ArrayList<>();
		}
		// Skips null and any document already present by equals. Adding the same document twice
		// therefore leaves one element.
		if (entry != null && !attachments.contains(entry)) {
			attachments.add((CONTENT_Document) entry);
		}
	}

	@Override
	public void removeAttachments(ICONTENT_Document entry) {
		if (attachments != null) {
			// With no list there is nothing to remove. List.remove drops only the first equal
			// element and leaves the list unchanged for an absent one.
			attachments.remove(entry);
		}
	}

	@Override
	public TASK_Checklist getFromChecklist() {
		return fromChecklist;
	}

	@Override
	public void setFromChecklist(ITASK_Checklist fromChecklist) {
		this.fromChecklist = (TASK_Checklist) fromChecklist;
	}

	@Override
	public String getFromChecklistId() {
		return fromChecklist != null ? fromChecklist.getId() : null;
	}

	@Override
	public TASK_ChecklistEntry getFromChecklistEntry() {
		return fromChecklistEntry;
	}

	@Override
	public void setFromChecklistEntry(ITASK_ChecklistEntry fromChecklistEntry) {
		this.fromChecklistEntry = (TASK_ChecklistEntry) fromChecklistEntry;
	}

	@Override
	public String getFromChecklistEntryId() {
		return fromChecklistEntry != null ? fromChecklistEntry.getId() : null;
	}

	/**
	 * A free string stored in its own column; no method here ties it to the other fields.
	 */
	private String objectInstance;

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}
}
