package com.welvoza.server.core.facade.domain.module_3_1.services.service_demand;

import com.welvoza.server.core.domain.module_3_1.req.req_reqspec.REQ_ReqSpec;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec.IREQ_ReqSpec;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A demand for a service, possibly described by a requirements specification.
 */
public interface ISERVICE_Demand extends IBASE_Object {

	REQ_ReqSpec getReqSpec();

	void setReqSpec(IREQ_ReqSpec reqSpec);
}
