package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A risk item.
 */
public interface IRISK_RiskItem extends IBASE_Object {

}
