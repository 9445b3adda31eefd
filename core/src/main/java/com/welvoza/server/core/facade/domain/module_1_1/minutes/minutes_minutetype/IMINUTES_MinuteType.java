package com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_minutetype;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A kind of minutes, with the contract type its text is written from.
 */
public interface IMINUTES_MinuteType extends IBASE_Object {

	CONTRACT_ContractType getContractType();

	void setContractType(CONTRACT_ContractType contractType);
}
