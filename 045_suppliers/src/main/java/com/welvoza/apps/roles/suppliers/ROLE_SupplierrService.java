package com.welvoza.apps.roles.suppliers;

import com.welvoza.apps.system.numerator.NUMERATOR_NumeratorService;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.utils.context.AppContext;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;

import org.apache.commons.lang.StringUtils;

public class ROLE_SupplierrService {
	
	/**
	 * assign role number to role if not set yet
	 */
	public ROLE_Supplier assignrolenumber(ROLE_Supplier roleSupplierInstance) {
		// Null, empty or whitespace-only numbers count as unset, so only those get a number; any
		// other existing number is kept as is.
		if(StringUtils.isBlank(roleSupplierInstance.getCurrentnumber()))  {
			NUMERATOR_NumeratorService numerator_NumeratorService = AppContext.getBean(NUMERATOR_NumeratorService.class);
			// The numerator is looked up by the "Supplier" key and the ROLE_Supplier class name.
			CockpitNumerator numeratorInstance = numerator_NumeratorService.returnNumerator(roleSupplierInstance, "Supplier", ROLE_Supplier.class.getSimpleName(), null);
			roleSupplierInstance.setCurrentnumber(numeratorInstance.getLastAssignedValueFormatted());	
		}

		return roleSupplierInstance;
	}

	
}
