/*
 * Reacts to the post-persist event for fast-entry records by passing the entry to the fast-entry
 * service, which converts it into a process model. Spring calls this listener once for each
 * published event of that type.
 */
package com.welvoza.apps.processmgmt.fastentry.eventhandler;

import com.welvoza.apps.processmgmt.fastentry.PROCESS_ProcessFastEntryService;
import com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntry;
import com.welvoza.server.core.event.module_1_1.processfastentry.process_processfastentrypostpersist.PROCESS_ProcessFastEntryPostPersistEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("process_ProcessFastEntryPostPersistEventHandler")
public class PROCESS_ProcessFastEntryPostPersistEventHandler implements ApplicationListener<PROCESS_ProcessFastEntryPostPersistEvent> {

    @Autowired
    private PROCESS_ProcessFastEntryService process_ProcessFastEntryService;

    @Override
    public void onApplicationEvent(PROCESS_ProcessFastEntryPostPersistEvent event) {

        // The source is only typed as Object, so the check guards the cast; an event carrying any
        // other source is ignored without error.
        if (event.getSource() instanceof PROCESS_ProcessFastEntry) {
            PROCESS_ProcessFastEntry process_ProcessFastEntryInstance = (PROCESS_ProcessFastEntry) event.getSource();

            process_ProcessFastEntryService.convertToProcessModel(process_ProcessFastEntryInstance);

        }

    }
}
