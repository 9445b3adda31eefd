/*
 * Persistent record of five independent values: a BigDecimal and a Float amount plus three enum
 * settings stored by constant name. No method relates them or checks that the amounts fit the
 * chosen types, so any mix, including all null, can be stored.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_acceptance;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit.RISK_ValueUnit;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancetype.RISK_AcceptanceType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancerelativetype.RISK_AcceptanceRelativeType;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptance.IRISK_Acceptance;

import javax.persistence.Entity;

/**
 * A risk acceptance: the loss a unit is willing to carry, as an absolute amount or relative to a cost unit's balance.
 */
@Entity
public class RISK_Acceptance extends BASE_Object implements IRISK_Acceptance {

	private static final long serialVersionUID = 1L;

	public RISK_Acceptance() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_Acceptance(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * BigDecimal keeps exact decimal digits, so amounts round-trip without the binary rounding a
	 * float would add.
	 */
	private BigDecimal accValCurr;

	@Override
	public BigDecimal getAccValCurr() {
		return accValCurr;
	}

	@Override
	public void setAccValCurr(BigDecimal accValCurr) {
		this.accValCurr = accValCurr;
	}

	/**
	 * Boxed Float so the column can be null; unlike the BigDecimal above it is binary floating
	 * point, so a value such as 0.1 is held only approximately.
	 */
	private Float accValPer;

	@Override
	public Float getAccValPer() {
		return accValPer;
	}

	@Override
	public void setAccValPer(Float accValPer) {
		this.accValPer = accValPer;
	}

	/**
	 * STRING stores the constant's name, so renaming a constant leaves existing rows unreadable
	 * while reordering constants is harmless; the two enums below are stored the same way.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_AcceptanceType riskAcceptanceType;

	@Override
	public RISK_AcceptanceType getRiskAcceptanceType() {
		return riskAcceptanceType;
	}

	@Override
	public void setRiskAcceptanceType(RISK_AcceptanceType riskAcceptanceType) {
		this.riskAcceptanceType = riskAcceptanceType;
	}

	@Enumerated(EnumType.STRING)
	private RISK_AcceptanceRelativeType riskAcceptanceTypeRel;

	@Override
	public RISK_AcceptanceRelativeType getRiskAcceptanceTypeRel() {
		return riskAcceptanceTypeRel;
	}

	@Override
	public void setRiskAcceptanceTypeRel(RISK_AcceptanceRelativeType riskAcceptanceTypeRel) {
		this.riskAcceptanceTypeRel = riskAcceptanceTypeRel;
	}

	@Enumerated(EnumType.STRING)
	private RISK_ValueUnit valueUnit;

	@Override
	public RISK_ValueUnit getValueUnit() {
		return valueUnit;
	}

	@Override
	public void setValueUnit(RISK_ValueUnit valueUnit) {
		this.valueUnit = valueUnit;
	}
}
