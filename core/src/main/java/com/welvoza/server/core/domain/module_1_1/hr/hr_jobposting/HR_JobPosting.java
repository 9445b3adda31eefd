package com.welvoza.server.core.domain.module_1_1.hr.hr_jobposting;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobposting.IHR_JobPosting;

import javax.persistence.Entity;

/**
 * A job posting: an open position as it is advertised.
 */
@Entity
public class HR_JobPosting extends BASE_Object implements IHR_JobPosting {

	private static final long serialVersionUID = 1L;

	public HR_JobPosting() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_JobPosting(boolean initDefaults) {
		super(initDefaults);
	}
}
