/*
 * Turns a fast-entry record into a process model and a process description. convertToProcessModel
 * has the BPMN 2.0 adapter build a model from the entry, copies the subjects and process id onto
 * it, links it to the entry and saves the entry. convertToProcessDescription takes the entry's
 * linked description. If there is none, it looks one up by process id, and if that finds nothing
 * it creates a new one at version "0.1". It then copies the entry's texts, reads the trigger from
 * the process flow, and saves both. It links whatever model the entry holds, so running
 * convertToProcessModel first gives the description the new model.
 */
package com.welvoza.apps.processmgmt.fastentry;

import com.welvoza.adapter.bpmn20.service.DATAEXCHANGE_Bpmn20AdapterService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processmodel.PROCESS_ProcessModel;
import com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntry;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntryRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("process_ProcessFastEntryService")
@Transactional
public class PROCESS_ProcessFastEntryService
{

    @Autowired
    private PROCESS_ProcessFastEntryRepository pROCESS_ProcessFastEntryRepository;

    @Autowired
    private DATAEXCHANGE_Bpmn20AdapterService dataexchange_Bpmn20AdapterService;

    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

    /**
     * Returns the same instance it was given, now linked to the model; null input returns null and
     * saves nothing.
     */
    public PROCESS_ProcessFastEntry convertToProcessModel(PROCESS_ProcessFastEntry process_ProcessFastEntryInstance)
    {

        if (process_ProcessFastEntryInstance != null)
        {

            // The model is built from the whole entry; the lines below overwrite its subjects and
            // external record id.
            PROCESS_ProcessModel process_ProcessModelInstance = dataexchange_Bpmn20AdapterService.initProcessModel(process_ProcessFastEntryInstance);

            process_ProcessModelInstance.setSubjectMLString_de(process_ProcessFastEntryInstance.getSubjectMLString_de());
            process_ProcessModelInstance.setSubjectMLString_en(process_ProcessFastEntryInstance.getSubjectMLString_en());
            // The entry's process id becomes the model's external content provider record id.
            process_ProcessModelInstance.setObjexternalcontentproviderrecordid(process_ProcessFastEntryInstance.getProcessid());

            process_ProcessModelInstance.setObjexternalcontentproviderrecordid(process_ProcessFastEntryInstance.getProcessid());
            process_ProcessFastEntryInstance.setProcessmodel(process_ProcessModelInstance);

            // Only the entry is saved through its repository here; this method makes no separate
            // save call for the model.
            pROCESS_ProcessFastEntryRepository.saveAndNoEvents(process_ProcessFastEntryInstance);
        }

        return process_ProcessFastEntryInstance;
    }

    /**
     * Returns null for null input and for an entry without an id; otherwise returns the saved
     * description.
     */
    public PROCESS_ProcessDescription convertToProcessDescription(PROCESS_ProcessFastEntry process_ProcessFastEntryInstance)
    {

        PROCESS_ProcessDescription process_ProcessDescription = null;

        if (process_ProcessFastEntryInstance != null)
        {
            // Only entries that already have an id are converted; any other entry logs a warning
            // and yields null.
            if (process_ProcessFastEntryInstance.isIdSet())
            {
                process_ProcessDescription = process_ProcessFastEntryInstance.getProcessdescription();
                if (process_ProcessDescription == null)
                {
                    // find process description via process id
                    PROCESS_ProcessDescription process_ProcessDescriptionExample = new PROCESS_ProcessDescription(false);
                    process_ProcessDescriptionExample.setProcessid(process_ProcessFastEntryInstance.getProcessid());
                    // The example sets only processid; a null result falls through to creating a
                    // new description.
                    process_ProcessDescription = pROCESS_ProcessDescriptionRepository.findFirstOrNone(process_ProcessDescriptionExample, AccessFor.FIND_INTERNAL);
                }

                if (process_ProcessDescription == null)
                {
                    // Only a new description gets version "0.1"; one that is found keeps its
                    // version.
                    process_ProcessDescription = pROCESS_ProcessDescriptionRepository.getNewWithDefaults();
                    process_ProcessDescription.setProcessversion("0.1");
                }

                // These copies overwrite a found description's values, so each repeated conversion
                // brings it back in line with the entry.
                process_ProcessDescription.setProcessid(process_ProcessFastEntryInstance.getProcessid());

                // This is null when the entry has no model yet, for instance if
                // convertToProcessModel was never run.
                process_ProcessDescription.setProcessmodel(process_ProcessFastEntryInstance.getProcessmodel());

                process_ProcessDescription.setSubjectMLString_de(process_ProcessFastEntryInstance.getSubjectMLString_de());

                process_ProcessDescription.setSubjectMLString_en(process_ProcessFastEntryInstance.getSubjectMLString_en());

                process_ProcessDescription.setDescriptionMLString_de(process_ProcessFastEntryInstance.getDescriptionMLString_de());

                process_ProcessDescription.setDescriptionMLString_en(process_ProcessFastEntryInstance.getDescriptionMLString_en());

                // the first line starting with "( " holds the process trigger
                if (StringUtils.contains(process_ProcessFastEntryInstance.getProcessflow(), "( "))
                {
                    // The split handles both LF and CRLF line endings.
                    String[] lines = process_ProcessFastEntryInstance.getProcessflow().split("\\r?\\n");
                    for (String line : lines)
                    {
                        if (line.startsWith("( "))
                        {
                            process_ProcessDescription.setProcesstrigger_de(StringUtils.substring(line, 2));
                            process_ProcessDescription.setProcesstrigger_en(StringUtils.substring(line, 2));
                            break;
                        }
                    }
                }

                // The entry is linked back before saving; the description is saved first, then the
                // entry.
                process_ProcessFastEntryInstance.setProcessdescription(process_ProcessDescription);

                pROCESS_ProcessDescriptionRepository.save(process_ProcessDescription);
                pROCESS_ProcessFastEntryRepository.saveAndNoEvents(process_ProcessFastEntryInstance);

            } else
            {
                // Nothing is saved in this branch, and the method returns null.
                CockpitLogging.addWarning("PROCFE0000001");
            }
        }

        return process_ProcessDescription;
    }

}
