package com.welvoza.server.core.service.module_1_1.system.system_index;

import java.io.Serializable;

/**
 * The index entry of a stored object: its own id, the id of the object it is for and the object's class.
 */
public class CockpitIndexUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String forId;

	private String objclass;

	public CockpitIndexUpdate(String id, String forId, String objclass) {
		this.id = id;
		this.forId = forId;
		this.objclass = objclass;
	}

	public String getId() {
		return id;
	}

	public String getForId() {
		return forId;
	}

	public String getObjclass() {
		return objclass;
	}
}
