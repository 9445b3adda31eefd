/*
 * Turns each role fast-entry record into its target form just before it is persisted, by listening
 * for the pre-persist event and passing the event source to the fast-entry service.
 */
package com.welvoza.apps.roles.fastentry.eventhandler;

import com.welvoza.apps.roles.fastentry.ROLE_FastEntryService;
import com.welvoza.server.core.event.module_1_1.role.role_fastentryprepersist.ROLE_FastEntryPrePersistEvent;
import com.welvoza.server.core.facade.domain.module_1_1.businesscasefastentry.case_businesscasefastentry.ICASE_BusinessCaseFastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_fastentry.IROLE_FastEntry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("role_FastEntryEventHandler")
public class ROLE_FastEntryEventHandler implements ApplicationListener<ROLE_FastEntryPrePersistEvent>
{
    
    @Autowired
    private ROLE_FastEntryService role_FastEntryService;

    @Override
    public void onApplicationEvent(ROLE_FastEntryPrePersistEvent event)
    {
        // Business-case fast entries are skipped here even if they also implement the role
        // fast-entry interface; sources of any other type are ignored.
        if (event.getSource() instanceof IROLE_FastEntry
            && !(event.getSource() instanceof ICASE_BusinessCaseFastEntry))
        {
            role_FastEntryService.convertFastEntryInstance((IROLE_FastEntry) event.getSource());
        }

    }
    
}
