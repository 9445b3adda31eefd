package com.welvoza.server.core.converter.module_1_1.poll;

import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;

import io.promind.adapter.facade.domain.module_1_1.poll.poll_poll.IPOLLPoll;
import io.promind.adapter.facade.domain.module_1_1.poll.poll_poll.POLLPoll;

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
		IPOLLPoll converted = target != null ? target : new POLLPoll();
		converted.setCockpitId(poll.getId());
		converted.setItemIdentifier(poll.getItemIdentifier());
		converted.setObjexternalcontentproviderrecordid(poll.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(poll.getObjcreation());
		converted.setObjlastmodified(poll.getObjlastmodified());
		converted.setSubjectMLString_de(poll.getSubjectMLString_de());
		converted.setDescriptionMLString_de(poll.getDescriptionMLString_de());
		return converted;
	}
}
