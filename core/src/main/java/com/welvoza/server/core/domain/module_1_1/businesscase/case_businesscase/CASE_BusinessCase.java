package com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.contract.contract_contract.CONTRACT_Contract;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A business case (e.g. a shop order) with its identifier and its order entries.
 */
@Entity
public class CASE_BusinessCase extends BASE_Object implements ICASE_BusinessCase {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_OrderEntry> caseentries;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTRACT_Contract> contracts;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer customer;

	public CASE_BusinessCase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_BusinessCase(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.caseentries = new ArrayList<>();
		}
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public List<CASE_OrderEntry> getCaseentries() {
		return caseentries;
	}

	@Override
	public void setCaseentries(List<CASE_OrderEntry> caseentries) {
		this.caseentries = caseentries;
	}

	@Override
	public void addCaseentries(CASE_OrderEntry caseentry) {
		if (caseentries == null) {
			caseentries = new ArrayList<>();
		}
		caseentries.add(caseentry);
	}

	@Override
	public ROLE_Customer getCustomer() {
		return customer;
	}

	@Override
	public void setCustomer(ROLE_Customer customer) {
		this.customer = customer;
	}

	@Override
	public List<CONTRACT_Contract> getContracts() {
		return contracts;
	}

	@Override
	public void addContracts(CONTRACT_Contract contract) {
		if (contracts == null) {
			contracts = new ArrayList<>();
		}
		contracts.add(contract);
	}
}
