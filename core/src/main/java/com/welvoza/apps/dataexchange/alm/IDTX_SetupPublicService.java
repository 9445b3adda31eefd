package com.welvoza.apps.dataexchange.alm;

import io.promind.communication.facade.CockpitHttpResponse;

/**
 * The data exchange's setup service: creates or refreshes a data exchange context.
 */
public interface IDTX_SetupPublicService {

	/**
	 * Creates the context of this key (named contextName, of the content provider type typeName, e.g.
	 * REMOTE) or refreshes it when it exists; a success when it is set up.
	 */
	CockpitHttpResponse<String> setupOrUpdateConfiguration(String contextKey, String contextName, String typeName);
}
