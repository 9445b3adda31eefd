/*
 * Holds one entry of a business unit import as plain fields, each with a getter and a setter and
 * nothing else. No method checks, derives or defaults a value, so no rule about which fields an
 * entry needs is enforced here. Several targets can be named in more than one way at once: the
 * business unit, its parent and the position by object reference, by name or by outside
 * identifier, and the company by reference or by name. The bean keeps every form given and prefers
 * none. Primitive fields read as false or 0 when never set, and all others read as null.
 */
package io.promind.adapter.facade.model.apps.organizationapp;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;

/**
 * A member to be made in a business unit: the person's names, whether it gets a login (user) with
 * its user name, password and e-mail address, and the name of the business unit.
 */
public class BusinessUnitAssignment implements Serializable {

	/**
	 * Kept at 1 so that serialized entries stay readable across builds; Java serialization
	 * tolerates added or removed fields under the same value, while changing the value makes older
	 * serialized entries fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so an entry that never sets it reads as false, which asks for no login; the
	 * user name, password and e-mail fields go with the login this flag asks for.
	 */
	private boolean user;

	private String firstname;

	private String lastname;

	private String username;

	/**
	 * Held and returned as the plain string it was set with, and the field is not transient, so it
	 * is part of the serialized form of the entry.
	 */
	private String password;

	private String email;

	private String businessUnitName;

	/** The key of the outside system (content provider context) the record comes from. */
	private String contextKey;

	/** The record id of the member (or unit) in the outside system. */
	private String contextRecordId;

	/**
	 * A second way to name the organisation, beside companyName; both may be set at once, and the
	 * bean keeps each without checking that they agree.
	 */
	private ObjectRef companyRef;

	/** The organisation by name; "current" is the client domain's. */
	private String companyName;

	/**
	 * One of three ways to name the unit, with businessUnitName and businessUnitRefByIdentifier;
	 * setting one never clears another.
	 */
	private ObjectRef businessUnitRef;

	/** The business unit by its record id in the outside system. */
	private String businessUnitRefByIdentifier;

	/**
	 * Reads as 0 when not given, and that cannot be told apart from an explicit 0 because the
	 * field is a primitive int; the same holds for positionSortOrder.
	 */
	private int businessUnitSortOrder;

	private String businessUnitCostUnitIdentifier;

	private String businessUnitCostUnitName;

	/**
	 * The parent unit can also be named three ways: by this reference, by parentBusiessUnitName or
	 * by parentBusinessUnitRefByIdentifier, and all three are held independently.
	 */
	private ObjectRef parentBusinessUnitRef;

	private String parentBusiessUnitName;

	private String parentBusinessUnitRefByIdentifier;

	private ObjectRef personRef;

	private String titleBeforeName;

	private String titleAfterName;

	private String smsnumber;

	/** Whether the new login is sent the welcome mail. */
	private boolean sendWelcomeMail;

	/** Whether the entry (also) stands for a business unit. */
	private boolean businessUnit;

	private ObjectRef assignmentRef;

	/**
	 * Null unless set; otherwise it holds one of the two values of its enum, DISABLED or DELETED.
	 */
	private BusinessUnitAssignmentStatus status;

	/**
	 * The position uses the same three-way naming as the unit: this reference,
	 * positionRefByIdentifier and positionName.
	 */
	private ObjectRef positionRef;

	private String positionRefByIdentifier;

	private String positionName;

	private int positionSortOrder;

	/** The employee number; the member gets an employee role of it. */
	private String employeeIdentifier;

	/** The external key of the type of the identity made for the person. */
	private String identityTypeByIdentifier;

	/**
	 * Null until set; the setter stores the given list itself and the getter hands back that same
	 * list, so changes made through either reference show in the entry.
	 */
	private java.util.List<ObjectRef> processRoles;

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBusinessUnitName() {
		return businessUnitName;
	}

	public void setBusinessUnitName(String businessUnitName) {
		this.businessUnitName = businessUnitName;
	}

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public String getContextRecordId() {
		return contextRecordId;
	}

	public void setContextRecordId(String contextRecordId) {
		this.contextRecordId = contextRecordId;
	}

	public ObjectRef getCompanyRef() {
		return companyRef;
	}

