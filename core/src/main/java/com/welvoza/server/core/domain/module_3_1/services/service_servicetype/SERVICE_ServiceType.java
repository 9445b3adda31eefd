package com.welvoza.server.core.domain.module_3_1.services.service_servicetype;

import com.welvoza.server.core.domain.module_3_1.services.service_typebase.SERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicetype.ISERVICE_ServiceType;

import javax.persistence.Entity;

/**
 * A type of business service (the groups of the service tree), with its tags.
 */
@Entity
public class SERVICE_ServiceType extends SERVICE_TypeBase implements ISERVICE_ServiceType {

	private static final long serialVersionUID = 1L;

	public SERVICE_ServiceType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceType(boolean initDefaults) {
		super(initDefaults);
	}
}
