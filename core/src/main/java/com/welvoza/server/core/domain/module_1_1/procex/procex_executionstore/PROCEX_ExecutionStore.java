package com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The stored state of a process execution, with the description of the process it runs.
 */
@Entity
public class PROCEX_ExecutionStore extends BASE_Object implements IPROCEX_ExecutionStore {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription processDescription;

	public PROCEX_ExecutionStore() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCEX_ExecutionStore(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROCESS_ProcessDescription getProcessDescription() {
		return processDescription;
	}

	@Override
	public void setProcessDescription(PROCESS_ProcessDescription processDescription) {
		this.processDescription = processDescription;
	}
}
