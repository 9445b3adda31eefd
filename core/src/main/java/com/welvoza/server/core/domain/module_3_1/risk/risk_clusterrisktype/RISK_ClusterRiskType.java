package com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisktype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisktype.IRISK_ClusterRiskType;

import javax.persistence.Entity;

/**
 * The type of a cluster risk (scenario).
 */
@Entity
public class RISK_ClusterRiskType extends BASE_Object implements IRISK_ClusterRiskType {

	private static final long serialVersionUID = 1L;

	public RISK_ClusterRiskType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_ClusterRiskType(boolean initDefaults) {
		super(initDefaults);
	}
}
