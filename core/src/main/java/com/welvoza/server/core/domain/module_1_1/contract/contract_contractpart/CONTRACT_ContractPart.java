package com.welvoza.server.core.domain.module_1_1.contract.contract_contractpart;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contractpart.ICONTRACT_ContractPart;

import javax.persistence.Entity;

/**
 * A part of a contract.
 */
@Entity
public class CONTRACT_ContractPart extends BASE_Object implements ICONTRACT_ContractPart {

	private static final long serialVersionUID = 1L;


	public CONTRACT_ContractPart() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTRACT_ContractPart(boolean initDefaults) {
		super(initDefaults);
	}
}
