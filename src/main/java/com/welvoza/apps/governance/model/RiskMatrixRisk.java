/*
 * Carries one risk point for a matrix: ids for the risk, entity, cockpit, goal and category, a
 * display name and color, an optional form action, and a value list holding impact and
 * probability. The full constructor builds that list and stores null goal and category ids as
 * empty strings. The no-argument constructor and the setters store exactly what they are given.
 */
package com.welvoza.apps.governance.model;

import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.List;

public class RiskMatrixRisk {

	private String riskId;
	private String entity;
	private String cockpitId;
	private String goalId;
	private String categoryId;
	
	private String name;
	/**
	 * Filled by the full constructor as impact then probability, so index 0 is impact and index 1
	 * is probability; impact 3 with probability 2 gives [3, 2].
	 */
	private List<Object> value;
	/**
	 * Neither constructor sets it, so it stays null until setFormAction is called.
	 */
	private CockpitFormAction formAction;
	private String color;

	public RiskMatrixRisk() {
		
	}
	
	public RiskMatrixRisk(String riskId, String entity, String cockpitId, String name, Object impact, Object probability, String color, String goalId, String categoryId) {
		this.name = name;
		this.entity = entity;
		this.cockpitId = cockpitId;
		this.riskId = riskId;
		
		// Nulls become empty strings only here; setGoalId and setCategoryId keep a null as passed.
		if(goalId==null) {
			goalId = "";
		}
		this.goalId = goalId;
		if(categoryId==null) {
			categoryId = "";
		}
		this.categoryId = categoryId;
		
		this.value = Lists.newLinkedList();
		this.value.add(impact);
		this.value.add(probability);
		
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Object> getValue() {
		return value;
	}

	public void setValue(List<Object> value) {
		this.value = value;
	}

	public String getRiskId() {
		return riskId;
	}

	public void setRiskId(String riskId) {
		this.riskId = riskId;
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}


	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getGoalId() {
		return goalId;
	}

	public void setGoalId(String goalId) {
		this.goalId = goalId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public CockpitFormAction getFormAction() {
		return formAction;
	}

	public void setFormAction(CockpitFormAction formAction) {
		this.formAction = formAction;
	}
	
	
}
