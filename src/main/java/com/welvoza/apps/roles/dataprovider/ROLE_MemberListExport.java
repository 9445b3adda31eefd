/*
 * Builds the text of one export column for a member list, given either a person or a member record
 * plus a column key, and returns an empty string when nothing applies. A person is reduced to its
 * first member role, so the two membership columns are read from that role. The e-mail column asks
 * the person service, fetched from the application context, for the person's e-mail detail.
 */
package com.welvoza.apps.roles.dataprovider;

import com.welvoza.apps.crm.service.CRM_PersonService;
import com.welvoza.server.core.ICockpitLoaderDataProvider;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.utils.context.AppContext;

import org.springframework.stereotype.Service;

@Service("role_MemberListExport")
public class ROLE_MemberListExport implements ICockpitLoaderDataProvider
{

    @Override
    public String genericGet(ICockpitPersistable objInstance, String getMethodName)
    {
        String value = "";
        if (objInstance != null)
        {
            ROLE_Member  role_MemberInstance = null;
            CRM_Person   crm_PersonInstance  = null;
            // For a person, only element 0 of its member roles is used and any further roles are
            // ignored; a null or empty list leaves the member null, so both membership columns
            // come back empty.
            if (objInstance instanceof CRM_Person)
            {
                crm_PersonInstance = (CRM_Person) objInstance;
                if (crm_PersonInstance.getMemberroles() != null
                    && !crm_PersonInstance.getMemberroles().isEmpty())
                {
                    role_MemberInstance = crm_PersonInstance.getMemberroles().get(0);
                }
            }
            else if (objInstance instanceof ROLE_Member)
            {
                // A member passed directly leaves the person null, so its e-mail column stays
                // empty.
                role_MemberInstance = (ROLE_Member) objInstance;
            }

            // A switch on a String throws NullPointerException when the key is null; any
            // unrecognised key falls to default and returns the empty string.
            switch (getMethodName)
            {
                case "membershipType" :
                    if (role_MemberInstance != null
                        && role_MemberInstance.getRolegroup() != null)
                    {
                        value = role_MemberInstance.getRolegroup().getObjname();
                    }
                    break;
                case "membershipState" :
                    if (role_MemberInstance != null
                        && role_MemberInstance.getRolestate() != null)
                    {
                        value = role_MemberInstance.getRolestate().name();
                    }
                    break;
                case "eMail" :

                    // The service is looked up on each e-mail request; if the lookup yields null,
                    // the column stays empty instead of failing.
                    final CRM_PersonService crm_PersonService = AppContext.getBean(CRM_PersonService.class);
                    if (crm_PersonInstance != null
                        && crm_PersonService != null)
                    {
                        value = crm_PersonService.getCommunicationDetailByType(crm_PersonInstance, CRM_onlinecommunicationtype.EMAIL);
                    }
                    break;

                default :
                    break;
            }
        }

        return value;
    }

}
