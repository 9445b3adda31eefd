package com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;

import javax.persistence.Entity;

/**
 * An application that services run.
 */
@Entity
public class SERVICE_ServiceApplication extends BASE_Object implements ISERVICE_ServiceApplication {

	private static final long serialVersionUID = 1L;


	public SERVICE_ServiceApplication() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceApplication(boolean initDefaults) {
		super(initDefaults);
	}
}
