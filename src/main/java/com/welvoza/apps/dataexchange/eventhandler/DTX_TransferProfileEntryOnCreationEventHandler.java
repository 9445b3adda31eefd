/*
 * Fills in defaults on a newly created transfer profile entry. Each instance-creation event whose
 * source is an EventMap holding both a DTX_TransferProfile and a DTX_TransferProfileEntry triggers
 * it; events whose map lacks either object are skipped. It links the entry to the profile and asks
 * DTX_TransferProfileService for the profile's existing entries, so the new one is placed after
 * the highest sort order. It then clears the entry's external content provider context and record
 * id and sets the transfer type to F2_TAKES_F1.
 */
package com.welvoza.apps.dataexchange.eventhandler;

import com.welvoza.apps.dataexchange.service.DTX_TransferProfileService;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_TransferProfileEntryOnCreationEventHandler")
@Transactional
public class DTX_TransferProfileEntryOnCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent>{

    @Autowired
    private DTX_TransferProfileService dtx_TransferProfileService;

    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event) {
        if (event.getSource() != null && event.getSource() instanceof EventMap) {

            final EventMap eventMap = (EventMap) event.getSource();

            final DTX_TransferProfile dtx_TrasnferProfile = CockpitEventMapHandler.getObject(eventMap, DTX_TransferProfile.class);
            final DTX_TransferProfileEntry dtx_TransferProfileEntry = CockpitEventMapHandler.getObject(eventMap, DTX_TransferProfileEntry.class);

            if (dtx_TrasnferProfile != null && dtx_TransferProfileEntry != null) {
                dtx_TransferProfileEntry.setTransferProfile(dtx_TrasnferProfile);

                int lastNumber = 0;

                // The returned list is used without a null check, so the service must return an
                // empty list for a profile with no entries.
                final List<IDTX_TransferProfileEntry> transferentries = dtx_TransferProfileService.transferentries(dtx_TrasnferProfile);
                if (!transferentries.isEmpty()) {
                    for (final IDTX_TransferProfileEntry transferEntry : transferentries) {
                        // Entries with a null sort order are ignored, and the maximum starts at 0,
                        // so zero or negative orders never raise it. Example: orders 2, null and 5
                        // give 5, so the new entry gets 6; an empty list gives 1.
                        if (transferEntry.getEntrySortOrder() != null && transferEntry.getEntrySortOrder().intValue() > lastNumber)
                            lastNumber = transferEntry.getEntrySortOrder();
                    }
                }

                //set default external content provider context to null
                lastNumber++;
                dtx_TransferProfileEntry.setObjexternalcontentprovidercontext(null);
                //set default external content provider record id to null
                dtx_TransferProfileEntry.setObjexternalcontentproviderrecordid(null);
                dtx_TransferProfileEntry.setEntrySortOrder(lastNumber);
                //set default transfer type
                dtx_TransferProfileEntry.setTransfertype(DTX_TransferType.F2_TAKES_F1);
            }

        }
    }
}
