/*
 * Pairs a display label with a jsAction string, both kept as plain fields without checks.
 */
package com.welvoza.apps.crm.model;

public class TouchpointAction {

	private String label;
	private String jsAction;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getJsAction() {
		return jsAction;
	}

	public void setJsAction(String jsAction) {
		this.jsAction = jsAction;
	}

}
