package io.promind.adapter.facade.model.transitions;

import java.io.Serializable;
import java.util.List;

/**
 * One change a client asks for: the operation, the object (objid), the field changes, and the client's own id
 * of the entry (cId), which the answer carries back.
 */
public class CockpitDataChangeSetEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private CockpitChangeSetOperation operation;
	private String objid;
	private String cId;
	private List<CockpitChangeSetEntryData> data;
	/** The fields the allowed changes are asked for (the first, and the ones below it). */
	private List<String> dimensions;
	/** The links to create or remove (createLink, removeLink). */
	private List<CockpitChangeSetLinkData> links;

	public List<String> getDimensions() {
		return dimensions;
	}

	public void setDimensions(List<String> dimensions) {
		this.dimensions = dimensions;
	}

	public List<CockpitChangeSetLinkData> getLinks() {
		return links;
	}

	public void setLinks(List<CockpitChangeSetLinkData> links) {
		this.links = links;
	}

	/** The field change of the field with this id (ignoring case); null when there is none. */
	public CockpitChangeSetEntryData getEntryByFieldId(String fieldId) {
		if (data != null) {
			for (CockpitChangeSetEntryData entry : data) {
				if (entry != null && entry.getFieldId() != null && entry.getFieldId().equalsIgnoreCase(fieldId)) {
					return entry;
				}
			}
		}
		return null;
	}

	public CockpitChangeSetOperation getOperation() {
		return operation;
	}

	public void setOperation(CockpitChangeSetOperation operation) {
		this.operation = operation;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public List<CockpitChangeSetEntryData> getData() {
		return data;
	}

	public void setData(List<CockpitChangeSetEntryData> data) {
		this.data = data;
	}
}
