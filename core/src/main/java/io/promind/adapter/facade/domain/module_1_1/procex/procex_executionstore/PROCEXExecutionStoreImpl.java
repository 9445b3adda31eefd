package io.promind.adapter.facade.domain.module_1_1.procex.procex_executionstore;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a process execution: its id, texts and the class of the stored object.
 */
public class PROCEXExecutionStoreImpl extends BASEObjectMLImpl implements IPROCEXExecutionStore {

	private static final long serialVersionUID = 1L;

	private String selfClass;

	@Override
	public String getSelfClass() {
		return selfClass;
	}

	@Override
	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}
}
