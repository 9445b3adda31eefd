package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_travelexpensereport;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A travel expense report: the time tracking entries of the travels it is made of.
 */
public interface ITIMETRACKING_TravelExpenseReport extends IBASE_Object {

	List<TIMETRACKING_Entry> getEntries();

	void setEntries(List<TIMETRACKING_Entry> entries);
}
