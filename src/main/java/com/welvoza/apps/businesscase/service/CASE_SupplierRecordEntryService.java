/*
 * Handles consignee events by writing a consignee text onto a supplier record entry.
 * onApplicationEvent forwards the event source only when it is an ICASE_SupplierRecordEntry.
 * transferConsigneNameToRecord then takes the first order entry of the consignee list and the
 * subject text of that entry's first related record. It runs prepersist on the order entry and
 * stores the text as the consignee.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.event.module_1_1.businesscase.case_supplierreocrdentryconsigne.CASE_SupplierReocrdEntryConsigneEvent;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecordentry.ICASE_SupplierRecordEntry;
import com.welvoza.server.core.service.base.CockpitServiceBase;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service("case_SupplierRecordEntryService")
public class CASE_SupplierRecordEntryService extends CockpitServiceBase implements ApplicationListener<CASE_SupplierReocrdEntryConsigneEvent> {

    private static final long serialVersionUID = 1L;

    /**
     * Transfers the consignee name when the event source is a supplier record entry.
     */
    @Override
    public void onApplicationEvent(CASE_SupplierReocrdEntryConsigneEvent event){
        // Sources of any other type are ignored without any action.
        if(event.getSource() instanceof ICASE_SupplierRecordEntry ){
            this.transferConsigneNameToRecord((ICASE_SupplierRecordEntry) event.getSource());
        }
    }

    public void transferConsigneNameToRecord(ICASE_SupplierRecordEntry case_SupplierRecordEntryInstance){

        // With a null or empty consignee list, the consignee field is left unchanged.
        if(case_SupplierRecordEntryInstance.getConsigneefororderentry()!=null && !case_SupplierRecordEntryInstance.getConsigneefororderentry().isEmpty())
        {

            StringBuilder consigneeName= new StringBuilder();

            // set consigne name
            if (case_SupplierRecordEntryInstance.getConsigneefororderentry() != null && !case_SupplierRecordEntryInstance.getConsigneefororderentry().isEmpty())
            {

               // Only the first order entry counts; any further entries in the list are not read.
               ICASE_OrderEntry case_OrderEntryInstance=(ICASE_OrderEntry) case_SupplierRecordEntryInstance.getConsigneefororderentry().get(0);

                if(case_OrderEntryInstance.getRelatedRecords()!=null && !case_OrderEntryInstance.getRelatedRecords().isEmpty())
                {
                    consigneeName.append(((ICASE_Record) case_OrderEntryInstance.getRelatedRecords().get(0)).getSubjectMLString());
                }

                ((CASE_OrderEntry) case_OrderEntryInstance).prepersist();

            }
            // When the order entry has no related records, the builder stays empty, so the
            // consignee becomes an empty string rather than staying unchanged.
            case_SupplierRecordEntryInstance.setConsignee(consigneeName.toString());
        }

    }

}
