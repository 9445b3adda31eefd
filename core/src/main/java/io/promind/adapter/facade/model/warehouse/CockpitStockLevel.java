package io.promind.adapter.facade.model.warehouse;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The stock of a product as shown to callers: in stock, reserved, in transit and available
 * (in stock less reserved).
 */
public class CockpitStockLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal stock;
	private BigDecimal reserved;
	private BigDecimal transit;
	private BigDecimal available;

	public BigDecimal getStock() {
		return stock;
	}

	public void setStock(BigDecimal stock) {
		this.stock = stock;
	}

	public BigDecimal getReserved() {
		return reserved;
	}

	public void setReserved(BigDecimal reserved) {
		this.reserved = reserved;
	}

	public BigDecimal getTransit() {
		return transit;
	}

	public void setTransit(BigDecimal transit) {
		this.transit = transit;
	}

	public BigDecimal getAvailable() {
		return available;
	}

	public void setAvailable(BigDecimal available) {
		this.available = available;
	}
}
