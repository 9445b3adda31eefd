/*
 * Prefills a new value assignment entry when an instance-creation event's EventMap holds both it
 * and a transfer profile entry. The source side takes the profile's context 1 and the entry's sync
 * field 1; the target side takes context 2 and sync field 2. Events lacking either object do
 * nothing.
 */
package com.welvoza.apps.dataexchange.eventhandler;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_TransferValueAssignmentEntryOnCreationEventHandler")
@Transactional
public class DTX_TransferValueAssignmentEntryOnCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent> {

    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event) {

        if(event.getSource() != null && event.getSource() instanceof EventMap) {

            final EventMap eventMap = (EventMap)event.getSource();

            final DTX_TransferProfileEntry tranferProfileEntry = CockpitEventMapHandler.getObject(eventMap, DTX_TransferProfileEntry.class);
            final DTX_TransferValueAssignmentEntry transferValueAssignmentEntry = CockpitEventMapHandler.getObject(eventMap, DTX_TransferValueAssignmentEntry.class);

            if(tranferProfileEntry != null && transferValueAssignmentEntry != null) {

                // The profile entry must already have a transfer profile: getTransferProfile() is
                // dereferenced without a null check, so a missing profile raises
                // NullPointerException here.
                transferValueAssignmentEntry.setSourceContext(tranferProfileEntry.getTransferProfile().getContext1());
                transferValueAssignmentEntry.setSourceField(tranferProfileEntry.getSyncfield1());
                transferValueAssignmentEntry.setTargetContext(tranferProfileEntry.getTransferProfile().getContext2());
                transferValueAssignmentEntry.setTargetField(tranferProfileEntry.getSyncfield2());
            }
        }
    }
}
