package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_jobposting;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A job posting: an open position as it is advertised.
 */
public interface IHR_JobPosting extends IBASE_Object {
}
