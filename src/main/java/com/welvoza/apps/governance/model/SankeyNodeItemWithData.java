/*
 * Extends the ECharts Sankey node item with a CockpitFormAction, stored and returned through a
 * plain getter and setter.
 */
package com.welvoza.apps.governance.model;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import org.icepear.echarts.charts.sankey.SankeyNodeItem;

public class SankeyNodeItemWithData extends SankeyNodeItem {

	private CockpitFormAction formAction;

	public CockpitFormAction getFormAction() {
		return formAction;
	}

	public void setFormAction(CockpitFormAction formAction) {
		this.formAction = formAction;
	}

}
