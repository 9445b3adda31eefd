package io.promind.adapter.facade.utils;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

/**
 * Builds the actions the client offers on a result entry.
 */
public class CockpitFormActionHelper {

	/** An action that takes the client to the url, shown with the icon and name, placed by its sort order. */
	public static CockpitFormAction navigate(String icon, String name, String style, int sortOrder, String url) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.navigate);
		action.setTarget(USERXPActionTarget.main);
		action.setIcon(icon);
		action.setName(name);
		action.setStyle(style);
		action.setSortOrder(sortOrder);
		action.setUrl(url);
		return action;
	}

	/**
	 * An action that opens the form of the entity in the sidebar for the given action (e.g. create),
	 * shown with the title; key names the action and sortOrder places it among the others.
	 */
	public static CockpitFormAction createInSidebar(String entity, String action, String title, String key, int sortOrder) {
		CockpitFormAction formAction = new CockpitFormAction();
		formAction.setTarget(USERXPActionTarget.sidebar);
		formAction.setEntity(entity);
		formAction.setName(title);
		formAction.addOverrideParam("action", action);
		formAction.addOverrideParam("key", key);
		formAction.setSortOrder(sortOrder);
		formAction.addOverrideParam("sortOrder", sortOrder);
		return formAction;
	}

	/** An action that opens the create form of the entity in the sidebar, shown with the title. */
	public static CockpitFormAction createInSidebar(String entity, String title, int sortOrder) {
		return createInSidebar(entity, "create", title, "create", sortOrder);
	}

	/** An action that shows the message to the user, in the style (e.g. DANGER, SUCCESS). */
	public static CockpitFormAction notify(String message, String style) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.notify);
		action.setName(message);
		action.setStyle(style);
		action.addOverrideParam("message", message);
		return action;
	}

	/** An action that opens the (create) form of the entity in a modal, filled with the override parameters. */
	public static CockpitFormAction openFormInModal(String icon, String name, String entity, int sortOrder, java.util.Map<String, Object> overrideParams) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.openObject);
		action.setTarget(USERXPActionTarget.modal);
		action.setIcon(icon);
		action.setName(name);
		action.setEntity(entity);
		action.setSortOrder(sortOrder);
		if (overrideParams != null) {
			overrideParams.forEach(action::addOverrideParam);
		}
		return action;
	}

	/**
	 * An action that opens the dashboard (e.g. c365-filebrowser) in the main area, with the override
	 * parameters and the format and layout of the result it comes from.
	 */
	public static CockpitFormAction openDashboard(String icon, String name, String style, String dashboard, int sortOrder,
			java.util.Map<String, Object> overrideParams, io.promind.adapter.facade.model.searchresult.CockpitResultFormat resultFormat,
			io.promind.adapter.facade.model.searchresult.CockpitResultsLayout resultsLayout) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.openWidget);
		action.setTarget(USERXPActionTarget.main);
		action.setIcon(icon);
		action.setName(name);
		action.setStyle(style);
		action.setSortOrder(sortOrder);
		action.addOverrideParam("dashboard", dashboard);
		if (overrideParams != null) {
			overrideParams.forEach(action::addOverrideParam);
		}
		action.addOverrideParam("resultFormat", resultFormat);
		action.addOverrideParam("resultsLayout", resultsLayout);
		return action;
	}

	/**
	 * As {@link #openDashboard}, and the address a client without dashboards navigates to instead
	 * (e.g. /apps/timetracking/customer/{id}).
	 */
	public static CockpitFormAction openDashboardWithNavigateFallback(String icon, String name, String style, String dashboard, int sortOrder,
			java.util.Map<String, Object> overrideParams, io.promind.adapter.facade.model.searchresult.CockpitResultFormat resultFormat, String url) {
		CockpitFormAction action = openDashboard(icon, name, style, dashboard, sortOrder, overrideParams, resultFormat, null);
		action.setUrl(url);
		return action;
	}

	/**
	 * As {@link #openDashboardWithNavigateFallback}, for the object (objId) shown on the page (pageId)
	 * of the dashboard.
	 */
	public static CockpitFormAction openDashboardWithNavigateFallback(String icon, String name, String style, String dashboard, int sortOrder,
			java.util.Map<String, Object> overrideParams, io.promind.adapter.facade.model.searchresult.CockpitResultFormat resultFormat, String url,
			String objId, String pageId) {
		CockpitFormAction action = openDashboardWithNavigateFallback(icon, name, style, dashboard, sortOrder, overrideParams, resultFormat, url);
		action.setObjid(objId);
		action.addOverrideParam("page", pageId);
		return action;
	}

	/** An action of the type that opens the object (entity, objid) at the target, shown with the icon and name. */
	public static CockpitFormAction openIn(String entity, String objid, String icon, String name, String itemIdentifier, int sortOrder,
			USERXPActionTarget target, USERXPActionType type, boolean iconOnly) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(type);
		action.setTarget(target);
		action.setEntity(entity);
		action.setObjid(objid);
		action.setIcon(icon);
		action.setName(name);
		action.setItemIdentifier(itemIdentifier);
		action.setSortOrder(sortOrder);
		action.setIconOnly(iconOnly);
		return action;
	}

	/** Caps the weight of every action of the entry at max (e.g. for entries listed in another object's context). */
	public static void adjustFormWeightsToMax(io.promind.adapter.facade.model.CockpitRestDefault entry, int max) {
		if (entry == null || entry.getFormActions() == null) {
			return;
		}
		for (CockpitFormAction action : entry.getFormActions()) {
			if (action.getWeight() != null && action.getWeight() > max) {
				action.setWeight(max);
			}
		}
	}

	/**
	 * An action that shows more details: it runs the named query (/rest/query) again with the
	 * override parameters and shows its result in the format and layout, in the main area.
	 */
	public static CockpitFormAction getMoreDetailsQuery(String itemIdentifier, String icon, String name, String queryName,
			java.util.Map<String, Object> overrideParams, io.promind.adapter.facade.model.searchresult.CockpitResultFormat resultFormat,
			io.promind.adapter.facade.model.searchresult.CockpitResultsLayout resultsLayout) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.openWidget);
		action.setTarget(USERXPActionTarget.main);
		action.setItemIdentifier(itemIdentifier);
		action.setIcon(icon);
		action.setName(name);
		action.addOverrideParam("query", queryName);
		if (overrideParams != null) {
			overrideParams.forEach(action::addOverrideParam);
		}
		action.addOverrideParam("resultFormat", resultFormat);
		action.addOverrideParam("resultsLayout", resultsLayout);
		return action;
	}

	/** An action the client runs itself (e.g. refreshBlockPreview), shown with the name. */
	public static CockpitFormAction internalAction(String name, String itemIdentifier) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.internal);
		action.setName(name);
		action.setItemIdentifier(itemIdentifier);
		return action;
	}

	/** An action that has the client load the current page again. */
	public static CockpitFormAction reloadPage() {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.reload);
		action.setTarget(USERXPActionTarget.main);
		return action;
	}

	/**
	 * An action that starts the process (by its id or process key) in the target, shown with the
	 * name and icon and placed by its sort order; uniqueActive starts it only when no execution of it
	 * is active for the object.
	 */
	public static CockpitFormAction startProcess(String processId, String name, String icon, int sortOrder, boolean uniqueActive, USERXPActionTarget target) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.startProcess);
		action.setTarget(target);
		action.setObjid(processId);
		action.setName(name);
		action.setIcon(icon);
		action.setSortOrder(sortOrder);
		action.setWeight(sortOrder);
		if (uniqueActive) {
			action.addOverrideParam("uniqueActive", Boolean.TRUE);
		}
		return action;
	}

	/** As above, opened in a modal dialog. */
	public static CockpitFormAction startProcess(String processId, String name, String icon, int sortOrder, boolean uniqueActive) {
		return startProcess(processId, name, icon, sortOrder, uniqueActive, USERXPActionTarget.modal);
	}

	/** An action that closes the dialog the client shows the form in. */
	public static CockpitFormAction closeDialog() {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.closeDialog);
		return action;
	}

	/**
	 * As {@link #openDashboardWithNavigateFallback} for the object and page, for the client of this
	 * type (kept with the action's parameters).
	 */
	public static CockpitFormAction openDashboardWithNavigateFallback(UserContextClientType clientType, String icon, String name, String style, String dashboard,
			int sortOrder, java.util.Map<String, Object> overrideParams, io.promind.adapter.facade.model.searchresult.CockpitResultFormat resultFormat, String url,
			String objId, String pageId) {
		CockpitFormAction action = openDashboardWithNavigateFallback(icon, name, style, dashboard, sortOrder, overrideParams, resultFormat, url, objId, pageId);
		action.addOverrideParam("clientType", clientType);
		return action;
	}
}
