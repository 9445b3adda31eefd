/*
 * Maps one supplier record entry to a JPA entity, holding a free-text consignee and a many-to-many
 * list of order entries kept in a join table named here. The list is created lazily on the first
 * add.
 */
package com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecordentry;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecordentry.ICASE_SupplierRecordEntry;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * An entry of a supplier record, with the order entries it is delivered for and their consignee.
 */
@Entity
public class CASE_SupplierRecordEntry extends BASE_Object implements ICASE_SupplierRecordEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no order column, so the mapping does not keep the list order across a reload.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "CASE_SupplierRecordEntry_consignee")
	private List<CASE_OrderEntry> consigneefororderentry;

	private String consignee;

	public CASE_SupplierRecordEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_SupplierRecordEntry(boolean initDefaults) {
		// The flag reaches only the base class, and the list stays null until the first add.
		super(initDefaults);
	}

	@Override
	public List<CASE_OrderEntry> getConsigneefororderentry() {
		return consigneefororderentry;
	}

	@Override
	public void addConsigneefororderentry(CASE_OrderEntry orderEntry) {
		if (consigneefororderentry == null) {
			consigneefororderentry = new ArrayList<>();
		}
		consigneefororderentry.add(orderEntry);
	}

	@Override
	public String getConsignee() {
		return consignee;
	}

	@Override
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
}
