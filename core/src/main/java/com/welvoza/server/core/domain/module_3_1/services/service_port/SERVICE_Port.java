package com.welvoza.server.core.domain.module_3_1.services.service_port;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_port.ISERVICE_Port;

import javax.persistence.Entity;

/**
 * A port a service listens on, and whether (and under which hostname) it is monitored.
 */
@Entity
public class SERVICE_Port extends BASE_Object implements ISERVICE_Port {

	private static final long serialVersionUID = 1L;

	private Integer port;

	private Boolean monitoring;

	private String monitoringHostname;

	public SERVICE_Port() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Port(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Integer getPort() {
		return port;
	}

	@Override
	public void setPort(Integer port) {
		this.port = port;
	}

	@Override
	public Boolean getMonitoring() {
		return monitoring;
	}

	@Override
	public void setMonitoring(Boolean monitoring) {
		this.monitoring = monitoring;
	}

	@Override
	public String getMonitoringHostname() {
		return monitoringHostname;
	}

	@Override
	public void setMonitoringHostname(String monitoringHostname) {
		this.monitoringHostname = monitoringHostname;
	}
}
