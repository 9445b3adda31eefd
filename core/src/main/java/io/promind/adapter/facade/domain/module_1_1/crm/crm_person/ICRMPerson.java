package io.promind.adapter.facade.domain.module_1_1.crm.crm_person;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * The data of a CRM person as a client receives it: its id, name, first and last name.
 */
public interface ICRMPerson extends IBASEObject {

	String getObjname();

	void setObjname(String objname);

	String getFirstname();

	void setFirstname(String firstname);

	String getLastname();

	void setLastname(String lastname);
}
