package com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

/**
 * A response sheet of a poll for an object (the id of the object instance), e.g. within an audit or an audit plan entry, with its follow-up tasks.
 */
public interface IPOLL_Response extends IBASE_ObjectMLWithWorkflow {

	POLL_Poll getForPoll();

	/** Takes the forPoll as its facade. */
	void setForPoll(IPOLL_Poll forPoll);

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	GOVERNANCE_Audit getForAudit();

	void setForAudit(GOVERNANCE_Audit forAudit);

	GOVERNANCE_AuditPlanEntry getForAuditPlanEntry();

	void setForAuditPlanEntry(GOVERNANCE_AuditPlanEntry forAuditPlanEntry);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	Date getResolutionDate();

	void setResolutionDate(Date resolutionDate);

	ORGANIZATION_Assignment getResolvedBy();

	void setResolvedBy(IORGANIZATION_Assignment resolvedBy);
}
