package io.promind.adapter.facade.model.orgchart;

import io.promind.adapter.facade.model.CockpitRestDefaultBase;

/**
 * An org chart as a client receives it (also as the one entry of a query's result group): the tree
 * of units below its root item.
 */
public class CockpitOrgChart extends CockpitRestDefaultBase {

	private static final long serialVersionUID = 1L;

	private CockpitOrgChartItem rootItem;

	public CockpitOrgChartItem getRootItem() {
		return rootItem;
	}

	public void setRootItem(CockpitOrgChartItem rootItem) {
		this.rootItem = rootItem;
	}
}
