package io.promind.adapter.facade.model;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.Date;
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
	private Date timestampFrom;
	private Date timestampTo;
	private String style;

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
	 * Sets a custom field as { "value", "sortOrder", "type" }; a stored object is given as its id
	 * and name.
	 */
	public void addCustomField(String key, Object value, int sortOrder, CustomFieldType type) {
		Map<String, Object> field = new LinkedHashMap<>();
		if (value instanceof IBASE_Object) {
			Map<String, Object> ref = new LinkedHashMap<>();
			ref.put("cockpitId", ((IBASE_Object) value).getId());
			ref.put("name", ((IBASE_Object) value).getObjname());
			value = ref;
		}
		field.put("value", value);
		field.put("sortOrder", sortOrder);
		field.put("type", type);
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

	/**
	 * Sets a custom field as { "value", "formatted" }: the value and its text as the client shows it
	 * (e.g. a price in the user's locale).
	 */
	public void addCustomFieldFormatted(String key, Object value, String formatted) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		field.put("formatted", formatted);
		addCustomFieldValueDirect(key, field);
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

	/** The primary image as a reference; the same as {@link #setPrimaryImage(ObjectRef)}. */
	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImage = primaryImageRef;
	}

	/** Where the entry starts on a calendar or timeline. */
	public Date getTimestampFrom() {
		return timestampFrom;
	}

	public void setTimestampFrom(Date timestampFrom) {
		this.timestampFrom = timestampFrom;
	}

	/** Where the entry ends on a calendar or timeline. */
	public Date getTimestampTo() {
		return timestampTo;
	}

	public void setTimestampTo(Date timestampTo) {
		this.timestampTo = timestampTo;
	}

	/** How the client marks the entry, e.g. overdue. */
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	private String title;

	/** The title the client shows for the entry. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Sets a custom field as { "value", "label", "sortOrder" }; the label is the key when none is given. */
	public void addCustomField(String key, String label, Object value, int sortOrder) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		field.put("label", label != null ? label : key);
		field.put("sortOrder", sortOrder);
		addCustomFieldValueDirect(key, field);
	}

	private Integer sortOrder;

	/** The id of the entry: its cockpit id. */
	public String getId() {
		return getCockpitId();
	}

	public void setId(String id) {
		setCockpitId(id);
	}

	/** Where the entry is placed among others (e.g. the values of a filter). */
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
