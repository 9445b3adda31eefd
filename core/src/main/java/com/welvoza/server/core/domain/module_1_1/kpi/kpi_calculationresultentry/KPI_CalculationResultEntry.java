/*
 * Stores one calculated KPI value together with what identifies it: scorecard, metric assignment,
 * context string, key suffix, entry type and date. It also keeps the evidence behind the value:
 * the raw data text, the matched threshold, when that threshold changed, and a history text. The
 * entity only holds data: no member computes the value, formats the localized strings or checks
 * that they match calcValue. Setters for related entities take the facade interfaces and cast them
 * to the concrete entity classes.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.Transient;
import javax.persistence.TemporalType;

/**
 * A stored value of a metric assignment (planned or actual) for a day, a scorecard, an object (calcValueContext) and a key suffix, with the data it was calculated from and the threshold it matched, and that threshold's history.
 */
@Entity
public class KPI_CalculationResultEntry extends BASE_Object implements IKPI_CalculationResultEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_Scorecard scorecard;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment metricAssignment;

	/**
	 * calcValueContext and metricAssignmentKeySuffix are free strings that this class never
	 * parses, so writers and readers must agree on their format to find the same entry.
	 */
	private String calcValueContext;

	private String metricAssignmentKeySuffix;

	/**
	 * The value is stored by the constant's name, so renaming a KPI_CalculationResultEntryType
	 * constant orphans existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private KPI_CalculationResultEntryType entrytype;

	/**
	 * Timestamp precision keeps the time of day, so two entries for the same day written at
	 * different times hold different calcValueFor values.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date calcValueFor;

	/**
	 * Float carries about seven significant digits: 16777217 is stored as 16777216, so large
	 * counts or exact sums lose their last digits.
	 */
	private Float calcValue;

	/**
	 * This is mapped as a large object, so its size is not bounded by the default column length
	 * that applies to the plain string fields.
	 */
	@Lob
	private String calcData;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_Threshold calcThreshold;

	/**
	 * This date is set independently of calcThreshold, so replacing the threshold does not update
	 * it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date calcThresholdChangeDate;

	@Lob
	private String calcThresholdsHistory;

	/** The value as text, formatted in German. */
	private String calcValueString_de;

	/** The value as text, formatted in English. */
	private String calcValueString_en;

	/** The values of its custom fields (the facts stored with the value), as set or loaded by a caller. */
	@Transient
	private List<IBASE_CustomFieldValue> customFields = new ArrayList<>();

	/**
	 * JPA builds loaded rows through this constructor, so the initializer gives loaded entries an
	 * empty customFields list too.
	 */
	public KPI_CalculationResultEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_CalculationResultEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BSC_Scorecard getScorecard() {
		return scorecard;
	}

	@Override
	public void setScorecard(IBSC_Scorecard scorecard) {
		// Any IBSC_Scorecard implementation other than BSC_Scorecard throws ClassCastException
		// here; null passes the cast and clears the link.
		this.scorecard = (BSC_Scorecard) scorecard;
	}

	@Override
	public KPI_MetricAssignment getMetricAssignment() {
		return metricAssignment;
	}

	@Override
	public String getMetricAssignmentId() {
		// Returns null instead of throwing when no assignment is linked, so callers can compare
		// IDs without checking the relation first.
		return metricAssignment != null ? metricAssignment.getId() : null;
	}

	@Override
	public void setMetricAssignment(IKPI_MetricAssignment metricAssignment) {
		this.metricAssignment = (KPI_MetricAssignment) metricAssignment;
	}

	@Override
	public String getCalcValueContext() {
		return calcValueContext;
	}

	@Override
	public void setCalcValueContext(String calcValueContext) {
		this.calcValueContext = calcValueContext;
	}

	@Override
	public String getMetricAssignmentKeySuffix() {
		return metricAssignmentKeySuffix;
	}

	@Override
	public void setMetricAssignmentKeySuffix(String metricAssignmentKeySuffix) {
		this.metricAssignmentKeySuffix = metricAssignmentKeySuffix;
	}

	@Override
	public KPI_CalculationResultEntryType getEntrytype() {
		return entrytype;
	}

	@Override
	public void setEntrytype(KPI_CalculationResultEntryType entrytype) {
		this.entrytype = entrytype;
	}

	@Override
	public Date getCalcValueFor() {
		return calcValueFor;
	}

	@Override
	public void setCalcValueFor(Date calcValueFor) {
		this.calcValueFor = calcValueFor;
	}

	@Override
	public Float getCalcValue() {
		return calcValue;
	}

	@Override
	public void setCalcValue(Float calcValue) {
		this.calcValue = calcValue;
	}

	@Override
	public String getCalcData() {
		return calcData;
	}

	@Override
	public void setCalcData(String calcData) {
		this.calcData = calcData;
	}

	@Override
	public KPI_Threshold getCalcThreshold() {
		return calcThreshold;
	}

	@Override
	public void setCalcThreshold(IKPI_Threshold calcThreshold) {
		// The same cast rule as setScorecard applies: only KPI_Threshold instances or null are
		// accepted.
		this.calcThreshold = (KPI_Threshold) calcThreshold;
	}

	@Override
	public Date getCalcThresholdChangeDate() {
		return calcThresholdChangeDate;
	}

	@Override
	public void setCalcThresholdChangeDate(Date calcThresholdChangeDate) {
		this.calcThresholdChangeDate = calcThresholdChangeDate;
	}

	@Override
	public String getCalcThresholdsHistory() {
		return calcThresholdsHistory;
	}

	@Override
	public void setCalcThresholdsHistory(String calcThresholdsHistory) {
		this.calcThresholdsHistory = calcThresholdsHistory;
	}

	@Override
	public String getCalcValueString_de() {
		return calcValueString_de;
	}

	@Override
	public void setCalcValueString_de(String calcValueString_de) {
		this.calcValueString_de = calcValueString_de;
	}

	@Override
	public String getCalcValueString_en() {
		return calcValueString_en;
	}

	@Override
	public void setCalcValueString_en(String calcValueString_en) {
		this.calcValueString_en = calcValueString_en;
	}

	@Override
	public List<IBASE_CustomFieldValue> getCustomFields() {
		return customFields;
	}

	/**
	 * The setter may replace the list with null, after which getCustomFields no longer returns the
	 * empty list set at construction; either way, nothing here is persisted.
	 */
	@Override
	public void setCustomFields(List<IBASE_CustomFieldValue> customFields) {
		this.customFields = customFields;
	}
}
