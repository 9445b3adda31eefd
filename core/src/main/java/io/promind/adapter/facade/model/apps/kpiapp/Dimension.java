/*
 * Holds one scorecard dimension for display: a name, a style string, an external key, and two
 * lists (goal details and form actions), both created empty. Bsc.addNewDimension creates instances
 * empty, and callers then fill them through setters or the two add methods.
 */
package io.promind.adapter.facade.model.apps.kpiapp;

import io.promind.adapter.facade.model.forms.CockpitFormAction;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dimension of a balanced scorecard as a client shows it: its name, style, goals and actions.
 */
public class Dimension implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String objexternalkey;
	private String style;
	private List<KPIGoalDetails> goalDetails = new ArrayList<>();
	private List<CockpitFormAction> formActions = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public List<KPIGoalDetails> getGoalDetails() {
		return goalDetails;
	}

	public void setGoalDetails(List<KPIGoalDetails> goalDetails) {
		this.goalDetails = goalDetails;
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	/**
	 * Replaces the list object itself; a null here would make addFormAction fail with a
	 * NullPointerException, since this class does not create lists on demand.
	 */
	public void setFormActions(List<CockpitFormAction> formActions) {
		this.formActions = formActions;
	}

	/**
	 * Appends without checking for null or duplicates, and the list keeps insertion order, so
	 * goals appear in the order they were added.
	 */
	public void addGoalDetail(KPIGoalDetails goalDetail) {
		goalDetails.add(goalDetail);
	}

	public void addFormAction(CockpitFormAction formAction) {
		formActions.add(formAction);
	}
}
