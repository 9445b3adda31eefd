package com.welvoza.server.core;

/**
 * A provider of computed column values for the rows of an export (e.g. the member list): asked for
 * the value of a named column of one object.
 */
public interface ICockpitLoaderDataProvider {

	Object genericGet(ICockpitPersistable objInstance, String getMethodName);
}
