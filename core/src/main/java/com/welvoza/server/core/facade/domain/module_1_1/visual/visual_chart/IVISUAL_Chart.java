package com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chart;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A chart.
 */
public interface IVISUAL_Chart extends IBASE_Object {
}
