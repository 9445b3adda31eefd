package com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.Date;

/**
 * The answer to one question (poll entry) in a response: its values as JSON response data, who resolved it and when.
 */
public interface IPOLL_ResponseEntry extends IBASE_ObjectMLWithWorkflow {

	POLL_Response getForResponse();

	/** Takes the forResponse as its facade. */
	void setForResponse(IPOLL_Response forResponse);

	POLL_Entry getForEntry();

	/** Takes the forEntry as its facade. */
	void setForEntry(IPOLL_Entry forEntry);

	String getResponseData();

	void setResponseData(String responseData);

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	ORGANIZATION_Assignment getResolvedBy();

	void setResolvedBy(ORGANIZATION_Assignment resolvedBy);

	Date getResolutionDate();

	void setResolutionDate(Date resolutionDate);

	/** The id of the question answered, or null without one. */
	String getForEntryId();

	/** The id of the assignment that resolved the answer, or null. */
	String getResolvedById();

	String getForResponseId();
}
