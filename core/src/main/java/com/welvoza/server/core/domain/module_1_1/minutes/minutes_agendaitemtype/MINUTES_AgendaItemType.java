package com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitemtype;

import com.welvoza.server.core.domain.module_1_1.contract.contract_contracttypepart.CONTRACT_ContractTypePart;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitemtype.IMINUTES_AgendaItemType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A kind of agenda item, with the contract type part whose block writes its text.
 */
@Entity
public class MINUTES_AgendaItemType extends BASE_Object implements IMINUTES_AgendaItemType {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTRACT_ContractTypePart contractPartType;

	public MINUTES_AgendaItemType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public MINUTES_AgendaItemType(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CONTRACT_ContractTypePart getContractPartType() {
		return contractPartType;
	}

	@Override
	public void setContractPartType(CONTRACT_ContractTypePart contractPartType) {
		this.contractPartType = contractPartType;
	}
}
