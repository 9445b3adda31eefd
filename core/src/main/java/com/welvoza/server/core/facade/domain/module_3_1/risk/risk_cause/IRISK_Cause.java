/*
 * Declares a risk cause with the barriers it affects, the measures taken against it and a
 * qualitative probability. Measures can be replaced as a whole list or changed one item at a time,
 * but barriers can only be replaced as a list.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A cause that can set off a risk event, with the barriers that act on it.
 */
public interface IRISK_Cause extends IBASE_ObjectML {

	List<GOVERNANCE_Barrier> getAffectedBarriers();

	void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers);

	List<RISK_Measure> getRiskCauseMeasures();

	void setRiskCauseMeasures(List<RISK_Measure> riskCauseMeasures);

	void addRiskCauseMeasures(IRISK_Measure item);

	void removeRiskCauseMeasures(IRISK_Measure item);

	/**
	 * One of the five RISK_ProbabilityQual levels, from RARE to ALMOSTCERTAIN. As an enum
	 * reference it can also be null when no level is set.
	 */
	RISK_ProbabilityQual getRiskCauseProbabilityQual();

	void setRiskCauseProbabilityQual(RISK_ProbabilityQual riskCauseProbabilityQual);
}
