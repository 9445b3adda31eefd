package com.welvoza.server.core.domain.module_1_1.visual.visual_chartlink;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chartlink.IVISUAL_ChartLink;

import javax.persistence.Entity;

/**
 * A link between two items of a chart.
 */
@Entity
public class VISUAL_ChartLink extends BASE_Object implements IVISUAL_ChartLink {

	private static final long serialVersionUID = 1L;

	public VISUAL_ChartLink() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public VISUAL_ChartLink(boolean initDefaults) {
		super(initDefaults);
	}
}
