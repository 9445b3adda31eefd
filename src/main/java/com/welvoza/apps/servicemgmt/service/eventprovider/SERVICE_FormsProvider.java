/*
 * Spring component implementing the custom forms hook for service objects. process returns null in
 * every case. For an ISERVICE_Service instance it first calls the forms service with null
 * arguments and a new empty variable map.
 */
package com.welvoza.apps.servicemgmt.service.eventprovider;

import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.ICockpitCustomFormsProvider;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Custom forms provider for service objects
 * Currently returns no form of its own
 */
@Component
public class SERVICE_FormsProvider implements ICockpitCustomFormsProvider {

	@Autowired
	private CockpitFormsService cockpitFormsService;

	@Override
	public CockpitForm process(Object dataInstance, String presubmit) {
		CockpitForm form = null;
		
		// instanceof already yields false for null, so only service instances reach the forms
		// call.
		if(dataInstance!=null && dataInstance instanceof ISERVICE_Service) {
        	Map<String, Object> variables = Maps.newHashMap();
        	cockpitFormsService.processForm(null, null, null, variables);
		}
		
		// form is never assigned, so callers always receive null.
		return form;
	}

	@Override
	public List<Class<?>> getAppliesToClasses() {
        // The declared target types are case records and case entries.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(ICASE_Record.class);
        classes.add(ICASE_Entry.class);
        return classes;
     }
}
