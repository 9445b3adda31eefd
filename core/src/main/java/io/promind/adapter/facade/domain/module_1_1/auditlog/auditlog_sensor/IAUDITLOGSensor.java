package io.promind.adapter.facade.domain.module_1_1.auditlog.auditlog_sensor;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A sensor a client offers for its tool, saved for the context that uses the client.
 */
public interface IAUDITLOGSensor extends IBASEObjectML {

}
