/*
 * A persisted exposure record that gets its multilingual base fields from BASE_ObjectML and holds
 * one optional link to a service event type. GOVERNANCE_Finding refers to exposures through its
 * findingExposures list and its findingsForExposure query.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_exposure;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;

/**
 * An exposure of an eco system or service.
 */
@Entity
public class GOVERNANCE_Exposure extends BASE_ObjectML implements IGOVERNANCE_Exposure {

	private static final long serialVersionUID = 1L;

	/**
	 * Optional many-to-one link; null while no event type is set.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_EventType forEventType;

	public GOVERNANCE_Exposure() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Exposure(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_EventType getForEventType() {
		return forEventType;
	}

	@Override
	public void setForEventType(ISERVICE_EventType forEventType) {
		// The cast accepts only SERVICE_EventType instances. Any other implementation of the
		// interface throws ClassCastException, and null is stored as is.
		this.forEventType = (SERVICE_EventType) forEventType;
	}
}
