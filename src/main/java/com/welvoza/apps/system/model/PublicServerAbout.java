/*
 * Extends CockpitPageResponse with the OAuth providers on offer and whether sign-up is allowed.
 * signup is a primitive boolean, so it reads false until set, while the provider list stays null.
 */
package com.welvoza.apps.system.model;

import io.promind.adapter.facade.model.init.CockpitPageResponse;
import io.promind.adapter.facade.model.security.OauthProvider;

import java.util.List;

public class PublicServerAbout extends CockpitPageResponse {

	private static final long serialVersionUID = 1L;

	private List<OauthProvider> oauthProviders;
	private boolean signup;
	
	public List<OauthProvider> getOauthProviders() {
		return oauthProviders;
	}
	public void setOauthProviders(List<OauthProvider> oauthProviders) {
		this.oauthProviders = oauthProviders;
	}
	public boolean isSignup() {
		return signup;
	}
	public void setSignup(boolean signup) {
		this.signup = signup;
	}
	
}
