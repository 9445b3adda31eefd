/*
 * Holds a step guide as a serializable bean: German and English title and text, and an ordered
 * list of steps. The list stays null until addStep or setSteps fills it.
 */
package io.promind.adapter.facade.model.help;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A guide that leads the user step by step through pages of the client: its title and text (German, English) and its steps.
 */
public class StepGuide implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subjectMLString_de;

	private String subjectMLString_en;

	private String descriptionMLString_de;

	private String descriptionMLString_en;

	/**
	 * Null until the first addStep or setSteps; getSteps hands back this same list, so changing it
	 * changes the guide.
	 */
	private List<StepGuideStep> steps;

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

	public List<StepGuideStep> getSteps() {
		return steps;
	}

	public void setSteps(List<StepGuideStep> steps) {
		this.steps = steps;
	}

	public void addStep(StepGuideStep step) {
		// Creating the list here lets a new guide take steps without a prior setSteps; steps keep
		// the order they were added in.
		if (steps == null) {
			steps = new ArrayList<>();
		}
		steps.add(step);
	}
}
