package io.promind.adapter.facade.model.security;

/**
 * The rule that decided an access: an admin role, a role, or the aggregation node the object hangs in.
 */
public enum CockpitObjectAccessDetailsActivity {
	HASADMINROLE, HASROLE, AGGRNODE;
}
