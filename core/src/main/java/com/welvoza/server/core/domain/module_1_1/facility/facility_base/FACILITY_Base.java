package com.welvoza.server.core.domain.module_1_1.facility.facility_base;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base.IFACILITY_Base;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * The fields every facility object shares: its workflow state (from the base) and the business case
 * it belongs to.
 */
@MappedSuperclass
public abstract class FACILITY_Base extends BASE_ObjectMLWithWorkflow implements IFACILITY_Base {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	protected FACILITY_Base() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected FACILITY_Base(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}
}
