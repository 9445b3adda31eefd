package com.welvoza.server.core.domain.module_3_1.services.service_eventtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;

import javax.persistence.Entity;

/**
 * A type of event (e.g. of a risk event or an exposure).
 */
@Entity
public class SERVICE_EventType extends BASE_Object implements ISERVICE_EventType {

	private static final long serialVersionUID = 1L;

	public SERVICE_EventType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_EventType(boolean initDefaults) {
		super(initDefaults);
	}
}
