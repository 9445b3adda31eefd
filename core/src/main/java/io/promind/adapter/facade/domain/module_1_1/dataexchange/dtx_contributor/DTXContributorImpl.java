/*
 * Holds an outside tool's user as a serializable bean: the user's id in that tool, an e-mail
 * address and a display name, all plain strings stored as given.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a user of an outside tool who created or changed an item.
 */
public class DTXContributorImpl extends BASEObjectImpl implements IDTXContributor {

	private static final long serialVersionUID = 1L;

	/**
	 * No field is required; any of the three may be null, so readers cannot count on one to
	 * identify the user.
	 */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String emailAddress;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
