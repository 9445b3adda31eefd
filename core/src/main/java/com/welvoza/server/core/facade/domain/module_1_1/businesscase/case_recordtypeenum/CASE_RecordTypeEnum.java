package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum;

/**
 * The type of a record: an invoice, or a credit note (booked the other way round), an order, order
 * confirmation, offer, progress invoice, bill of delivery, cancellation note or one of three reminders.
 */
public enum CASE_RecordTypeEnum {
	INVOICE, CREDIT, ORDER, CONFIRMATION, OFFER, PROGRESSINVOICE, BILLOFDELIVERY, CANCELLATIONNOTE, FIRSTREMINDER, SECONDREMINDER, FINALREMINDER;
}
