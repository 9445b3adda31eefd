package io.promind.adapter.facade.model.forms;

/**
 * What an endpoint offered with an object reference is for.
 */
public enum CockpitAttrActionEndpointType {
	READ,
	CREATE,
	UPDATE,
	DELETE;
}
