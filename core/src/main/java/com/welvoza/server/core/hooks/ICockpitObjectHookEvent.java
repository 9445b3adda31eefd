package com.welvoza.server.core.hooks;

/**
 * The moments of an object at which its hooks are run on request (ClassManager.applyObjectHooks):
 * its creation and an update.
 */
public enum ICockpitObjectHookEvent {
	ONCREATE,
	ONUPDATE
}
