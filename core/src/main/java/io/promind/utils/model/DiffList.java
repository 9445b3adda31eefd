package io.promind.utils.model;

import java.util.ArrayList;

/**
 * The attributes that a save changed, in the order they were found.
 */
public class DiffList extends ArrayList<Diff> {

	private static final long serialVersionUID = 1L;

	public Diff addDiff(String attribute, Object newValue) {
		return addDiff(attribute, null, null, null, newValue);
	}

	public Diff addDiff(String attribute, String oldObjId, String newObjId, Object oldValue, Object newValue) {
		Diff diff = new Diff(attribute, oldObjId, newObjId, oldValue, newValue);
		add(diff);
		return diff;
	}

	/** The change of the named attribute, ignoring case, or null. */
	public Diff getDiffForAttr(String attribute) {
		for (Diff diff : this) {
			if (diff.getAttribute() != null && diff.getAttribute().equalsIgnoreCase(attribute)) {
				return diff;
			}
		}
		return null;
	}
}
