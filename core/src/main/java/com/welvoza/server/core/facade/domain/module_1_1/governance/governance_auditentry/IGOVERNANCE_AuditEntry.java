package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A part of an audit: the tag whose poll entries make up its questionnaire.
 */
public interface IGOVERNANCE_AuditEntry extends IBASE_Object {

	TAG_Tag getPollEntryTag();

	/** Takes the tag as its facade. */
	void setPollEntryTag(ITAG_Tag pollEntryTag);

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	/** The poll the audit entry is answered with. */
	POLL_Poll getPoll();

	void setPoll(IPOLL_Poll poll);

	String getPollId();
}
