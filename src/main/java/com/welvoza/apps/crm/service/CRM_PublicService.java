/*
 * Public CRM entry point that creates or updates persons from a name and a loose details object,
 * turns mixed lists into deduplicated adapter persons, and reads a person's e-mail address and
 * mobile number. The createPerson overloads funnel into the six-argument form. That form loads or
 * creates the person, applies names and details, adds missing e-mail and mobile communications,
 * saves, flushes and converts to the adapter type. getOrCreatePerson retries that path without a
 * reference. The class is Spring-transactional, so each public call runs in a transaction shared
 * by its repository saves.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.apps.crm.ICRM_PublicService;
import com.welvoza.server.core.converter.module_1_1.crm.CRM_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.crm.crm_person.ICRMPerson;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CRM public service implementation
 */
@Service("crm_PublicService")
@Transactional
public class CRM_PublicService extends CockpitPublicServiceBase implements ICRM_PublicService, IContextHelp {

	private static final long			serialVersionUID	= 1L;
	private static final Logger			LOGGER				= LoggerFactory.getLogger(CRM_PublicService.class);

	@Autowired
	private CRM_PersonRepository		cRM_PersonRepository;
	@Autowired
	private CRM_PersonService			crm_PersonService;
	@Autowired
	private CRM_CommunicationService	crm_CommunicationService;
	@Autowired
	private CRM_CommunicationRepository	cRM_CommunicationRepository;

	/**
	 * No context help is offered; the result is null.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Without a reference, the chain always starts from a new person with defaults.
	 */
	@Override
	public ICRMPerson createPerson(String firstname, String lastname, Object personDetails) {
		return createPerson(null, firstname, lastname, personDetails);
	}

	/**
	 * Passes no e-mail or phone; only the details object can still supply them under the keys
	 * "email" and "phone".
	 */
	@Override
	public ICRMPerson createPerson(ObjectRef personRef, String firstname, String lastname, Object personDetails) {
		return createPerson(personRef, firstname, lastname, null, null, personDetails);
	}

	/**
	 * A reference that matches no stored person is logged and replaced by a new person with
	 * defaults, and names are overwritten only when not blank. Saving, communication setup and
	 * conversion happen only when personDetails is non-null; otherwise nothing is saved and null
	 * is returned.
	 */
	@Override
	public ICRMPerson createPerson(ObjectRef personRef, String firstname, String lastname, String email, String phone, Object personDetails) {
		ICRM_Person person = null;
		if (personRef != null) {
			person = cRM_PersonRepository.getById(personRef);
			if (person == null) {
				LOGGER.warn("Person search by ref did not return a result\n{}", personRef);
			}
		}
		if (person == null) {
			person = cRM_PersonRepository.getNewWithDefaults();
		}
		ICRMPerson result = null;
		if (person != null) {
			if (StringUtils.isNotBlank(firstname)) {
				person.setFirstname(firstname);
			}
			if (StringUtils.isNotBlank(lastname)) {
				person.setLastname(lastname);
			}
		}
		if (personDetails != null) {
			Map<String, Object> accountDetailsMap = convertVariables(personDetails);

			// Explicit e-mail and phone arguments take precedence over entries under the same keys
			// in the details map.
			if (StringUtils.isNotBlank(email)) {
				accountDetailsMap.put("email", email);
			}
			if (StringUtils.isNotBlank(phone)) {
				accountDetailsMap.put("phone", phone);
			}
			// The map is applied to the person before the communication pass below.
			updateFromMap(person, accountDetailsMap);
			for (Map.Entry<String, Object> accountDetailsEntry : accountDetailsMap.entrySet()) {
				CRM_onlinecommunicationtype onlineCommuncationType = null;
				@SuppressWarnings("unused") CRM_adresstype addressType = null;
				if (accountDetailsEntry.getValue() != null) {
					onlineCommuncationType = null;
					CRM_Communication comm = null;
					// Keys match case-insensitively: "phone" maps to MOBILE and "email" to EMAIL;
					// entries under other keys create no communication.
					if (StringUtils.equalsIgnoreCase(accountDetailsEntry.getKey(), "phone")) {
						onlineCommuncationType = CRM_onlinecommunicationtype.MOBILE;
					} else if (StringUtils.equalsIgnoreCase(accountDetailsEntry.getKey(), "email")) {
						onlineCommuncationType = CRM_onlinecommunicationtype.EMAIL;
					}
					if (onlineCommuncationType != null) {
						// An existing communication of that type is kept as it is, so the new
						// value does not replace it; only when none exists is one created with the
						// value, saved and attached.
						comm = crm_PersonService.getCommunciationByType((CRM_Person) person, onlineCommuncationType);
						if (comm == null) {
							comm = cRM_CommunicationRepository.getNewWithDefaults();
							comm.setCommunicationtechnology(onlineCommuncationType);
							comm.setCommunicationdetal(accountDetailsEntry.getValue().toString());
							cRM_CommunicationRepository.save(comm);
							person.addPersonCommunicationList(comm);
						}
					}

					// set primary channels
					if (CRM_onlinecommunicationtype.MOBILE.equals(onlineCommuncationType)) {
						if (person.getPrimarysmscontact() == null) {
							person.setPrimarysmscontact(comm);
						}
					} else if (CRM_onlinecommunicationtype.EMAIL.equals(onlineCommuncationType)) {
						if (person.getPrimaryemailcontact() == null) {
							person.setPrimaryemailcontact(comm);
						}
					}

				}
			}
			cRM_PersonRepository.save((CRM_Person) person);

			// The flush writes pending changes to the database now, so later queries in the same
			// transaction see the person.
			cRM_PersonRepository.flush();

			result = CRM_AdapterConverter.convertToAdapter(person, result);
		}
		return result;
	}

