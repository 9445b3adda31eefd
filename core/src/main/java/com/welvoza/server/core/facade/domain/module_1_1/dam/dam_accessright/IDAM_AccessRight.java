/*
 * An access right links an access group, which is itself an identity, to a technical service and a
 * business service. Each getter returns the concrete domain class, while its setter takes the
 * facade interface. Callers can therefore pass any implementation and still read back the domain
 * type.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

/**
 * An access right to a technical or business service, granted through its access group.
 */
public interface IDAM_AccessRight extends IBASE_Object {

	SERVICE_TechService getForTechService();

	void setForTechService(ISERVICE_TechService forTechService);

	SERVICE_Service getForBusinessService();

	void setForBusinessService(ISERVICE_Service forBusinessService);

	/**
	 * The group is typed as a plain identity, so the types allow any DAM identity to serve as a
	 * group.
	 */
	DAM_Identity getAccessGroup();

	void setAccessGroup(IDAM_Identity accessGroup);
}
