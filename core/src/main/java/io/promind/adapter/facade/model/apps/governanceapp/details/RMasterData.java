package io.promind.adapter.facade.model.apps.governanceapp.details;

import java.io.Serializable;

/**
 * The master data of the organization in the simulation data: its name and VAT number.
 */
public class RMasterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String uId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}
}
