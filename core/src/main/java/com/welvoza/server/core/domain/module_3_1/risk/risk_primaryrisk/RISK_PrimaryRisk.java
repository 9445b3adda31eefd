package com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;

/**
 * A primary risk, with the risk items and impacts it stands for.
 */
@Entity
public class RISK_PrimaryRisk extends BASE_ObjectMLWithWorkflow implements IRISK_PrimaryRisk {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_PrimaryRisk_affectedBarriers")
	private List<GOVERNANCE_Barrier> affectedBarriers;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_PrimaryRisk_affectedRiskItems")
	private List<RISK_RiskItem> affectedRiskItems;

	public RISK_PrimaryRisk() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_PrimaryRisk(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<GOVERNANCE_Barrier> getAffectedBarriers() {
		return affectedBarriers;
	}

	@Override
	public void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers) {
		this.affectedBarriers = affectedBarriers;
	}

	@Override
	public List<RISK_RiskItem> getAffectedRiskItems() {
		return affectedRiskItems;
	}

	@Override
	public void setAffectedRiskItems(List<RISK_RiskItem> affectedRiskItems) {
		this.affectedRiskItems = affectedRiskItems;
	}
}
