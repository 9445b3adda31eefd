package io.promind.adapter.facade.domain.module_3_1.services.service_healthcheckentry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A health check of a server as a client receives it: the application (name, version, build, address) and the memory of the server (bytes).
 */
public interface ISERVICEHealthCheckEntry extends IBASEObject {

	String getApplicationName();

	void setApplicationName(String applicationName);

	String getApplicationVersion();

	void setApplicationVersion(String applicationVersion);

	String getApplicationBuildNumber();

	void setApplicationBuildNumber(String applicationBuildNumber);

	String getApplicationBaseUrl();

	void setApplicationBaseUrl(String applicationBaseUrl);

	Long getServerFreeMemory();

	void setServerFreeMemory(Long serverFreeMemory);

	Long getServerMaxMemory();

	void setServerMaxMemory(Long serverMaxMemory);

	Long getServerTotalMemory();

	void setServerTotalMemory(Long serverTotalMemory);
}
