package io.promind.adapter.facade.model.dimensionaldata;

/**
 * How a client shows the values of dimensional data.
 */
public class DimensionalDisplayData implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private DimensionalAxisType type;

	public DimensionalAxisType getType() {
		return type;
	}

	public void setType(DimensionalAxisType type) {
		this.type = type;
	}

}
