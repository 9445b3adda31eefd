package com.welvoza.server.core.domain.module_1_1.visual.visual_chart;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chart.IVISUAL_Chart;

import javax.persistence.Entity;

/**
 * A chart.
 */
@Entity
public class VISUAL_Chart extends BASE_Object implements IVISUAL_Chart {

	private static final long serialVersionUID = 1L;

	public VISUAL_Chart() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public VISUAL_Chart(boolean initDefaults) {
		super(initDefaults);
	}
}
