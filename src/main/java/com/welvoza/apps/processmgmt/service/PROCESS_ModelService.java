/*
 * Supports process models in three ways. getSorted orders a description's activities breadth-first
 * from its start events and its embedded or call activities, following sequence flows one level at
 * a time through processNextLevel. generateProcessId and generateProcessIdFromString derive a
 * process id from the processid field or the subject text. isProcessIdAllowed fills in a missing
 * id, then checks it against stored descriptions and attaches error messages for each clash.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype.PROCESS_activitytype;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_sequenceflow.IPROCESS_SequenceFlow;
import com.welvoza.server.core.messages.ObjectMessageSeverity;
import com.welvoza.server.core.messages.ObjectMessageType;
import com.welvoza.server.core.messages.ProcessingResultMessage;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.google.common.collect.Lists;

import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class provides Service Methods for the Process Model Layer
 * Ex. Sorted Elements on a Process
 */
@Service("process_ModelService")
@Transactional
public class PROCESS_ModelService implements Serializable {
    private static final long serialVersionUID = 1L;

    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;
    
    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    /**
     * Start events come first, then embedded processes and call activities, then each level
     * reached along the flows. Activities no flow reaches from these seeds are left out, and a
     * null description gives an empty list.
     */
    public List<IPROCESS_Activity> getSorted(IPROCESS_ProcessDescription processDescription) {
        // Ids already placed go here. Each activity is added once, and cycles in the flows cannot
        // loop forever.
        List<String> idList = Lists.newArrayList();
        List<IPROCESS_Activity> activityList = Lists.newArrayList();
        if (processDescription != null) {
            List<IPROCESS_Activity> currentActivities = Lists.newArrayList();
            for (IPROCESS_Activity activitiy : processDescription.getProcessactivities()) {
                   if (PROCESS_activitytype.EVENT_START.equals(
                       activitiy.getActivitytype())) 
                   {
                       activityList.add(activitiy);
                       currentActivities.add(activitiy);
                       idList.add(activitiy.getId());
                    }
            }
            // A separate second pass keeps all start events ahead of embedded and call activities,
            // wherever they sit in the list.
            for (IPROCESS_Activity activitiy : processDescription.getProcessactivities()) {
                   if (PROCESS_activitytype.EMBEDDED_PROCESS.equals(
                       activitiy.getActivitytype())
                   || PROCESS_activitytype.CALLACTIVITY.equals(
                       activitiy.getActivitytype())) 
                   {
                       activityList.add(activitiy);
                       currentActivities.add(activitiy);
                       idList.add(activitiy.getId());
                    }
            }

            List<IPROCESS_Activity> nextActivities = currentActivities;
            // For example, with flows S to A, A to B and A back to S, the levels are [A], then [B]
            // (S is already known), then [] which ends the loop. The result is S, A, B.
            do {
                nextActivities 
                    = processNextLevel(
                            processDescription, 
                            activityList, 
                            nextActivities, 
                            idList);
            } while (!nextActivities.isEmpty());
        }

        return activityList;
    }

    /**
     * evaluate next level of activity list by following the sequence flows
     */
    private List<IPROCESS_Activity> processNextLevel(
                        IPROCESS_ProcessDescription processDescription, 
                        List<IPROCESS_Activity> activityList, 
                        List<IPROCESS_Activity> currentActivities, 
                        List<String> idList) 
    {
        // Holds only activities first seen in this level, so it empties once no new targets
        // appear.
        List<IPROCESS_Activity> nextActivities = Lists.newArrayList();
        for(IPROCESS_Activity currentActivity : currentActivities) {
            for(IPROCESS_SequenceFlow sequenceFlow : processDescription.getProcesssequenceflows()) {
                if(sequenceFlow.getSourceNodeId().equals(currentActivity.getId())) {
                    // The check uses the target id, while the target node object itself is what
                    // gets added.
                    if(!idList.contains(sequenceFlow.getTargetNodeId())) {
                        activityList.add(sequenceFlow.getTargetNode());
                        nextActivities.add(sequenceFlow.getTargetNode());
                        idList.add(sequenceFlow.getTargetNodeId());
                    }
                }
            }
        }
        return nextActivities;
    }

    
    /**
     * Generate Proper ProcessId based on the attribute "processid" or, if blank, on the subject
     */
    @SuppressWarnings("javadoc")
    public String generateProcessId(IPROCESS_ProcessDescription process_ProcessDescription) {
        String processId = process_ProcessDescription.getProcessid();
        // A non-blank processid is returned unchanged; only a blank one is derived from the
        // subject.
        if (StringUtils.isNotBlank(processId)) return processId;
        return generateProcessIdFromString(
                            process_ProcessDescription.getSubjectMLString());
    }

