package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelation;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;

/**
 * A relation of a business service to a further service, delivered by a supplier.
 */
public interface ISERVICE_ServiceRelation extends IBASE_Object {

	ROLE_Supplier getSupplier();

	void setSupplier(ROLE_Supplier supplier);

	String getSupplierId();

	GOVERNANCE_EcoSystem getEcoSystem();

	void setEcoSystem(IGOVERNANCE_EcoSystem ecoSystem);
}
