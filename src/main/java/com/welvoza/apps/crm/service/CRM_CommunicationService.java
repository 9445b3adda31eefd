/*
 * Picks one entry from a person's communication list by matching its communication type and
 * technology, or technology alone when no type is given. It implements the
 * ICRM_CommunicationService contract and keeps no state between calls.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.comm.ICRM_CommunicationService;

import org.springframework.stereotype.Service;

@Service("crm_CommunicationService")
public class CRM_CommunicationService
    extends CockpitServiceBase implements ICRM_CommunicationService {

    //--------------------------------------
    // Constants
    //--------------------------------------
    private static final long serialVersionUID = 1L;
    
    //--------------------------------------
    // Methods 
    //--------------------------------------
    /**
     * Get CommunicationInstance by
     * Type and Technology
     * 
     * @param crm_PersonInstance
     * @param communicationType
     * @param communicationTechnology
     */
    public ICRM_Communication getCommunicationByType(ICRM_Person crm_PersonInstance, CRM_adresstype communicationType, CRM_onlinecommunicationtype communicationTechnology) {
        // Starts as a new, empty communication, so the method never returns null. A missing
        // person, a null or empty list, or no match all yield this blank instance.
        ICRM_Communication crm_Communication = new CRM_Communication(false);

        if(crm_PersonInstance != null && crm_PersonInstance.getPersonCommunicationList() != null && !crm_PersonInstance.getPersonCommunicationList().isEmpty()){
            for(ICRM_Communication crm_CommunicationEntry: crm_PersonInstance.getPersonCommunicationList()){
                
                // A null type widens the search to technology only, so the first entry with that
                // technology is returned whatever its type.
                if(communicationType != null){
                    // Both type and technology must match. Because equals is called on the entry's
                    // own values, each entry needs a non-null type and technology here. The first
                    // match in list order is returned.
                    if(crm_CommunicationEntry.getCommunicationtype().equals(communicationType)){
                        if(crm_CommunicationEntry.getCommunicationtechnology().equals(communicationTechnology)){
                            crm_Communication = crm_CommunicationEntry;
                            break;
                        }
                    }
                }else{
                    if(crm_CommunicationEntry.getCommunicationtechnology().equals(communicationTechnology)){
                        crm_Communication = crm_CommunicationEntry;
                        break;
                    }                    
                }
            }
        }
        return crm_Communication;
    }
    
}
