package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The assignment of a service to a governance object (e.g. a data definition).
 */
public interface IGOVERNANCE_ServiceAssignment extends IBASE_Object {

	com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription getBusinessProcess();
}
