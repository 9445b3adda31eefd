package com.welvoza.server.core.domain.module_3_1.services.service_softwarefeaturerequest;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeaturerequest.ISERVICE_SoftwareFeatureRequest;

import javax.persistence.Entity;

/**
 * A request for a new software feature or a change of one.
 */
@Entity
public class SERVICE_SoftwareFeatureRequest extends BASE_ObjectML implements ISERVICE_SoftwareFeatureRequest {

	private static final long serialVersionUID = 1L;

	public SERVICE_SoftwareFeatureRequest() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_SoftwareFeatureRequest(boolean initDefaults) {
		super(initDefaults);
	}
}
