/*
 * Persists a service level agreement, built on BASE_Object. It holds a many-to-many list of
 * SERVICE_SlaResponseTime entries and a lazily loaded default PROCESS_ProcessDescription, and its
 * setter casts the facade interface to the entity class.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.services.service_slaresponsetime.SERVICE_SlaResponseTime;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;

import javax.persistence.Entity;

/**
 * A service level agreement.
 */
@Entity
public class SERVICE_ServiceLevelAgreement extends BASE_Object implements ISERVICE_ServiceLevelAgreement {

	private static final long serialVersionUID = 1L;

	public SERVICE_ServiceLevelAgreement() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceLevelAgreement(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * This list is the owning side of a join table, and because the mapping is many-to-many, one
	 * response time may belong to several agreements. The list starts empty, but the setter can
	 * replace it with null.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_SlaResponseTime> slaResponseTimes = new ArrayList<>();

	@Override
	public List<SERVICE_SlaResponseTime> getSlaResponseTimes() {
		return slaResponseTimes;
	}

	@Override
	public void setSlaResponseTimes(List<SERVICE_SlaResponseTime> slaResponseTimes) {
		this.slaResponseTimes = slaResponseTimes;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription defaultProcess;

	@Override
	public PROCESS_ProcessDescription getDefaultProcess() {
		return defaultProcess;
	}

	@Override
	public void setDefaultProcess(IPROCESS_ProcessDescription defaultProcess) {
		// Null clears the default process; an implementation other than PROCESS_ProcessDescription
		// throws ClassCastException.
		this.defaultProcess = (PROCESS_ProcessDescription) defaultProcess;
	}
}
