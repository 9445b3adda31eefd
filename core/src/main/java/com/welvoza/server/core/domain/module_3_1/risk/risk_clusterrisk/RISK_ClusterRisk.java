package com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;

/**
 * A cluster risk: risks collected under aggregation nodes.
 */
@Entity
public class RISK_ClusterRisk extends BASE_ObjectMLWithWorkflow implements IRISK_ClusterRisk {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_RiskItem forEvent;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_ClusterRisk_risks")
	private List<RISK_RiskImpact> risks;

	public RISK_ClusterRisk() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_ClusterRisk(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public RISK_RiskItem getForEvent() {
		return forEvent;
	}

	@Override
	public void setForEvent(IRISK_RiskItem forEvent) {
		this.forEvent = (RISK_RiskItem) forEvent;
	}

	@Override
	public List<RISK_RiskImpact> getRisks() {
		return risks;
	}

	@Override
	public void setRisks(List<RISK_RiskImpact> risks) {
		this.risks = risks;
	}
}
