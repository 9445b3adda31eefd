package com.welvoza.apps.roles.customers;

import com.welvoza.apps.system.numerator.NUMERATOR_NumeratorService;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.utils.context.AppContext;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("role_CustomerService")
public class ROLE_CustomerService {

    /**
     * Mutates the given instance and returns that same instance.
     */
    public ROLE_Customer assignrolenumber(ROLE_Customer roleCustomerInstance)
    {
        // Blank covers null, empty and whitespace-only, so any other existing number is kept and a
        // repeat call never replaces it.
        if(StringUtils.isBlank(roleCustomerInstance.getCurrentnumber()))
        {
            NUMERATOR_NumeratorService numerator_numeratorService =
                    AppContext.getBean(NUMERATOR_NumeratorService.class);

            CockpitNumerator numeratorInstance = numerator_numeratorService.returnNumerator(
                    roleCustomerInstance,
                    "Kunde",
                    "ROLE_Customer",
                    null);

            roleCustomerInstance.setCurrentnumber(
                    numeratorInstance.getLastAssignedValueFormatted()
            );
        }

        return roleCustomerInstance;
    }

}
