/*
 * Persistent alternative tied to at most one use case step through a lazy reference, in the same
 * way a step is tied to its use case.
 */
package com.welvoza.server.core.domain.module_3_1.req.req_usecasestepalt;

import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.domain.module_3_1.req.req_usecasestep.REQ_UseCaseStep;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestep.IREQ_UseCaseStep;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_usecasestepalt.IREQ_UseCaseStepAlt;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An alternative to a step of a use case.
 */
@Entity
public class REQ_UseCaseStepAlt extends REQ_Base implements IREQ_UseCaseStepAlt {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy because a JPA ManyToOne loads eagerly unless told otherwise.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private REQ_UseCaseStep forUseCaseStep;

	public REQ_UseCaseStepAlt() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_UseCaseStepAlt(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public REQ_UseCaseStep getForUseCaseStep() {
		return forUseCaseStep;
	}

	/**
	 * The argument must be a REQ_UseCaseStep or null; the cast rejects any other IREQ_UseCaseStep
	 * with ClassCastException, and null removes the link.
	 */
	@Override
	public void setForUseCaseStep(IREQ_UseCaseStep forUseCaseStep) {
		this.forUseCaseStep = (REQ_UseCaseStep) forUseCaseStep;
	}
}
