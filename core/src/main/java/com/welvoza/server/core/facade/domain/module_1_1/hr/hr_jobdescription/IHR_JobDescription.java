package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobdescription;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A job description: the tasks and requirements of a position.
 */
public interface IHR_JobDescription extends IBASE_Object {
}
