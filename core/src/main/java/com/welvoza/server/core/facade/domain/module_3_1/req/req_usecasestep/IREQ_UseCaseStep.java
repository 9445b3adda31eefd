/*
 * Links a use case step to its use case. The setter accepts any IREQ_UseCase facade, while the
 * getter returns the domain class.
 */
package com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestep;

import com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecase.IREQ_UseCase;

/**
 * A step of a use case.
 */
public interface IREQ_UseCaseStep extends IREQ_Base {

	REQ_UseCase getForUseCase();

	void setForUseCase(IREQ_UseCase forUseCase);
}
