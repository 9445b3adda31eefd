/*
 * Maps an identity as a JPA entity linked to its type, to one person, to a list of persons and to
 * a parent identity of the same class. Setters for single references accept facade interfaces and
 * cast them to entity classes. The person list is set and returned as a live list of entities.
 */
package com.welvoza.server.core.domain.module_1_1.dam.dam_identity;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identitytype.DAM_IdentityType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identitytype.IDAM_IdentityType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * An identity in the identity and access management: the persons it stands for, its type and the identity responsible for it.
 */
@Entity
public class DAM_Identity extends BASE_Object implements IDAM_Identity {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_IdentityType identityType;

	/**
	 * Kept apart from identityPersons: setting one does not add to or remove from the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person identityPerson;

	/**
	 * Initialized at declaration, so the list is empty, not null, after either constructor; its
	 * join table name is fixed.
	 */
	@ManyToMany
	@JoinTable(name = "DAM_Identity_identityPersons")
	private List<CRM_Person> identityPersons = new ArrayList<>();

	/**
	 * Points to another DAM_Identity row of the same table; the setter stores whatever identity it
	 * is given.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Identity parentIdentity;

	public DAM_Identity() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_Identity(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DAM_IdentityType getIdentityType() {
		return identityType;
	}

	@Override
	public void setIdentityType(IDAM_IdentityType identityType) {
		this.identityType = (DAM_IdentityType) identityType;
	}

	@Override
	public CRM_Person getIdentityPerson() {
		return identityPerson;
	}

	@Override
	public void setIdentityPerson(ICRM_Person identityPerson) {
		// Null passes the cast and clears the link; an ICRM_Person that is not a CRM_Person throws
		// ClassCastException.
		this.identityPerson = (CRM_Person) identityPerson;
	}

	@Override
	public List<CRM_Person> getIdentityPersons() {
		return identityPersons;
	}

	@Override
	public void setIdentityPersons(List<CRM_Person> identityPersons) {
		this.identityPersons = identityPersons;
	}

	@Override
	public DAM_Identity getParentIdentity() {
		return parentIdentity;
	}

	@Override
	public void setParentIdentity(IDAM_Identity parentIdentity) {
		this.parentIdentity = (DAM_Identity) parentIdentity;
	}
}
