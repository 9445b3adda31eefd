/*
 * Stores a gap as a persistent entity with an exact decimal value and an optional lazily loaded
 * link to a KPI metric assignment. Everything else, including the id, comes from BASE_Object. The
 * setter takes the facade interface but keeps the concrete entity, and an id helper lets callers
 * read the linked assignment's id without null checks.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_gap;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_gap.IRISK_Gap;

import javax.persistence.Entity;

/**
 * A gap found in risk coverage.
 */
@Entity
public class RISK_Gap extends BASE_Object implements IRISK_Gap {

	private static final long serialVersionUID = 1L;

	/**
	 * JPA needs a no-argument constructor to create the entity when it loads rows.
	 */
	public RISK_Gap() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_Gap(boolean initDefaults) {
		super(initDefaults);
	}

	private BigDecimal gapValue;

	@Override
	public BigDecimal getGapValue() {
		return gapValue;
	}

	@Override
	public void setGapValue(BigDecimal gapValue) {
		this.gapValue = gapValue;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment riskImpactMetric;

	@Override
	public KPI_MetricAssignment getRiskImpactMetric() {
		return riskImpactMetric;
	}

	@Override
	public void setRiskImpactMetric(IKPI_MetricAssignment riskImpactMetric) {
		// The cast throws ClassCastException for any IKPI_MetricAssignment that is not a
		// KPI_MetricAssignment. A null argument passes the cast and clears the link.
		this.riskImpactMetric = (KPI_MetricAssignment) riskImpactMetric;
	}

	@Override
	public String getRiskImpactMetricId() {
		// Returns null when no metric is linked, so callers can read the id directly.
		return riskImpactMetric != null ? riskImpactMetric.getId() : null;
	}
}
