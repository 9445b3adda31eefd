package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicetype;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

/**
 * A type of business service (the groups of the service tree), with its tags.
 */
public interface ISERVICE_ServiceType extends ISERVICE_TypeBase {
}
