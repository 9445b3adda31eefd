/*
 * Reacts to instance-creation events whose source is an EventMap, links the created payment to the
 * business case or record found in that map, and saves the payment. A business case in the map
 * takes precedence over a record. For a record, the business cases returned by a named query are
 * linked first, then the record itself. Class-level @Transactional makes Spring run these public
 * methods inside a transaction when they are called through the bean.
 */
package com.welvoza.apps.fico.eventhandler;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.fico.account_payment.ACCOUNT_PaymentRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("account_PaymentOnCreationEventHandler")
@Transactional
public class ACCOUNT_PaymentOnCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent> {

    @Autowired
    private BASE_QueryService base_QueryService;
    @Autowired
    private ACCOUNT_PaymentRepository aCCOUNT_PaymentRepository;
    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;
    
    public ACCOUNT_PaymentOnCreationEventHandler() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.
     * springframework.context.ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event) {
        // instanceof alone already rejects null. Any source other than an EventMap is ignored.
        if(event.getSource() != null && event.getSource() instanceof EventMap) {
            EventMap eventMap = (EventMap) event.getSource();
            // Each lookup may return null when the map holds no object of that class, and the
            // branches below depend on which ones are present.
            CASE_BusinessCase case_BusinessCaseInstance = CockpitEventMapHandler.getObject(eventMap, CASE_BusinessCase.class);
            CASE_Record case_RecordInstance = CockpitEventMapHandler.getObject(eventMap, CASE_Record.class);

            ACCOUNT_Payment account_PaymentInstance = CockpitEventMapHandler.getObject(eventMap, ACCOUNT_Payment.class);

            // from business case
            if(case_BusinessCaseInstance != null && account_PaymentInstance != null) {
                updatePaymentWithBusinessCase(account_PaymentInstance, case_BusinessCaseInstance);
                aCCOUNT_PaymentRepository.save(account_PaymentInstance);
                
            // from record case
            } else if(case_RecordInstance != null 
                    && account_PaymentInstance != null) {
                updatePaymentWithRecordCase(account_PaymentInstance, case_RecordInstance);
                aCCOUNT_PaymentRepository.save(account_PaymentInstance);
            }
        }
    }

    /**
     * Only appends to the payment's list and does not save. onApplicationEvent saves the payment
     * afterwards.
     */
    public void updatePaymentWithBusinessCase(ACCOUNT_Payment account_PaymentInstance, CASE_BusinessCase case_BusinessCaseInstance) {

        // No duplicate check is made, so adding the same business case twice leaves two entries if
        // the list allows it.
        account_PaymentInstance.getPaymentForBusinessCaseList().add(case_BusinessCaseInstance);
    }


    public void updatePaymentWithRecordCase(ACCOUNT_Payment account_PaymentInstance, CASE_Record case_RecordInstance) {

        // The record is bound under the key case_Record, which has to match the parameter name in
        // the named query.
        Map<String, Object> parameters = Maps.newHashMap();
        parameters.put("case_Record", case_RecordInstance);
        // For example, a record tied to two business cases yields a list of two, and both are
        // added before the record itself.
        List<CASE_BusinessCase> case_BusinessCaseList = base_QueryService.runNamedQuery("case_Record.businessCasesForRecord", parameters);
        for(CASE_BusinessCase case_BusinessCaseForRecord : case_BusinessCaseList) {
            account_PaymentInstance.getPaymentForBusinessCaseList().add(case_BusinessCaseForRecord);
        }
        // The record is linked after its business cases. As with the other additions, nothing is
        // checked for duplicates and nothing is saved here.
        account_PaymentInstance.getPaymentForRecordList().add(case_RecordInstance);
    }

}
