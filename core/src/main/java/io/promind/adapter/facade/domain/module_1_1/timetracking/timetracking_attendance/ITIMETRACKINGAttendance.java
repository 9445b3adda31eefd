package io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_attendance;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * An attendance as a client sends or receives it, keyed by its cockpit id.
 */
public interface ITIMETRACKINGAttendance extends IBASEObject {
}
