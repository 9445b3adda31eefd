package com.welvoza.server.core.domain.module_3_1.services.service_slaresponsetime;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_slaresponsetime.ISERVICE_SlaResponseTime;

import javax.persistence.Entity;

/**
 * A response time a service level agreement promises (e.g. for one severity).
 */
@Entity
public class SERVICE_SlaResponseTime extends BASE_ObjectML implements ISERVICE_SlaResponseTime {

	private static final long serialVersionUID = 1L;

	public SERVICE_SlaResponseTime() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_SlaResponseTime(boolean initDefaults) {
		super(initDefaults);
	}
}
