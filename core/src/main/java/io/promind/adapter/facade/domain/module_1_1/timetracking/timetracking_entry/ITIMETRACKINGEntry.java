package io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_entry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A time tracking entry as a client sends or receives it, keyed by its cockpit id.
 */
public interface ITIMETRACKINGEntry extends IBASEObject {
}
