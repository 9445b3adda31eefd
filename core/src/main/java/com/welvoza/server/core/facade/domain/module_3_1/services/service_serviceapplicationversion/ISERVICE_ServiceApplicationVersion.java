/*
 * Declares one version of an application, with multilingual base data and a link back to its
 * application. The application lists its versions through getApplicationVersions, so the link
 * appears on both sides.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplicationversion;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A version of a service application.
 */
public interface ISERVICE_ServiceApplicationVersion extends IBASE_ObjectML {

	SERVICE_ServiceApplication getServiceApplication();

	void setServiceApplication(ISERVICE_ServiceApplication serviceApplication);
}
