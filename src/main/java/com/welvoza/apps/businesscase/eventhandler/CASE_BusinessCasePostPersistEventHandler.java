/*
 * Handles the event raised after a business case is saved. When the event source is a
 * CASE_BusinessCase, it first runs the case service's workflow actions. It then makes sure the
 * case contact appears among the customer's contacts. Finally it strips the case folder name from
 * the end of the stored cloud folder path. Both helpers change the case object in place and return
 * early when the data they need is missing.
 */
package com.welvoza.apps.businesscase.eventhandler;

import com.welvoza.apps.businesscase.service.CASE_BusinessCaseService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.event.module_1_1.businesscase.case_businesscasepostpersist.CASE_BusinessCasePostPersistEvent;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

import io.promind.utils.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("case_BusinessCasePostPersistEventHandler")
public class CASE_BusinessCasePostPersistEventHandler implements ApplicationListener<CASE_BusinessCasePostPersistEvent> {

    @Autowired
    private CASE_BusinessCaseService case_BusinessCaseService;

    @Override
    public void onApplicationEvent(CASE_BusinessCasePostPersistEvent cockpitBusinessCasePostPersistEvent)
    {
        // Sources of any other type are ignored, so neither helper runs for them.
        if(cockpitBusinessCasePostPersistEvent.getSource() instanceof CASE_BusinessCase)
        {
            ICASE_BusinessCase case_BusinessCaseInstance = (ICASE_BusinessCase) cockpitBusinessCasePostPersistEvent.getSource();
            case_BusinessCaseService.performWorkflowActions(case_BusinessCaseInstance);
            assignPersonToCustomer(case_BusinessCaseInstance);
            correctOwncloudPath(case_BusinessCaseInstance);
        }
    }

    public void assignPersonToCustomer(ICASE_BusinessCase case_BusinessCaseInstance)
    {
        // Nothing changes unless the case, its customer and its contact are all present and the
        // contact has a non-empty id.
        if (case_BusinessCaseInstance == null || case_BusinessCaseInstance.getCustomer() == null || case_BusinessCaseInstance.getContact() == null || StringUtils.isEmpty(case_BusinessCaseInstance.getContact().getId())) {
            return;
        }

        boolean contactFound = false;
        // Matches by id, not by object identity, and skips persons whose id is null.
        for (ICRM_Person crm_PersonCustomer : case_BusinessCaseInstance.getCustomer().getCustomerrolesContactsList()) {
            if (crm_PersonCustomer.getId() != null && crm_PersonCustomer.getId().equals(case_BusinessCaseInstance.getContact().getId())) {
                contactFound = true;
                break;
            }
        }
        // Adding only after a full scan finds no match keeps the customer's contact list free of
        // duplicate ids.
        if (!contactFound) {
            case_BusinessCaseInstance.getCustomer().addCustomerrolesContactsList(case_BusinessCaseInstance.getContact());
        }
    }

    public void correctOwncloudPath(ICASE_BusinessCase case_BusinessCaseInstance)
    {
        // A blank current folder leaves the path untouched.
        if (case_BusinessCaseInstance == null || StringUtils.isBlank(case_BusinessCaseInstance.getDtx_ownCloudCurrentFolder())) {
            return;
        }
        // The folder name becomes the suffix to strip. It gets a trailing slash when the path has
        // one, so that slash is stripped too.
        String pattern = case_BusinessCaseInstance.getDtx_FolderName();
        if (StringUtils.isNotBlank(case_BusinessCaseInstance.getDtx_ownCloudCurrentFolder())) {
            if (case_BusinessCaseInstance.getDtx_ownCloudCurrentFolder().endsWith("/")) {
                pattern += "/";
            }
            // Trimming only happens when a folder name is set and the path really ends with the
            // built suffix.
            if (case_BusinessCaseInstance.getDtx_FolderName() != null && case_BusinessCaseInstance.getDtx_ownCloudCurrentFolder() != null && case_BusinessCaseInstance.getDtx_ownCloudCurrentFolder().endsWith(pattern)) {
                String currentFolder = case_BusinessCaseInstance.getDtx_ownCloudCurrentFolder();
                // Example: folder name "Case1" and path "/docs/Case1/" give the suffix "Case1/",
                // so the path becomes "/docs/". Path "/docs/Case1" gives the suffix "Case1" and
                // the same result.
                case_BusinessCaseInstance.setDtx_ownCloudCurrentFolder(currentFolder.substring(0, currentFolder.length() - pattern.length()));
            }
        }
    }

}
