package com.welvoza.apps.governance.model;

/**
 * A category of the risk matrix: the id of the risk category its risks carry, the legend name and
 * the colour of its scatter series.
 */
public class RiskCategory {

	private String cockpitId;
	private String name;
	private String color;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
