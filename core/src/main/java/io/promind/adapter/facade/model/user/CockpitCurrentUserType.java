package io.promind.adapter.facade.model.user;

/**
 * The kind of the signed-in user the client is told of; SHARED is a login through a shared api token.
 */
public enum CockpitCurrentUserType {
	USER, SHARED
}
