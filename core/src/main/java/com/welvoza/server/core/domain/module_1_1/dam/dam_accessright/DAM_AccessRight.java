/*
 * Maps an access right as a JPA entity with lazy references to a technical service, a business
 * service and an identity acting as its access group, each set independently. Every setter takes
 * the facade interface and stores the concrete entity by casting, so only instances of the
 * matching entity class, or null, can be passed. The named query declared here returns roles, not
 * access rights. It yields each distinct PROCESS_Role whose grantedAccessRights contain the bound
 * accessRight parameter, sorted by objname.
 */
package com.welvoza.server.core.domain.module_1_1.dam.dam_accessright;

import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * An access right to a technical or business service, granted through its access group.
 */
@Entity
@NamedQuery(name = "dam.accessrightForRole", query = "SELECT DISTINCT r FROM PROCESS_Role r JOIN r.grantedAccessRights a WHERE a = :accessRight ORDER BY r.objname")
public class DAM_AccessRight extends BASE_Object implements IDAM_AccessRight {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy, so reading the service outside an open persistence context can fail; the same holds
	 * for the two references below.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_TechService forTechService;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Service forBusinessService;

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Identity accessGroup;

	public DAM_AccessRight() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_AccessRight(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_TechService getForTechService() {
		return forTechService;
	}

	@Override
	public void setForTechService(ISERVICE_TechService forTechService) {
		// A null argument passes the cast and clears the link; any other ISERVICE_TechService
		// implementation throws ClassCastException here.
		this.forTechService = (SERVICE_TechService) forTechService;
	}

	@Override
	public SERVICE_Service getForBusinessService() {
		return forBusinessService;
	}

	@Override
	public void setForBusinessService(ISERVICE_Service forBusinessService) {
		this.forBusinessService = (SERVICE_Service) forBusinessService;
	}

	@Override
	public DAM_Identity getAccessGroup() {
		return accessGroup;
	}

	@Override
	public void setAccessGroup(IDAM_Identity accessGroup) {
		this.accessGroup = (DAM_Identity) accessGroup;
	}
}
