package com.welvoza.server.core.converter.module_1_1.crm;

import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

import io.promind.adapter.facade.domain.module_1_1.crm.crm_person.CRMPersonImpl;
import io.promind.adapter.facade.domain.module_1_1.crm.crm_person.ICRMPerson;

/**
 * Turns the CRM module's stored persons into the data a client receives.
 */
public class CRM_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/** @param target the data object to fill; a new one when null */
	public static ICRMPerson convertToAdapter(ICRM_Person person, ICRMPerson target) {
		if (person == null) {
			return null;
		}
		ICRMPerson converted = target != null ? target : new CRMPersonImpl();
		converted.setCockpitId(person.getId());
		converted.setObjname(person.getObjname());
		converted.setFirstname(person.getFirstname());
		converted.setLastname(person.getLastname());
		converted.setObjcreation(person.getObjcreation());
		converted.setObjlastmodified(person.getObjlastmodified());
		return converted;
	}
}
