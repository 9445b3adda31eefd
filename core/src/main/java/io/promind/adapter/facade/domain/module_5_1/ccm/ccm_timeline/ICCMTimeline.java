package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_timeline;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A timeline or iteration (planned for) of an outside tool.
 */
public interface ICCMTimeline extends IBASEObjectML {

	/** The number of the iteration in its tool. */
	Integer getNumber();

	java.util.Date getTimelinedurationRangeFrom();

	java.util.Date getTimelinedurationRangeTo();

}
