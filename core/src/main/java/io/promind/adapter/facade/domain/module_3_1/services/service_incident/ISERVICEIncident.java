package io.promind.adapter.facade.domain.module_3_1.services.service_incident;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An incident of a service as a client receives it: its id, subjects, descriptions, dates and plain values (number, state group …).
 */
public interface ISERVICEIncident extends IBASEObjectML {
}
