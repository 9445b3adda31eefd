package com.welvoza.server.core.domain.module_1_1.crm.crm_touchpointaction;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointaction.ICRM_TouchpointAction;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An action offered at a touchpoint, e.g. a process to start.
 */
@Entity
public class CRM_TouchpointAction extends BASE_Object implements ICRM_TouchpointAction {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription stepProcessReferenceStart;

	public CRM_TouchpointAction() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_TouchpointAction(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROCESS_ProcessDescription getStepProcessReferenceStart() {
		return stepProcessReferenceStart;
	}

	@Override
	public void setStepProcessReferenceStart(PROCESS_ProcessDescription stepProcessReferenceStart) {
		this.stepProcessReferenceStart = stepProcessReferenceStart;
	}
}
