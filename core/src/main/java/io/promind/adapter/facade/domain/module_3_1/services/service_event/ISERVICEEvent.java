package io.promind.adapter.facade.domain.module_3_1.services.service_event;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A service event (something that happened to a service) as a client receives it: its id, subjects, descriptions, dates and plain values.
 */
public interface ISERVICEEvent extends IBASEObjectML {
}
