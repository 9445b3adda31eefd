package com.welvoza.server.core.facade.domain.module_3_1.services.service_monitoringprofile;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A monitoring profile of a service.
 */
public interface ISERVICE_MonitoringProfile extends IBASE_Object {
}
