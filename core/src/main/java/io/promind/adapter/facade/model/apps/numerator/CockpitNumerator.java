package io.promind.adapter.facade.model.apps.numerator;

import java.io.Serializable;
import java.util.Date;

/**
 * The cached state of a stored numerator (NUMERATOR_Numerator, by its id): the last number handed
 * out, as value and formatted by the output format, and when it was last advanced.
 */
public class CockpitNumerator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;

	private Integer lastAssignedValue;

	private String lastAssignedValueFormatted;

	private String outputFormat;

	private Date lastUpdated;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public Integer getLastAssignedValue() {
		return lastAssignedValue;
	}

	public void setLastAssignedValue(Integer lastAssignedValue) {
		this.lastAssignedValue = lastAssignedValue;
	}

	public String getLastAssignedValueFormatted() {
		return lastAssignedValueFormatted;
	}

	public void setLastAssignedValueFormatted(String lastAssignedValueFormatted) {
		this.lastAssignedValueFormatted = lastAssignedValueFormatted;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
