/*
 * Gives each newly created supplier role a number when it has none. The hook is registered for
 * ROLE_Supplier only, and onCreate hands the created object to assignrolenumber. That method
 * fetches both numerator services from the application context on each call, looks up the
 * "Supplier" numerator and stores that numerator's next number on the supplier. A supplier that
 * already has a number is left unchanged.
 */
package com.welvoza.apps.roles.suppliers;

import com.welvoza.apps.system.numerator.NUMERATOR_NumeratorService;
import com.welvoza.apps.system.numerator.NUMERATOR_PublicService;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.context.AppContext;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("role_SupplierrService")
public class ROLE_SupplierrService extends CockpitObjectHookBase {

	@Override
	public int getSortOrder() {
		return 10;
	}

	@Override
	public List<Class<?>> getObjectHookFor() {
		return Collections.singletonList(ROLE_Supplier.class);
	}

	/** a new supplier gets its number when it is first saved */
	@Override
	public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
		// The cast throws ClassCastException if the target is not a ROLE_Supplier.
		assignrolenumber((ROLE_Supplier) targetObject);
	}
	
	/**
	 * assign role number to role if not set yet
	 */
	public ROLE_Supplier assignrolenumber(ROLE_Supplier roleSupplierInstance) {
		// isBlank treats null, empty and whitespace-only values as unset, so a number of "  " is
		// replaced too.
		if(StringUtils.isBlank(roleSupplierInstance.getCurrentnumber()))  {
			NUMERATOR_NumeratorService numerator_NumeratorService = AppContext.getBean(NUMERATOR_NumeratorService.class);
			CockpitNumerator numeratorInstance = numerator_NumeratorService.returnNumerator(roleSupplierInstance, "Supplier", ROLE_Supplier.class.getSimpleName(), null);
			// the next number of that numerator, in its format
			roleSupplierInstance.setCurrentnumber(AppContext.getBean(NUMERATOR_PublicService.class).getNextNumber(roleSupplierInstance, "Supplier", numeratorInstance.getOutputFormat(), ROLE_Supplier.class.getSimpleName()));
		}

		// The same instance is returned, changed in place.
		return roleSupplierInstance;
	}

	
}
