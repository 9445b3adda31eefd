package com.welvoza.server.core.domain.module_1_1.governance.governance_serviceassignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_serviceassignment.IGOVERNANCE_ServiceAssignment;

import javax.persistence.Entity;

/**
 * The assignment of a service to a governance object (e.g. a data definition).
 */
@Entity
public class GOVERNANCE_ServiceAssignment extends BASE_Object implements IGOVERNANCE_ServiceAssignment {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_ServiceAssignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_ServiceAssignment(boolean initDefaults) {
		super(initDefaults);
	}

	/** The business process the service is assigned to. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription businessProcess;

	@Override
	public PROCESS_ProcessDescription getBusinessProcess() {
		return businessProcess;
	}

	public void setBusinessProcess(PROCESS_ProcessDescription businessProcess) {
		this.businessProcess = businessProcess;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Service businessService;

	@Override
	public SERVICE_Service getBusinessService() {
		return businessService;
	}

	@Override
	public void setBusinessService(ISERVICE_Service businessService) {
		this.businessService = (SERVICE_Service) businessService;
	}
}
