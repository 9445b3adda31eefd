/*
 * Persistent step that belongs to at most one use case through a lazy reference, adding nothing
 * else to the inherited requirement fields.
 */
package com.welvoza.server.core.domain.module_3_1.req.req_usecasestep;

import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.domain.module_3_1.req.req_usecase.REQ_UseCase;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecase.IREQ_UseCase;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestep.IREQ_UseCaseStep;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A step of a use case.
 */
@Entity
public class REQ_UseCaseStep extends REQ_Base implements IREQ_UseCaseStep {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private REQ_UseCase forUseCase;

	public REQ_UseCaseStep() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_UseCaseStep(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * Returns the concrete entity type rather than the interface type the setter accepts.
	 */
	@Override
	public REQ_UseCase getForUseCase() {
		return forUseCase;
	}

	/**
	 * Takes the interface type but stores the concrete entity: the cast throws ClassCastException
	 * for any other implementation of IREQ_UseCase, while null passes and clears the link.
	 */
	@Override
	public void setForUseCase(IREQ_UseCase forUseCase) {
		this.forUseCase = (REQ_UseCase) forUseCase;
	}
}
