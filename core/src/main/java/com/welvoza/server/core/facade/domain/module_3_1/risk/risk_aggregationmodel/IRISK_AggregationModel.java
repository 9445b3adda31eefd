package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A model that aggregates metric assignments.
 */
public interface IRISK_AggregationModel extends IBASE_Object {
}
