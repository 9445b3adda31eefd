package com.welvoza.server.core.domain.module_1_1.process.process_executionphase;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_executionphase.IPROCESS_ExecutionPhase;

import javax.persistence.Entity;

/**
 * A phase of a process execution that the progress of an object is measured in.
 */
@Entity
public class PROCESS_ExecutionPhase extends BASE_Object implements IPROCESS_ExecutionPhase {

	private static final long serialVersionUID = 1L;


	public PROCESS_ExecutionPhase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ExecutionPhase(boolean initDefaults) {
		super(initDefaults);
	}

	/** The place among its siblings (e.g. the steps of a process), lowest first. */
	private Integer sortOrder;

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
