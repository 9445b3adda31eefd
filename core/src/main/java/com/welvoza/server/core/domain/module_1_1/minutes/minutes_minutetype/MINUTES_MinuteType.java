package com.welvoza.server.core.domain.module_1_1.minutes.minutes_minutetype;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttype.CONTRACT_ContractType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_minutetype.IMINUTES_MinuteType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A kind of minutes, with the contract type its text is written from.
 */
@Entity
public class MINUTES_MinuteType extends BASE_Object implements IMINUTES_MinuteType {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTRACT_ContractType contractType;

	public MINUTES_MinuteType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public MINUTES_MinuteType(boolean initDefaults) {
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
}