	public void setCompanyRef(ObjectRef companyRef) {
		this.companyRef = companyRef;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public ObjectRef getBusinessUnitRef() {
		return businessUnitRef;
	}

	public void setBusinessUnitRef(ObjectRef businessUnitRef) {
		this.businessUnitRef = businessUnitRef;
	}

	public String getBusinessUnitRefByIdentifier() {
		return businessUnitRefByIdentifier;
	}

	public void setBusinessUnitRefByIdentifier(String businessUnitRefByIdentifier) {
		this.businessUnitRefByIdentifier = businessUnitRefByIdentifier;
	}

	public int getBusinessUnitSortOrder() {
		return businessUnitSortOrder;
	}

	public void setBusinessUnitSortOrder(int businessUnitSortOrder) {
		this.businessUnitSortOrder = businessUnitSortOrder;
	}

	public String getBusinessUnitCostUnitIdentifier() {
		return businessUnitCostUnitIdentifier;
	}

	public void setBusinessUnitCostUnitIdentifier(String businessUnitCostUnitIdentifier) {
		this.businessUnitCostUnitIdentifier = businessUnitCostUnitIdentifier;
	}

	public String getBusinessUnitCostUnitName() {
		return businessUnitCostUnitName;
	}

	public void setBusinessUnitCostUnitName(String businessUnitCostUnitName) {
		this.businessUnitCostUnitName = businessUnitCostUnitName;
	}

	public ObjectRef getParentBusinessUnitRef() {
		return parentBusinessUnitRef;
	}

	public void setParentBusinessUnitRef(ObjectRef parentBusinessUnitRef) {
		this.parentBusinessUnitRef = parentBusinessUnitRef;
	}

	public String getParentBusiessUnitName() {
		return parentBusiessUnitName;
	}

	public void setParentBusiessUnitName(String parentBusiessUnitName) {
		this.parentBusiessUnitName = parentBusiessUnitName;
	}

	public String getParentBusinessUnitRefByIdentifier() {
		return parentBusinessUnitRefByIdentifier;
	}

	public void setParentBusinessUnitRefByIdentifier(String parentBusinessUnitRefByIdentifier) {
		this.parentBusinessUnitRefByIdentifier = parentBusinessUnitRefByIdentifier;
	}

	public ObjectRef getPersonRef() {
		return personRef;
	}

	public void setPersonRef(ObjectRef personRef) {
		this.personRef = personRef;
	}

	public String getTitleBeforeName() {
		return titleBeforeName;
	}

	public void setTitleBeforeName(String titleBeforeName) {
		this.titleBeforeName = titleBeforeName;
	}

	public String getTitleAfterName() {
		return titleAfterName;
	}

	public void setTitleAfterName(String titleAfterName) {
		this.titleAfterName = titleAfterName;
	}

	public String getSmsnumber() {
		return smsnumber;
	}

	public void setSmsnumber(String smsnumber) {
		this.smsnumber = smsnumber;
	}

	public boolean isSendWelcomeMail() {
		return sendWelcomeMail;
	}

	public void setSendWelcomeMail(boolean sendWelcomeMail) {
		this.sendWelcomeMail = sendWelcomeMail;
	}

	public boolean isBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(boolean businessUnit) {
		this.businessUnit = businessUnit;
	}

	public ObjectRef getAssignmentRef() {
		return assignmentRef;
	}

	public void setAssignmentRef(ObjectRef assignmentRef) {
		this.assignmentRef = assignmentRef;
	}

	public BusinessUnitAssignmentStatus getStatus() {
		return status;
	}

	public void setStatus(BusinessUnitAssignmentStatus status) {
		this.status = status;
	}

	public ObjectRef getPositionRef() {
		return positionRef;
	}

	public void setPositionRef(ObjectRef positionRef) {
		this.positionRef = positionRef;
	}

	public String getPositionRefByIdentifier() {
		return positionRefByIdentifier;
	}

	public void setPositionRefByIdentifier(String positionRefByIdentifier) {
		this.positionRefByIdentifier = positionRefByIdentifier;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public int getPositionSortOrder() {
		return positionSortOrder;
	}

	public void setPositionSortOrder(int positionSortOrder) {
		this.positionSortOrder = positionSortOrder;
	}

	public String getEmployeeIdentifier() {
		return employeeIdentifier;
	}

	public void setEmployeeIdentifier(String employeeIdentifier) {
		this.employeeIdentifier = employeeIdentifier;
	}

	public String getIdentityTypeByIdentifier() {
		return identityTypeByIdentifier;
	}

	public void setIdentityTypeByIdentifier(String identityTypeByIdentifier) {
		this.identityTypeByIdentifier = identityTypeByIdentifier;
	}

	public java.util.List<ObjectRef> getProcessRoles() {
		return processRoles;
	}

	public void setProcessRoles(java.util.List<ObjectRef> processRoles) {
		this.processRoles = processRoles;
	}

	/** The id of the signup token (ORGANIZATION_SignupToken) the member signed up with. */
	private String signupKeyRequestId;

	public String getSignupKeyRequestId() {
		return signupKeyRequestId;
	}

	public void setSignupKeyRequestId(String signupKeyRequestId) {
		this.signupKeyRequestId = signupKeyRequestId;
	}
}
