package io.promind.adapter.facade.domain.module_1_1.businesscase.case_record;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

import java.math.BigDecimal;

/**
 * A record of a business case (an invoice, offer …) as a client (or an expression) receives it: its
 * number, type, booking state and totals.
 */
public interface ICASERecord extends IBASEObjectML {

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	String getRecordtype();

	void setRecordtype(String recordtype);

	String getRecordstate();

	void setRecordstate(String recordstate);

	BigDecimal getTotalnet();

	void setTotalnet(BigDecimal totalnet);

	BigDecimal getTotalgross();

	void setTotalgross(BigDecimal totalgross);
}
