package com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

/**
 * An impact a risk may have.
 */
@Entity
public class RISK_RiskImpact extends BASE_Object implements IRISK_RiskImpact {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_RiskItem riskEvent;



	public RISK_RiskImpact() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskImpact(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public RISK_RiskItem getRiskEvent() {
		return riskEvent;
	}

	@Override
	public void setRiskEvent(IRISK_RiskItem riskEvent) {
		this.riskEvent = (RISK_RiskItem) riskEvent;
	}
}
