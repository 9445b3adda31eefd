package com.welvoza.server.core.domain.module_1_1.hr.hr_jobapplication;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobapplication.IHR_JobApplication;

import javax.persistence.Entity;

/**
 * An application for a job posting.
 */
@Entity
public class HR_JobApplication extends BASE_Object implements IHR_JobApplication {

	private static final long serialVersionUID = 1L;

	public HR_JobApplication() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_JobApplication(boolean initDefaults) {
		super(initDefaults);
	}
}
