/*
 * Declares a service level agreement as a list of response times plus a default process
 * description. Services refer to it through getServiceSla, and event items through getAffectedSla.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.services.service_slaresponsetime.SERVICE_SlaResponseTime;
import java.util.List;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A service level agreement.
 */
public interface ISERVICE_ServiceLevelAgreement extends IBASE_Object {

	/**
	 * Response times are read and written only as a whole list, with no add method.
	 */
	List<SERVICE_SlaResponseTime> getSlaResponseTimes();

	void setSlaResponseTimes(List<SERVICE_SlaResponseTime> slaResponseTimes);

	PROCESS_ProcessDescription getDefaultProcess();

	void setDefaultProcess(IPROCESS_ProcessDescription defaultProcess);
}
