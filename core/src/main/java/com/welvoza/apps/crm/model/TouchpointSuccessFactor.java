package com.welvoza.apps.crm.model;

/**
 * A success factor of a touchpoint as the customer journey chart shows it: name and status
 * (Completed, In Progress, Pending or any other text).
 */
public class TouchpointSuccessFactor {

	private String name;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
