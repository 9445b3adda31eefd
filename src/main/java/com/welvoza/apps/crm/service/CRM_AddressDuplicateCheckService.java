/*
 * Looks up stored addresses that may duplicate a given one by passing the address itself to the
 * address repository's search.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.repository.module_1_1.crm.crm_address.CRM_AddressRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("crm_AddressDuplicateCheckService")
public class CRM_AddressDuplicateCheckService {
    //--------------------------------------
    // Services
    //--------------------------------------
    @Autowired
    private CRM_AddressRepository cRM_AddressRepository;
    
    //--------------------------------------
    // Methods
    //--------------------------------------
    /**
     * Check for potential Duplicates
     * 
     * @param crm_AddressInstance
     */
    public List<CRM_Address> potentialDuplicatesFound(CRM_Address crm_AddressInstance) {
        // The result is the repository's find output for this instance, passed back unfiltered.
        // Which fields count toward a match is decided there, not here.
        return cRM_AddressRepository.find(crm_AddressInstance);
    }
}
