package io.promind.adapter.facade.domain.module_1_1.activitylog.activity_logentry;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULEEventBase;

/**
 * The data of an activity log entry as a client receives it.
 */
public interface IACTIVITYLogEntry extends ISCHEDULEEventBase {
}
