/*
 * Maps a supplier role on top of ROLE_Base with one lazily fetched many-to-many list of contact
 * persons, suppliereContactsList.
 */
package com.welvoza.server.core.domain.module_1_1.role.role_supplier;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_base.ROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A supplier: the party products and services come from.
 */
@Entity
public class ROLE_Supplier extends ROLE_Base implements IROLE_Supplier {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_Person> suppliereContactsList;

	public ROLE_Supplier() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Supplier(boolean initDefaults) {
		super(initDefaults);
		// The list is created only on the defaults path; otherwise it stays null until the setter
		// is called.
		if (initDefaults) {
			this.suppliereContactsList = new ArrayList<>();
		}
	}

	@Override
	public List<CRM_Person> getSuppliereContactsList() {
		return suppliereContactsList;
	}

	@Override
	public void setSuppliereContactsList(List<CRM_Person> suppliereContactsList) {
		// Stores the caller's list reference rather than a copy, so later changes to that list
		// show through; null is accepted.
		this.suppliereContactsList = suppliereContactsList;
	}
}
