package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_entrybase;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

/**
 * An entry an identity owns at a technical service (an account, a mailbox, a key card).
 */
public interface IDAM_EntryBase extends IBASE_Object {

	DAM_Identity getOwner();

	void setOwner(IDAM_Identity owner);

	SERVICE_TechService getTechService();

	void setTechService(ISERVICE_TechService techService);
}
