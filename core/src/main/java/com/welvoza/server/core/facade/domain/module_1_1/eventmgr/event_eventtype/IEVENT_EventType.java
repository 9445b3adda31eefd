package com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_eventtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of an event of the event manager.
 */
public interface IEVENT_EventType extends IBASE_Object {
}
