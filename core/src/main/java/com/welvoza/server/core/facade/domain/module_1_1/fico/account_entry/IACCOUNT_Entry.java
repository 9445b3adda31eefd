/*
 * Groups booking details under one dated entry; the details can be replaced as a whole list or
 * appended one at a time.
 */
package com.welvoza.server.core.facade.domain.module_1_1.fico.account_entry;

import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;
import java.util.List;

/**
 * An account entry on a booking date, made of its booking details.
 */
public interface IACCOUNT_Entry extends IBASE_Object {

	Date getDate();

	void setDate(Date date);

	List<ACCOUNT_EntryBookingDetail> getEntrydetail();

	void setEntrydetail(List<ACCOUNT_EntryBookingDetail> entrydetail);

	/**
	 * Takes the facade IACCOUNT_EntryBookingDetail, while the list getter and setter use the
	 * domain ACCOUNT_EntryBookingDetail type.
	 */
	void addEntrydetail(IACCOUNT_EntryBookingDetail eEntry);
}
