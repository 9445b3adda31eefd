/*
 * Declares an IBASE_ObjectML object linked to one service event type, returned as the concrete
 * class and set through its facade.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;

/**
 * An exposure of an eco system or service.
 */
public interface IGOVERNANCE_Exposure extends IBASE_ObjectML {

	SERVICE_EventType getForEventType();

	void setForEventType(ISERVICE_EventType forEventType);
}
