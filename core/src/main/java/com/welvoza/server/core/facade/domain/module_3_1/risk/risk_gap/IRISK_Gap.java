/*
 * Declares a gap as a BigDecimal amount tied to one risk impact metric assignment. The metric is
 * set through the facade interface, read back as the domain class, and also offered as a bare
 * String id with no setter of its own.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_gap;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A gap found in risk coverage.
 */
public interface IRISK_Gap extends IBASE_Object {

	BigDecimal getGapValue();

	void setGapValue(BigDecimal gapValue);

	KPI_MetricAssignment getRiskImpactMetric();

	void setRiskImpactMetric(IKPI_MetricAssignment riskImpactMetric);

	String getRiskImpactMetricId();
}
