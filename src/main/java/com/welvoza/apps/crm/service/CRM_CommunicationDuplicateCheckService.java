/*
 * Finds stored communication entries that may duplicate a given one, using the entry itself as the
 * input to the communication repository's search.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("crm_CommunicationDuplicateCheckService")
public class CRM_CommunicationDuplicateCheckService {

    //--------------------------------------
    // Variables
    //--------------------------------------
    @Autowired
    private CRM_CommunicationRepository cRM_CommunicationRepository;

    //--------------------------------------
    // Methods
    //--------------------------------------
    /**
     * Check for potential Duplicates
     * 
     * @param crm_CommunicationInstance
     */
    public List<CRM_Communication> potentialDuplicatesFound(CRM_Communication crm_CommunicationInstance) {
        // No filtering or null check happens here. The caller receives the repository's list for
        // this instance as is, and the matching rules live in the repository.
        return cRM_CommunicationRepository.find(crm_CommunicationInstance);
    }
}
