package com.welvoza.server.core.service.base;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype.BASE_CustomFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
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

	/**
	 * The custom field with this identifier (external key) in the content provider context; when
	 * there is none and create is set, a new one named and typed after the definition (text when its
	 * type is not given). Null when there is none and none is made.
	 */
	public BASE_CustomField getCustomField(String fieldId, DTX_ContentProviderContext context, IBASECustomField definition, boolean create) {
		BASE_CustomField example = new BASE_CustomField(false);
		example.setObjexternalkey(fieldId);
		BASE_CustomField customField = null;
		String contextId = context != null ? context.getId() : null;
		for (BASE_CustomField found : bASE_CustomFieldRepository.find(example, AccessFor.FIND_INTERNAL)) {
			if (java.util.Objects.equals(contextId, found.getObjexternalcontentprovidercontextId())) {
				customField = found;
				break;
			}
		}
		if (customField == null && create) {
			customField = bASE_CustomFieldRepository.getNewWithDefaults();
			customField.setObjexternalkey(fieldId);
			customField.setObjexternalcontentprovidercontext(context);
			customField.setFieldType(BASE_CustomFieldType.STRING);
			if (definition != null) {
				customField.setSubjectMLString_de(definition.getSubjectMLString_de());
				customField.setSubjectMLString_en(definition.getSubjectMLString_en());
				if (definition.getFieldType() != null) {
					customField.setFieldType(BASE_CustomFieldType.valueOf(definition.getFieldType().name()));
				}
			}
			customField = bASE_CustomFieldRepository.save(customField);
		}
		return customField;
	}

	/**
	 * Stores the value of the custom field on the object and keeps it in the object's list of custom
	 * field values (the property fieldName, made when it is null). An object not stored yet gets its
	 * id here, so its values can point to it.
	 */
	public void setCustomField(IBASE_Object instance, List<IBASE_CustomFieldValue> customFields, String fieldName, IBASE_CustomField customField,
			Object value) {
		if (instance == null || customField == null) {
			return;
		}
		if (instance instanceof BASE_Object) {
			((BASE_Object) instance).generateId();
		}
		if (customFields == null) {
			customFields = new ArrayList<>();
			org.springframework.beans.PropertyAccessorFactory.forBeanPropertyAccess(instance).setPropertyValue(fieldName, customFields);
		}
		BASE_CustomFieldValue customFieldValue = null;
		for (IBASE_CustomFieldValue existing : customFields) {
			if (customField.equals(existing.getCustomField())) {
				customFieldValue = (BASE_CustomFieldValue) existing;
			}
		}
		if (customFieldValue == null) {
			for (IBASE_CustomFieldValue existing : customFieldsDataProvider(instance)) {
				if (customField.equals(existing.getCustomField())) {
					customFieldValue = (BASE_CustomFieldValue) existing;
				}
			}
		}
		if (customFieldValue == null) {
			customFieldValue = bASE_CustomFieldValueRepository.getNewWithDefaults();
			customFieldValue.setCustomField((BASE_CustomField) customField);
			customFieldValue.setForObjectId(instance.getId());
		}
		customFieldValue.setStringValue(toStringValue(value));
		customFieldValue = bASE_CustomFieldValueRepository.save(customFieldValue);
		if (!customFields.contains(customFieldValue)) {
			customFields.add(customFieldValue);
		}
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

	/**
	 * The value of the object's custom field with this key (external key of the field), as its kind
	 * gives it (see above); the values loaded on the object are used, else the stored ones. Null when
	 * the object has no value for it.
	 */
	public Object getCustomFieldValue(IBASE_Object instance, Map<String, IBASE_Object> instancesMap, String customFieldKey) {
		if (instance == null || customFieldKey == null) {
			return null;
		}
		List<IBASE_CustomFieldValue> values = instance instanceof com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASE_ObjectWithCustomFields
				? ((com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASE_ObjectWithCustomFields) instance).getCustomFields()
				: null;
		if (values == null) {
			values = customFieldsDataProvider(instance);
		}
		for (IBASE_CustomFieldValue value : values) {
			if (value.getCustomField() != null && customFieldKey.equals(value.getCustomField().getObjexternalkey())) {
				return getCustomFieldValue(instancesMap, value.getCustomField().getFieldType(), value);
			}
		}
		return null;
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
