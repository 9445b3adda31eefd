package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum;

/**
 * The type of a record: an invoice, or a credit note (booked the other way round).
 */
public enum CASE_RecordTypeEnum {
	INVOICE, CREDIT;
}
