package com.welvoza.server.core.facade.domain.module_3_1.services.service_changetype;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

/**
 * A type of change (request for change), with its tags.
 */
public interface ISERVICE_ChangeType extends ISERVICE_TypeBase {
}
