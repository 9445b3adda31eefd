package io.promind.adapter.facade.domain.module_1_1.hr.hr_jobposting;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a job posting, as a client sends it.
 */
public class HRJobPostingImpl extends BASEObjectMLImpl implements IHRJobPosting {

	private static final long serialVersionUID = 1L;
}
