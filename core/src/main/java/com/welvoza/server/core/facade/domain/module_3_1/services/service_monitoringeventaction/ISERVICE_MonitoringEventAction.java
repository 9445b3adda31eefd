package com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringeventaction;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An action a monitoring event starts.
 */
public interface ISERVICE_MonitoringEventAction extends IBASE_Object {
}
