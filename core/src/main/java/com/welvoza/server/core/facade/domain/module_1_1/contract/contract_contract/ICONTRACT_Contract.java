/*
 * Links a contract to its CONTRACT_ContractType entity and holds its date as a java.util.Date.
 */
package com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contract;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * A contract of a contract type, with its date.
 */
public interface ICONTRACT_Contract extends IBASE_Object {

	/**
	 * Typed with the entity class, the same one ICONTENT_Document uses for its dynamic template.
	 */
	CONTRACT_ContractType getContractType();

	void setContractType(CONTRACT_ContractType contractType);

	Date getContractDate();

	void setContractDate(Date contractDate);
}
