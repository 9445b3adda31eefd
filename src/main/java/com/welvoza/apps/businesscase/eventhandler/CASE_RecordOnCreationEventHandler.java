/*
 * Listens for instance-creation events whose source is an EventMap and pulls a business case and a
 * record out of that map. When both are present, the record service fills the record from the case
 * and then transfers its person data. The handler runs inside a transaction, so both service calls
 * share it.
 */
package com.welvoza.apps.businesscase.eventhandler;

import com.welvoza.apps.businesscase.service.CASE_RecordService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("case_RecordOnCreationEventHandler")
@Transactional
public class CASE_RecordOnCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent> {

    @Autowired
    private CASE_RecordService case_RecordService;

    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent cockpitOnInstanceCreationEvent) {

        // Events carrying anything other than an EventMap are ignored.
        if(cockpitOnInstanceCreationEvent.getSource() != null && cockpitOnInstanceCreationEvent.getSource() instanceof EventMap) {
            EventMap eventMap = (EventMap) cockpitOnInstanceCreationEvent.getSource();

            CASE_BusinessCase case_BusinessCaseInstance = CockpitEventMapHandler.getObject(eventMap, CASE_BusinessCase.class);
            CASE_Record case_RecordInstance = CockpitEventMapHandler.getObject(eventMap, CASE_Record.class);

            // Either object may be absent from the map. The record is only updated when the event
            // carries both.
            if (case_BusinessCaseInstance != null && case_RecordInstance != null) {
                updateRecordData(case_BusinessCaseInstance, case_RecordInstance);
            }
        }
    }

    /**
     * Fills the record from the business case first and transfers person data afterwards, so the
     * transfer sees the filled record.
     */
    public void updateRecordData(CASE_BusinessCase case_BusinessCaseInstance, CASE_Record case_RecordInstance) {

        case_RecordService.fillRecordDataForBusinessCase(case_BusinessCaseInstance, case_RecordInstance);
        case_RecordService.transferRecordPersonData(case_RecordInstance);
    }

}
