package com.welvoza.server.core.domain.module_1_1.system.client.client_domain;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain.ICLIENT_Domain;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A client domain (tenant); every stored object belongs to one.
 */
@Entity
public class CLIENT_Domain extends BASE_Object implements ICLIENT_Domain {

	private static final long serialVersionUID = 1L;

	private String sender_singleline;

	/** The assignment the process engine works as by default. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment defaultProcessEngineServiceUser;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Country sender_country;

	private String domaincode;

	/** The key the domain's licence is activated and cached under. */
	private String activationKey;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization defaultOrganization;

	public CLIENT_Domain() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CLIENT_Domain(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getDomaincode() {
		return domaincode;
	}

	@Override
	public void setDomaincode(String domaincode) {
		this.domaincode = domaincode;
	}

	@Override
	public GEO_Country getSender_country() {
		return sender_country;
	}

	@Override
	public void setSender_country(GEO_Country sender_country) {
		this.sender_country = sender_country;
	}

	@Override
	public CRM_Organization getDefaultOrganization() {
		return defaultOrganization;
	}

	@Override
	public void setDefaultOrganization(CRM_Organization defaultOrganization) {
		this.defaultOrganization = defaultOrganization;
	}

	@Override
	public ORGANIZATION_Assignment getDefaultProcessEngineServiceUser() {
		return defaultProcessEngineServiceUser;
	}

	@Override
	public void setDefaultProcessEngineServiceUser(ORGANIZATION_Assignment defaultProcessEngineServiceUser) {
		this.defaultProcessEngineServiceUser = defaultProcessEngineServiceUser;
	}

	public String getActivationKey() {
		return activationKey;
	}

	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	/** Whether the logins of the domain sign in with a second factor (an authenticator code). */
	private Boolean mfaRequired;

	public Boolean getMfaRequired() {
		return mfaRequired;
	}

	public void setMfaRequired(Boolean mfaRequired) {
		this.mfaRequired = mfaRequired;
	}

	/** The full reference of the client domain: its entity name and id (entity::id). */
	public String getObjfullreference() {
		return com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(this) + com.welvoza.server.core.utils.ClassManager.REF_SEPARATOR + getId();
	}

	/** The prefix the client domain's objects and contexts are keyed with: its domain code. */
	public String getDefaultclientdomainprefix() {
		return domaincode;
	}

	public String getSender_singleline() {
		return sender_singleline;
	}

	public void setSender_singleline(String sender_singleline) {
		this.sender_singleline = sender_singleline;
	}
}
