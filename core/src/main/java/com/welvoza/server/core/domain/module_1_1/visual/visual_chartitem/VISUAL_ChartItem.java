package com.welvoza.server.core.domain.module_1_1.visual.visual_chartitem;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chartitem.IVISUAL_ChartItem;

import javax.persistence.Entity;

/**
 * An item (node) of a chart.
 */
@Entity
public class VISUAL_ChartItem extends BASE_Object implements IVISUAL_ChartItem {

	private static final long serialVersionUID = 1L;

	public VISUAL_ChartItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public VISUAL_ChartItem(boolean initDefaults) {
		super(initDefaults);
	}
}
