/*
 * Listens for complete-payment-data events and passes the payment carried as the event source to
 * the account service's completeData. Any other source is ignored.
 */
package com.welvoza.apps.fico.eventhandler;

import com.welvoza.apps.fico.service.ACCOUNT_AccountService;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.event.module_1_1.fico.account_completepaymentdata.ACCOUNT_CompletePaymentDataEvent;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

@Controller("account_CompletePaymentDataEventHandler")
public class ACCOUNT_CompletePaymentDataEventHandler implements ApplicationListener<ACCOUNT_CompletePaymentDataEvent> {

    /**
     * Spring sets this after construction. The empty constructor leaves it unset.
     */
    @Autowired
    private ACCOUNT_AccountService account_AccountService;
    
    public ACCOUNT_CompletePaymentDataEventHandler() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.
     * springframework.context.ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(ACCOUNT_CompletePaymentDataEvent event) {
        // instanceof is false for a null source, so a missing or non-payment source causes no
        // service call and no exception.
        if (event.getSource() instanceof IACCOUNT_Payment) {
            account_AccountService.completeData((ACCOUNT_Payment) event.getSource());
        }          
    }

}
