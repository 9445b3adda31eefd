/*
 * One convertToAdapter maps a stored tiny URL to the client object, filling a given target or a
 * new LINKTinyUrl. It copies the id and the step the link leads to: action target, action type,
 * entity and entity instance.
 */
package com.welvoza.server.core.converter.module_1_1.links;

import com.welvoza.server.core.facade.domain.module_1_1.links.link_tinyurl.ILINK_TinyUrl;

import io.promind.adapter.facade.domain.module_1_1.links.link_tinyurl.ILINKTinyUrl;
import io.promind.adapter.facade.domain.module_1_1.links.link_tinyurl.LINKTinyUrl;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;

/**
 * Turns the links module's stored objects into the data a client receives.
 */
public class LINKS_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static ILINKTinyUrl convertToAdapter(ILINK_TinyUrl tinyUrl, ILINKTinyUrl target) {
		// A null source returns null and leaves any supplied target unchanged.
		if (tinyUrl == null) {
			return null;
		}
		ILINKTinyUrl converted = target != null ? target : new LINKTinyUrl();
		converted.setCockpitId(tinyUrl.getId());
		// Both enums are mapped by constant name, so a stored name missing from the adapter enum
		// throws IllegalArgumentException, while null stays null.
		converted.setStepActionTarget(tinyUrl.getStepActionTarget() != null ? USERXPActionTarget.valueOf(tinyUrl.getStepActionTarget().name()) : null);
		converted.setStepActionType(tinyUrl.getStepActionType() != null ? USERXPActionType.valueOf(tinyUrl.getStepActionType().name()) : null);
		converted.setStepForEntity(tinyUrl.getStepForEntity());
		converted.setStepForEntityInstance(tinyUrl.getStepForEntityInstance());
		return converted;
	}
}
