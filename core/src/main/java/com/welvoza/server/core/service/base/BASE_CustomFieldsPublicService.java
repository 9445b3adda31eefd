package com.welvoza.server.core.service.base;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads the custom field values of objects for callers that look the bean up by name
 * ("base_CustomFieldsPublicService").
 */
@Service("base_CustomFieldsPublicService")
public class BASE_CustomFieldsPublicService {

	@Autowired
	private BASE_CustomFieldsService base_CustomFieldsService;

	/** The value of the object's custom field with this key (external key of the field); null when it has none. */
	public Object getValue(IBASE_Object instance, String customFieldKey) {
		return base_CustomFieldsService.getCustomFieldValue(instance, null, customFieldKey);
	}
}
