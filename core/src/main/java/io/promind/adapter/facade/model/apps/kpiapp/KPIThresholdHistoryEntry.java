/*
 * Serializable record of one switch in the matched threshold. It refers to both thresholds by
 * ObjectRef rather than by whole threshold objects. KPIThresholdHistory appends these entries, and
 * KPIMetricCalculationDetails can point to one.
 */
package io.promind.adapter.facade.model.apps.kpiapp;

import io.promind.adapter.facade.model.ObjectRef;
import java.io.Serializable;
import java.util.Date;

/**
 * A change of the threshold a metric value matches: when, from which threshold to which, and the value then.
 */
public class KPIThresholdHistoryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date timestamp;
	private ObjectRef fromThreshold;
	private ObjectRef toThreshold;
	/**
	 * A Float, narrower than the Number fields of KPIMetricCalculationDetails, so a double value
	 * stored here keeps only float precision.
	 */
	private Float toValueNumeric;

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public ObjectRef getFromThreshold() {
		return fromThreshold;
	}

	public void setFromThreshold(ObjectRef fromThreshold) {
		this.fromThreshold = fromThreshold;
	}

	public ObjectRef getToThreshold() {
		return toThreshold;
	}

	public void setToThreshold(ObjectRef toThreshold) {
		this.toThreshold = toThreshold;
	}

	public Float getToValueNumeric() {
		return toValueNumeric;
	}

	public void setToValueNumeric(Float toValueNumeric) {
		this.toValueNumeric = toValueNumeric;
	}
}
