package io.promind.adapter.facade.domain.module_1_1.procex.procex_executionstore;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * The stored state of a process execution as a client receives it.
 */
public interface IPROCEXExecutionStore extends IBASEObjectML {

	/** The class of the stored object (its entity name). */
	String getSelfClass();

	void setSelfClass(String selfClass);
}
