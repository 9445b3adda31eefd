package com.welvoza.server.core;

/**
 * An object that prepares itself before it is stored.
 */
public interface ICockpitPersist {

	void prepersist();
}
