package io.promind.communication.facade.result;

import java.io.Serializable;

/**
 * What a response tells about a result list besides its items: how many items there are in total.
 */
public class CockpitResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
