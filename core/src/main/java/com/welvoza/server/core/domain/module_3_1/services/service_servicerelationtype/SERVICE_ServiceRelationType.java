package com.welvoza.server.core.domain.module_3_1.services.service_servicerelationtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelationtype.ISERVICE_ServiceRelationType;

import javax.persistence.Entity;

/**
 * A type of relation between a service and another object.
 */
@Entity
public class SERVICE_ServiceRelationType extends BASE_ObjectML implements ISERVICE_ServiceRelationType {

	private static final long serialVersionUID = 1L;

	public SERVICE_ServiceRelationType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceRelationType(boolean initDefaults) {
		super(initDefaults);
	}
}
