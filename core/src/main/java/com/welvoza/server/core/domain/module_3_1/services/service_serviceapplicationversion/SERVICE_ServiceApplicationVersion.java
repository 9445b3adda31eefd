/*
 * Persists one version of a service application, built on BASE_ObjectML, and holds a single lazily
 * loaded link to its SERVICE_ServiceApplication.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_serviceapplicationversion;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplicationversion.ISERVICE_ServiceApplicationVersion;

import javax.persistence.Entity;

/**
 * A version of a service application.
 */
@Entity
public class SERVICE_ServiceApplicationVersion extends BASE_ObjectML implements ISERVICE_ServiceApplicationVersion {

	private static final long serialVersionUID = 1L;

	public SERVICE_ServiceApplicationVersion() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceApplicationVersion(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * This foreign key to the application is mapped apart from the application's
	 * applicationVersions join table, so setting one does not update the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication serviceApplication;

	@Override
	public SERVICE_ServiceApplication getServiceApplication() {
		return serviceApplication;
	}

	@Override
	public void setServiceApplication(ISERVICE_ServiceApplication serviceApplication) {
		// Passing null clears the link; an implementation other than SERVICE_ServiceApplication
		// throws ClassCastException.
		this.serviceApplication = (SERVICE_ServiceApplication) serviceApplication;
	}
}
