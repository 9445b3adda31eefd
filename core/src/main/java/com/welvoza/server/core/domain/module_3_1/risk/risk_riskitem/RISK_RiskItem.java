package com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;

/**
 * A risk item.
 */
@Entity
public class RISK_RiskItem extends BASE_Object implements IRISK_RiskItem {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Service riskService;



	public RISK_RiskItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskItem(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_Service getRiskService() {
		return riskService;
	}

	@Override
	public void setRiskService(ISERVICE_Service riskService) {
		this.riskService = (SERVICE_Service) riskService;
	}
}
