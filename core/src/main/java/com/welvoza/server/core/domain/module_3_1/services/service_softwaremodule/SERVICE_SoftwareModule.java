package com.welvoza.server.core.domain.module_3_1.services.service_softwaremodule;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwaremodule.ISERVICE_SoftwareModule;

import javax.persistence.Entity;

/**
 * A module of a software product (the software features are grouped by module).
 */
@Entity
public class SERVICE_SoftwareModule extends BASE_ObjectML implements ISERVICE_SoftwareModule {

	private static final long serialVersionUID = 1L;

	public SERVICE_SoftwareModule() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_SoftwareModule(boolean initDefaults) {
		super(initDefaults);
	}
}
