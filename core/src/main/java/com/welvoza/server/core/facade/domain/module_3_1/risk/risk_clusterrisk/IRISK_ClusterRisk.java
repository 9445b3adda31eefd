package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;

/**
 * A cluster risk: risks collected under aggregation nodes.
 */
public interface IRISK_ClusterRisk extends IBASE_ObjectMLWithWorkflow {

	RISK_RiskItem getForEvent();

	void setForEvent(IRISK_RiskItem forEvent);

	List<RISK_RiskImpact> getRisks();

	void setRisks(List<RISK_RiskImpact> risks);
}
