/*
 * Declares the accessors shared by customer and supplier records: the type from
 * CASE_RecordTypeEnum, the booking state, the date, and the net and gross totals. It extends both
 * IBASE_Object and IBASE_ObjectMLWithWorkflow, so an implementation must meet both contracts.
 */
package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordbase;

import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.Date;

/**
 * What customer and supplier records share: type, booking state, date and totals.
 */
public interface ICASE_RecordBase extends IBASE_Object, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow {

	CASE_RecordTypeEnum getRecordtype();

	void setRecordtype(CASE_RecordTypeEnum recordtype);

	FICO_BookingState getRecordstate();

	void setRecordstate(FICO_BookingState recordstate);

	Date getRecorddate();

	void setRecorddate(Date recorddate);

	/**
	 * Net and gross totals are separate BigDecimals; nothing here derives one from the other.
	 */
	BigDecimal getTotalnet();

	void setTotalnet(BigDecimal totalnet);

	BigDecimal getTotalgross();

	void setTotalgross(BigDecimal totalgross);
}
