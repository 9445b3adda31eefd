/*
 * Maps one filled-in response sheet of a poll as a workflow entity. It holds a lazily fetched link
 * to its poll and, as a plain string, the id of the object it was answered for. It also holds
 * optional links to an audit or an audit plan entry, a resolution date with the assignment that
 * resolved it, and a list of follow-up tasks. The entity holds only links and values; no method
 * here derives or checks anything across them.
 */
package com.welvoza.server.core.domain.module_1_1.poll.poll_response;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

/**
 * A response sheet of a poll for an object (the id of the object instance), e.g. within an audit or an audit plan entry, with its follow-up tasks.
 */
@Entity
public class POLL_Response extends BASE_ObjectMLWithWorkflow implements IPOLL_Response {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private POLL_Poll forPoll;

	/**
	 * A plain string, not a relation, so it can name an instance of any entity type, but the
	 * database keeps no foreign key for it.
	 */
	private String objectInstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Audit forAudit;

	/**
	 * Either audit link, both or neither may be set; the class enforces no choice between them.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditPlanEntry forAuditPlanEntry;

	private Date resolutionDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment resolvedBy;

	/**
	 * Starts empty under both constructors through the field initializer.
	 */
	@ManyToMany
	@JoinTable(name = "POLL_Response_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	public POLL_Response() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public POLL_Response(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public POLL_Poll getForPoll() {
		return forPoll;
	}

	@Override
	public void setForPoll(IPOLL_Poll forPoll) {
		// Downcast: null passes, and any other IPOLL_Poll implementation throws
		// ClassCastException. setResolvedBy casts the same way, while setForAudit and
		// setForAuditPlanEntry take the concrete types.
		this.forPoll = (POLL_Poll) forPoll;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public GOVERNANCE_Audit getForAudit() {
		return forAudit;
	}

	@Override
	public void setForAudit(GOVERNANCE_Audit forAudit) {
		this.forAudit = forAudit;
	}

	@Override
	public GOVERNANCE_AuditPlanEntry getForAuditPlanEntry() {
		return forAuditPlanEntry;
	}

	@Override
	public void setForAuditPlanEntry(GOVERNANCE_AuditPlanEntry forAuditPlanEntry) {
		this.forAuditPlanEntry = forAuditPlanEntry;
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
	public Date getResolutionDate() {
		return resolutionDate;
	}

	@Override
	public void setResolutionDate(Date resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	@Override
	public ORGANIZATION_Assignment getResolvedBy() {
		return resolvedBy;
	}

	@Override
	public void setResolvedBy(IORGANIZATION_Assignment resolvedBy) {
		this.resolvedBy = (ORGANIZATION_Assignment) resolvedBy;
	}
}
