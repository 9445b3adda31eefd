/*
 * Links a governance object to a business service and also exposes a business process. The getters
 * return concrete domain classes, while the setter accepts the facade interface.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The assignment of a service to a governance object (e.g. a data definition).
 */
public interface IGOVERNANCE_ServiceAssignment extends IBASE_Object {

	/**
	 * Read-only here, since no setter for the business process is declared.
	 */
	com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription getBusinessProcess();

	SERVICE_Service getBusinessService();

	void setBusinessService(ISERVICE_Service businessService);
}
