package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;

/**
 * A risk item.
 */
public interface IRISK_RiskItem extends IBASE_Object {

	SERVICE_Service getRiskService();

	void setRiskService(ISERVICE_Service riskService);
}
