package com.welvoza.server.core.domain.module_3_1.req.req_nonfunctreq;

import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_nonfunctreq.IREQ_NonFunctReq;

import javax.persistence.Entity;

/**
 * A non-functional requirement.
 */
@Entity
public class REQ_NonFunctReq extends REQ_Base implements IREQ_NonFunctReq {

	private static final long serialVersionUID = 1L;

	public REQ_NonFunctReq() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_NonFunctReq(boolean initDefaults) {
		super(initDefaults);
	}
}
