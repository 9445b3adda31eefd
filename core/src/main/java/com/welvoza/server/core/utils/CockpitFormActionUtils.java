package com.welvoza.server.core.utils;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Builds the actions of results that need the program's own knowledge: filter forms, create forms in
 * the sidebar and the report downloads of an object.
 */
@Component
public class CockpitFormActionUtils {

	/** An action that opens an (empty) filter form; the caller adds its fields. */
	public static CockpitFormAction createFilterAction() {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.postForm);
		action.setTarget(USERXPActionTarget.sidebar);
		action.setIcon("pi pi-filter");
		action.setName("Filter");
		CockpitForm form = new CockpitForm();
		form.setFormName("filter");
		action.setForm(form);
		return action;
	}

	/**
	 * An action that opens the form of the entity in the sidebar for the action, with its title, the
	 * payload the form is filled with and, when given, the endpoint its result is posted to.
	 */
	public static CockpitFormAction createInSidebarWithTitle(UserContextClientType clientType, String entity, String action, String title, String key,
			int sortOrder, Map<String, Object> payload, String postResultToEndpoint) {
		CockpitFormAction formAction = new CockpitFormAction();
		formAction.setType(USERXPActionType.openObject);
		formAction.setTarget(USERXPActionTarget.sidebar);
		formAction.setEntity(entity);
		formAction.setName(title);
		formAction.setItemIdentifier(key);
		formAction.setSortOrder(sortOrder);
		formAction.addOverrideParam("action", action);
		formAction.addOverrideParam("clientType", clientType);
		if (payload != null) {
			payload.forEach(formAction::addOverrideParam);
		}
		formAction.setPostResultToEndpoint(postResultToEndpoint);
		return formAction;
	}

	/** As above, without an endpoint the result is posted to. */
	public static CockpitFormAction createInSidebarWithTitle(UserContextClientType clientType, String entity, String action, String title, String key,
			int sortOrder, Map<String, Object> payload) {
		return createInSidebarWithTitle(clientType, entity, action, title, key, sortOrder, payload, (String) null);
	}

	/**
	 * An action that opens the create form of the entity in the sidebar, titled by the entity's
	 * label, filled with the payload (e.g. the owner of the new object).
	 */
	public static CockpitFormAction createInSidebar(UserContextClientType clientType, String entity, int sortOrder, Map<String, Object> payload) {
		return createInSidebarWithTitle(clientType, entity, "create", ResourcesUtil.getPropertyValue(entity), entity, sortOrder, payload, (String) null);
	}

	/**
	 * An action that opens the create form of the entity in the sidebar, titled by the label of
	 * titleKey (the entity filled in), filled with the payload; once the new object is saved, the
	 * client updates the objects given (e.g. the group a product is created in).
	 */
	public static CockpitFormAction createInSidebarAndUpdateObjects(UserContextClientType clientType, String entity, String titleKey, int sortOrder,
			Map<String, Object> payload, String... updateObjectIds) {
		CockpitFormAction formAction = createInSidebarWithTitle(clientType, entity, "create", ResourcesUtil.getPropertyValue(titleKey, entity), titleKey,
				sortOrder, payload, null);
		if (updateObjectIds != null && updateObjectIds.length > 0) {
			formAction.addOverrideParam("updateObjects", Arrays.asList(updateObjectIds));
		}
		return formAction;
	}

	/**
	 * One download action per report: the object's report rendered by the report service
	 * (/contentapp/{entity}/{id}/invoke/downloadRenderedReport, the report's external key as payload).
	 */
	public void convertReportsToFormActions(CockpitRestDefault entry, List<? extends IBASE_Object> reports, IBASE_Object instance,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (reports == null || instance == null) {
			return;
		}
		for (IBASE_Object report : reports) {
			String payload = "{\"reportExternalKey\":\"" + (report.getObjexternalkey() != null ? report.getObjexternalkey() : report.getId()) + "\"}";
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.download);
			action.setIcon("pi pi-file-pdf");
			action.setName(report.getObjname());
			action.setObjid(instance.getId());
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
			action.setUrl("/contentapp/" + action.getEntity() + "/" + instance.getId() + "/invoke/downloadRenderedReport?payload="
					+ URLEncoder.encode(payload, StandardCharsets.UTF_8));
			entry.addFormAction(action);
		}
	}

	/**
	 * An action that opens the CMS page (e.g. a dashboard) for the object: /page/{pageKey}/{objId},
	 * with its icon, name, key and sort order; in the sidebar when inSidebar, else in the main area.
	 */
	public CockpitFormAction openCmsPage(String icon, String name, String key, int sortOrder, String pageKey, String objId, boolean inSidebar) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.navigate);
		action.setTarget(inSidebar ? USERXPActionTarget.sidebar : USERXPActionTarget.main);
		action.setIcon(icon);
		action.setName(name);
		action.setItemIdentifier(key);
		action.setSortOrder(sortOrder);
		action.setObjid(objId);
		action.setUrl("/page/" + pageKey + (objId != null ? "/" + objId : ""));
		return action;
	}

	/** An action that opens the CMS page (e.g. a dashboard) for the object in the main area, keyed by the page. */
	public CockpitFormAction addFormActionCmsPage(String icon, String name, int sortOrder, String pageKey, IBASE_Object instance) {
		return openCmsPage(icon, name, pageKey, sortOrder, pageKey, instance != null ? instance.getId() : null, false);
	}

	/**
	 * A notification for the user (key as its identifier) with its title and message in the user's
	 * language (German or English) and the entries of the result list (severity, title, message).
	 */
	public static CockpitFormAction notifyFormWithResultList(String key, String titleDe, String messageDe, String titleEn, String messageEn,
			List<? extends io.promind.logging.ILogEntry> resultsList) {
		CockpitFormAction action = new CockpitFormAction();
		action.setType(USERXPActionType.notify);
		action.setItemIdentifier(key);
		action.setName(ResourcesUtil.getLocalized(titleDe, titleEn));
		action.addOverrideParam("message", ResourcesUtil.getLocalized(messageDe, messageEn));
		List<Map<String, Object>> results = new java.util.ArrayList<>();
		if (resultsList != null) {
			for (io.promind.logging.ILogEntry entry : resultsList) {
				Map<String, Object> result = new java.util.LinkedHashMap<>();
				result.put("severity", entry.getSeverity() != null ? entry.getSeverity().name() : null);
				result.put("title", entry.getTitle());
				result.put("message", entry.getMessage());
				results.add(result);
			}
		}
		action.addOverrideParam("results", results);
		return action;
	}

	/**
	 * An action that opens the CMS page (pageKey) for the object where the target says (e.g. a
	 * modal), named in the user's language and keyed by key.
	 */
	public CockpitFormAction addFormActionCmsPage(String icon, String nameDe, String nameEn, String key, int sortOrder, String pageKey,
			IBASE_Object instance, io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget target) {
		CockpitFormAction action = openCmsPage(icon, ResourcesUtil.getLocalized(nameDe, nameEn), key, sortOrder, pageKey,
				instance != null ? instance.getId() : null, false);
		action.setTarget(target);
		return action;
	}

	/** An action that opens the create form of the entity in the sidebar, titled by the entity's label. */
	public static CockpitFormAction createInSidebar(UserContextClientType clientType, String entity, int sortOrder) {
		return createInSidebar(clientType, entity, sortOrder, null);
	}

	/**
	 * As createInSidebarWithTitle, with the actions the client runs after the form was saved (a list
	 * of CockpitFormAction, the override parameter postFormActions; none when empty). The parameter is
	 * an Object so that a call with null still means the endpoint version above.
	 */
	public static CockpitFormAction createInSidebarWithTitle(UserContextClientType clientType, String entity, String action, String title, String key,
			int sortOrder, Map<String, Object> payload, Object postFormActions) {
		CockpitFormAction formAction = createInSidebarWithTitle(clientType, entity, action, title, key, sortOrder, payload, (String) null);
		if (postFormActions instanceof java.util.List && !((java.util.List<?>) postFormActions).isEmpty()) {
			formAction.addOverrideParam("postFormActions", postFormActions);
		}
		return formAction;
	}

	/** As createInSidebar, with the actions the client runs after the form was saved. */
	public static CockpitFormAction createInSidebar(UserContextClientType clientType, String entity, int sortOrder, Map<String, Object> payload,
			java.util.List<CockpitFormAction> postFormActions) {
		return createInSidebarWithTitle(clientType, entity, "create", ResourcesUtil.getPropertyValue(entity), entity, sortOrder, payload, postFormActions);
	}

	/**
	 * An action that starts the process with this id (process key) in the target: shown with the
	 * icon and the name (the key when none), with the parameters the start form is filled with.
	 */
	public CockpitFormAction addFormActionProcessStart(String icon, String key, int sortOrder, String processId, String name,
			Map<String, Object> overrideParams, io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget target) {
		CockpitFormAction action = io.promind.adapter.facade.utils.CockpitFormActionHelper.startProcess(processId, name != null ? name : key, icon, sortOrder, false,
				target);
		action.setItemIdentifier(key);
		if (overrideParams != null) {
			overrideParams.forEach(action::addOverrideParam);
		}
		return action;
	}

	/**
	 * As createInSidebar, titled by the label of titleKey (the entity filled in, e.g.
	 * actionText_createNewChildOf), with the actions the client runs after the form was saved.
	 */
	public static CockpitFormAction createInSidebar(UserContextClientType clientType, String entity, String titleKey, int sortOrder, Map<String, Object> payload,
			java.util.List<CockpitFormAction> postFormActions) {
		return createInSidebarWithTitle(clientType, entity, "create", ResourcesUtil.getPropertyValue(titleKey, entity), titleKey, sortOrder, payload, postFormActions);
	}

	/** An action that opens the object in the sidebar, shown with its name. */
	public static CockpitFormAction openInSidebar(UserContextClientType clientType, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object instance) {
		CockpitFormAction action = io.promind.adapter.facade.utils.CockpitFormActionHelper.openIn(
				com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(instance), instance.getId(), "pi pi-external-link",
				instance.getObjname(), "open-" + instance.getId(), 0, USERXPActionTarget.sidebar, USERXPActionType.openObject, false);
		action.addOverrideParam("clientType", clientType);
		return action;
	}

	/** As addFormActionProcessStart, named by the key and started in the sidebar. */
	public CockpitFormAction addFormActionProcessStart(String icon, String key, int sortOrder, String processId,
			Map<String, Object> overrideParams) {
		return addFormActionProcessStart(icon, key, sortOrder, processId, null, overrideParams, USERXPActionTarget.sidebar);
	}

	/**
	 * The objects as allowed values of a choice: the id as key, the name cut to maxLength characters
	 * (with "..." when cut; not cut when maxLength is 0 or less).
	 */
	public List<io.promind.communication.facade.data.CockpitAttrValue> convertToAllowedValues(List<? extends IBASE_Object> instances, int maxLength) {
		List<io.promind.communication.facade.data.CockpitAttrValue> values = new java.util.ArrayList<>();
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				if (instance == null) {
					continue;
				}
				String name = instance.getSubjectMLString() != null ? instance.getSubjectMLString() : instance.getObjname();
				if (name != null && maxLength > 0 && name.length() > maxLength) {
					name = name.substring(0, Math.max(0, maxLength - 3)) + "...";
				}
				io.promind.communication.facade.data.CockpitAttrValue value = new io.promind.communication.facade.data.CockpitAttrValue();
				value.setKey(instance.getId());
				value.setName(name);
				values.add(value);
			}
		}
		return values;
	}

	/**
	 * As addFormActionProcessStart, for an object (a name given as text goes to the method above): named by the object, which the process is started
	 * for (entity and id are passed as the parameters objectEntity and objectId).
	 */
	public CockpitFormAction addFormActionProcessStart(String icon, String key, int sortOrder, String processId, Object instance,
			Map<String, Object> overrideParams, USERXPActionTarget target) {
		Map<String, Object> params = new java.util.HashMap<>();
		if (overrideParams != null) {
			params.putAll(overrideParams);
		}
		String name = null;
		if (instance instanceof IBASE_Object) {
			IBASE_Object object = (IBASE_Object) instance;
			name = object.getObjname();
			params.put("objectEntity", CockpitAdapterConverter.getAdapterEndpointName(object));
			params.put("objectId", object.getId());
		}
		return addFormActionProcessStart(icon, key, sortOrder, processId, name, params, target);
	}
}
