package com.welvoza.server.core.repository.module_1_1.visual.visual_chartitem;

import com.welvoza.server.core.domain.module_1_1.visual.visual_chartitem.VISUAL_ChartItem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the VISUAL_ChartItem objects.
 */
public interface VISUAL_ChartItemRepository extends Repository<VISUAL_ChartItem, String> {
}
