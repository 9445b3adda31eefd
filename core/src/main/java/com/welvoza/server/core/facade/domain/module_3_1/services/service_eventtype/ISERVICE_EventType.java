package com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase;

/**
 * A type of event (e.g. of a risk event or an exposure).
 */
public interface ISERVICE_EventType extends ISERVICE_TypeBase {
}
