package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_travelexpensereport;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_travelexpensereport.ITIMETRACKING_TravelExpenseReport;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A travel expense report: the time tracking entries of the travels it is made of.
 */
@Entity
public class TIMETRACKING_TravelExpenseReport extends BASE_Object implements ITIMETRACKING_TravelExpenseReport {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<TIMETRACKING_Entry> entries = new ArrayList<>();

	public TIMETRACKING_TravelExpenseReport() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_TravelExpenseReport(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TIMETRACKING_Entry> getEntries() {
		return entries;
	}

	@Override
	public void setEntries(List<TIMETRACKING_Entry> entries) {
		this.entries = entries;
	}
}
