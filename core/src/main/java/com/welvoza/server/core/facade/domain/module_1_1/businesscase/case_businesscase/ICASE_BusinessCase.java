package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A business case (e.g. a shop order) with its identifier and its order entries.
 */
public interface ICASE_BusinessCase extends IBASE_Object {

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	List<CASE_OrderEntry> getCaseentries();

	void setCaseentries(List<CASE_OrderEntry> caseentries);

	void addCaseentries(CASE_OrderEntry caseentry);

	ROLE_Customer getCustomer();

	void setCustomer(ROLE_Customer customer);

	List<CONTRACT_Contract> getContracts();

	void addContracts(CONTRACT_Contract contract);
}
