package io.promind.communication.facade.data;

import java.util.List;

/**
 * Records of one item type of an outside tool (e.g. the rows a worker read).
 */
public class CockpitAdapterDataMap implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String itemType;
	private List<CockpitAdapterDataEntry> data;

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public List<CockpitAdapterDataEntry> getData() {
		return data;
	}

	public void setData(List<CockpitAdapterDataEntry> data) {
		this.data = data;
	}

}
