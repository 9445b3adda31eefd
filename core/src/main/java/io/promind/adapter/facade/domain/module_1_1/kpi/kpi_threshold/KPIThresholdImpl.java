/*
 * Keeps one threshold's match type, bounds, expression and display style in mutable fields behind
 * the IKPIThreshold accessors. Each setter stores its argument as given and each getter returns
 * it, null until set, with no checks or derived values. The multilingual texts and common object
 * data come from BASEObjectMLImpl.
 */
package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_thresholdtype.KPIThresholdType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;

/**
 * The plain data of a threshold, as the adapter converter fills it.
 */
public class KPIThresholdImpl extends BASEObjectMLImpl implements IKPIThreshold {

	/**
	 * Fixed version for Java serialization; changing it makes previously serialized thresholds
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks that the value fields or the expression this type relies on are actually
	 * set.
	 */
	private KPIThresholdType thresholdType;
	/**
	 * Float wrappers rather than primitives, so an unset bound stays null instead of becoming 0.0;
	 * callers unboxing them must handle null.
	 */
	private Float value1;
	private Float value2;
	/**
	 * Kept as free text; no colour format is checked here.
	 */
	private String styleBackgroundColor;
	private BASEStyle styleStyle;
	/**
	 * Stored as plain text only; nothing in this class parses or evaluates it.
	 */
	private String thresholdExpression;

	public KPIThresholdType getThresholdType() {
		return thresholdType;
	}

	public void setThresholdType(KPIThresholdType thresholdType) {
		this.thresholdType = thresholdType;
	}

	public Float getValue1() {
		return value1;
	}

	public void setValue1(Float value1) {
		this.value1 = value1;
	}

	public Float getValue2() {
		return value2;
	}

	public void setValue2(Float value2) {
		this.value2 = value2;
	}

	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}

	public BASEStyle getStyleStyle() {
		return styleStyle;
	}

	public void setStyleStyle(BASEStyle styleStyle) {
		this.styleStyle = styleStyle;
	}

	public String getThresholdExpression() {
		return thresholdExpression;
	}

	public void setThresholdExpression(String thresholdExpression) {
		this.thresholdExpression = thresholdExpression;
	}
}
