package com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem;

import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * An ecosystem (a system and its relations) under an aggregation model node, with its main supplier.
 */
@Entity
public class GOVERNANCE_EcoSystem extends BASE_Object implements IGOVERNANCE_EcoSystem {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment ecoSystemAggrNode;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<GOVERNANCE_EcoSystemRelation> ecoSystemRelations;

	public GOVERNANCE_EcoSystem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_EcoSystem(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			this.ecoSystemRelations = new ArrayList<>();
		}
	}

	@Override
	public ROLE_Supplier getSupplier() {
		return supplier;
	}

	@Override
	public void setSupplier(ROLE_Supplier supplier) {
		this.supplier = supplier;
	}

	@Override
	public KPI_MetricAssignment getEcoSystemAggrNode() {
		return ecoSystemAggrNode;
	}

	@Override
	public void setEcoSystemAggrNode(IKPI_MetricAssignment ecoSystemAggrNode) {
		this.ecoSystemAggrNode = (KPI_MetricAssignment) ecoSystemAggrNode;
	}

	@Override
	public List<GOVERNANCE_EcoSystemRelation> getEcoSystemRelations() {
		return ecoSystemRelations;
	}

	@Override
	public void setEcoSystemRelations(List<GOVERNANCE_EcoSystemRelation> ecoSystemRelations) {
		this.ecoSystemRelations = ecoSystemRelations;
	}

	@Override
	public String getSupplierId() {
		return supplier != null ? supplier.getId() : null;
	}
}
