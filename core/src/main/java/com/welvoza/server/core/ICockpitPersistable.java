package com.welvoza.server.core;

import java.io.Serializable;

/**
 * An object that can be stored by the framework's repositories, identified by its id.
 */
public interface ICockpitPersistable extends Serializable {

	String getId();
}
