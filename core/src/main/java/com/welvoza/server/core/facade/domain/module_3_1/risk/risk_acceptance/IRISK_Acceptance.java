package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptance;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit.RISK_ValueUnit;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancetype.RISK_AcceptanceType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancerelativetype.RISK_AcceptanceRelativeType;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A risk acceptance: the loss a unit is willing to carry, as an absolute amount or relative to a cost unit's balance.
 */
public interface IRISK_Acceptance extends IBASE_Object {

	BigDecimal getAccValCurr();

	void setAccValCurr(BigDecimal accValCurr);

	Float getAccValPer();

	void setAccValPer(Float accValPer);

	RISK_AcceptanceType getRiskAcceptanceType();

	void setRiskAcceptanceType(RISK_AcceptanceType riskAcceptanceType);

	RISK_AcceptanceRelativeType getRiskAcceptanceTypeRel();

	void setRiskAcceptanceTypeRel(RISK_AcceptanceRelativeType riskAcceptanceTypeRel);

	RISK_ValueUnit getValueUnit();

	void setValueUnit(RISK_ValueUnit valueUnit);
}
