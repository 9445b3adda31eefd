package com.welvoza.server.core.domain.module_1_1.kpi.kpi_decision;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_decision.IKPI_Decision;

import javax.persistence.Entity;

/**
 * A decision taken on the goals and metrics of the KPI management.
 */
@Entity
public class KPI_Decision extends BASE_Object implements IKPI_Decision {

	private static final long serialVersionUID = 1L;

	public KPI_Decision() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_Decision(boolean initDefaults) {
		super(initDefaults);
	}
}
