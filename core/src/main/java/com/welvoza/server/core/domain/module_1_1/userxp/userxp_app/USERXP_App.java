package com.welvoza.server.core.domain.module_1_1.userxp.userxp_app;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_app.IUSERXP_App;

import javax.persistence.Entity;

/**
 * An app of the user interface that employment positions are given (e.g. CRM, time tracking).
 */
@Entity
public class USERXP_App extends BASE_Object implements IUSERXP_App {

	private static final long serialVersionUID = 1L;

	/** The identifier of the app (e.g. APP::1_1::DOMAINADMIN). */
	private String appidentifier;

	public USERXP_App() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USERXP_App(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getAppidentifier() {
		return appidentifier;
	}

	@Override
	public void setAppidentifier(String appidentifier) {
		this.appidentifier = appidentifier;
	}
}
