package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

/**
 * An impact a risk may have.
 */
public interface IRISK_RiskImpact extends IBASE_Object {

	RISK_RiskItem getRiskEvent();

	void setRiskEvent(IRISK_RiskItem riskEvent);
}
