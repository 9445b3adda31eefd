/*
 * Serializable value holder pairing one service application with a process id and a current flag.
 * It is the element type of the coverage list kept by SERVICE_FeatureProcessCoverage.
 */
package com.welvoza.apps.servicemgmt.service.entity;

import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;

import java.io.Serializable;

public class SERVICE_FeatureApplicationProcessCoverage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private SERVICE_ServiceApplication service_ServiceApplication;
	/**
	 * Boxed Boolean, so besides true and false it may be null, which getCurrent returns as is.
	 */
	private Boolean current;
	private String processId;
	public SERVICE_ServiceApplication getService_ServiceApplication() {
		return service_ServiceApplication;
	}
	public void setService_ServiceApplication(SERVICE_ServiceApplication service_ServiceApplication) {
		this.service_ServiceApplication = service_ServiceApplication;
	}
	public Boolean getCurrent() {
		return current;
	}
	public void setCurrent(Boolean current) {
		this.current = current;
	}
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}

}
