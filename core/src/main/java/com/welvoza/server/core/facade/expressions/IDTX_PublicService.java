package com.welvoza.server.core.facade.expressions;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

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

	/** The transfer profile of this id or external key; null when there is none. */
	IDTX_TransferProfile getTransferProfile(String idOrKey);

	/**
	 * Imports the item of this id (e.g. task/4711) from the context (given by key or id) into the
	 * program; the stored object, or null when nothing was imported.
	 */
	IBASE_Object importById(String contextIdentifier, String contextItemId);

	/** Starts the job of this external key; the result tells how the start went. */
	CockpitRestResponse<String> startRunJob(String objExternalKey);
}
