package io.promind.adapter.facade.model.apps.organizationapp;

/**
 * The state an import gives a member's login: DISABLED (disabled and locked) or DELETED (the role
 * removed, the login disabled and deleted).
 */
public enum BusinessUnitAssignmentStatus {

	DISABLED, DELETED;
}
