/*
 * Carries a business case record's number, type, state and net and gross totals as plain fields;
 * setters keep their arguments as given, with no check that gross and net agree or that either is
 * set.
 */
package io.promind.adapter.facade.domain.module_1_1.businesscase.case_record;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

import java.math.BigDecimal;

/**
 * The plain data of a record of a business case, as the adapter converter fills it.
 */
public class CASERecordImpl extends BASEObjectMLImpl implements ICASERecord {

	private static final long serialVersionUID = 1L;

	private String currentnumber;

	/**
	 * Type and state are free strings, not enumerations, so any value passes.
	 */
	private String recordtype;

	private String recordstate;

	/**
	 * Both totals are BigDecimal, so sums stay exact; a null total means not set, and arithmetic
	 * on it must check for null first.
	 */
	private BigDecimal totalnet;

	private BigDecimal totalgross;

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public String getRecordtype() {
		return recordtype;
	}

	@Override
	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}

	@Override
	public String getRecordstate() {
		return recordstate;
	}

	@Override
	public void setRecordstate(String recordstate) {
		this.recordstate = recordstate;
	}

	@Override
	public BigDecimal getTotalnet() {
		return totalnet;
	}

	@Override
	public void setTotalnet(BigDecimal totalnet) {
		this.totalnet = totalnet;
	}

	@Override
	public BigDecimal getTotalgross() {
		return totalgross;
	}

	@Override
	public void setTotalgross(BigDecimal totalgross) {
		this.totalgross = totalgross;
	}
}
