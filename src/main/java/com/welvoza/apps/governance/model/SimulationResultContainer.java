/*
 * Wraps one SimulationResultDataObject in a data field with a plain getter and setter.
 */
package com.welvoza.apps.governance.model;

public class SimulationResultContainer {

	private SimulationResultDataObject data;

	///////////////////////////////////////////////
	// GETTER AND SETTER
	///////////////////////////////////////////////

	public SimulationResultDataObject getData() {
		// Null until setData is called.
		return data;
	}

	public void setData(SimulationResultDataObject data) {
		this.data = data;
	}

}
