package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * A time tracking entry: the time range worked.
 */
public interface ITIMETRACKING_Entry extends IBASE_Object {

	void setWorkrangeRangeFrom(Date workrangeRangeFrom);

	void setWorkrangeRangeTo(Date workrangeRangeTo);
}
