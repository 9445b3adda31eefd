/*
 * Supplies a custom form for DAM account objects. process builds a form only when it is given an
 * IDAM_Account, and getAppliesToClasses names that same account type as the only class it covers.
 */
package com.welvoza.apps.iam.service;

import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.ICockpitCustomFormsProvider;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Custom forms for DAM accounts
 *
 */
@Component
public class DAM_FormsService implements ICockpitCustomFormsProvider {

    @Autowired
    private CockpitFormsService cockpitFormsService;

    @Override
    public CockpitForm process(Object dataInstance, String presubmit) {
        CockpitForm form = null;
        // Null or any other type gives a null form.
        if(dataInstance != null && dataInstance instanceof IDAM_Account) {
            Map<String, Object> variables = Maps.newHashMap();
            // The form is built by the shared CockpitFormsService from an empty variables map, and
            // dataInstance is not passed on.
            form = cockpitFormsService.processForm(null, null, null, variables);
        }
        return form;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // A new list on each call, holding only IDAM_Account.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IDAM_Account.class);
        return classes;
    }
}
