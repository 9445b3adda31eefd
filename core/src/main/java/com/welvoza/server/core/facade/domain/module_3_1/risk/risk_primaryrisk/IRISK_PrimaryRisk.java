package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk;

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
}
