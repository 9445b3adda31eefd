package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecordentry;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * An entry of a supplier record, with the order entries it is delivered for and their consignee.
 */
public interface ICASE_SupplierRecordEntry extends IBASE_Object {

	List<CASE_OrderEntry> getConsigneefororderentry();

	void addConsigneefororderentry(CASE_OrderEntry orderEntry);

	String getConsignee();

	void setConsignee(String consignee);
}
