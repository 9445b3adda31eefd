/*
 * Persists one contract as a JPA entity that links it to its contract type and records when it was
 * made. Besides the inherited base-object state, it holds only these two values, which plain
 * accessors set and read.
 */
package com.welvoza.server.core.domain.module_1_1.contract.contract_contract;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.contract.contract_contract.ICONTRACT_Contract;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A contract of a contract type, with its date.
 */
@Entity
public class CONTRACT_Contract extends BASE_Object implements ICONTRACT_Contract {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched lazily, so the type row is read only on first access, and that access needs an open
	 * persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTRACT_ContractType contractType;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date contractDate;

	public CONTRACT_Contract() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTRACT_Contract(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CONTRACT_ContractType getContractType() {
		return contractType;
	}

	@Override
	public void setContractType(CONTRACT_ContractType contractType) {
		this.contractType = contractType;
	}

	@Override
	public Date getContractDate() {
		return contractDate;
	}

	@Override
	public void setContractDate(Date contractDate) {
		this.contractDate = contractDate;
	}
}
