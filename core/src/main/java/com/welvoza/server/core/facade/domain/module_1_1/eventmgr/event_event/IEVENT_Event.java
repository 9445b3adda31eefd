package com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_event;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * An event of the event manager; it also serves as a message channel and as a history entry.
 */
public interface IEVENT_Event extends IBASE_ObjectML {
}
