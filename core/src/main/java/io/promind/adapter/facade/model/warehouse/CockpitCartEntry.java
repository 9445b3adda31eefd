package io.promind.adapter.facade.model.warehouse;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One entry of a shop cart: the product (by its id), the amount and, once booked, its state.
 */
public class CockpitCartEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productCockpitId;
	private BigDecimal amount;
	private CockpitCartEntryStatus entryStatus;

	public String getProductCockpitId() {
		return productCockpitId;
	}

	public void setProductCockpitId(String productCockpitId) {
		this.productCockpitId = productCockpitId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public CockpitCartEntryStatus getEntryStatus() {
		return entryStatus;
	}

	public void setEntryStatus(CockpitCartEntryStatus entryStatus) {
		this.entryStatus = entryStatus;
	}
}
