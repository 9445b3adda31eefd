/*
 * Carries a balanced scorecard to a client. Plain fields hold the name and the object the metrics
 * are for. Three CockpitRestDefault values title the current, target and compare-to columns, and a
 * fourth carries the quick actions. The dimension list starts empty, so getDimensions returns null
 * only if setDimensions was given null. addNewDimension appends a fresh Dimension and hands it
 * back for the caller to fill in place.
 */
package io.promind.adapter.facade.model.apps.kpiapp;

import io.promind.adapter.facade.model.CockpitRestDefault;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A balanced scorecard as a client shows it: its name, the object its metrics are for, its dimensions, the titles of the value columns and its quick actions.
 */
public class Bsc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The object the scorecard's metrics belong to, as a CockpitRestDefault reference; it is null
	 * until set.
	 */
	private CockpitRestDefault forObject;
	private List<Dimension> dimensions = new ArrayList<>();
	private CockpitRestDefault currentValueColumn;
	private CockpitRestDefault targetValueColumn;
	private CockpitRestDefault compareToValueColumn;
	/**
	 * Quick actions for the whole scorecard; each Dimension carries its own actions separately in
	 * its form action list.
	 */
	private CockpitRestDefault actionInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CockpitRestDefault getForObject() {
		return forObject;
	}

	public void setForObject(CockpitRestDefault forObject) {
		this.forObject = forObject;
	}

	public List<Dimension> getDimensions() {
		return dimensions;
	}

	public void setDimensions(List<Dimension> dimensions) {
		this.dimensions = dimensions;
	}

	public CockpitRestDefault getCurrentValueColumn() {
		return currentValueColumn;
	}

	public void setCurrentValueColumn(CockpitRestDefault currentValueColumn) {
		this.currentValueColumn = currentValueColumn;
	}

	public CockpitRestDefault getTargetValueColumn() {
		return targetValueColumn;
	}

	public void setTargetValueColumn(CockpitRestDefault targetValueColumn) {
		this.targetValueColumn = targetValueColumn;
	}

	public CockpitRestDefault getCompareToValueColumn() {
		return compareToValueColumn;
	}

	public void setCompareToValueColumn(CockpitRestDefault compareToValueColumn) {
		this.compareToValueColumn = compareToValueColumn;
	}

	public CockpitRestDefault getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(CockpitRestDefault actionInfo) {
		this.actionInfo = actionInfo;
	}

	/** Adds a new, empty dimension and returns it. */
	public Dimension addNewDimension() {
		// The list holds the returned object itself, so changes the caller makes to it afterwards
		// show in the scorecard without adding it again.
		Dimension dimension = new Dimension();
		dimensions.add(dimension);
		return dimension;
	}
}
