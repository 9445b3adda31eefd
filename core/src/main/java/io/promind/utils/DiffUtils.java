package io.promind.utils;

import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

/**
 * Reads the changes of an update (the DiffList a hook is given).
 */
public class DiffUtils {

	/** The change of the attribute in the list; null when the attribute did not change (or there is no list). */
	public static Diff getDiffForAttr(String attribute, DiffList diffList) {
		return diffList != null ? diffList.getDiffForAttr(attribute) : null;
	}
}
