package com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendar;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A calendar that events are entered in.
 */
public interface ISCHEDULE_Calendar extends IBASE_Object {
}
