package io.promind.adapter.facade.domain.module_1_1.hr.hr_jobposting;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A job posting as a client sends or receives it.
 */
public interface IHRJobPosting extends IBASEObjectML {
}
