package com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Embeddable;

/**
 * The planned effort of a change set as a financial value (effortValue); stored with the change set.
 */
@Embeddable
public class CCM_EffortFinancial implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal effortValue;

	public BigDecimal getEffortValue() {
		return effortValue;
	}

	public void setEffortValue(BigDecimal effortValue) {
		this.effortValue = effortValue;
	}
}
