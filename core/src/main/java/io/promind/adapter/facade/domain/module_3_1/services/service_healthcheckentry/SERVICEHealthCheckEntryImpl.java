/*
 * Holds one health check report: three application strings, a base url and three memory figures,
 * each in its own field. The accessors carry no @Override, yet they implement the interface's
 * methods because their signatures match. Each one stores or returns a value unchanged.
 */
package io.promind.adapter.facade.domain.module_3_1.services.service_healthcheckentry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a health check.
 */
public class SERVICEHealthCheckEntryImpl extends BASEObjectImpl implements ISERVICEHealthCheckEntry {

	/**
	 * Kept fixed so that health checks serialized earlier stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private String applicationName;

	private String applicationVersion;

	private String applicationBuildNumber;

	private String applicationBaseUrl;

	/**
	 * The three memory values are boxed Longs that are null until a report sets them. Code that
	 * compares or subtracts them must handle null first, since unboxing null throws a
	 * NullPointerException.
	 */
	private Long serverFreeMemory;

	private Long serverMaxMemory;

	private Long serverTotalMemory;

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getApplicationBuildNumber() {
		return applicationBuildNumber;
	}

	public void setApplicationBuildNumber(String applicationBuildNumber) {
		this.applicationBuildNumber = applicationBuildNumber;
	}

	public String getApplicationBaseUrl() {
		return applicationBaseUrl;
	}

	public void setApplicationBaseUrl(String applicationBaseUrl) {
		this.applicationBaseUrl = applicationBaseUrl;
	}

	public Long getServerFreeMemory() {
		return serverFreeMemory;
	}

	public void setServerFreeMemory(Long serverFreeMemory) {
		this.serverFreeMemory = serverFreeMemory;
	}

	public Long getServerMaxMemory() {
		return serverMaxMemory;
	}

	public void setServerMaxMemory(Long serverMaxMemory) {
		this.serverMaxMemory = serverMaxMemory;
	}

	public Long getServerTotalMemory() {
		return serverTotalMemory;
	}

	public void setServerTotalMemory(Long serverTotalMemory) {
		this.serverTotalMemory = serverTotalMemory;
	}
}
