package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_referenceframework;

import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A reference framework (a catalogue such as a standard) with the primary risks it names.
 */
public interface IRISK_ReferenceFramework extends IBASE_Object {

	List<RISK_PrimaryRisk> getAffectedPrimaryRisks();

	void setAffectedPrimaryRisks(List<RISK_PrimaryRisk> affectedPrimaryRisks);
}
