package com.welvoza.server.core.domain.module_3_1.services.service_service;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplication.SERVICE_ServiceApplication;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_serviceapplication.ISERVICE_ServiceApplication;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import java.util.List;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A business service and the application it runs.
 */
@Entity
@NamedQuery(name = "service_service.forEcoSystem", query = "SELECT s FROM SERVICE_Service s WHERE s.serviceEcoSystem IN :ecosystems")
public class SERVICE_Service extends BASE_Object implements ISERVICE_Service {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceApplication serviceApplication;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem serviceEcoSystem;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier serviceSupplier;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_ServiceRelation> serviceRelations;

	public SERVICE_Service() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Service(boolean initDefaults) {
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

	/** The relations of the service to further services; never null. */
	@Override
	public List<SERVICE_ServiceRelation> getServiceRelations() {
		if (serviceRelations == null) {
			serviceRelations = new java.util.ArrayList<>();
		}
		return serviceRelations;
	}

	@Override
	public void setServiceRelations(List<SERVICE_ServiceRelation> serviceRelations) {
		this.serviceRelations = serviceRelations;
	}
}
