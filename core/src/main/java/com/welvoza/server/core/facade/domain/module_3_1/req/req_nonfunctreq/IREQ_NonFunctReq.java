package com.welvoza.server.core.facade.domain.module_3_1.req.req_nonfunctreq;

import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

/**
 * A non-functional requirement.
 */
public interface IREQ_NonFunctReq extends IREQ_Base {
}
