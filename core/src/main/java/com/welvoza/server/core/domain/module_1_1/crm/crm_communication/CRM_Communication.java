/*
 * Persists one communication entry as a JPA entity. It holds a free-text detail value plus the
 * technology and the type of the entry, and each enum is stored by name. Accessors only store and
 * return the fields, with no validation or conversion between them.
 */
package com.welvoza.server.core.domain.module_1_1.crm.crm_communication;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;

import javax.persistence.Entity;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A communication entry (e-mail address, phone or mobile number) of a person or organization.
 */
@Entity
public class CRM_Communication extends BASE_Object implements ICRM_Communication {

	private static final long serialVersionUID = 1L;

	/**
	 * Free text that this class never validates; how it should be read depends on
	 * communicationtechnology.
	 */
	private String communicationdetal;

	/**
	 * Stored by constant name, so renaming a constant breaks existing rows, but adding or
	 * reordering constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_onlinecommunicationtype communicationtechnology;

	/**
	 * Shares the CRM_adresstype enum that CRM_Address and CRM_AddressGroup use, and is also stored
	 * by constant name.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_adresstype communicationtype;

	public CRM_Communication() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Communication(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getCommunicationdetal() {
		return communicationdetal;
	}

	@Override
	public void setCommunicationdetal(String communicationdetal) {
		this.communicationdetal = communicationdetal;
	}

	@Override
	public CRM_onlinecommunicationtype getCommunicationtechnology() {
		return communicationtechnology;
	}

	@Override
	public void setCommunicationtechnology(CRM_onlinecommunicationtype communicationtechnology) {
		this.communicationtechnology = communicationtechnology;
	}

	@Override
	public CRM_adresstype getCommunicationtype() {
		return communicationtype;
	}

	@Override
	public void setCommunicationtype(CRM_adresstype communicationtype) {
		this.communicationtype = communicationtype;
	}
}
