package io.promind.adapter.facade.model;

import java.io.Serializable;

/**
 * What every object in a REST answer carries: its cockpit id, its entity (endpoint name), its names,
 * description and icon, and the client's own id (cId) of the entry it answers to.
 */
public class CockpitRestDefaultBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;
	private String cId;
	private String entity;
	private String objname;
	private String name;
	private String description;
	private String icon;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
