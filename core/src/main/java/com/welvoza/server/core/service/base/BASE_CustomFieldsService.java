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

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.model.forms.AccessFor;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASEObjectWithCustomFields;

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
		if (instance instanceof BASE_Object) {
			((BASE_Object) instance).generateId();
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

	/**
	 * The value as an adapter sees it: its text and its field, named by the field's external key (the
	 * identifier a client looks its parameters up by).
	 */
	public IBASECustomFieldValue convertCustomFieldValue(IBASE_CustomFieldValue value) {
		if (value == null) {
			return null;
		}
		IBASECustomFieldValue converted = new BASECustomFieldValueImpl();
		converted.setStringValue(value.getStringValue());
		BASE_CustomField field = value.getCustomField();
		if (field != null) {
			IBASECustomField convertedField = new BASECustomFieldImpl();
			convertedField.setItemIdentifier(field.getObjexternalkey());
			convertedField.setObjexternalcontentproviderrecordid(field.getObjexternalkey());
			convertedField.setSubjectMLString_de(field.getSubjectMLString_de());
			convertedField.setSubjectMLString_en(field.getSubjectMLString_en());
			converted.setCustomField(convertedField);
		}
		return converted;
	}

	/**
	 * The custom field of the context whose external key or name is the identifier given; null when the
	 * context has none. The object, when given, is not used to narrow the search.
	 */
	public BASE_CustomField getCustomFieldByIdentifier(com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext context,
			IBASE_Object forInstance, String keyOrName) {
		BASE_CustomField byKey = getCustomField(keyOrName, (DTX_ContentProviderContext) context, null, false);
		if (byKey != null) {
			return byKey;
		}
		String contextId = context != null ? context.getId() : null;
		for (BASE_CustomField found : bASE_CustomFieldRepository.find(new BASE_CustomField(false), AccessFor.FIND_INTERNAL)) {
			if (java.util.Objects.equals(contextId, found.getObjexternalcontentprovidercontextId())
					&& (keyOrName != null && (keyOrName.equals(found.getSubjectMLString_de()) || keyOrName.equals(found.getSubjectMLString_en())))) {
				return found;
			}
		}
		return null;
	}

	@javax.persistence.PersistenceContext
	private javax.persistence.EntityManager allowedValuesEntityManager;

	/**
	 * The values the custom field may take in the content provider context (the values stored for
	 * the field and context that belong to no object), by their text; none without field or context.
	 */
	public List<IBASE_CustomFieldValue> getAllowedValues(IBASE_CustomField customField, com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext context) {
		List<IBASE_CustomFieldValue> allowedValues = new ArrayList<>();
		if (customField == null || context == null) {
			return allowedValues;
		}
		allowedValues.addAll(allowedValuesEntityManager
				.createQuery("SELECT v FROM BASE_CustomFieldValue v WHERE v.customField.id = :customFieldId"
						+ " AND v.objexternalcontentprovidercontext.id = :contextId AND v.forObjectId IS NULL ORDER BY v.stringValue", BASE_CustomFieldValue.class)
				.setParameter("customFieldId", customField.getId()).setParameter("contextId", context.getId()).getResultList());
		return allowedValues;
	}

	/**
	 * Whether the object holds a value for the property forField (e.g. dxparams) of the custom field
	 * with this identifier (its external key).
	 */
	public boolean hasCustomFieldValue(IBASE_Object instance, String forField, String customFieldIdentifier) {
		return getCustomFieldValueObject(instance, forField, customFieldIdentifier) != null;
	}

	/**
	 * The object's value for the property forField (e.g. dxparams) of the custom field with this
	 * identifier (its external key); null when it holds none.
	 */
	public IBASE_CustomFieldValue getCustomFieldValueObject(IBASE_Object instance, String forField, String customFieldIdentifier) {
		if (instance == null || instance.getId() == null || customFieldIdentifier == null) {
			return null;
		}
		BASE_CustomFieldValue example = new BASE_CustomFieldValue(false);
		example.setForObjectId(instance.getId());
		example.setForField(forField);
		for (BASE_CustomFieldValue found : bASE_CustomFieldValueRepository.find(example, AccessFor.FIND_INTERNAL)) {
			if (found.getCustomField() != null && customFieldIdentifier.equals(found.getCustomField().getObjexternalkey())) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A new value (not stored) from a value as an adapter gives it: its text and its custom field of
	 * the context, found by the field's identifier or made (not stored) after its definition. The
	 * source identifier names where the value comes from (e.g. the context identifier) and becomes its
	 * record id. Null for null.
	 */
	public IBASE_CustomFieldValue convertCustomFieldValue(IBASECustomFieldValue value, DTX_ContentProviderContext context, String sourceIdentifier) {
		if (value == null) {
			return null;
		}
		BASE_CustomFieldValue converted = new BASE_CustomFieldValue(true);
		converted.setStringValue(value.getStringValue());
		converted.setObjexternalcontentprovidercontext(context);
		converted.setObjexternalcontentproviderrecordid(sourceIdentifier);
		if (value.getCustomField() != null) {
			IBASECustomField definition = value.getCustomField();
			BASE_CustomField customField = getCustomField(definition.getItemIdentifier(), context, definition, false);
			if (customField == null) {
				customField = new BASE_CustomField(true);
				customField.setObjexternalkey(definition.getItemIdentifier());
				customField.setObjexternalcontentprovidercontext(context);
				customField.setFieldType(definition.getFieldType() != null ? BASE_CustomFieldType.valueOf(definition.getFieldType().name()) : BASE_CustomFieldType.STRING);
				customField.setSubjectMLString_de(definition.getSubjectMLString_de());
				customField.setSubjectMLString_en(definition.getSubjectMLString_en());
			}
			converted.setCustomField(customField);
		}
		return converted;
	}

	/**
	 * The value as its field's kind gives it (see above); a value holding several values (its field
	 * values) gives the list of theirs. Null for no value.
	 */
	public Object getCustomFieldValue(IBASE_Object instance, IBASE_CustomFieldValue customFieldValue) {
		if (customFieldValue == null) {
			return null;
		}
		BASE_CustomFieldType fieldType = customFieldValue.getCustomField() != null ? customFieldValue.getCustomField().getFieldType() : null;
		if (customFieldValue instanceof BASE_CustomFieldValue && ((BASE_CustomFieldValue) customFieldValue).getFieldValues() != null
				&& !((BASE_CustomFieldValue) customFieldValue).getFieldValues().isEmpty()) {
			List<Object> values = new ArrayList<>();
			for (BASE_CustomFieldValue value : ((BASE_CustomFieldValue) customFieldValue).getFieldValues()) {
				values.add(getCustomFieldValue(null, fieldType, value));
			}
			return values;
		}
		return getCustomFieldValue(null, fieldType, customFieldValue);
	}

	/**
	 * Of the values given, the one of the custom field with this id, else of the field whose external
	 * key or name is the identifier given; null when none matches.
	 */
	public IBASE_CustomFieldValue getCustomFieldValueObject(IBASE_Object instance, List<IBASE_CustomFieldValue> values, String customFieldObjId, String identifierOrName) {
		if (values == null) {
			return null;
		}
		for (IBASE_CustomFieldValue value : values) {
			if (value != null && customFieldObjId != null && customFieldObjId.equals(value.getCustomFieldId())) {
				return value;
			}
		}
		for (IBASE_CustomFieldValue value : values) {
			BASE_CustomField field = value != null ? value.getCustomField() : null;
			if (field != null && identifierOrName != null && (identifierOrName.equals(field.getObjexternalkey()) || identifierOrName.equals(field.getSubjectMLString_de())
					|| identifierOrName.equals(field.getSubjectMLString_en()))) {
				return value;
			}
		}
		return null;
	}

	/**
	 * The value the object holds for the custom field (as a client names it: by its item identifier,
	 * the field's external key) as a client receives it; a value without text when it holds none. A
	 * fallback instance (one that stands in for the object) is read the same way.
	 */
	public IBASECustomFieldValue convert(IBASECustomField customField, IBASE_ObjectML instance,
			boolean isFallbackInstance) {
		IBASECustomFieldValue converted = new BASECustomFieldValueImpl();
		converted.setCustomField(customField);
		if (customField == null || instance == null) {
			return converted;
		}
		List<IBASE_CustomFieldValue> values = instance.getCustomFields() != null ? instance.getCustomFields() : customFieldsDataProvider(instance);
		IBASE_CustomFieldValue value = getCustomFieldValueObject(instance, values, customField.getCockpitId(), customField.getItemIdentifier());
		if (value != null) {
			converted.setStringValue(value.getStringValue());
			converted.setTextValue(value.getTextValue());
			converted.setResourceIdentifier(value.getResourceIdentifier());
		}
		return converted;
	}

	/**
	 * The value a client's object carries for the custom field (the field's external key is the item
	 * identifier of the client's field), as the target's value of that field: the target's value,
	 * or a new one, with the client's text (several values joined by ", "); not stored. Null when the
	 * client's object carries no value for the field.
	 */
	public BASE_CustomFieldValue convert(BASE_CustomField customField, IBASEObject source,
			IBASE_ObjectML target, DTX_ContentProviderContext context) {
		if (customField == null || !(source instanceof IBASEObjectWithCustomFields)) {
			return null;
		}
		IBASECustomFieldValue sourceValue = null;
		List<IBASECustomFieldValue> sourceValues = ((IBASEObjectWithCustomFields) source).getCustomFields();
		if (sourceValues != null) {
			for (IBASECustomFieldValue candidate : sourceValues) {
				if (candidate != null && candidate.getCustomField() != null && customField.getObjexternalkey() != null
						&& customField.getObjexternalkey().equals(candidate.getCustomField().getItemIdentifier())) {
					sourceValue = candidate;
				}
			}
		}
		if (sourceValue == null) {
			return null;
		}
		BASE_CustomFieldValue value = null;
		if (target != null) {
			List<IBASE_CustomFieldValue> targetValues = target.getCustomFields() != null ? target.getCustomFields() : customFieldsDataProvider(target);
			IBASE_CustomFieldValue existing = getCustomFieldValueObject(target, targetValues, customField.getId(), null);
			value = existing instanceof BASE_CustomFieldValue ? (BASE_CustomFieldValue) existing : null;
		}
		if (value == null) {
			value = new BASE_CustomFieldValue(true);
			value.setCustomField(customField);
			value.setObjexternalcontentprovidercontext(context);
		}
		String text = sourceValue.getStringValue();
		if (sourceValue.getFieldValues() != null && !sourceValue.getFieldValues().isEmpty()) {
			List<String> texts = new ArrayList<>();
			for (IBASECustomFieldValue fieldValue : sourceValue.getFieldValues()) {
				texts.add(fieldValue.getStringValue());
			}
			text = String.join(", ", texts);
		}
		value.setStringValue(text);
		value.setTextValue(sourceValue.getTextValue());
		value.setResourceIdentifier(sourceValue.getResourceIdentifier());
		return value;
	}

	/**
	 * Stores the custom field value as the object's (the object gets its id here when it has none)
	 * and keeps it in the object's list of custom field values when it carries one.
	 */
	public void setCustomField(IBASE_Object instance, BASE_CustomFieldValue customFieldValue) {
		if (instance == null || customFieldValue == null) {
			return;
		}
		if (instance instanceof BASE_Object) {
			((BASE_Object) instance).generateId();
		}
		customFieldValue.setForObjectId(instance.getId());
		BASE_CustomFieldValue saved = bASE_CustomFieldValueRepository.save(customFieldValue);
		if (instance instanceof IBASE_ObjectML) {
			List<IBASE_CustomFieldValue> values = ((IBASE_ObjectML) instance).getCustomFields();
			if (values != null && !values.contains(saved)) {
				values.add(saved);
			}
		}
	}
}
