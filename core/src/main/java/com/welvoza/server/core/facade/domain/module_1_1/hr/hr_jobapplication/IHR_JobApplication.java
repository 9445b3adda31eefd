package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobapplication;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An application for a job posting.
 */
public interface IHR_JobApplication extends IBASE_Object {
}
