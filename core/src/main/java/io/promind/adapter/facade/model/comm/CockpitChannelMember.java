package io.promind.adapter.facade.model.comm;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;

/**
 * A member of a chat channel as the chat shows it: the assignment, its photo and name, its presence,
 * and whether it administers the channel or takes part as a guest.
 */
public class CockpitChannelMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private ObjectRef memberRef;
	private ObjectRef primaryImageRef;
	private String title;
	private CockpitChannelMemberPresence presence;
	private boolean admin;
	private boolean guest;

	public ObjectRef getMemberRef() {
		return memberRef;
	}

	public void setMemberRef(ObjectRef memberRef) {
		this.memberRef = memberRef;
	}

	public ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CockpitChannelMemberPresence getPresence() {
		return presence;
	}

	public void setPresence(CockpitChannelMemberPresence presence) {
		this.presence = presence;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}
}
