package com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringeventtrigger;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A trigger that raises a monitoring event.
 */
public interface ISERVICE_MonitoringEventTrigger extends IBASE_Object {
}
