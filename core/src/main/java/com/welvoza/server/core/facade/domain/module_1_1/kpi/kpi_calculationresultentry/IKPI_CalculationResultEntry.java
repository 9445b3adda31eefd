package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;

import java.util.Date;
import java.util.List;

/**
 * A stored value of a metric assignment (planned or actual) for a day, a scorecard, an object (calcValueContext) and a key suffix, with the data it was calculated from and the threshold it matched, and that threshold's history.
 */
public interface IKPI_CalculationResultEntry extends IBASE_Object {

	BSC_Scorecard getScorecard();

	void setScorecard(IBSC_Scorecard scorecard);

	KPI_MetricAssignment getMetricAssignment();

	/** The id of the metric assignment; null without one. */
	String getMetricAssignmentId();

	void setMetricAssignment(IKPI_MetricAssignment metricAssignment);

	String getCalcValueContext();

	void setCalcValueContext(String calcValueContext);

	String getMetricAssignmentKeySuffix();

	void setMetricAssignmentKeySuffix(String metricAssignmentKeySuffix);

	KPI_CalculationResultEntryType getEntrytype();

	void setEntrytype(KPI_CalculationResultEntryType entrytype);

	Date getCalcValueFor();

	void setCalcValueFor(Date calcValueFor);

	Float getCalcValue();

	void setCalcValue(Float calcValue);

	String getCalcData();

	void setCalcData(String calcData);

	KPI_Threshold getCalcThreshold();

	void setCalcThreshold(IKPI_Threshold calcThreshold);

	Date getCalcThresholdChangeDate();

	void setCalcThresholdChangeDate(Date calcThresholdChangeDate);

	String getCalcThresholdsHistory();

	void setCalcThresholdsHistory(String calcThresholdsHistory);

	String getCalcValueString_de();

	void setCalcValueString_de(String calcValueString_de);

	String getCalcValueString_en();

	void setCalcValueString_en(String calcValueString_en);

	/** The values of its custom fields (the facts stored with the value). */
	List<IBASE_CustomFieldValue> getCustomFields();

	void setCustomFields(List<IBASE_CustomFieldValue> customFields);
}
