/*
 * Holds a person's name data as a serializable bean: an object name and separate first and last
 * names, built on the plain base object rather than BASEObjectMLImpl like most classes here.
 */
package io.promind.adapter.facade.domain.module_1_1.crm.crm_person;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a CRM person, as the adapter converter fills it.
 */
public class CRMPersonImpl extends BASEObjectImpl implements ICRMPerson {

	private static final long serialVersionUID = 1L;

	/**
	 * objname is kept on its own and is not derived from firstname and lastname; setting one does
	 * not update the others.
	 */
	private String objname;
	private String firstname;
	private String lastname;

	@Override
	public String getObjname() {
		return objname;
	}

	@Override
	public void setObjname(String objname) {
		this.objname = objname;
	}

	@Override
	public String getFirstname() {
		return firstname;
	}

	@Override
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	@Override
	public String getLastname() {
		return lastname;
	}

	@Override
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
}
