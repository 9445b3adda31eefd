package com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chartitem;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An item (node) of a chart.
 */
public interface IVISUAL_ChartItem extends IBASE_Object {
}
