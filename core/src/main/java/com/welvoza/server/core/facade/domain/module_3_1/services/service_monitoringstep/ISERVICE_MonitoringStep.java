package com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringstep;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A step of a monitoring profile.
 */
public interface ISERVICE_MonitoringStep extends IBASE_Object {
}
