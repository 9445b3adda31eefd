package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_app;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An app of the user interface that employment positions are given (e.g. CRM, time tracking).
 */
public interface IUSERXP_App extends IBASE_Object {

	/** The identifier of the app (e.g. APP::1_1::DOMAINADMIN). */
	String getAppidentifier();

	void setAppidentifier(String appidentifier);
}
