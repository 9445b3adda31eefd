/*
 * Persists one action rule keyed by a pair of thresholds, holding an expression, its last result,
 * a sort position and a stop flag. Both threshold references are lazy and may be null, and their
 * Id getters then return null. The class only stores sortOrder and stopProcessing; it neither
 * sorts nor stops anything itself.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricvalchngaction;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricvalchngaction.IKPI_MetricValChngAction;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * An action of a scorecard run when a metric's value moves from one threshold to another (no
 * threshold: any): the expression eval, in the order of sortOrder; stopProcessing ends the actions
 * after it.
 */
@Entity
public class KPI_MetricValChngAction extends BASE_Object implements IKPI_MetricValChngAction {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_Threshold fromThreshold;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_Threshold toThreshold;

	/**
	 * Boxed Boolean, so it may be null as well as true or false. Callers that unbox it must handle
	 * the null case.
	 */
	private Boolean stopProcessing;

	/**
	 * Boxed Integer that may be null. A sort by it must place null entries explicitly, because
	 * Comparator.naturalOrder throws NullPointerException on null.
	 */
	private Integer sortOrder;

	@Lob
	private String eval;

	@Lob
	private String evalEvalResult;

	public KPI_MetricValChngAction() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_MetricValChngAction(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public KPI_Threshold getFromThreshold() {
		return fromThreshold;
	}

	@Override
	public void setFromThreshold(IKPI_Threshold fromThreshold) {
		// Only a KPI_Threshold or null passes this cast; other IKPI_Threshold implementations
		// throw ClassCastException.
		this.fromThreshold = (KPI_Threshold) fromThreshold;
	}

	@Override
	public String getFromThresholdId() {
		// Returns null when no from threshold is set. Otherwise it returns that threshold's id.
		return fromThreshold != null ? fromThreshold.getId() : null;
	}

	@Override
	public KPI_Threshold getToThreshold() {
		return toThreshold;
	}

	@Override
	public void setToThreshold(IKPI_Threshold toThreshold) {
		this.toThreshold = (KPI_Threshold) toThreshold;
	}

	@Override
	public String getToThresholdId() {
		return toThreshold != null ? toThreshold.getId() : null;
	}

	@Override
	public Boolean getStopProcessing() {
		return stopProcessing;
	}

	@Override
	public void setStopProcessing(Boolean stopProcessing) {
		this.stopProcessing = stopProcessing;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public String getEval() {
		return eval;
	}

	@Override
	public void setEval(String eval) {
		this.eval = eval;
	}

	@Override
	public String getEvalEvalResult() {
		return evalEvalResult;
	}

	@Override
	public void setEvalEvalResult(String evalEvalResult) {
		this.evalEvalResult = evalEvalResult;
	}
}
