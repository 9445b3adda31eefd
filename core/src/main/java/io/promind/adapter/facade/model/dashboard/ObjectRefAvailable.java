package io.promind.adapter.facade.model.dashboard;

import java.io.Serializable;

/**
 * A level through which an object is available to a user: the object of the level (the assignment,
 * an organisation object or a process role) by its id, name and kind (selfClass).
 */
public class ObjectRefAvailable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;

	private String objname;

	private String selfClass;

	public ObjectRefAvailable() {
	}

	public ObjectRefAvailable(String cockpitId, String objname, String selfClass) {
		this.cockpitId = cockpitId;
		this.objname = objname;
		this.selfClass = selfClass;
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}
}
