/*
 * Persists an application that services run, built on BASE_Object. It holds three separate lazily
 * loaded links to PROCESS_ProcessDescription (service, admin and default process), a producing
 * CRM_Organization, and a many-to-many list of its versions. Each setter takes a facade interface
 * and casts it to the entity class, so only these entities or null are accepted.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplicationversion.SERVICE_ServiceApplicationVersion;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;

import javax.persistence.Entity;

/**
 * An application that services run.
 */
@Entity
public class SERVICE_ServiceApplication extends BASE_Object implements ISERVICE_ServiceApplication {

	private static final long serialVersionUID = 1L;


	public SERVICE_ServiceApplication() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceApplication(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * serviceProcess, adminProcess and defaultProcess are each their own foreign key to the same
	 * entity type, so they may name the same process description or different ones.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription serviceProcess;

	@Override
	public PROCESS_ProcessDescription getServiceProcess() {
		return serviceProcess;
	}

	@Override
	public void setServiceProcess(IPROCESS_ProcessDescription serviceProcess) {
		// Null clears the link; any implementation of the interface other than
		// PROCESS_ProcessDescription throws ClassCastException.
		this.serviceProcess = (PROCESS_ProcessDescription) serviceProcess;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription adminProcess;

	@Override
	public PROCESS_ProcessDescription getAdminProcess() {
		return adminProcess;
	}

	@Override
	public void setAdminProcess(IPROCESS_ProcessDescription adminProcess) {
		this.adminProcess = (PROCESS_ProcessDescription) adminProcess;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization applicationProducer;

	@Override
	public CRM_Organization getApplicationProducer() {
		return applicationProducer;
	}

	@Override
	public void setApplicationProducer(ICRM_Organization applicationProducer) {
		this.applicationProducer = (CRM_Organization) applicationProducer;
	}

	/**
	 * This list is the owning side of its own join table. It is mapped independently of
	 * SERVICE_ServiceApplicationVersion's serviceApplication link, and nothing in this class keeps
	 * the two in step. The list starts empty, but the setter can replace it with null or with a
	 * caller's list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_ServiceApplicationVersion> applicationVersions = new ArrayList<>();

	@Override
	public List<SERVICE_ServiceApplicationVersion> getApplicationVersions() {
		return applicationVersions;
	}

	@Override
	public void setApplicationVersions(List<SERVICE_ServiceApplicationVersion> applicationVersions) {
		this.applicationVersions = applicationVersions;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription defaultProcess;

	@Override
	public PROCESS_ProcessDescription getDefaultProcess() {
		return defaultProcess;
	}

	@Override
	public void setDefaultProcess(IPROCESS_ProcessDescription defaultProcess) {
		this.defaultProcess = (PROCESS_ProcessDescription) defaultProcess;
	}
}
