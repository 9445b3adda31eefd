/*
 * Declares the supplier facade, which combines IROLE_Base with IBASE_ObjectML and adds a list of
 * contact persons that is read and set as a whole.
 */
package com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import java.util.List;

/**
 * A supplier: the party products and services come from.
 */
public interface IROLE_Supplier extends IROLE_Base, IBASE_ObjectML {

	List<CRM_Person> getSuppliereContactsList();

	void setSuppliereContactsList(List<CRM_Person> suppliereContactsList);

	/**
	 * Redeclares the aggregation node getter and setter from IROLE_Base with the same signatures,
	 * so both parents' declarations meet in one contract.
	 */
	KPI_MetricAssignment getRoleAggrNode();

	void setRoleAggrNode(IKPI_MetricAssignment roleAggrNode);
}
