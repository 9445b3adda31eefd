package com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry;

import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_checklist.TASK_Checklist;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklist.ITASK_Checklist;
import java.util.Date;
import java.util.List;

/**
 * An entry of a checklist, of a task or of a checklist template: who works on it, who resolved it and
 * when, its sub-entries and the template entry it was copied from.
 */
public interface ITASK_ChecklistEntry extends IBASE_ObjectMLWithWorkflow {

	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	String getAssignedToAssignmentId();

	ORGANIZATION_Assignment getResolvedBy();

	void setResolvedBy(IORGANIZATION_Assignment resolvedBy);

	String getResolvedById();

	Date getResolutionDate();

	void setResolutionDate(Date resolutionDate);

	List<TASK_ChecklistEntry> getCheckListChildren();

	void setCheckListChildren(List<TASK_ChecklistEntry> checkListChildren);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	void addAttachments(ICONTENT_Document entry);

	void removeAttachments(ICONTENT_Document entry);

	TASK_Checklist getFromChecklist();

	void setFromChecklist(ITASK_Checklist fromChecklist);

	String getFromChecklistId();

	TASK_ChecklistEntry getFromChecklistEntry();

	void setFromChecklistEntry(ITASK_ChecklistEntry fromChecklistEntry);

	String getFromChecklistEntryId();

	/** The id of the object the entry was made for. */
	void setObjectInstance(String objectInstance);
}
