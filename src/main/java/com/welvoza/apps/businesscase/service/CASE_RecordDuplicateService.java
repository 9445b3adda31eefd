/*
 * Makes a copy of a record for the cockpit duplicate mechanism. It looks up the business cases
 * linked to the original record. When at least one exists, it builds a new record under the first
 * case and merges the original's data into it. It then copies the original's order entries one at
 * a time into the result. The class is transactional, so the lookups, creation and merges of one
 * call share a transaction.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.factory.module_1_1.businesscase.BUSINESSCASE_Factory;
import com.welvoza.server.core.model.ICockpitDuplicate;

import io.promind.utils.DateUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("case_RecordDuplicateService")
@Transactional
public class CASE_RecordDuplicateService implements ICockpitDuplicate<ICASE_Record>
{
    @Autowired
    private BUSINESSCASE_Factory module_1_1_BUSINESSCASE_Factory;

    @Autowired
    private CASE_BusinessCaseService case_BusinessCaseService;

    @Autowired
    private CASE_RecordService case_RecordService;

    /**
     * {@inheritDoc}
     */
    @Override
    public ICASE_Record duplicatedInstance(ICASE_Record newInput, ICASE_Record oldInstance){

        ICASE_Record newInstance = newInput;
        // A null newInput is returned as null without any lookup.
        if (newInstance != null) {

            // The original must be a CASE_Record for this cast, and the size of the returned list
            // decides whether a new record replaces newInput.
            List<CASE_BusinessCase> case_BusinessCasesForRecord = case_BusinessCaseService.findBusinesscasesForRecord((CASE_Record) oldInstance);
            if (case_BusinessCasesForRecord != null && case_BusinessCasesForRecord.size()>0) {
                // Only the first business case is used. If none is found, newInput itself is kept
                // and still receives the copied entries below.
                newInstance = case_RecordService.newRecordForBusinessCase(case_BusinessCasesForRecord.get(0));
                newInstance.merge(oldInstance);
                // duplicate data

                newInstance.setRecordtype(null);
                // These are cleared after the merge, which would otherwise have carried them over
                // from the original. The record date becomes the time of duplication.
                newInstance.setCurrentnumber(null);
                newInstance.setRecorddate(DateUtils.now());

            }
            CASE_OrderEntry case_OrderEntryInstance=null;
            for(ICASE_OrderEntry case_OrderEntryListInstance: oldInstance.getEntries())
            {
                // Each entry gets a new factory instance filled by merge, so the result holds its
                // own entries rather than the original's objects.
                case_OrderEntryInstance= module_1_1_BUSINESSCASE_Factory.getNewCASE_OrderEntry();
                case_OrderEntryInstance.merge(case_OrderEntryListInstance);
                newInstance.addEntries(case_OrderEntryInstance);
            }


        }
        
        return newInstance;
    }

}
