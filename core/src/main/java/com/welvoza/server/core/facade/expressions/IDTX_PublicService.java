package com.welvoza.server.core.facade.expressions;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.communication.facade.CockpitHttpResponse;

/**
 * The data exchange's public service ($dtx): takes objects from the outside systems (content
 * providers) that the program exchanges data with.
 */
public interface IDTX_PublicService {

	/**
	 * Fetches the item of this id from the content provider of the context key, without writing it
	 * back anywhere; the result is the item as fetched (e.g. a document with its local file).
	 */
	CockpitHttpResponse<IBASEObject> pullOnly(String contextKey, String itemId);
}
