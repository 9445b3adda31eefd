package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.List;

/**
 * An ecosystem (a system and its relations) under an aggregation model node, with its main supplier.
 */
public interface IGOVERNANCE_EcoSystem extends IBASE_Object {

	ROLE_Supplier getSupplier();

	void setSupplier(ROLE_Supplier supplier);

	KPI_MetricAssignment getEcoSystemAggrNode();

	void setEcoSystemAggrNode(IKPI_MetricAssignment ecoSystemAggrNode);

	List<GOVERNANCE_EcoSystemRelation> getEcoSystemRelations();

	void setEcoSystemRelations(List<GOVERNANCE_EcoSystemRelation> ecoSystemRelations);

	String getSupplierId();
}
