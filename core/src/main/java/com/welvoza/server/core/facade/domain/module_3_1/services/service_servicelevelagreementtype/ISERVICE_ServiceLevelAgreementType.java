package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreementtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A type of service level agreement.
 */
public interface ISERVICE_ServiceLevelAgreementType extends IBASE_ObjectML {
}
