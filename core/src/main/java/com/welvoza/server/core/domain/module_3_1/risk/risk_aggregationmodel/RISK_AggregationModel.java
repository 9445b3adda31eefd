package com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;

import javax.persistence.Entity;

/**
 * A model that aggregates metric assignments.
 */
@Entity
public class RISK_AggregationModel extends BASE_Object implements IRISK_AggregationModel {

	private static final long serialVersionUID = 1L;

	public RISK_AggregationModel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_AggregationModel(boolean initDefaults) {
		super(initDefaults);
	}
}
