/*
 * Two overloads map a stored poll and a poll response to client objects, filling the given target
 * or a new one, and return null for a null source. Both copy the id, item identifier, external
 * record id, creation and modification dates, and the German subject and description. Responses
 * also hand on their object instance.
 */
package com.welvoza.server.core.converter.module_1_1.poll;

import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;

import io.promind.adapter.facade.domain.module_1_1.poll.poll_poll.IPOLLPoll;
import io.promind.adapter.facade.domain.module_1_1.poll.poll_poll.POLLPoll;
import io.promind.adapter.facade.domain.module_1_1.poll.poll_response.IPOLLResponse;
import io.promind.adapter.facade.domain.module_1_1.poll.poll_response.POLLResponse;

/**
 * Turns the stored polls into the data a client receives.
 */
public class POLL_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IPOLLPoll convertToAdapter(IPOLL_Poll poll, IPOLLPoll target) {
		if (poll == null) {
			return null;
		}
		// A reused target is updated in place; fields not set below keep the values it already
		// had.
		IPOLLPoll converted = target != null ? target : new POLLPoll();
		converted.setCockpitId(poll.getId());
		converted.setItemIdentifier(poll.getItemIdentifier());
		converted.setObjexternalcontentproviderrecordid(poll.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(poll.getObjcreation());
		converted.setObjlastmodified(poll.getObjlastmodified());
		// Only the German subject and description are copied, so the English texts of a reused
		// target stay as they were.
		converted.setSubjectMLString_de(poll.getSubjectMLString_de());
		converted.setDescriptionMLString_de(poll.getDescriptionMLString_de());
		return converted;
	}

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IPOLLResponse convertToAdapter(IPOLL_Response response, IPOLLResponse target) {
		if (response == null) {
			return null;
		}
		// The same target reuse as for polls, with POLLResponse as the fresh object.
		IPOLLResponse converted = target != null ? target : new POLLResponse();
		converted.setCockpitId(response.getId());
		converted.setItemIdentifier(response.getItemIdentifier());
		converted.setObjexternalcontentproviderrecordid(response.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(response.getObjcreation());
		converted.setObjlastmodified(response.getObjlastmodified());
		converted.setSubjectMLString_de(response.getSubjectMLString_de());
		converted.setDescriptionMLString_de(response.getDescriptionMLString_de());
		// Of the two overloads, only the response adds its object instance.
		converted.setObjectInstance(response.getObjectInstance());
		return converted;
	}
}
