/*
 * Custom forms provider for business case records and entries. For entry data, process calls the
 * forms service with three null arguments and an empty variable map. For null data, records or
 * anything else it makes no call, and in every branch the returned form is the null it starts
 * with.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.ICockpitCustomFormsProvider;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CASE_FormsProvider implements ICockpitCustomFormsProvider {
	
	@Autowired private CockpitFormsService cockpitFormsService;

	@Override
	public CockpitForm process(Object data, String presubmit) {
		CockpitForm form = null;

		if (data == null) {
		} else if (data instanceof ICASE_Entry) {
			Map<String, Object> variables = Maps.newHashMap();

			cockpitFormsService.processForm(null, null, null, variables);
		} 
		
		return form;
	}

	@Override
	public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ICASE_Record.class);
		classes.add(ICASE_Entry.class);
		return classes;
	}

}
