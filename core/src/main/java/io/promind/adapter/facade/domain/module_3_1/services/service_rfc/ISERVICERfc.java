package io.promind.adapter.facade.domain.module_3_1.services.service_rfc;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A request for change as a client receives it: its id, subjects, descriptions, dates and plain values (number, state group …).
 */
public interface ISERVICERfc extends IBASEObjectML {
}
