package com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;

import javax.persistence.Entity;

/**
 * A feature of a piece of software.
 */
@Entity
public class SERVICE_SoftwareFeature extends BASE_Object implements ISERVICE_SoftwareFeature {

	private static final long serialVersionUID = 1L;

	public SERVICE_SoftwareFeature() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_SoftwareFeature(boolean initDefaults) {
		super(initDefaults);
	}
}
