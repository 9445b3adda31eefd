/*
 * Persists one audit entry as a JPA entity holding a lazy link to a tag, a lazy link to a poll and
 * a free-text objectInstance string. The interface setters cast to the entity classes, and
 * getPollId returns the poll's id or null.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A part of an audit: the tag whose poll entries make up its questionnaire.
 */
@Entity
public class GOVERNANCE_AuditEntry extends BASE_Object implements IGOVERNANCE_AuditEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * setPollEntryTag casts its ITAG_Tag argument, so only a TAG_Tag or null is accepted without
	 * ClassCastException.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private TAG_Tag pollEntryTag;

	/**
	 * Plain text with no format check here; what it names is left to callers.
	 */
	private String objectInstance;

	public GOVERNANCE_AuditEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public TAG_Tag getPollEntryTag() {
		return pollEntryTag;
	}

	@Override
	public void setPollEntryTag(ITAG_Tag pollEntryTag) {
		this.pollEntryTag = (TAG_Tag) pollEntryTag;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	/**
	 * Plan entries are found for an audit entry through GOVERNANCE_AuditPlanEntry's named query,
	 * which matches this entity with MEMBER OF.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private POLL_Poll poll;

	@Override
	public POLL_Poll getPoll() {
		return poll;
	}

	@Override
	public void setPoll(IPOLL_Poll poll) {
		this.poll = (POLL_Poll) poll;
	}

	@Override
	public String getPollId() {
		return poll != null ? poll.getId() : null;
	}
}
