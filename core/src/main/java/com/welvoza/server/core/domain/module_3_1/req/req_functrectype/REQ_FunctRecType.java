package com.welvoza.server.core.domain.module_3_1.req.req_functrectype;

import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_functrectype.IREQ_FunctRecType;

import javax.persistence.Entity;

/**
 * A type of functional record of requirements management.
 */
@Entity
public class REQ_FunctRecType extends REQ_Base implements IREQ_FunctRecType {

	private static final long serialVersionUID = 1L;

	public REQ_FunctRecType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_FunctRecType(boolean initDefaults) {
		super(initDefaults);
	}
}
