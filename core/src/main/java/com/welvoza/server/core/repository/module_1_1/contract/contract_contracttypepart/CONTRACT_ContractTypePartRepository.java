package com.welvoza.server.core.repository.module_1_1.contract.contract_contracttypepart;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePart;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTRACT_ContractTypePart objects.
 */
public interface CONTRACT_ContractTypePartRepository extends Repository<CONTRACT_ContractTypePart, String> {
}
