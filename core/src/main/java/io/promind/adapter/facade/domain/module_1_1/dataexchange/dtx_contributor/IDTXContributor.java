package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A user of an outside tool who created or changed an item.
 */
public interface IDTXContributor extends IBASEObject {

	String getUserId();

	void setUserId(String userId);

	String getEmailAddress();

	void setEmailAddress(String emailAddress);

	String getDisplayName();

	void setDisplayName(String displayName);
}
