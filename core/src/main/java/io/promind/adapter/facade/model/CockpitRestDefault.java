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
	 * Sets a custom field as an entry holding the value, so that clients read and sort on
	 * customFields.key.value; the field is returned for further settings (description, style …).
	 */
	public CockpitRestDefault addCustomField(String key, Object value) {
		CockpitRestDefault field = new CockpitRestDefault();
		field.setValue(value);
		addCustomFieldValueDirect(key, field);
		return field;
	}

	/** The value of the entry when it is a custom field or metric. */
	private Object value;

	public Object getValue() {
		return value;
	}

	/** The metrics shown with the entry (each with its title and value). */
	private List<CockpitRestDefault> metrics;

	public List<CockpitRestDefault> getMetrics() {
		return metrics;
	}

	public void setMetrics(List<CockpitRestDefault> metrics) {
		this.metrics = metrics;
	}

	/** When the object the entry stands for was last changed (e.g. a message's receive date). */
	private Date objlastmodified;

	public Date getObjlastmodified() {
		return objlastmodified;
	}

	public void setObjlastmodified(Date objlastmodified) {
		this.objlastmodified = objlastmodified;
	}

	public void setValue(Object value) {
		this.value = value;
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


	/** Where the entry starts on a calendar or timeline. */
	public Date getTimestampFrom() {
		return timestampFrom;
	}

	public void setTimestampFrom(Date timestampFrom) {
		this.timestampFrom = timestampFrom;
	}

	/** Places the entry on a timeline at the given date (its start and end there). */
	public void overrideTimelineDate(Date timelineDate) {
		this.timestampFrom = timelineDate;
		this.timestampTo = timelineDate;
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

	/** Sets a custom field as { "value", "formatted" }; the same as addCustomFieldFormatted. */
	public void addCustomField(String key, Object value, String formatted) {
		addCustomFieldFormatted(key, value, formatted);
	}

	private String formattedValue;

	/** The entry's value as text, as the client shows it. */
	public String getFormattedValue() {
		return formattedValue;
	}

	public void setFormattedValue(String formattedValue) {
		this.formattedValue = formattedValue;
	}

	/**
	 * Adds a date and time field: its value, its label and the value formatted by the pattern (e.g.
	 * dd.MM.yyyy HH:mm, the default for a blank pattern); an empty text for no date.
	 */
	public void addCustomFieldDateTime(String key, Date value, String label, String pattern) {
		Map<String, Object> field = new java.util.LinkedHashMap<>();
		field.put("value", value);
		field.put("label", label);
		field.put("formatted", value != null ? new java.text.SimpleDateFormat(pattern == null || pattern.trim().isEmpty() ? "dd.MM.yyyy HH:mm" : pattern).format(value) : "");
		addCustomFieldValueDirect(key, field);
	}

	/** The second line of the title. */
	private String titleDetail;

	public String getTitleDetail() {
		return titleDetail;
	}

	public void setTitleDetail(String titleDetail) {
		this.titleDetail = titleDetail;
	}

	/**
	 * Sets a custom field as an entry holding the value and its text (value, formattedValue); the
	 * field is returned for further settings (style …).
	 */
	public CockpitRestDefault addCustomFieldValueFormatted(String key, Object value, String formatted) {
		CockpitRestDefault field = addCustomField(key, value);
		field.setFormattedValue(formatted);
		return field;
	}

	/**
	 * Sets a custom field as { "value" }, with "formatted" (a number in the user's locale, else the
	 * value's text) when formatValue is set.
	 */
	public void addCustomField(String key, Object value, boolean formatValue) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		if (formatValue && value != null) {
			field.put("formatted", value instanceof Number
					? java.text.NumberFormat.getInstance(org.springframework.context.i18n.LocaleContextHolder.getLocale()).format(value)
					: value.toString());
		}
		addCustomFieldValueDirect(key, field);
	}

	/**
	 * Sets a custom field with all its parts: value, the value's text, label and description, icon,
	 * style and its link (target), sortOrder, type, and whether it is shown. Returns the field, whose
	 * value and params the caller may still set.
	 */
	public CockpitRestDefault addCustomField(String key, Object value, String style, String formatted, String label, String description, String icon,
			String target, String link, Integer sortOrder, CustomFieldType type, boolean visible) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		field.put("style", style);
		field.put("formatted", formatted);
		field.put("label", label != null ? label : key);
		field.put("description", description);
		field.put("icon", icon);
		field.put("target", target);
		field.put("link", link);
		field.put("sortOrder", sortOrder);
		field.put("type", type);
		field.put("visible", visible);
		addCustomFieldValueDirect(key, field);
		return new CustomFieldEntry(field);
	}

	/** A custom field set with all its parts, as returned to the caller: its value and params go into the stored field. */
	private static class CustomFieldEntry extends CockpitRestDefault {

		private static final long serialVersionUID = 1L;

		private final transient Map<String, Object> field;

		CustomFieldEntry(Map<String, Object> field) {
			this.field = field;
			super.setValue(field.get("value"));
			setFormattedValue((String) field.get("formatted"));
			setTitle((String) field.get("label"));
			setStyle((String) field.get("style"));
		}

		@Override
		public void setValue(Object value) {
			super.setValue(value);
			field.put("value", value);
		}

		@Override
		public void addParam(String key, Object value) {
			super.addParam(key, value);
			field.put("params", getParams());
		}
	}

	/**
	 * Sets a custom field as { "value", "formatted", "label", "icon", "style", "description" }; the
	 * label is the key when none is given.
	 */
	public void addCustomField(String key, Object value, String formatted, String label, String icon,
			io.promind.adapter.facade.model.history.CockpitStyle style, String description) {
		addCustomField(key, value, style != null ? style.name() : null, formatted, label, description, icon, null, null, null, null, true);
	}

	/**
	 * Sets a custom field shown as the type says (e.g. a big number): value, label, icon, style and
	 * description; the label is the key when none is given.
	 */
	@Override
	public CockpitRestDefault addCustomField(String key, Object value, String label, String icon, io.promind.adapter.facade.model.history.CockpitStyle style,
			String description, CustomFieldType type) {
		return addCustomField(key, value, style != null ? style.name() : null, null, label, description, icon, null, null, null, type, true);
	}

	/** Sets a custom field as { "value", "formatted", "sortOrder" }. */
	public void addCustomField(String key, Object value, String formatted, Integer sortOrder) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		field.put("formatted", formatted);
		field.put("sortOrder", sortOrder);
		addCustomFieldValueDirect(key, field);
	}

	/** The custom field as it is stored (an entry, a map or a plain value); null when there is none. */
	public Object getCustomFieldValue(String key) {
		return customFields != null ? customFields.get(key) : null;
	}

	/**
	 * The value of the custom field as a number (a field stored as an entry or a map gives its
	 * "value"; a text is read as a number); the default when there is none or it is no number.
	 */
	public Float getCustomFieldValueAsFloat(String key, float defaultValue) {
		Object value = getCustomFieldValue(key);
		if (value instanceof CockpitRestDefault) {
			value = ((CockpitRestDefault) value).getValue();
		} else if (value instanceof Map) {
			value = ((Map<?, ?>) value).get("value");
		}
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value != null) {
			try {
				return Float.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/** The CSS class the client shows the entry with (e.g. custom-1_1-metric-result). */
	private String selfClass;

	/** The weight (size) of the entry among the others, e.g. of a widget on a board. */
	private Integer weight;

	/** Parameters the client reads with the entry (e.g. trendDirection). */
	private Map<String, Object> params;

	public String getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void addParam(String key, Object value) {
		if (params == null) {
			params = new LinkedHashMap<>();
		}
		params.put(key, value);
	}

	/** The styles of its fields by field name ("*" for all), applied by the client in order. */
	private Map<String, List<CockpitRestDefaultFieldStyle>> fieldStyles;

	public Map<String, List<CockpitRestDefaultFieldStyle>> getFieldStyles() {
		return fieldStyles;
	}

	/**
	 * Adds a style of the field ("*" for all fields): with keepExisting after the styles the field
	 * has (a later one wins where both set a value), else in their place.
	 */
	public void addFieldStyle(String field, CockpitRestDefaultFieldStyle style, boolean keepExisting) {
		if (fieldStyles == null) {
			fieldStyles = new LinkedHashMap<>();
		}
		List<CockpitRestDefaultFieldStyle> styles = fieldStyles.computeIfAbsent(field, key -> new ArrayList<>());
		if (!keepExisting) {
			styles.clear();
		}
		styles.add(style);
	}

	/** The text the entry is found by beyond its name (e.g. the values of its custom fields), separated by spaces. */
	private String fullText;

	public String getFullText() {
		return fullText;
	}

	/** Adds the value's text to the full text; nothing for null or blank. */
	public void addFullText(Object value) {
		if (value == null || value.toString().trim().isEmpty()) {
			return;
		}
		fullText = fullText == null ? value.toString() : fullText + " " + value;
	}

	/** When the entry was made. */
	private java.util.Date objcreation;

	/** Whether the entry opens with a form of its own (e.g. the form of a process task), and the endpoints of that form and its data. */
	private Boolean instanceForm;
	private String instanceFormEndpoint;
	private String instanceDataEndpoint;

	/** Who the entry comes from (e.g. the sender of a message). */
	private ObjectRef fromAssignment;

	public java.util.Date getObjcreation() {
		return objcreation;
	}

	public void setObjcreation(java.util.Date objcreation) {
		this.objcreation = objcreation;
	}

	public Boolean getInstanceForm() {
		return instanceForm;
	}

	public void setInstanceForm(Boolean instanceForm) {
		this.instanceForm = instanceForm;
	}

	public String getInstanceFormEndpoint() {
		return instanceFormEndpoint;
	}

	public void setInstanceFormEndpoint(String instanceFormEndpoint) {
		this.instanceFormEndpoint = instanceFormEndpoint;
	}

	public String getInstanceDataEndpoint() {
		return instanceDataEndpoint;
	}

	public void setInstanceDataEndpoint(String instanceDataEndpoint) {
		this.instanceDataEndpoint = instanceDataEndpoint;
	}

	public ObjectRef getFromAssignment() {
		return fromAssignment;
	}

	public void setFromAssignment(ObjectRef fromAssignment) {
		this.fromAssignment = fromAssignment;
	}

	/** Sets a custom field with value, label, icon, style and description, shown as usual. */
	public CockpitRestDefault addCustomField(String key, Object value, String label, String icon, io.promind.adapter.facade.model.history.CockpitStyle style,
			String description) {
		return addCustomField(key, value, label, icon, style, description, null);
	}

	public boolean hasCustomField(String key) {
		return customFields != null && customFields.containsKey(key);
	}

	/** Sets the custom field "to" to what the field "from" holds; nothing when there is no such field. */
	public void copyCustomField(String from, String to) {
		if (hasCustomField(from)) {
			customFields.put(to, customFields.get(from));
		}
	}

	/** Takes over all values of the other entry (e.g. a cached conversion of the same object). */
	public void copy(CockpitRestDefault other) {
		if (other == null) {
			return;
		}
		for (Class<?> type = CockpitRestDefault.class; type != null && type != Object.class; type = type.getSuperclass()) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, field.get(other));
				} catch (IllegalAccessException | RuntimeException e) {
					// a value that cannot be taken over stays as it is
				}
			}
		}
		if (customFields != null) {
			customFields = new LinkedHashMap<>(customFields);
		}
	}

	/**
	 * As the twelve-argument form, with the field's style given as a CockpitStyle (taken when no style
	 * text is given) in place of the target, and a sort order.
	 */
	public CockpitRestDefault addCustomField(String key, Object value, String style, String formatted, String label, String description, String icon,
			io.promind.adapter.facade.model.history.CockpitStyle cockpitStyle, String link, int sortOrder, CustomFieldType type, boolean visible) {
		return addCustomField(key, value, style != null ? style : cockpitStyle != null ? cockpitStyle.name() : null, formatted, label, description, icon,
				(String) null, link, Integer.valueOf(sortOrder), type, visible);
	}

	/** A custom field with its value, the value's text, label, icon, description and link, placed by the sort order and shown as the type says. */
	public CockpitRestDefault addCustomField(String key, Object value, String formatted, String label, String icon, String description, String link, int sortOrder,
			CustomFieldType type) {
		return addCustomField(key, value, null, formatted, label, description, icon, (String) null, link, Integer.valueOf(sortOrder), type, true);
	}

	/**
	 * The entry with this external key in the list a custom field holds (the list stored as it is or
	 * as the value of a field entry, e.g. the "metrics" of a dashboard entry); null when there is none.
	 */
	public Object getCustomFieldValueFromListByExternalKey(String key, String externalKey) {
		Object field = getCustomFieldValue(key);
		if (field instanceof CockpitRestDefault && !(((CockpitRestDefault) field).getValue() == null)) {
			field = ((CockpitRestDefault) field).getValue();
		}
		if (field instanceof java.util.Collection) {
			for (Object entry : (java.util.Collection<?>) field) {
				if (entry instanceof CockpitRestDefaultBase && externalKey != null && externalKey.equals(((CockpitRestDefaultBase) entry).getObjexternalkey())) {
					return entry;
				}
			}
		}
		return null;
	}

	/** Adds a style of the field ("*" for all fields) after the styles the field has. */
	public void addFieldStyle(String field, CockpitRestDefaultFieldStyle style) {
		addFieldStyle(field, style, true);
	}

	/**
	 * Sets a custom field as { "value", "label", "icon", "description", "formActions" }: the value with
	 * the actions the client offers on it (e.g. create another one); the label is the key when none is
	 * given.
	 */
	public void addCustomFieldWithFormActions(String key, Object value, String label, String icon, String description,
			io.promind.adapter.facade.model.forms.CockpitFormAction... formActions) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		field.put("label", label != null ? label : key);
		field.put("icon", icon);
		field.put("description", description);
		field.put("formActions", formActions != null ? java.util.Arrays.asList(formActions) : new java.util.ArrayList<>());
		addCustomFieldValueDirect(key, field);
	}
}
