package io.promind.adapter.facade.model;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One object as a search result or REST answer entry: the base fields, free custom fields and the actions the
 * client may offer on it.
 */
public class CockpitRestDefault extends CockpitRestDefaultBase {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> customFields;
	private List<CockpitFormAction> formActions;
	private ObjectRef primaryImage;

	public Map<String, Object> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(Map<String, Object> customFields) {
		this.customFields = customFields;
	}

	/**
	 * Sets a custom field as { "value": value }, so that clients read and sort on customFields.key.value.
	 */
	public void addCustomField(String key, Object value) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		addCustomFieldValueDirect(key, field);
	}

	/**
	 * Sets a custom field to the value as it is.
	 */
	public void addCustomFieldValueDirect(String key, Object value) {
		if (customFields == null) {
			customFields = new LinkedHashMap<>();
		}
		customFields.put(key, value);
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<CockpitFormAction> formActions) {
		this.formActions = formActions;
	}

	public void addFormAction(CockpitFormAction formAction) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}

	/**
	 * Tidies the entry before it is sent: drops custom fields without a value and empty maps and lists.
	 */
	public void clear() {
		if (customFields != null) {
			Iterator<Map.Entry<String, Object>> fields = customFields.entrySet().iterator();
			while (fields.hasNext()) {
				if (fields.next().getValue() == null) {
					fields.remove();
				}
			}
			if (customFields.isEmpty()) {
				customFields = null;
			}
		}
		if (formActions != null && formActions.isEmpty()) {
			formActions = null;
		}
	}

	public ObjectRef getPrimaryImage() {
		return primaryImage;
	}

	public void setPrimaryImage(ObjectRef primaryImage) {
		this.primaryImage = primaryImage;
	}
}
