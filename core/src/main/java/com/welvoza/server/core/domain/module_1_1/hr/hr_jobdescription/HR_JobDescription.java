package com.welvoza.server.core.domain.module_1_1.hr.hr_jobdescription;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobdescription.IHR_JobDescription;

import javax.persistence.Entity;

/**
 * A job description: the tasks and requirements of a position.
 */
@Entity
public class HR_JobDescription extends BASE_Object implements IHR_JobDescription {

	private static final long serialVersionUID = 1L;

	public HR_JobDescription() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_JobDescription(boolean initDefaults) {
		super(initDefaults);
	}
}
