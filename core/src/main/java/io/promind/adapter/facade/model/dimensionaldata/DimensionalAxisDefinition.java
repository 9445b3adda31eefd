package io.promind.adapter.facade.model.dimensionaldata;

/**
 * An axis of dimensional data: its type and the field of the entries it is read from (e.g. customFields.field).
 */
public class DimensionalAxisDefinition implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private DimensionalAxisType type;
	private String mapTo;

	public DimensionalAxisType getType() {
		return type;
	}

	public void setType(DimensionalAxisType type) {
		this.type = type;
	}

	public String getMapTo() {
		return mapTo;
	}

	public void setMapTo(String mapTo) {
		this.mapTo = mapTo;
	}

}
