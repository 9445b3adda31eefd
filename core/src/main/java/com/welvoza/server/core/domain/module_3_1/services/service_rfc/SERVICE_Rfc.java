package com.welvoza.server.core.domain.module_3_1.services.service_rfc;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;

import javax.persistence.Entity;

/**
 * A request for change.
 */
@Entity
public class SERVICE_Rfc extends BASE_Object implements ISERVICE_Rfc {

	private static final long serialVersionUID = 1L;


	public SERVICE_Rfc() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Rfc(boolean initDefaults) {
		super(initDefaults);
	}
}
