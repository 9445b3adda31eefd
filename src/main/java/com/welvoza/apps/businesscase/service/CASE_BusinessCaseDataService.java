/*
 * Picks contact persons for a business case. getMainContact prefers the case's own contact, then
 * the customer's main contact, and returns null when neither is set or the case is null.
 * getAlternativeContact calls it and then scans the customer's role contacts for someone else.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;

import org.springframework.stereotype.Service;

@Service("case_BusinessCaseDataService")
public class CASE_BusinessCaseDataService {

    public CRM_Person getMainContact(CASE_BusinessCase businessCase) {
        CRM_Person person = null;
        if(businessCase != null) {
            if(businessCase.getContact() != null) {
                person = businessCase.getContact();
            } else if(businessCase.getCustomer() != null && businessCase.getCustomer().getMaincontact() != null) {
                person =  businessCase.getCustomer().getMaincontact();
            }
        }
        return person;
    }


    /**
     * Returns the first customer contact that differs from the main contact,
     * or an empty person if there is none.
     */
    public CRM_Person getAlternativeContact(CASE_BusinessCase businessCase) {
        // Starting from an empty person means a null case or a missing customer also yields an
        // empty person rather than null.
        CRM_Person mainContact = getMainContact(businessCase), alternativeContact = new CRM_Person();
        if(businessCase != null && businessCase.getCustomer() != null) {
            for(CRM_Person customerPerson : businessCase.getCustomer().getCustomerrolesContactsList()){
                // Without a main contact there is nothing to compare against, so the first list
                // entry is taken even if it has no id.
                if(mainContact == null) {
                    alternativeContact = customerPerson;
                    break;
                }
                // Entries without an id are skipped; if the main contact has no id, the first
                // entry with any id qualifies.
                if(customerPerson.getId() != null && !customerPerson.getId().equals(mainContact.getId()) ) {
                    alternativeContact = customerPerson;
                    break;
                }
            };
        }
        return alternativeContact;
    }
}
