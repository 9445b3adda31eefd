package io.promind.adapter.facade.model.transitions;

import java.io.Serializable;

/**
 * A link a change set entry creates or removes: its type (e.g. prerequisite) and the object it
 * points to.
 */
public class CockpitChangeSetLinkData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String linkTypeId;
	private String targetId;

	public String getLinkTypeId() {
		return linkTypeId;
	}

	public void setLinkTypeId(String linkTypeId) {
		this.linkTypeId = linkTypeId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}
