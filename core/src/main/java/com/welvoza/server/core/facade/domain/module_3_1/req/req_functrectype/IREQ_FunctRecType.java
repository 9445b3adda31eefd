package com.welvoza.server.core.facade.domain.module_3_1.req.req_functrectype;

import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

/**
 * A type of functional record of requirements management.
 */
public interface IREQ_FunctRecType extends IREQ_Base {
}
