package com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitemtype;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePart;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A kind of agenda item, with the contract type part whose block writes its text.
 */
public interface IMINUTES_AgendaItemType extends IBASE_Object {

	CONTRACT_ContractTypePart getContractPartType();

	void setContractPartType(CONTRACT_ContractTypePart contractPartType);
}
