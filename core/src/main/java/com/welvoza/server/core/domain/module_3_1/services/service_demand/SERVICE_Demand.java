package com.welvoza.server.core.domain.module_3_1.services.service_demand;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.req.req_reqspec.REQ_ReqSpec;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec.IREQ_ReqSpec;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_demand.ISERVICE_Demand;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A demand for a service, possibly described by a requirements specification.
 */
@Entity
public class SERVICE_Demand extends BASE_Object implements ISERVICE_Demand {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private REQ_ReqSpec reqSpec;

	public SERVICE_Demand() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Demand(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public REQ_ReqSpec getReqSpec() {
		return reqSpec;
	}

	@Override
	public void setReqSpec(IREQ_ReqSpec reqSpec) {
		this.reqSpec = (REQ_ReqSpec) reqSpec;
	}
}
