package com.welvoza.server.core.converter.module_1_1.procex;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import io.promind.adapter.facade.domain.module_1_1.procex.procex_executionstore.IPROCEXExecutionStore;
import io.promind.adapter.facade.domain.module_1_1.procex.procex_executionstore.PROCEXExecutionStoreImpl;

/**
 * Turns the stored process executions into the data a client receives.
 */
public class PROCEX_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * The execution with its id, texts, dates, name and the class of the stored object.
	 *
	 * @param target the data object to fill; a new one when null
	 * @param withRelations related objects are not given with an execution, so this changes nothing
	 */
	public static IPROCEXExecutionStore convertToAdapter(IPROCEX_ExecutionStore executionStore, IPROCEXExecutionStore target, boolean withRelations) {
		if (executionStore == null) {
			return null;
		}
		IPROCEXExecutionStore converted = target != null ? target : new PROCEXExecutionStoreImpl();
		ORGANIZATION_AdapterConverter.convertBase(executionStore, converted);
		converted.setObjname(executionStore.getObjname());
		converted.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(executionStore));
		return converted;
	}
}
