package io.promind.adapter.facade.model.security;

import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A sign-in provider offered on the login or signup page: its id (cId: the configured slot it fills, e.g. custom0), title, issuer (the OpenID Connect issuer address), logo, whether an account can be linked (allowRegistration) and its actions.
 */
public class OauthProvider extends CockpitRestDefaultBase {

	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	private String issuerUri;

	private ObjectRef primaryImageRef;

	private boolean allowRegistration;

	private List<CockpitFormAction> formActions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIssuerUri() {
		return issuerUri;
	}

	public void setIssuerUri(String issuerUri) {
		this.issuerUri = issuerUri;
	}

	public ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	public boolean isAllowRegistration() {
		return allowRegistration;
	}

	public void setAllowRegistration(boolean allowRegistration) {
		this.allowRegistration = allowRegistration;
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<CockpitFormAction> formActions) {
		this.formActions = formActions;
	}

	public void addFormAction(CockpitFormAction formAction) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}
}
