/*
 * Holds one touchpoint as a plain mutable bean: text fields for name, cockpit id, phase, category,
 * group and details, a managed flag, profile data strings, an owner, and lists of KPIs, success
 * factors and actions. It has no logic or validation, and each getter returns exactly what its
 * setter last stored. Unset fields stay null, except managed, which defaults to false.
 */
package com.welvoza.apps.crm.model;

import java.util.List;

public class Touchpoint {

	private String name;
	private String cockpitId;
	private String phase;
	private String category;
	private String group;
	private String details;
	/**
	 * Being primitive, managed reads false until it is set, never null.
	 */
	private boolean managed;
	private List<String> profileData;

	private TouchpointOwner owner;
	/**
	 * The list setters store the reference they receive, so later changes the caller makes to that
	 * list show through the getters.
	 */
	private List<TouchPointKpi> kpis;
	private List<TouchpointSuccessFactor> successFactors;
	private List<TouchpointAction> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TouchpointOwner getOwner() {
		return owner;
	}

	public void setOwner(TouchpointOwner owner) {
		this.owner = owner;
	}

	public List<TouchPointKpi> getKpis() {
		return kpis;
	}

	public void setKpis(List<TouchPointKpi> kpis) {
		this.kpis = kpis;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public boolean isManaged() {
		return managed;
	}

	public void setManaged(boolean managed) {
		this.managed = managed;
	}

	public List<TouchpointSuccessFactor> getSuccessFactors() {
		return successFactors;
	}

	public void setSuccessFactors(List<TouchpointSuccessFactor> successFactors) {
		this.successFactors = successFactors;
	}

	public List<TouchpointAction> getActions() {
		return actions;
	}

	public void setActions(List<TouchpointAction> actions) {
		this.actions = actions;
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public List<String> getProfileData() {
		return profileData;
	}

	public void setProfileData(List<String> profileData) {
		this.profileData = profileData;
	}

}
