/*
 * Declares an application behind services. It holds three process descriptions (service, admin and
 * default), the organization producing the application and its versions. ISERVICE_Container and
 * ISERVICE_Service link to it, and ISERVICE_ServiceApplicationVersion points back to it.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplicationversion.SERVICE_ServiceApplicationVersion;
import java.util.List;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An application that services run.
 */
public interface ISERVICE_ServiceApplication extends IBASE_Object {

	PROCESS_ProcessDescription getServiceProcess();

	void setServiceProcess(IPROCESS_ProcessDescription serviceProcess);

	PROCESS_ProcessDescription getAdminProcess();

	void setAdminProcess(IPROCESS_ProcessDescription adminProcess);

	CRM_Organization getApplicationProducer();

	void setApplicationProducer(ICRM_Organization applicationProducer);

	/**
	 * Versions are held here as a whole list, while each version names its application through
	 * ISERVICE_ServiceApplicationVersion.getServiceApplication.
	 */
	List<SERVICE_ServiceApplicationVersion> getApplicationVersions();

	void setApplicationVersions(List<SERVICE_ServiceApplicationVersion> applicationVersions);

	/**
	 * The default process is a third, separate process link, and this contract does not require it
	 * to match the service or admin process.
	 */
	PROCESS_ProcessDescription getDefaultProcess();

	void setDefaultProcess(IPROCESS_ProcessDescription defaultProcess);
}
