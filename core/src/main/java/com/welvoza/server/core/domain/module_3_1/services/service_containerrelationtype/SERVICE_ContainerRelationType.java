package com.welvoza.server.core.domain.module_3_1.services.service_containerrelationtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelationtype.ISERVICE_ContainerRelationType;

import javax.persistence.Entity;

/**
 * A type of relation between a container and a node.
 */
@Entity
public class SERVICE_ContainerRelationType extends BASE_ObjectML implements ISERVICE_ContainerRelationType {

	private static final long serialVersionUID = 1L;

	public SERVICE_ContainerRelationType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ContainerRelationType(boolean initDefaults) {
		super(initDefaults);
	}
}
