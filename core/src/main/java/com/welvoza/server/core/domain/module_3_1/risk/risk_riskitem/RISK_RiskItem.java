package com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

import javax.persistence.Entity;

/**
 * A risk item.
 */
@Entity
public class RISK_RiskItem extends BASE_Object implements IRISK_RiskItem {

	private static final long serialVersionUID = 1L;



	public RISK_RiskItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskItem(boolean initDefaults) {
		super(initDefaults);
	}

}
