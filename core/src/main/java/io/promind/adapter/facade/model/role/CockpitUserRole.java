/*
 * A plain bean for one role of the signed-in user: identity and titles, references to the
 * customer, employee, organisation with its avatar and business unit, a default flag, validity
 * dates and a map of process roles. Each field has only its own getter and setter with no checks,
 * so any of them may be null. Nothing here compares validFrom with validUntil or reads the default
 * flag across several roles.
 */
package io.promind.adapter.facade.model.role;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * One role (assignment) of the signed-in user as the about page shows it: title, organisation, business unit,
 * customer or employee it stands for, validity, whether it is the default role, and its process roles.
 */
public class CockpitUserRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String titleDetail;
	private ObjectRef customer;
	private ObjectRef employee;
	private ObjectRef organization;
	private ObjectRef organizationAvatar;
	private ObjectRef businessunit;
	/**
	 * A Boolean rather than a boolean, so null (unset) stays distinct from false.
	 */
	private Boolean defaultRole;
	/**
	 * Both dates are stored and returned as the same Date objects. Since Date is mutable, changing
	 * a returned date changes this role.
	 */
	private Date validFrom;
	private Date validUntil;
	/**
	 * The map is kept as given, without a copy, and returned as is.
	 */
	private Map<String, String> processRoles;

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

	public String getTitleDetail() {
		return titleDetail;
	}

	public void setTitleDetail(String titleDetail) {
		this.titleDetail = titleDetail;
	}

	public ObjectRef getCustomer() {
		return customer;
	}

	public void setCustomer(ObjectRef customer) {
		this.customer = customer;
	}

	public ObjectRef getEmployee() {
		return employee;
	}

	public void setEmployee(ObjectRef employee) {
		this.employee = employee;
	}

	public ObjectRef getOrganization() {
		return organization;
	}

	public void setOrganization(ObjectRef organization) {
		this.organization = organization;
	}

	public ObjectRef getOrganizationAvatar() {
		return organizationAvatar;
	}

	public void setOrganizationAvatar(ObjectRef organizationAvatar) {
		this.organizationAvatar = organizationAvatar;
	}

	public ObjectRef getBusinessunit() {
		return businessunit;
	}

	public void setBusinessunit(ObjectRef businessunit) {
		this.businessunit = businessunit;
	}

	public Boolean getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(Boolean defaultRole) {
		this.defaultRole = defaultRole;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public Map<String, String> getProcessRoles() {
		return processRoles;
	}

	public void setProcessRoles(Map<String, String> processRoles) {
		this.processRoles = processRoles;
	}
}
