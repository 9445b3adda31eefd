/*
 * Persists one threshold: a type, up to two float bounds, an optional expression, and the
 * background colour and style for values it matches. The class itself compares nothing; it only
 * holds these settings for evaluation elsewhere.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_thresholdtype.KPI_ThresholdType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_style.BASE_Style;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;

/**
 * A threshold of a metric definition: the values (or expression) it matches and the style and colour a matching value is shown in.
 */
@Entity
public class KPI_Threshold extends BASE_Object implements IKPI_Threshold {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored by constant name, so renaming a KPI_ThresholdType or BASE_Style constant breaks
	 * reading of stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private KPI_ThresholdType thresholdType;

	/**
	 * Float holds about seven significant digits. For example, 16777217 is stored as 16777216 and
	 * 0.1 is not exact, so comparisons near a bound need care.
	 */
	private Float value1;

	/**
	 * Boxed and possibly null; unboxing a null value throws NullPointerException.
	 */
	private Float value2;

	/**
	 * The colour is free text, and nothing here checks its format.
	 */
	private String styleBackgroundColor;

	@Enumerated(EnumType.STRING)
	private BASE_Style styleStyle;

	/**
	 * Large object column, so the expression length is not limited by a column size.
	 */
	@Lob
	private String thresholdExpression;

	public KPI_Threshold() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_Threshold(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public KPI_ThresholdType getThresholdType() {
		return thresholdType;
	}

	@Override
	public void setThresholdType(KPI_ThresholdType thresholdType) {
		this.thresholdType = thresholdType;
	}

	@Override
	public Float getValue1() {
		return value1;
	}

	@Override
	public void setValue1(Float value1) {
		this.value1 = value1;
	}

	@Override
	public Float getValue2() {
		return value2;
	}

	@Override
	public void setValue2(Float value2) {
		this.value2 = value2;
	}

	@Override
	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	@Override
	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}

	@Override
	public BASE_Style getStyleStyle() {
		return styleStyle;
	}

	@Override
	public void setStyleStyle(BASE_Style styleStyle) {
		this.styleStyle = styleStyle;
	}

	@Override
	public String getThresholdExpression() {
		return thresholdExpression;
	}

	@Override
	public void setThresholdExpression(String thresholdExpression) {
		this.thresholdExpression = thresholdExpression;
	}
}
