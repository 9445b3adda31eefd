/*
 * Carries a remote adapter's configuration as a serializable bean. The two keys name the adapter
 * and the context, and the app fields describe the connected application. The item types nest
 * CockpitAdapterConfigItemType objects, which in turn hold CockpitAdapterConfigField entries. No
 * accessor checks its argument.
 */
package io.promind.adapter.facade.model.apps.clmexchamgeapp;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The configuration a remote adapter sends for one adapter and context: the application it connects
 * (name, version) and the item types it offers with their fields.
 */
public class CockpitAdapterConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adapterKey;
	private String contextKey;
	/**
	 * Set by whoever fills the bean; no code here updates it when other fields change.
	 */
	private Date lastUpdate;
	private String appName;
	private String appVersion;
	/**
	 * Null until setItemTypes is called, since the field has no initializer; the setter stores the
	 * given list itself.
	 */
	private List<CockpitAdapterConfigItemType> itemTypes;

	public String getAdapterKey() {
		return adapterKey;
	}

	public void setAdapterKey(String adapterKey) {
		this.adapterKey = adapterKey;
	}

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public List<CockpitAdapterConfigItemType> getItemTypes() {
		return itemTypes;
	}

	public void setItemTypes(List<CockpitAdapterConfigItemType> itemTypes) {
		this.itemTypes = itemTypes;
	}
}
