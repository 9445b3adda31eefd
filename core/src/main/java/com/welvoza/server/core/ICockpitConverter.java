package com.welvoza.server.core;

/**
 * Converts an object of one kind into another (e.g. a CCM work item into a project work package):
 * fills the given target from the source and returns it.
 */
public interface ICockpitConverter {

	<T> T convert(Object sourceInstance, T targetInstance);
}
