package com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemrelation.IGOVERNANCE_EcoSystemRelation;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A relation of an ecosystem to a further system, delivered by a supplier.
 */
@Entity
public class GOVERNANCE_EcoSystemRelation extends BASE_Object implements IGOVERNANCE_EcoSystemRelation {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	public GOVERNANCE_EcoSystemRelation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_EcoSystemRelation(boolean initDefaults) {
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
}
