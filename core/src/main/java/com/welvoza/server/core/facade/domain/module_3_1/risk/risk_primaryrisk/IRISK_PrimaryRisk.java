/*
 * Declares a primary risk that ties together barriers, risk items, risk impacts and services, and
 * rates itself on two qualitative scales, each in a plain and a Net variant. Impacts, barriers and
 * risk items each have whole-list setters and single-item add and remove, while services can only
 * be replaced as a list.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk;

import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;

/**
 * A primary risk, with the risk items and impacts it stands for.
 */
public interface IRISK_PrimaryRisk extends IBASE_ObjectMLWithWorkflow {

	List<GOVERNANCE_Barrier> getAffectedBarriers();

	void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers);

	List<RISK_RiskItem> getAffectedRiskItems();

	void setAffectedRiskItems(List<RISK_RiskItem> affectedRiskItems);

	List<RISK_RiskImpact> getAffectedRiskImpacts();

	void setAffectedRiskImpacts(List<RISK_RiskImpact> affectedRiskImpacts);

	void addAffectedRiskImpacts(IRISK_RiskImpact item);

	void removeAffectedRiskImpacts(IRISK_RiskImpact item);

	void addAffectedBarriers(IGOVERNANCE_Barrier item);

	void removeAffectedBarriers(IGOVERNANCE_Barrier item);

	void addAffectedRiskItems(IRISK_RiskItem item);

	void removeAffectedRiskItems(IRISK_RiskItem item);

	/**
	 * Impact and probability each come twice, plain and Net, using the five-level enums
	 * RISK_RiskImpactQual and RISK_ProbabilityQual. The four values are independent properties,
	 * with no link declared between plain and Net.
	 */
	RISK_RiskImpactQual getRiskImpactQual();

	void setRiskImpactQual(RISK_RiskImpactQual riskImpactQual);

	RISK_RiskImpactQual getRiskImpactQualNet();

	void setRiskImpactQualNet(RISK_RiskImpactQual riskImpactQualNet);

	RISK_ProbabilityQual getRiskProbabilityQual();

	void setRiskProbabilityQual(RISK_ProbabilityQual riskProbabilityQual);

	RISK_ProbabilityQual getRiskProbabilityQualNet();

	void setRiskProbabilityQualNet(RISK_ProbabilityQual riskProbabilityQualNet);

	/**
	 * Scores are boxed Float values, separate from the levels above, and nothing in this interface
	 * derives them from the levels. Either may be null, so unboxing needs a null check.
	 */
	Float getRiskScoreQual();

	void setRiskScoreQual(Float riskScoreQual);

	Float getRiskScoreQualNet();

	void setRiskScoreQualNet(Float riskScoreQualNet);

	List<SERVICE_Service> getAffectedServices();

	void setAffectedServices(List<SERVICE_Service> affectedServices);
}
