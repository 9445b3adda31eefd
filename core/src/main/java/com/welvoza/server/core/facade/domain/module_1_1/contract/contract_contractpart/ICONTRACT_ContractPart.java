package com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contractpart;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A part of a contract.
 */
public interface ICONTRACT_ContractPart extends IBASE_Object {
}
