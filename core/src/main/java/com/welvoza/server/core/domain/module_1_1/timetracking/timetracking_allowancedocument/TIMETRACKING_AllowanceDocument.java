package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_allowancedocument;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_allowancedocument.ITIMETRACKING_AllowanceDocument;

import javax.persistence.Entity;

/**
 * A document of the daily allowances (travel allowance rules).
 */
@Entity
public class TIMETRACKING_AllowanceDocument extends BASE_Object implements ITIMETRACKING_AllowanceDocument {

	private static final long serialVersionUID = 1L;


	public TIMETRACKING_AllowanceDocument() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_AllowanceDocument(boolean initDefaults) {
		super(initDefaults);
	}

}
