package com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A type of event (e.g. of a risk event or an exposure).
 */
public interface ISERVICE_EventType extends IBASE_Object {
}
