package io.promind.adapter.facade.domain.module_1_1.schedule.schedule_event;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULEEventBase;

/**
 * The data of a stored calendar event as a client receives it.
 */
public interface ISCHEDULEEvent extends ISCHEDULEEventBase {
}
