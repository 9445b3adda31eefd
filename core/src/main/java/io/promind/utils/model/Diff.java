package io.promind.utils.model;

import java.io.Serializable;

/**
 * One changed attribute: its name, the old and new value, and for references the old and new id.
 */
public class Diff implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attribute;
	private String oldObjId;
	private String newObjId;
	private Object oldValue;
	private Object newValue;
	private String relatedObjectId;

	public Diff() {
	}

	public Diff(String attribute, String oldObjId, String newObjId, Object oldValue, Object newValue) {
		this.attribute = attribute;
		this.oldObjId = oldObjId;
		this.newObjId = newObjId;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getOldObjId() {
		return oldObjId;
	}

	public String getNewObjId() {
		return newObjId;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public String getOldValueString() {
		return oldValue != null ? oldValue.toString() : null;
	}

	/** The new value as text; for a changed reference the id of the object now referenced. */
	public String getNewValueString() {
		if (newObjId != null) {
			return newObjId;
		}
		return newValue != null ? newValue.toString() : null;
	}

	public String getRelatedObjectId() {
		return relatedObjectId;
	}

	public void setRelatedObjectId(String relatedObjectId) {
		this.relatedObjectId = relatedObjectId;
	}

	private String activityLogEventKey;

	/** The name of the changed attribute. */
	public String getAttrName() {
		return attribute;
	}

	public Object getNewvalue() {
		return newValue;
	}

	/** The change as text: "old -> new", an empty side for a missing value. */
	public String getDiffAsString() {
		return (oldValue != null ? oldValue.toString() : "") + " -> " + (newValue != null ? newValue.toString() : "");
	}

	/** The key of the activity log event type this change is logged as, or null. */
	public String getActivityLogEventKey() {
		return activityLogEventKey;
	}

	public void setActivityLogEventKey(String activityLogEventKey) {
		this.activityLogEventKey = activityLogEventKey;
	}

	/** For a custom field's change, the external key of the field; null for other attributes. */
	private String attrExternalKey;

	public String getAttrExternalKey() {
		return attrExternalKey;
	}

	public void setAttrExternalKey(String attrExternalKey) {
		this.attrExternalKey = attrExternalKey;
	}
}
