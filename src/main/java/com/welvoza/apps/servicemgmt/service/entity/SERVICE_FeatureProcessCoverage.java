/*
 * Serializable value holder linking one software feature to a list of per-application process
 * coverage entries, each a SERVICE_FeatureApplicationProcessCoverage.
 */
package com.welvoza.apps.servicemgmt.service.entity;

import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class SERVICE_FeatureProcessCoverage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private SERVICE_SoftwareFeature service_SoftwareFeature;
	/**
	 * Starts as an empty Guava ArrayList, so a fresh instance never hands out null. The getter
	 * returns this same list, so adding to it changes the object. The setter swaps the reference
	 * and may store null.
	 */
	private List<SERVICE_FeatureApplicationProcessCoverage> service_FeatureApplicationProcessCoverage = Lists.newArrayList();
	public SERVICE_SoftwareFeature getService_SoftwareFeature() {
		return service_SoftwareFeature;
	}
	public void setService_SoftwareFeature(SERVICE_SoftwareFeature service_SoftwareFeature) {
		this.service_SoftwareFeature = service_SoftwareFeature;
	}
	public List<SERVICE_FeatureApplicationProcessCoverage> getService_FeatureApplicationProcessCoverage() {
		return service_FeatureApplicationProcessCoverage;
	}
	public void setService_FeatureApplicationProcessCoverage(List<SERVICE_FeatureApplicationProcessCoverage> service_FeatureApplicationProcessCoverage) {
		this.service_FeatureApplicationProcessCoverage = service_FeatureApplicationProcessCoverage;
	}

}
