/*
 * Looks up stored persons that may duplicate a given person by passing the person itself to the
 * person repository's search.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("crm_PersonDuplicateCheckService")
public class CRM_PersonDuplicateCheckService {
    //--------------------------------------
    // Properties
    //--------------------------------------
    @Autowired
    private CRM_PersonRepository cRM_PersonRepository;

    //--------------------------------------
    // Methods
    //--------------------------------------
    /**
     * Check for potential Duplicates
     * 
     * @param crm_PersonInstance
     */
    public List<CRM_Person> potentialDuplicatesFound(CRM_Person crm_PersonInstance) {

        // Returns the repository's find result for this instance without further filtering. What
        // counts as a duplicate is decided in the repository.
        return cRM_PersonRepository.find(crm_PersonInstance);
    }
}
