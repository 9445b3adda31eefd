/*
 * Fills in a customer's current number when a ROLE_Customer is created, acting as an object hook
 * registered only for that class. onCreate casts the created object and hands it to
 * assignrolenumber. That method looks up the numerator for key "Kunde" and type "ROLE_Customer",
 * then asks the public numerator service for the next number in that numerator's output format. A
 * number that is already set is left alone, so a second call returns the instance unchanged.
 */
package com.welvoza.apps.roles.customers;

import com.welvoza.apps.system.numerator.NUMERATOR_NumeratorService;
import com.welvoza.apps.system.numerator.NUMERATOR_PublicService;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.context.AppContext;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("role_CustomerService")
public class ROLE_CustomerService extends CockpitObjectHookBase {

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        return Collections.singletonList(ROLE_Customer.class);
    }

    /** a new customer gets its number when it is first saved */
    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        // the cast relies on getObjectHookFor naming only ROLE_Customer; any other target would
        // throw ClassCastException.
        assignrolenumber((ROLE_Customer) targetObject);
    }

    public ROLE_Customer assignrolenumber(ROLE_Customer roleCustomerInstance)
    {
        // isBlank is also true for null, empty and whitespace-only numbers, so all of these get
        // replaced.
        if(StringUtils.isBlank(roleCustomerInstance.getCurrentnumber()))
        {
            NUMERATOR_NumeratorService numerator_numeratorService =
                    AppContext.getBean(NUMERATOR_NumeratorService.class);

            // the result is dereferenced below for its output format, so a missing numerator fails
            // here with a NullPointerException.
            CockpitNumerator numeratorInstance = numerator_numeratorService.returnNumerator(
                    roleCustomerInstance,
                    "Kunde",
                    "ROLE_Customer",
                    null);

            // the next number of that numerator, in its format
            roleCustomerInstance.setCurrentnumber(AppContext.getBean(NUMERATOR_PublicService.class).getNextNumber(
                    roleCustomerInstance, "Kunde", numeratorInstance.getOutputFormat(), "ROLE_Customer"));
        }

        // the same instance comes back, changed in place.
        return roleCustomerInstance;
    }

}
