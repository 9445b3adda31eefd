/*
 * Links an alternative to the use case step it replaces. The setter takes any step facade, while
 * the getter returns the concrete domain step.
 */
package com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestepalt;

import com.welvoza.server.core.domain.module_3_1.req.req_usecasestep.REQ_UseCaseStep;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestep.IREQ_UseCaseStep;

/**
 * An alternative to a step of a use case.
 */
public interface IREQ_UseCaseStepAlt extends IREQ_Base {

	REQ_UseCaseStep getForUseCaseStep();

	void setForUseCaseStep(IREQ_UseCaseStep forUseCaseStep);
}
