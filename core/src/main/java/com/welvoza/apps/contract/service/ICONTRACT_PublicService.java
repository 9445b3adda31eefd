package com.welvoza.apps.contract.service;

import io.promind.adapter.facade.domain.module_1_1.contract.contract_contract.ICONTRACTContract;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.Map;

/**
 * The contract service (bean contract_PublicService): makes contracts of a contract type and
 * assembles the Creole text of a contract, minutes or document from its type's parts.
 */
public interface ICONTRACT_PublicService {

	CockpitHttpResponse<Map<String, ObjectRef>> createContract(String contractTypeKey, Object params);

	CockpitHttpResponse<Map<String, ObjectRef>> createContractForBusinessCase(String contractTypeKey, ICONTRACTContract contractBase, String businessCaseId, Object params);

	CockpitHttpResponse<String> processContract(String contractId, Map<String, Object> params);
}
