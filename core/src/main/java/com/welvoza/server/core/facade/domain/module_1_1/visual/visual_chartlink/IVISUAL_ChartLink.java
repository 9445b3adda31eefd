package com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chartlink;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A link between two items of a chart.
 */
public interface IVISUAL_ChartLink extends IBASE_Object {
}
