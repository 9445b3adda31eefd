/*
 * Holds the fields that CASE_Record and CASE_SupplierRecord share: record type, booking state,
 * record date and the net and gross totals. As a JPA mapped superclass it has no table of its own,
 * since its columns are mapped into each subclass entity, and it cannot be queried by itself. It
 * is abstract and its constructors are protected, so instances come only from subclasses.
 */
package com.welvoza.server.core.domain.module_1_1.businesscase.case_recordbase;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordbase.ICASE_RecordBase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What customer and supplier records share: type, booking state, date and totals.
 */
@MappedSuperclass
public abstract class CASE_RecordBase extends com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow implements ICASE_RecordBase {

	private static final long serialVersionUID = 1L;

	/**
	 * recordtype and recordstate are stored by constant name, so renaming a constant breaks rows
	 * already saved.
	 */
	@Enumerated(EnumType.STRING)
	private CASE_RecordTypeEnum recordtype;

	@Enumerated(EnumType.STRING)
	private FICO_BookingState recordstate;

	/**
	 * Maps as a TIMESTAMP, so the time of day is kept, and two records dated the same day can
	 * still compare unequal.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date recorddate;

	/**
	 * Both totals are stored as set and are not derived here from any entries.
	 */
	private BigDecimal totalnet;

	private BigDecimal totalgross;

	protected CASE_RecordBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected CASE_RecordBase(boolean initDefaults) {
		// Passes the flag on unchanged; this class presets none of its own fields.
		super(initDefaults);
	}

	@Override
	public CASE_RecordTypeEnum getRecordtype() {
		return recordtype;
	}

	@Override
	public void setRecordtype(CASE_RecordTypeEnum recordtype) {
		this.recordtype = recordtype;
	}

	@Override
	public FICO_BookingState getRecordstate() {
		return recordstate;
	}

	@Override
	public void setRecordstate(FICO_BookingState recordstate) {
		this.recordstate = recordstate;
	}

	@Override
	public Date getRecorddate() {
		return recorddate;
	}

	@Override
	public void setRecorddate(Date recorddate) {
		this.recorddate = recorddate;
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
