package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * An attribute of a class: its id (the property name), its kind, the simple class name of the objects it
 * refers to (references and associations), and whether the referred objects belong to the owner
 * (composition).
 */
public class CockpitObjectAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attrId;
	private CockpitAttrType attrType;
	private String attrTargetRefClass;
	private boolean composition;

	public CockpitObjectAttribute(String attrId, CockpitAttrType attrType, String attrTargetRefClass) {
		this.attrId = attrId;
		this.attrType = attrType;
		this.attrTargetRefClass = attrTargetRefClass;
	}

	public String getAttrId() {
		return attrId;
	}

	public CockpitAttrType getAttrType() {
		return attrType;
	}

	public String getAttrTargetRefClass() {
		return attrTargetRefClass;
	}

	public boolean isComposition() {
		return composition;
	}

	public void setComposition(boolean composition) {
		this.composition = composition;
	}

	/** The label key of the attribute's title (its id). */
	public String getAttrMLName() {
		return attrId;
	}
}
