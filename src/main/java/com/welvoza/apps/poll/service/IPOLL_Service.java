package com.welvoza.apps.poll.service;

import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;
import java.util.Map;

/**
 * The poll service other modules use: polls made from tagged questions, response sheets requested
 * for objects, and the answers of a response read and written.
 */
public interface IPOLL_Service {

	/** The answers of a response; empty for any other object. */
	List<IPOLL_ResponseEntry> responseDetails(IBASE_Object instance);

	/** Whether both the response and the question exist. */
	boolean isAccessAllowed(String responseId, String entryId, boolean createIfEmpty);

	/** The answer to the question in the response, made (and stored) when there is none and createIfEmpty. */
	IPOLL_ResponseEntry getResponse(String responseId, String entryId, boolean createIfEmpty);

	/** The answer's values (its JSON response data); empty when it has none. */
	Map<String, Object> getResponseData(IPOLL_ResponseEntry response);

	/** Sets one value of the answer (an attribute of the answer itself with the prefix "instance.") and stores it. */
	void updateResponseValue(IPOLL_ResponseEntry response, String attrId, Object value);

	/** The question's definition (its JSON entry data); empty when it has none. */
	Map<String, Object> getEntryDefinition(String entryId);

	/** A new poll of the questions carrying the tag; null when the tag is unknown or has no questions. */
	IPOLL_Poll newPollForTag(Object tagIdOrKey, String titleDE, String descriptionDE, Object additionalData);

	/** A new response sheet of the poll for the object. */
	IPOLL_Response requestResponse(IPOLL_Poll poll, Object forInstance, String titleDE, String descriptionDE, Object additionalData);
}
