/*
 * Abstract service base that creates its ClassManager only on first request and then returns that
 * same instance on every later call.
 */
package com.welvoza.adapter.loader;

import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ClassManager;

import java.io.Serializable;

public abstract class LOADER_Base extends CockpitServiceBase implements Serializable {
	
	private static final long serialVersionUID = -213777859520546699L;

	/**
	 * Stays null until getCockpitClassManager first runs; nothing else in this class assigns it.
	 */
	private ClassManager cockpitClassManager;

    public ClassManager getCockpitClassManager() {
		if (this.cockpitClassManager == null) {
			this.cockpitClassManager = new ClassManager();
		}
		return cockpitClassManager;
	}

}
