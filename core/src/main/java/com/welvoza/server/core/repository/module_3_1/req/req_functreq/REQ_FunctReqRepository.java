package com.welvoza.server.core.repository.module_3_1.req.req_functreq;

import com.welvoza.server.core.domain.module_3_1.req.req_functreq.REQ_FunctReq;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REQ_FunctReq objects.
 */
public interface REQ_FunctReqRepository extends Repository<REQ_FunctReq, String> {
}
