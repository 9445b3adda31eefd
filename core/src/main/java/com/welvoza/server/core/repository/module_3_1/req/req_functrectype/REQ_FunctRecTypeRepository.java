package com.welvoza.server.core.repository.module_3_1.req.req_functrectype;

import com.welvoza.server.core.domain.module_3_1.req.req_functrectype.REQ_FunctRecType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the REQ_FunctRecType objects.
 */
public interface REQ_FunctRecTypeRepository extends Repository<REQ_FunctRecType, String> {
}
