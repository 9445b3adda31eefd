package com.welvoza.server.core.repository.module_3_1.req.req_reqspec;

import com.welvoza.server.core.domain.module_3_1.req.req_reqspec.REQ_ReqSpec;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REQ_ReqSpec objects.
 */
public interface REQ_ReqSpecRepository extends Repository<REQ_ReqSpec, String> {
}