    @SuppressWarnings("javadoc")
    public String generateProcessIdFromString(String processKey) {
        String processId 
            = StringUtils.getUniqueKey( 
                processKey);

        // first remove special characters
        processId = StringUtils.removeSpecialCharacters(processId);

        // now remove all characters and keep alphanumerics and blanks only
        processId = StringUtils.removeButKeep(processId, "[^a-zA-Z0-9\\s]");

        // now remove leading digits ...
        processId = processId.replaceAll( "^(?<numbers>\\d+)*", "");

        // max length allowed is 50 characters
        processId = StringUtils.left( processId, 50);

        return processId;
    }

    /**
     * Check if Process Object is created with the same processId and return validation messages if needed
     */
    public boolean isProcessIdAllowed(PROCESS_ProcessDescription process_ProcessDescriptionInstance)
    {
        boolean processIdAllowed = true;
        String processId = process_ProcessDescriptionInstance.getProcessid();
        // A generated id is written back to the instance before the check, so it stays set even
        // when the id turns out not to be allowed.
        if (StringUtils.isBlank(processId)) {
            processId = generateProcessId(                               
                    process_ProcessDescriptionInstance);
            process_ProcessDescriptionInstance.setProcessid( processId);
        }

        // Only processid is set on the example, so the lookup matches stored descriptions by that
        // field.
        PROCESS_ProcessDescription process_ProcessDescriptionExample = new PROCESS_ProcessDescription( false);
        process_ProcessDescriptionExample.setProcessid( processId);
        List<PROCESS_ProcessDescription> process_ProcessDescriptionResultList = pROCESS_ProcessDescriptionRepository.find( (Identifiable) process_ProcessDescriptionExample);

        boolean processDescriptionFound = false;

        for(PROCESS_ProcessDescription process_ProcessDescriptionResultListInstance : process_ProcessDescriptionResultList) {
            // A stored entry with the instance's own id is not a clash, so re-checking a saved
            // description passes. A null instance id counts every match as a clash.
            if( !process_ProcessDescriptionResultListInstance.getId().equals( process_ProcessDescriptionInstance.getId())) {
                processDescriptionFound = true;
            }
        }

        // One ERROR message carrying the other description's name is added per clash. Two other
        // descriptions with the same id give two messages and two logged errors.
        if (processDescriptionFound) {
            // now loop through entries and add a standard message as processing message into returned object
            for(PROCESS_ProcessDescription process_ProcessDescriptionResultListInstance : process_ProcessDescriptionResultList) {
                if( !process_ProcessDescriptionResultListInstance.getId().equals( process_ProcessDescriptionInstance.getId())) {
                    process_ProcessDescriptionInstance.getObjprocessingmessages().add( 
                        new ProcessingResultMessage(
                            ObjectMessageType.DUPLICATECHECK,
                            ObjectMessageSeverity.ERROR,
                            "PROCESS0000005",
                            new String[] { 
                                process_ProcessDescriptionResultListInstance.getObjname()
                            }));

                    // Logging is skipped when no event logging bean is present.
                    if (cockpitEventLogging != null) {
                        cockpitEventLogging.addErrorForUser( 
                            null,
                            "PROCESS0000005", 
                            processId, 
                            new String[] { });
                    }
                    processIdAllowed = false;
                }
            }
        }
        // True only when no other stored description uses this process id.
        return processIdAllowed;
    }
}
