package com.welvoza.apps.crm;

import io.promind.adapter.facade.domain.module_1_1.crm.crm_person.ICRMPerson;
import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

/**
 * The CRM's person API (bean crm_PublicService, $crm in expressions): persons made or updated with
 * their e-mail address and mobile number, and the contact data read back.
 */
public interface ICRM_PublicService {

	ICRMPerson createPerson(String firstname, String lastname, Object personDetails);

	ICRMPerson createPerson(ObjectRef personRef, String firstname, String lastname, Object personDetails);

	/** The person of the reference (else a new one) with the names, details, e-mail and phone; null without details. */
	ICRMPerson createPerson(ObjectRef personRef, String firstname, String lastname, String email, String phone, Object personDetails);

	ICRMPerson getOrCreatePerson(ObjectRef personRef, String firstname, String lastname, String email, String phone, Object personDetails);

	/** The persons of a list of persons and assignments, each once. */
	List<ICRMPerson> resolveToPersons(Object instancesList);

	String getEmailAddress(Object personObject);

	String getMobileNumber(Object personObject);
}
