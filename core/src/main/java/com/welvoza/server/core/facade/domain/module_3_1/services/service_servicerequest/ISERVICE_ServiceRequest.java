package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerequest;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_requesttype.ISERVICE_RequestType;
import com.welvoza.server.core.domain.module_3_1.services.service_requesttype.SERVICE_RequestType;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;

/**
 * A service request of a user (asking for a service, not reporting a fault).
 */
public interface ISERVICE_ServiceRequest extends ISERVICE_Event {

	SERVICE_RequestType getRequestType();

	void setRequestType(ISERVICE_RequestType requestType);
}
