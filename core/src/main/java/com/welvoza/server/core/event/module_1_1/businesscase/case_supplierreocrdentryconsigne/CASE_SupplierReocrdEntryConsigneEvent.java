package com.welvoza.server.core.event.module_1_1.businesscase.case_supplierreocrdentryconsigne;

import org.springframework.context.ApplicationEvent;

/**
 * Published so that a supplier record entry takes over the consignee of the order entry it is for;
 * the source is the supplier record entry.
 */
public class CASE_SupplierReocrdEntryConsigneEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CASE_SupplierReocrdEntryConsigneEvent(Object source) {
		super(source);
	}
}
