package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit;

import com.welvoza.server.core.ICockpitEnum;

/**
 * The unit risk amounts are entered in: E (one), T (thousand), M (million), B (billion).
 */
public enum RISK_ValueUnit implements ICockpitEnum {
	E, T, M, B;

	@Override
	public String getLabelKey() {
		return "risk_ValueUnit_" + name();
	}
}
