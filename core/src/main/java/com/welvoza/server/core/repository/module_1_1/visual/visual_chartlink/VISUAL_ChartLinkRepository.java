package com.welvoza.server.core.repository.module_1_1.visual.visual_chartlink;

import com.welvoza.server.core.domain.module_1_1.visual.visual_chartlink.VISUAL_ChartLink;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the VISUAL_ChartLink objects.
 */
public interface VISUAL_ChartLinkRepository extends Repository<VISUAL_ChartLink, String> {
}
