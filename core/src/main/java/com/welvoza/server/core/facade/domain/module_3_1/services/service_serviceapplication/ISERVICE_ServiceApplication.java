package com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An application that services run.
 */
public interface ISERVICE_ServiceApplication extends IBASE_Object {
}
