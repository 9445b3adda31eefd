package com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreementtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreementtype.ISERVICE_ServiceLevelAgreementType;

import javax.persistence.Entity;

/**
 * A type of service level agreement.
 */
@Entity
public class SERVICE_ServiceLevelAgreementType extends BASE_ObjectML implements ISERVICE_ServiceLevelAgreementType {

	private static final long serialVersionUID = 1L;

	public SERVICE_ServiceLevelAgreementType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceLevelAgreementType(boolean initDefaults) {
		super(initDefaults);
	}
}
