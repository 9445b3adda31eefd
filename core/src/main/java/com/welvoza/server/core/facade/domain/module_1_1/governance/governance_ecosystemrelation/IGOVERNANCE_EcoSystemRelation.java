package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemrelation;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A relation of an ecosystem to a further system, delivered by a supplier.
 */
public interface IGOVERNANCE_EcoSystemRelation extends IBASE_Object {

	ROLE_Supplier getSupplier();

	void setSupplier(ROLE_Supplier supplier);

	String getSupplierId();
}
