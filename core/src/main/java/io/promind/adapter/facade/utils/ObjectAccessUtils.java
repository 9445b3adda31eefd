package io.promind.adapter.facade.utils;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetailsActivity;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetailsSource;

import java.util.List;

/**
 * Writes the lines of an access decision into its details.
 */
public class ObjectAccessUtils {

	/** Adds one line: who decided (source, name), by which rule, for which roles and access, and the outcome. */
	public static void addDetail(CockpitObjectAccessDetails accessDetails, CockpitObjectAccessDetailsSource source, String name,
			CockpitObjectAccessDetailsActivity activity, List<String> roles, AccessFor accessFor, boolean granted, String comment) {
		if (accessDetails == null) {
			return;
		}
		accessDetails.addDetail(source + " " + name + ": " + activity + " " + roles + " " + accessFor + " -> " + (granted ? "granted" : "denied")
				+ (comment != null && !comment.isEmpty() ? " (" + comment + ")" : ""));
	}
}
