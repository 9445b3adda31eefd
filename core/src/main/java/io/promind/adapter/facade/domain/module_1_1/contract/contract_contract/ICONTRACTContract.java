package io.promind.adapter.facade.domain.module_1_1.contract.contract_contract;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

import java.util.Date;

/**
 * A contract as a client sends or receives it, e.g. a proposal a new contract is made from.
 */
public interface ICONTRACTContract extends IBASEObjectML {

	Date getContractDate();

	void setContractDate(Date contractDate);
}
