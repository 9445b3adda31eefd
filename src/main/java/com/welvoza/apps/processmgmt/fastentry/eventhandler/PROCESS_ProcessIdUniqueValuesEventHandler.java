/*
 * Fills in and checks identifying values for process descriptions and fast-entry records when the
 * unique-values event arrives. For a process description it derives a missing process id from the
 * subject and defaults the version. It also takes missing owner fields from the current user's
 * assignment, then lets the model service build the extended id and check it. For a fast entry it
 * derives a unique key and looks for a stored process description with that id. On a match it
 * attaches a duplicate-check error message to the entry. Any other source is ignored.
 */
package com.welvoza.apps.processmgmt.fastentry.eventhandler;

import com.welvoza.apps.processmgmt.service.PROCESS_ModelService;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntry;
import com.welvoza.server.core.event.module_1_1.process.process_processiduniquevalues.PROCESS_ProcessIdUniqueValuesEvent;
import com.welvoza.server.core.facade.domain.module_1_1.processfastentry.process_processfastentry.IPROCESS_ProcessFastEntry;
import com.welvoza.server.core.messages.ObjectMessageSeverity;
import com.welvoza.server.core.messages.ObjectMessageType;
import com.welvoza.server.core.messages.ProcessingResultMessage;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("process_ProcessIdUniqueValuesEventHandler")
public class PROCESS_ProcessIdUniqueValuesEventHandler implements
        ApplicationListener<PROCESS_ProcessIdUniqueValuesEvent> {

    @Autowired
    private UserContextUtil                     userContext;
    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;
    
    @Autowired
    private PROCESS_ModelService process_ModelService;

    /**
     * event handler logic for the simple id generation
     */
    @Override
    public void onApplicationEvent(PROCESS_ProcessIdUniqueValuesEvent event) {

        if (event.getSource() != null && event.getSource() instanceof PROCESS_ProcessDescription) {

            PROCESS_ProcessDescription process_ProcessDescriptionInstance = (PROCESS_ProcessDescription) event.getSource();

            // init the ID
            if (process_ProcessDescriptionInstance != null && StringUtils
                    .isBlank(process_ProcessDescriptionInstance.getProcessid())) {
                // A blank id is derived from the subject text: special characters are stripped
                // first, then getUniqueKey turns the result into the stored key.
                String processid = process_ProcessDescriptionInstance.getSubjectMLString();
                processid = StringUtils.removeSpecialCharacters(processid);
                process_ProcessDescriptionInstance.setProcessid(StringUtils.getUniqueKey(processid));
            }

            // define the version
            if (StringUtils.isBlank(process_ProcessDescriptionInstance.getProcessversion())) {
                // Only a blank version is replaced, so a version already given is kept.
                process_ProcessDescriptionInstance.setProcessversion("0.1");
            }

            // owner business unit assigned
            if (process_ProcessDescriptionInstance.getSecownerassignment() == null || process_ProcessDescriptionInstance
                    .getSecownerbusinessunit() == null) {
                ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
                // Both owner fields come from the same assignment, and only when it has an
                // employment position; with no assignment or no position, both stay null. Each
                // field is set only if it was empty, so one already given is kept.
                if (currentAssignment != null && currentAssignment.getEmploymentPosition() != null) {
                    if (process_ProcessDescriptionInstance.getSecownerassignment() == null) {
                        process_ProcessDescriptionInstance.setSecownerassignment(currentAssignment);
                    }
                    if (process_ProcessDescriptionInstance.getSecownerbusinessunit() == null) {
                        process_ProcessDescriptionInstance
                                .setSecownerbusinessunit(currentAssignment.getEmploymentPosition());
                    }
                }
            }

            // set the managed extended id
            if (process_ProcessDescriptionInstance != null && StringUtils
                    .isNotBlank(process_ProcessDescriptionInstance.getProcessid())) {
                // Runs after the defaults above so the service sees the filled-in id, version and
                // owner fields; its result overwrites the id derived at the start of this branch.
                String processId = process_ModelService.generateProcessId(process_ProcessDescriptionInstance);

                // set the extended Id
                process_ProcessDescriptionInstance.setProcessid(processId);

                // check if Id is unique
                process_ModelService.isProcessIdAllowed(process_ProcessDescriptionInstance);
                
            }
        }
        else if (event.getSource() != null && event.getSource() instanceof IPROCESS_ProcessFastEntry) {

            PROCESS_ProcessFastEntry process_FastEntryInstance = (PROCESS_ProcessFastEntry) event.getSource();

            // The entry's own process id is preferred; only when its unique key comes out blank is
            // the subject used instead.
            String processId = StringUtils.getUniqueKey(process_FastEntryInstance.getProcessid());
            if (StringUtils.isBlank(processId)) {
                processId = StringUtils.getUniqueKey(process_FastEntryInstance.getSubjectMLString());
            }
            process_FastEntryInstance.setProcessid(processId);

            // check if id is unique
            if (StringUtils.isBlank(processId)) {
                processId = process_FastEntryInstance.getSubjectMLString();
                processId = StringUtils.removeSpecialCharacters(processId);
            }

            // Query by example: only the process id is set on the probe, and the repository
            // returns stored descriptions that match it.
            PROCESS_ProcessDescription process_ProcessDescriptionExample = new PROCESS_ProcessDescription(false);
            process_ProcessDescriptionExample.setProcessid(processId);
            List<PROCESS_ProcessDescription> process_ProcessDescriptionResultList = pROCESS_ProcessDescriptionRepository
                    .find((Identifiable) process_ProcessDescriptionExample);
            // A match counts only when its id is set. The error is added to the entry's processing
            // messages rather than thrown, so the handler returns normally, with the first match's
            // name as the message argument.
            if (!process_ProcessDescriptionResultList.isEmpty() && process_ProcessDescriptionResultList.size() > 0 && process_ProcessDescriptionResultList
                    .get(0).isIdSet()) {

                process_FastEntryInstance.getObjprocessingmessages().add(new ProcessingResultMessage(
                        ObjectMessageType.DUPLICATECHECK, ObjectMessageSeverity.ERROR,
                        "PROCESS0000005", new String[] { process_ProcessDescriptionResultList.get(0).getObjname() }));

            }

        }

    }

}
