/*
 * Helper operations for addresses. They find an address group by its German subject text, pick the
 * address in a list that belongs to a group, copy a group's address type onto a newly persisted
 * address, and build a multi-line display string. The listener runs when a
 * CRM_Address_PostPersistEvent is published. The other methods are plain calls that share only the
 * injected user context and group repository.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup.CRM_AddressGroup;
import com.welvoza.server.core.event.module_1_1.crm.crm_address_postpersist.CRM_Address_PostPersistEvent;
import com.welvoza.server.core.repository.module_1_1.crm.crm_addressgroup.CRM_AddressGroupRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("crm_AddressService")
public class CRM_AddressService
    extends CockpitServiceBase implements ApplicationListener<CRM_Address_PostPersistEvent> {

    //--------------------------------------
    // Constants
    //--------------------------------------
    private static final long serialVersionUID = -5028453853463473640L;

    //--------------------------------------
    // Properties
    //--------------------------------------
    @Autowired
    private UserContextUtil                 userContext;

    //--------------------------------------
    // Services
    //--------------------------------------
    @Autowired
    private CRM_AddressGroupRepository cRM_AddressGroupRepository;

    //--------------------------------------
    // Methods
    //--------------------------------------
    public CRM_AddressGroup getAddressGroup(String addressGroupMLString){
        CRM_AddressGroup crm_AddressGroupInstance = null;

        CRM_AddressGroup crm_AddressGroupExample = new CRM_AddressGroup(false);
        // The German subject text is the only value this method sets on the example before the
        // search.
        crm_AddressGroupExample.setSubjectMLString_de(addressGroupMLString);
        
        List<CRM_AddressGroup> crm_AddressGroupList = cRM_AddressGroupRepository.find(crm_AddressGroupExample);
        // When several groups match, the first element of the list is taken. A null or empty list
        // leaves the result null, so callers must handle null.
        if(crm_AddressGroupList != null && crm_AddressGroupList.size() > 0){
            crm_AddressGroupInstance = crm_AddressGroupList.get(0);
        }

        return crm_AddressGroupInstance;
    }

    public CRM_Address getAddressByGroup(List<CRM_Address>crm_AddressList, CRM_AddressGroup crm_AddressGroup){
        // Defaults to a new, empty address, so callers get a blank instance rather than null when
        // nothing matches.
        CRM_Address crm_AddressInstance = new CRM_Address();

        if(crm_AddressGroup != null && crm_AddressGroup.getId() != null && crm_AddressList != null && crm_AddressList.size() > 0){
            for (CRM_Address crm_AddressListEntry : crm_AddressList) {
                // Compares the group's id with each address's group id, and the first address in
                // list order wins. For example, two addresses in the same group return the earlier
                // one.
                if(crm_AddressGroup.getId().equals(crm_AddressListEntry.getAddressgroupId())){
                    crm_AddressInstance = crm_AddressListEntry;
                    break;
                }
            }
        }

        return crm_AddressInstance;

    }

    @Override
    public void onApplicationEvent(CRM_Address_PostPersistEvent event) {
        if(event.getSource() instanceof CRM_Address){
            CRM_Address crm_AddressInstance = (CRM_Address) event.getSource();
            // The type is copied only when a group is set; otherwise the address keeps its own
            // type. The change is made on the event's instance, and this method does not save it.
            if(crm_AddressInstance.getAddressgroup() != null){
                crm_AddressInstance.setAddresstype(crm_AddressInstance.getAddressgroup().getAddresstype());
            }
        }
    }

    public String returnFormattetAddress(CRM_Address addressInstance){
        StringBuilder formattedAddress = new StringBuilder();        

        if(addressInstance != null){
            
            if (StringUtils.isNotBlank(addressInstance.getStreet())){
                formattedAddress.append(addressInstance.getStreet());
            }

            if (StringUtils.isNotBlank(addressInstance.getNumber())){
                formattedAddress.append(" ");
                formattedAddress.append(addressInstance.getNumber());
            }

            // the country is only printed when it differs from the sender country of the client
            boolean appendCountryInformation = false;
            // The country line is added only when the address has a country and that country's id
            // differs from the current client's sender country. A null user context leaves the
            // flag true.
            if(addressInstance.getCountry() != null){
                appendCountryInformation = true;
                if(userContext != null && 
                   userContext.getCurrentClientDomain().getSender_country() != null &&
                   userContext.getCurrentClientDomain().getSender_country().getId().equals(addressInstance.getCountry().getId())){
                       appendCountryInformation = false;
                   }
            }
            // Both branches write postcode and city the same way, and only the else branch adds
            // the country. With a blank postcode, the city stays on the first line after a space,
            // for example "Main 5 Town".
            if(!appendCountryInformation){
                if (StringUtils.isNotBlank(addressInstance.getPostcode())){
                    formattedAddress.append("\n");
                    formattedAddress.append(addressInstance.getPostcode());
                }

                if (StringUtils.isNotBlank(addressInstance.getCity())){
                    formattedAddress.append(" ");
                    formattedAddress.append(addressInstance.getCity());
                }
            } else {                
                if (StringUtils.isNotBlank(addressInstance.getPostcode())){
                    formattedAddress.append("\n");
                    formattedAddress.append(addressInstance.getPostcode());
                }

                if (StringUtils.isNotBlank(addressInstance.getCity())){
                    formattedAddress.append(" ");
                    formattedAddress.append(addressInstance.getCity());
                }
                formattedAddress.append("\n");
                // getCountry() is non-null here because the flag only turns true inside the
                // country check. Example: street Main, number 5, postcode 1010, city Town and a
                // foreign country give the lines "Main 5", "1010 Town" and the country's objname.
                formattedAddress.append(addressInstance.getCountry().getObjname());
            }
        
        }else{
            // A null address logs this error code and yields an empty string rather than throwing.
            CockpitLogging.addError("CRM0000001", new String[] {});
        }
        return formattedAddress.toString();
    }
}
