/*
 * Holds one labor contract's weekly schedule as seven separate per-day values, two tracking flags,
 * and a link to the premium rate sets it uses. Every member is a plain field with a getter and
 * setter. Nothing is computed, validated or kept in step, so callers decide what a null day means
 * compared with a zero day.
 */
package com.welvoza.server.core.domain.module_1_1.hr.hr_laborcontract;

import com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues.HR_PremiumValues;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_laborcontract.IHR_LaborContract;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A labor contract: the regular working minutes of each weekday and whether attendance and work time are tracked.
 */
@Entity
public class HR_LaborContract extends BASE_Object implements IHR_LaborContract {

	private static final long serialVersionUID = 1L;

	/**
	 * There is one field per weekday, from regularWorkingMon to regularWorkingSun. BigDecimal
	 * allows fractional values, so with the minutes of the class comment 480 means an eight-hour
	 * day and 450.5 can also be stored.
	 */
	private BigDecimal regularWorkingMon;

	private BigDecimal regularWorkingTue;

	private BigDecimal regularWorkingWed;

	private BigDecimal regularWorkingThr;

	private BigDecimal regularWorkingFri;

	private BigDecimal regularWorkingSat;

	private BigDecimal regularWorkingSun;

	/**
	 * Both flags are Boolean wrappers, so a row may hold null as a third state besides true and
	 * false; unboxing a null into a boolean throws NullPointerException.
	 */
	private Boolean attendenceTracking;

	private Boolean timeTracking;

	/**
	 * This is a shared many-to-many link: one HR_PremiumValues row may serve several contracts, so
	 * changing it affects each contract that lists it. The list starts empty, but the setter
	 * accepts null. The getter hands out the live list, so adding to it changes the mapped
	 * relation once the entity is managed. It is lazy, so first access may fail after the entity
	 * is detached.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<HR_PremiumValues> premiumValues = new ArrayList<>();

	/**
	 * JPA needs this no-argument constructor to build instances for loaded rows.
	 */
	public HR_LaborContract() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_LaborContract(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getRegularWorkingMon() {
		return regularWorkingMon;
	}

	@Override
	public void setRegularWorkingMon(BigDecimal regularWorkingMon) {
		this.regularWorkingMon = regularWorkingMon;
	}

	@Override
	public BigDecimal getRegularWorkingTue() {
		return regularWorkingTue;
	}

	@Override
	public void setRegularWorkingTue(BigDecimal regularWorkingTue) {
		this.regularWorkingTue = regularWorkingTue;
	}

	@Override
	public BigDecimal getRegularWorkingWed() {
		return regularWorkingWed;
	}

	@Override
	public void setRegularWorkingWed(BigDecimal regularWorkingWed) {
		this.regularWorkingWed = regularWorkingWed;
	}

	@Override
	public BigDecimal getRegularWorkingThr() {
		return regularWorkingThr;
	}

	@Override
	public void setRegularWorkingThr(BigDecimal regularWorkingThr) {
		this.regularWorkingThr = regularWorkingThr;
	}

	@Override
	public BigDecimal getRegularWorkingFri() {
		return regularWorkingFri;
	}

	@Override
	public void setRegularWorkingFri(BigDecimal regularWorkingFri) {
		this.regularWorkingFri = regularWorkingFri;
	}

	@Override
	public BigDecimal getRegularWorkingSat() {
		return regularWorkingSat;
	}

	@Override
	public void setRegularWorkingSat(BigDecimal regularWorkingSat) {
		this.regularWorkingSat = regularWorkingSat;
	}

	@Override
	public BigDecimal getRegularWorkingSun() {
		return regularWorkingSun;
	}

	@Override
	public void setRegularWorkingSun(BigDecimal regularWorkingSun) {
		this.regularWorkingSun = regularWorkingSun;
	}

	@Override
	public Boolean getAttendenceTracking() {
		return attendenceTracking;
	}

	@Override
	public void setAttendenceTracking(Boolean attendenceTracking) {
		this.attendenceTracking = attendenceTracking;
	}

	@Override
	public Boolean getTimeTracking() {
		return timeTracking;
	}

	@Override
	public void setTimeTracking(Boolean timeTracking) {
		this.timeTracking = timeTracking;
	}

	@Override
	public List<HR_PremiumValues> getPremiumValues() {
		return premiumValues;
	}

	@Override
	public void setPremiumValues(List<HR_PremiumValues> premiumValues) {
		this.premiumValues = premiumValues;
	}
}
