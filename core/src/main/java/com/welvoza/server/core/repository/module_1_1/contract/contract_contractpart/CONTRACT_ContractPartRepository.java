package com.welvoza.server.core.repository.module_1_1.contract.contract_contractpart;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contractpart.CONTRACT_ContractPart;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CONTRACT_ContractPart objects.
 */
public interface CONTRACT_ContractPartRepository extends Repository<CONTRACT_ContractPart, String> {
}
