package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointaction;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;

/**
 * An action offered at a touchpoint, e.g. a process to start.
 */
public interface ICRM_TouchpointAction extends IBASE_Object {

	PROCESS_ProcessDescription getStepProcessReferenceStart();

	void setStepProcessReferenceStart(PROCESS_ProcessDescription stepProcessReferenceStart);
}
