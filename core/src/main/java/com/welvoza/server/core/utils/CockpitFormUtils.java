package com.welvoza.server.core.utils;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyDataMap;
import io.promind.utils.JsonUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Reads the data of a submitted form from a request.
 */
@Component
public class CockpitFormUtils {

	/**
	 * The values of the request body (a JSON object of item identifiers and values) for the fields of
	 * the form; null when the body holds no JSON object or there is no form.
	 */
	public CockpitFormPropertyDataMap getDataFromRequest(CockpitForm form, String requestBody) {
		if (form == null || !JsonUtils.isJson(requestBody)) {
			return null;
		}
		Map<String, Object> values = CockpitRestUtils.processBodySingle(requestBody);
		CockpitFormPropertyDataMap data = new CockpitFormPropertyDataMap();
		for (CockpitFormProperty property : form.getFormProperties()) {
			if (values.containsKey(property.getItemIdentifier())) {
				data.put(property, values.get(property.getItemIdentifier()));
			}
		}
		return data;
	}
}
