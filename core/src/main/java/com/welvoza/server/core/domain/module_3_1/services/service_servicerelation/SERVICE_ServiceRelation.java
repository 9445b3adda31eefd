package com.welvoza.server.core.domain.module_3_1.services.service_servicerelation;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation.ISERVICE_ServiceRelation;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;

/**
 * A relation of a business service to a further service, delivered by a supplier.
 */
@Entity
public class SERVICE_ServiceRelation extends BASE_Object implements ISERVICE_ServiceRelation {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem ecoSystem;

	public SERVICE_ServiceRelation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceRelation(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ROLE_Supplier getSupplier() {
		return supplier;
	}

	@Override
	public void setSupplier(ROLE_Supplier supplier) {
		this.supplier = supplier;
	}

	@Override
	public String getSupplierId() {
		return supplier != null ? supplier.getId() : null;
	}

	@Override
	public GOVERNANCE_EcoSystem getEcoSystem() {
		return ecoSystem;
	}

	@Override
	public void setEcoSystem(IGOVERNANCE_EcoSystem ecoSystem) {
		this.ecoSystem = (GOVERNANCE_EcoSystem) ecoSystem;
	}
}
