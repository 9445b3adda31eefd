package com.welvoza.server.core.domain.module_3_1.services.service_priority;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;

import javax.persistence.Entity;

/**
 * A priority level.
 */
@Entity
public class SERVICE_Priority extends BASE_Object implements ISERVICE_Priority {

	private static final long serialVersionUID = 1L;

	public SERVICE_Priority() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Priority(boolean initDefaults) {
		super(initDefaults);
	}
}
