package com.welvoza.server.core.facade.dataexchange;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;

/**
 * The data exchange's converter between stored objects and the clients' objects.
 */
public interface IDTX_ClientConverter {

	/**
	 * Converts the stored object through the transfer profile (given by id or external key); the result
	 * holds the converted object and the source as the clients see it, or is null when nothing converts.
	 */
	DTX_ClientConverted<IBASEObjectML> convertObjectById(String transferProfileId, IBASE_Object source);
}
