package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisktype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of a cluster risk (scenario).
 */
public interface IRISK_ClusterRiskType extends IBASE_Object {
}
