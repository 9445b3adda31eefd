package com.welvoza.server.core.service.base;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype.BASE_CustomFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The service of the custom fields that objects carry.
 */
@Service
public class BASE_CustomFieldsService {

	@Autowired
	private BASE_CustomFieldRepository bASE_CustomFieldRepository;

	@Autowired
	private BASE_CustomFieldValueRepository bASE_CustomFieldValueRepository;

	@Autowired
	private ClassManager classManager;

	/**
	 * Stores the value of the custom field with this key on the object; a field not yet defined is
	 * defined with the kind of the value (an object is kept by its id).
	 */
	public void setCustomField(IBASE_Object instance, String customFieldKey, Object value) {
		BASE_CustomField customField = bASE_CustomFieldRepository.getByExternalKey(customFieldKey, AccessFor.FIND_INTERNAL);
		if (customField == null) {
			customField = bASE_CustomFieldRepository.getNewWithDefaults();
			customField.setObjexternalkey(customFieldKey);
			customField.setSubjectMLString_de(customFieldKey);
			customField.setFieldType(typeOf(value));
			customField = bASE_CustomFieldRepository.save(customField);
		}
		BASE_CustomFieldValue customFieldValue = null;
		for (IBASE_CustomFieldValue existing : customFieldsDataProvider(instance)) {
			if (customField.equals(existing.getCustomField())) {
				customFieldValue = (BASE_CustomFieldValue) existing;
			}
		}
		if (customFieldValue == null) {
			customFieldValue = bASE_CustomFieldValueRepository.getNewWithDefaults();
			customFieldValue.setCustomField(customField);
			customFieldValue.setForObjectId(instance.getId());
		}
		customFieldValue.setStringValue(toStringValue(value));
		bASE_CustomFieldValueRepository.save(customFieldValue);
	}

	/** The custom field values the object carries. */
	public List<IBASE_CustomFieldValue> customFieldsDataProvider(IBASE_Object instance) {
		List<IBASE_CustomFieldValue> values = new ArrayList<>();
		if (instance != null && instance.getId() != null) {
			BASE_CustomFieldValue example = new BASE_CustomFieldValue(false);
			example.setForObjectId(instance.getId());
			values.addAll(bASE_CustomFieldValueRepository.find(example, AccessFor.FIND_INTERNAL));
		}
		return values;
	}

	/**
	 * The value as the kind of its field gives it: text, number, yes/no, date, or the stored object
	 * (looked up once per id through instancesMap).
	 */
	public Object getCustomFieldValue(Map<String, IBASE_Object> instancesMap, BASE_CustomFieldType fieldType, IBASE_CustomFieldValue customFieldValue) {
		String value = customFieldValue != null ? customFieldValue.getStringValue() : null;
		if (value == null || fieldType == null) {
			return value;
		}
		switch (fieldType) {
		case NUMBER:
			return new BigDecimal(value);
		case BOOLEAN:
			return Boolean.valueOf(value);
		case DATE:
			return Date.from(Instant.parse(value));
		case OBJECT:
			if (instancesMap != null && instancesMap.containsKey(value)) {
				return instancesMap.get(value);
			}
			IBASE_Object object = classManager.getObjectById(value, false);
			if (instancesMap != null) {
				instancesMap.put(value, object);
			}
			return object;
		default:
			return value;
		}
	}

	private static BASE_CustomFieldType typeOf(Object value) {
		if (value instanceof IBASE_Object) {
			return BASE_CustomFieldType.OBJECT;
		} else if (value instanceof Number) {
			return BASE_CustomFieldType.NUMBER;
		} else if (value instanceof Boolean) {
			return BASE_CustomFieldType.BOOLEAN;
		} else if (value instanceof Date) {
			return BASE_CustomFieldType.DATE;
		}
		return BASE_CustomFieldType.STRING;
	}

	private static String toStringValue(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof IBASE_Object) {
			return ((IBASE_Object) value).getId();
		} else if (value instanceof Date) {
			return ((Date) value).toInstant().toString();
		}
		return value.toString();
	}
}
