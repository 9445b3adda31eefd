/*
 * Declares a barrier as an IBASE_ObjectMLWithWorkflow object holding a list of risk measures, an
 * operating effectiveness value and two enum values, classification and control type. Measures are
 * read and replaced as concrete RISK_Measure lists. Single facade-typed items are added or removed
 * through addBarrMeasures and removeBarrMeasures.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barriercontroltype.GOVERNANCE_BarrierControlType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_operatingeffectiveness.GOVERNANCE_OperatingEffectiveness;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;

/**
 * A barrier (a control that holds back a risk).
 */
public interface IGOVERNANCE_Barrier extends IBASE_ObjectMLWithWorkflow {

	List<RISK_Measure> getBarrMeasures();

	void setBarrMeasures(List<RISK_Measure> barrMeasures);

	GOVERNANCE_OperatingEffectiveness getBarrOpEffectiveness();

	void setBarrOpEffectiveness(GOVERNANCE_OperatingEffectiveness barrOpEffectiveness);

	/**
	 * Typed as the enum GOVERNANCE_BarrierClassification, so it holds PREVENTIVE, DETECTIVE or
	 * null.
	 */
	GOVERNANCE_BarrierClassification getBarClassification();

	void setBarClassification(GOVERNANCE_BarrierClassification barClassification);

	/**
	 * Take the facade IRISK_Measure, while the list itself is typed by the concrete RISK_Measure.
	 */
	void addBarrMeasures(IRISK_Measure item);

	void removeBarrMeasures(IRISK_Measure item);

	/** The kind of control the barrier is. */
	GOVERNANCE_BarrierControlType getBarControlType();

	/**
	 * Takes ORGANIZATIONAL, PHYSICAL, TECHNICAL or null, as any enum reference can.
	 */
	void setBarControlType(GOVERNANCE_BarrierControlType barControlType);
}
