package com.welvoza.server.core.facade.domain.module_3_1.services.service_port;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A port a service listens on, and whether (and under which hostname) it is monitored.
 */
public interface ISERVICE_Port extends IBASE_Object {

	Integer getPort();

	void setPort(Integer port);

	Boolean getMonitoring();

	void setMonitoring(Boolean monitoring);

	String getMonitoringHostname();

	void setMonitoringHostname(String monitoringHostname);
}
