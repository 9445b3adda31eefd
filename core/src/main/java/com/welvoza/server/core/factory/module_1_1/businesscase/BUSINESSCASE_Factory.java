package com.welvoza.server.core.factory.module_1_1.businesscase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.factory.module_1_1.crm.CRM_Factory;

import org.springframework.stereotype.Component;

/**
 * Makes new business-case objects with their defaults; an object made for another takes over its
 * client domain, owner and data source.
 */
@Component("module_1_1_BUSINESSCASE_Factory")
public class BUSINESSCASE_Factory {

	public CASE_OrderEntry getNewCASE_OrderEntry() {
		return new CASE_OrderEntry(true);
	}

	/** A new order entry for the record (not yet added to it). */
	public CASE_OrderEntry getNewCASE_OrderEntry(CASE_Record recordInstance) {
		return CRM_Factory.from(new CASE_OrderEntry(true), recordInstance);
	}

	public CASE_Record getNewCASE_Record() {
		return new CASE_Record(true);
	}

	/** A new case for the role; a customer role becomes the case's customer. */
	public CASE_BusinessCase getNewCASE_BusinessCase(IROLE_Base roleInstance) {
		CASE_BusinessCase businessCase = CRM_Factory.from(new CASE_BusinessCase(true), roleInstance);
		if (roleInstance instanceof ROLE_Customer) {
			businessCase.setCustomer((ROLE_Customer) roleInstance);
		}
		return businessCase;
	}
}
