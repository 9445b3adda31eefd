package com.welvoza.server.core.domain.module_3_1.services.service_operationmode;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_operationmode.ISERVICE_OperationMode;

import javax.persistence.Entity;

/**
 * An operation mode of technical services (the groups of the tech service tree).
 */
@Entity
public class SERVICE_OperationMode extends BASE_ObjectML implements ISERVICE_OperationMode {

	private static final long serialVersionUID = 1L;

	public SERVICE_OperationMode() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_OperationMode(boolean initDefaults) {
		super(initDefaults);
	}
}
