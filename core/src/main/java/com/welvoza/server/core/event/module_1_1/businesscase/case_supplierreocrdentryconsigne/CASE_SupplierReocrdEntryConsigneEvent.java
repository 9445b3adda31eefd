package com.welvoza.server.core.event.module_1_1.businesscase.case_supplierreocrdentryconsigne;

import org.springframework.context.ApplicationEvent;

import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecordentry.ICASE_SupplierRecordEntry;

/**
 * Published so that a supplier record entry takes over the consignee of the order entry it is for;
 * the source is the supplier record entry.
 */
public class CASE_SupplierReocrdEntryConsigneEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CASE_SupplierReocrdEntryConsigneEvent(Object source) {
		super(source);
	}

	/** Published by the framework when such an object is saved. */
	public CASE_SupplierReocrdEntryConsigneEvent(ICASE_SupplierRecordEntry source) {
		super(source);
	}
}
