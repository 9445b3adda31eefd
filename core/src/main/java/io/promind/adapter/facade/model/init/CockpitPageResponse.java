/*
 * Carries what a client page is started with: title, logo and background references, the current
 * user, the apps of the domain, form actions to run on opening, monitoring settings and a map of
 * API keys. Most fields are filled through plain setters. The two collections start empty, have no
 * setter and are only added to, so callers append to them rather than replace them.
 */
package io.promind.adapter.facade.model.init;

import io.promind.adapter.facade.model.ObjectRef;

import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.user.CockpitCurrentUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a page of the client is started with: its title and the logo of its top bar and its background image.
 */
public class CockpitPageResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private ObjectRef topbarlogo;

	private ObjectRef backgroundimage;

	private CockpitCurrentUserInfo currentUser;

	/** Apps of the domain: app key to its title and detail. */
	private Map<String, String[]> domainApps = new LinkedHashMap<>();

	/** Form actions the client runs when the page opens. */
	private List<CockpitFormAction> initFormActions = new ArrayList<>();

	/**
	 * A Boolean rather than a boolean, so a page that never set it keeps null, which stays
	 * distinct from false.
	 */
	private Boolean monitoringEnable;

	private String monitoringServer;

	private String monitoringEnvironmentName;

	/**
	 * Unlike the two collections above, this starts null and the setter replaces it whole, so
	 * callers must check for null.
	 */
	private Map<String, String> apiKeys;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ObjectRef getTopbarlogo() {
		return topbarlogo;
	}

	public void setTopbarlogo(ObjectRef topbarlogo) {
		this.topbarlogo = topbarlogo;
	}

	public ObjectRef getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(ObjectRef backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public CockpitCurrentUserInfo getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(CockpitCurrentUserInfo currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it alter this response.
	 */
	public Map<String, String[]> getDomainApps() {
		return domainApps;
	}

	/**
	 * Stores the title at index 0 and the detail at index 1. A repeated key replaces the earlier
	 * pair but keeps its first position: adding crm, then hr, then crm again leaves crm first with
	 * the new title.
	 */
	public void addDomainApp(String appKey, String title, String detail) {
		this.domainApps.put(appKey, new String[] { title, detail });
	}

	public List<CockpitFormAction> getInitFormActions() {
		return initFormActions;
	}

	/**
	 * Appends in call order and keeps duplicates.
	 */
	public void addInitFormAction(CockpitFormAction action) {
		this.initFormActions.add(action);
	}

	public Boolean getMonitoringEnable() {
		return monitoringEnable;
	}

	public void setMonitoringEnable(Boolean monitoringEnable) {
		this.monitoringEnable = monitoringEnable;
	}

	public String getMonitoringServer() {
		return monitoringServer;
	}

	public void setMonitoringServer(String monitoringServer) {
		this.monitoringServer = monitoringServer;
	}

	public String getMonitoringEnvironmentName() {
		return monitoringEnvironmentName;
	}

	public void setMonitoringEnvironmentName(String monitoringEnvironmentName) {
		this.monitoringEnvironmentName = monitoringEnvironmentName;
	}

	public Map<String, String> getApiKeys() {
		return apiKeys;
	}

	public void setApiKeys(Map<String, String> apiKeys) {
		this.apiKeys = apiKeys;
	}
}
