package com.welvoza.server.core.domain.module_3_1.services.service_techservice;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A technical service and the application it runs.
 */
@Entity
public class SERVICE_TechService extends BASE_Object implements ISERVICE_TechService {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication serviceApplication;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem serviceEcoSystem;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier serviceSupplier;

	public SERVICE_TechService() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_TechService(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_ServiceApplication getServiceApplication() {
		return serviceApplication;
	}

	@Override
	public void setServiceApplication(ISERVICE_ServiceApplication serviceApplication) {
		this.serviceApplication = (SERVICE_ServiceApplication) serviceApplication;
	}

	@Override
	public GOVERNANCE_EcoSystem getServiceEcoSystem() {
		return serviceEcoSystem;
	}

	@Override
	public void setServiceEcoSystem(IGOVERNANCE_EcoSystem serviceEcoSystem) {
		this.serviceEcoSystem = (GOVERNANCE_EcoSystem) serviceEcoSystem;
	}

	@Override
	public ROLE_Supplier getServiceSupplier() {
		return serviceSupplier;
	}

	@Override
	public void setServiceSupplier(IROLE_Supplier serviceSupplier) {
		this.serviceSupplier = (ROLE_Supplier) serviceSupplier;
	}
}
