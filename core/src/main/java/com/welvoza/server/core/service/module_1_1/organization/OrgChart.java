package com.welvoza.server.core.service.module_1_1.organization;

import java.io.Serializable;

/**
 * An org chart of stored objects: the organisation (or the top of a hierarchy) as root item with the
 * units below it.
 */
public class OrgChart implements Serializable {

	private static final long serialVersionUID = 1L;

	private OrgChartItem rootItem;

	public OrgChartItem getRootItem() {
		return rootItem;
	}

	public void setRootItem(OrgChartItem rootItem) {
		this.rootItem = rootItem;
	}
}
