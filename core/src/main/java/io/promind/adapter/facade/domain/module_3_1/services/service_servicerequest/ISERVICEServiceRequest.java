package io.promind.adapter.facade.domain.module_3_1.services.service_servicerequest;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A service request as a client receives it: its id, subjects, descriptions, dates and plain values (number, state group …).
 */
public interface ISERVICEServiceRequest extends IBASEObjectML {
}
