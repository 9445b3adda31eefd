/*
 * Holds one step of a step guide as a serializable bean: its number, German and English title and
 * text, the page it shows, and the steps nested below it. Unlike the guide's own list, the
 * sub-step list starts empty, not null, so addSubStep needs no null check.
 */
package io.promind.adapter.facade.model.help;

import java.io.Serializable;

/**
 * One step of a step guide: its number, its title and text (German, English) and the page it shows.
 */
public class StepGuideStep implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a step made with the no-argument constructor has no number (null); new
	 * StepGuideStep(3) boxes 3.
	 */
	private Integer stepNo;

	private String subjectMLString_de;

	private String subjectMLString_en;

	private String descriptionMLString_de;

	private String descriptionMLString_en;

	private String stepPageUrl;

	public Integer getStepNo() {
		return stepNo;
	}

	public void setStepNo(Integer stepNo) {
		this.stepNo = stepNo;
	}

	public String getSubjectMLString_de() {
		return subjectMLString_de;
	}

	public void setSubjectMLString_de(String subjectMLString_de) {
		this.subjectMLString_de = subjectMLString_de;
	}

	public String getSubjectMLString_en() {
		return subjectMLString_en;
	}

	public void setSubjectMLString_en(String subjectMLString_en) {
		this.subjectMLString_en = subjectMLString_en;
	}

	public String getDescriptionMLString_de() {
		return descriptionMLString_de;
	}

	public void setDescriptionMLString_de(String descriptionMLString_de) {
		this.descriptionMLString_de = descriptionMLString_de;
	}

	public String getDescriptionMLString_en() {
		return descriptionMLString_en;
	}

	public void setDescriptionMLString_en(String descriptionMLString_en) {
		this.descriptionMLString_en = descriptionMLString_en;
	}

	public String getStepPageUrl() {
		return stepPageUrl;
	}

	public void setStepPageUrl(String stepPageUrl) {
		this.stepPageUrl = stepPageUrl;
	}

	/**
	 * Leaves every field but the sub-step list null, for callers that set the values one by one.
	 */
	public StepGuideStep() {
	}

	public StepGuideStep(int stepNo) {
		this.stepNo = stepNo;
	}

	/** The steps below this one, numbered within it. */
	private java.util.List<StepGuideStep> subSteps = new java.util.ArrayList<>();

	/**
	 * Returns the live list, so changes made through it change the step.
	 */
	public java.util.List<StepGuideStep> getSubSteps() {
		return subSteps;
	}

	/** Adds the step below this one, after the others. */
	public void addSubStep(StepGuideStep subStep) {
		subSteps.add(subStep);
	}
}
