/*
 * Declares a cluster risk that points to one risk item as its event and gathers risk impacts,
 * causes, preventive measures and reaction measures. It also holds money values (inherent,
 * residual, benefit, total costs and a cost ratio) and German and English explanation and
 * calculation texts. Only the two measure lists have add and remove methods; impacts and causes
 * are replaced as whole lists.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import java.math.BigDecimal;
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

	/**
	 * The interface only reads and writes these BigDecimal values. It declares no link between
	 * them and the linked impacts or measures, and as references each may be null.
	 */
	BigDecimal getInherentVal();

	void setInherentVal(BigDecimal inherentVal);

	BigDecimal getResidualVal();

	void setResidualVal(BigDecimal residualVal);

	BigDecimal getCostRatio();

	void setCostRatio(BigDecimal costRatio);

	List<RISK_Cause> getCauses();

	void setCauses(List<RISK_Cause> causes);

	/**
	 * Preventive and reaction measures are separate lists of the same RISK_Measure type, so the
	 * types do not stop one measure from appearing in both.
	 */
	List<RISK_Measure> getPreventiveMeasures();

	void setPreventiveMeasures(List<RISK_Measure> preventiveMeasures);

	void addPreventiveMeasures(IRISK_Measure item);

	void removePreventiveMeasures(IRISK_Measure item);

	List<RISK_Measure> getReactionMeasures();

	void setReactionMeasures(List<RISK_Measure> reactionMeasures);

	void addReactionMeasures(IRISK_Measure item);

	void removeReactionMeasures(IRISK_Measure item);

	BigDecimal getBenefitVal();

	void setBenefitVal(BigDecimal benefitVal);

	BigDecimal getTotalCosts();

	void setTotalCosts(BigDecimal totalCosts);

	String getExplanationDetails_de();

	void setExplanationDetails_de(String explanationDetails_de);

	String getExplanationDetails_en();

	void setExplanationDetails_en(String explanationDetails_en);

	String getCalculationDetails_de();

	void setCalculationDetails_de(String calculationDetails_de);

	String getCalculationDetails_en();

	void setCalculationDetails_en(String calculationDetails_en);
}
