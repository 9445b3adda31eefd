package com.welvoza.server.core.domain.module_3_1.services.service_problemtype;

import com.welvoza.server.core.domain.module_3_1.services.service_typebase.SERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_problemtype.ISERVICE_ProblemType;

import javax.persistence.Entity;

/**
 * A type of problem, with its tags.
 */
@Entity
public class SERVICE_ProblemType extends SERVICE_TypeBase implements ISERVICE_ProblemType {

	private static final long serialVersionUID = 1L;

	public SERVICE_ProblemType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ProblemType(boolean initDefaults) {
		super(initDefaults);
	}
}
