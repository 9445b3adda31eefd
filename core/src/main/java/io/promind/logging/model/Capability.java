package io.promind.logging.model;

/**
 * What a sync client can do with the items of its tool beyond reading them.
 */
public enum Capability {
	SEARCH, CREATE, UPDATE, LINKS, COMMENTS, ACTIONS, CREATEVALUE;
}