	@Override
	public ICRMPerson getOrCreatePerson(ObjectRef personRef, String firstname, String lastname, String email, String phone, Object personDetails) {
		ICRMPerson person = null;
		if (personRef != null) {
			person = createPerson(personRef, firstname, lastname, email, phone, personDetails);
		}
		if (person == null) {
			person = createPerson(null, firstname, lastname, email, phone, personDetails);
		}
		return person;
	}

	@Override
	public List<ICRMPerson> resolveToPersons(Object instancesList) {
		List<ICRMPerson> resolvedPersonsList = Lists.newArrayList();
		List<String> resolvedCockpitIdsList = Lists.newArrayList();

		if (instancesList != null && instancesList instanceof List) {
			List<Object> objectList = ((List<Object>) instancesList);
			for (Object instance : objectList) {

				ICRMPerson person = null;
				if (instance instanceof IORGANIZATION_Assignment) {
					IORGANIZATION_Assignment assignment = (IORGANIZATION_Assignment) instance;
					if (assignment.getIsPerson() != null) {
						person = CRM_AdapterConverter.convertToAdapter(assignment.getIsPerson(), null);
					}
				} else if (instance instanceof ICRM_Person) {
					person = CRM_AdapterConverter.convertToAdapter((ICRM_Person) instance, null);
				}
				if (person != null && !resolvedCockpitIdsList.contains(person.getCockpitId())) {
					resolvedPersonsList.add(person);
					resolvedCockpitIdsList.add(person.getCockpitId());
				}

			}
		}
		return resolvedPersonsList;
	}

	@Override
	public String getEmailAddress(Object personObject) {
		String emailAddress = "";
		if (personObject != null && personObject instanceof ICRM_Person) {
			ICRM_Communication communication = crm_CommunicationService.getCommunicationByType((ICRM_Person) personObject, null, CRM_onlinecommunicationtype.EMAIL);
			if (communication != null) {
				emailAddress = communication.getCommunicationdetal();
			}
		}
		return emailAddress;
	}

	@Override
	public String getMobileNumber(Object personObject) {
		String emailAddress = "";
		if (personObject != null && personObject instanceof ICRM_Person) {
			ICRM_Communication communication = crm_CommunicationService.getCommunicationByType((ICRM_Person) personObject, null, CRM_onlinecommunicationtype.MOBILE);
			if (communication != null) {
				emailAddress = communication.getCommunicationdetal();
			}
		}
		return emailAddress;
	}

}
