package com.welvoza.server.core.utils;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds action values to result entries: a value the client shows with its label, icon and style.
 */
public class CockpitActionUtils {

	/**
	 * Sets the custom field key to the value, its text, and the label key, icon and style (a name, or
	 * a CockpitStyle given by its name) to show it with. Returns the entry.
	 */
	public static CockpitRestDefault addActionValue(CockpitRestDefault entry, String key, String labelKey, String icon, Object style, Object value, String formattedValue) {
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", value);
		field.put("formatted", formattedValue);
		field.put("label", labelKey);
		field.put("icon", icon);
		field.put("style", style instanceof Enum ? ((Enum<?>) style).name() : style);
		entry.addCustomFieldValueDirect(key, field);
		return entry;
	}

	/**
	 * Sets the custom field key to the object (id, entity and name) with the label key and where
	 * the client opens it; nothing without an object. Returns the entry.
	 */
	public static CockpitRestDefault addAction(CockpitRestDefault entry, String key, String labelKey, IBASE_Object instance, USERXPActionTarget target) {
		if (entry == null || instance == null) {
			return entry;
		}
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", instance.getId());
		field.put("entity", CockpitAdapterConverter.getAdapterEndpointName(instance));
		field.put("formatted", instance.getObjname());
		field.put("label", labelKey);
		field.put("target", target != null ? target.name() : null);
		entry.addCustomFieldValueDirect(key, field);
		return entry;
	}

	/** Fills the entry with what every object has (id, entity, name, description) in the given format. */
	public static void performBaseConversion(CockpitRestDefault entry, IBASE_Object instance, CockpitResultsLayout resultsLayout,
			CockpitResultFormat resultFormat) {
		if (entry == null || instance == null) {
			return;
		}
		entry.setCockpitId(instance.getId());
		entry.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
		entry.setObjname(instance.getObjname());
		entry.setName(org.apache.commons.lang3.StringUtils.defaultIfBlank(instance.getSubjectMLString(), instance.getObjname()));
		if (!CockpitResultFormat.OBJECTPOINTER.equals(resultFormat)) {
			entry.setDescription(instance.getDescriptionMLString());
		}
	}

	/**
	 * Sets the custom field key to the objects (id, entity and name of each), with the label key, the
	 * way the client shows them (e.g. list) and the icon; nothing without objects.
	 */
	public static void performBaseConversionFor(CockpitRestDefault entry, java.util.List<? extends IBASE_Object> instances, String key, String labelKey,
			String displayType, String icon) {
		if (entry == null || instances == null || instances.isEmpty()) {
			return;
		}
		java.util.List<CockpitRestDefault> values = new java.util.ArrayList<>();
		for (IBASE_Object instance : instances) {
			CockpitRestDefault value = new CockpitRestDefault();
			performBaseConversion(value, instance, null, CockpitResultFormat.OBJECTPOINTER);
			values.add(value);
		}
		Map<String, Object> field = new LinkedHashMap<>();
		field.put("value", values);
		field.put("label", labelKey);
		field.put("type", displayType);
		field.put("icon", icon);
		entry.addCustomFieldValueDirect(key, field);
	}

	/**
	 * Sets the custom field key to the value (a date is also given as text) with the label key, icon and
	 * style.
	 */
	public static void addActionValue(CockpitRestDefault entry, String key, String labelKey, String icon,
			io.promind.adapter.facade.model.history.CockpitStyle style, Object value) {
		String formatted = value instanceof java.util.Date ? DateUtils.getDateFormatted((java.util.Date) value) : value != null ? value.toString() : null;
		addActionValue(entry, key, labelKey, icon, style != null ? style.name() : null, value, formatted);
	}

	/**
	 * An action that opens the dashboard (by its id) in the main area under the name and icon, with
	 * the override parameters.
	 */
	public static io.promind.adapter.facade.model.forms.CockpitFormAction openDashboard(String name, String icon, String dashboardId,
			Map<String, Object> overrideParams) {
		return io.promind.adapter.facade.utils.CockpitFormActionHelper.openDashboard(icon, name, null, dashboardId, 0, overrideParams, null, null);
	}

	/** Sets the custom field "currentstategroup" to the state group (its name); nothing without one. */
	public static void convertCurrentStateGroup(CockpitRestDefault entry, com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup currentStateGroup) {
		if (entry == null || currentStateGroup == null) {
			return;
		}
		addActionValue(entry, "currentstategroup", "currentstategroup", null, null, currentStateGroup.name(), currentStateGroup.name());
	}

	/**
	 * Adds the action to the quick actions of the entry (a new entry when null) and returns the
	 * entry.
	 */
	public static CockpitRestDefault addQuickActions(CockpitRestDefault entry, io.promind.adapter.facade.model.forms.CockpitFormAction action) {
		CockpitRestDefault quickActions = entry != null ? entry : new CockpitRestDefault();
		if (action != null) {
			quickActions.addFormAction(action);
		}
		return quickActions;
	}

	/** An action that opens the object (in the target, e.g. the sidebar), with its name, icon and weight. */
	public static io.promind.adapter.facade.model.forms.CockpitFormAction openObject(IBASE_Object instance, USERXPActionTarget target, String name, String icon,
			int weight) {
		io.promind.adapter.facade.model.forms.CockpitFormAction action = new io.promind.adapter.facade.model.forms.CockpitFormAction();
		action.setType(io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType.openObject);
		action.setTarget(target);
		action.setName(name);
		action.setIcon(icon);
		action.setWeight(weight);
		if (instance != null) {
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
			action.setObjid(instance.getId());
		}
		return action;
	}

	/** Sets the custom field "duedate" to the due date (formatted); nothing without one. */
	public static void addDueDate(CockpitRestDefault entry, java.util.Date dueDate) {
		if (entry != null && dueDate != null) {
			addActionValue(entry, "duedate", "task_TaskBase_dueDate", "clock", null, dueDate, DateUtils.getDateFormatted(dueDate));
		}
	}

	/** As openObject with a weight, placed without one (0). */
	public static io.promind.adapter.facade.model.forms.CockpitFormAction openObject(IBASE_Object instance, USERXPActionTarget target, String name, String icon) {
		return openObject(instance, target, name, icon, 0);
	}

	/** An action that starts the process of the description (by its process id) in the target, with its name and icon. */
	public static io.promind.adapter.facade.model.forms.CockpitFormAction startProcess(
			com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription processDescription,
			USERXPActionTarget target, String name, String icon) {
		return io.promind.adapter.facade.utils.CockpitFormActionHelper.startProcess(processDescription != null ? processDescription.getProcessid() : null, name,
				icon, 0, false, target);
	}
}
