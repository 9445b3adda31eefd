/*
 * Describes a planning timeline by a from and to Date and an Integer number; the interface itself
 * puts no order on the two dates.
 */
package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * A timeline that work items are planned for.
 */
public interface ICCM_Timeline extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	Date getTimelinedurationRangeFrom();

	void setTimelinedurationRangeFrom(Date timelinedurationRangeFrom);

	Date getTimelinedurationRangeTo();

	void setTimelinedurationRangeTo(Date timelinedurationRangeTo);

	Integer getNumber();

	void setNumber(Integer number);
}
