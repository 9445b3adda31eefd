package com.welvoza.server.core.repository.module_3_1.risk.risk_riskitem;

import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_RiskItem objects.
 */
public interface RISK_RiskItemRepository extends Repository<RISK_RiskItem, String> {
}
