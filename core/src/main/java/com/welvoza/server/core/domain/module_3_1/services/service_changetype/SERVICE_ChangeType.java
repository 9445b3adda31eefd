package com.welvoza.server.core.domain.module_3_1.services.service_changetype;

import com.welvoza.server.core.domain.module_3_1.services.service_typebase.SERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_changetype.ISERVICE_ChangeType;

import javax.persistence.Entity;

/**
 * A type of change (request for change), with its tags.
 */
@Entity
public class SERVICE_ChangeType extends SERVICE_TypeBase implements ISERVICE_ChangeType {

	private static final long serialVersionUID = 1L;

	public SERVICE_ChangeType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ChangeType(boolean initDefaults) {
		super(initDefaults);
	}
}
