package com.welvoza.server.core.utils;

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
}
