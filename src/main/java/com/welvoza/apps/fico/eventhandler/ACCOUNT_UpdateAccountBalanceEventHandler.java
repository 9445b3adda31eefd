/*
 * Listens for update-account-balance events and passes the virtual role account carried as the
 * event source to the account service's updateAccountBalance. Any other source, including null, is
 * ignored.
 */
package com.welvoza.apps.fico.eventhandler;

import com.welvoza.apps.fico.service.ACCOUNT_AccountService;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.event.module_1_1.fico.account_updateaccountbalance.ACCOUNT_UpdateAccountBalanceEvent;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service("account_UpdateAccountBalanceEventHandler")
public class ACCOUNT_UpdateAccountBalanceEventHandler implements ApplicationListener<ACCOUNT_UpdateAccountBalanceEvent> {


    /**
     * Spring sets this after construction. The empty constructor does not initialise it.
     */
    @Autowired
    private ACCOUNT_AccountService account_AccountService;

    
    public ACCOUNT_UpdateAccountBalanceEventHandler() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.
     * springframework.context.ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(ACCOUNT_UpdateAccountBalanceEvent event) {
        // instanceof rejects null, so a missing source triggers neither a service call nor an
        // exception.
        if (event.getSource() instanceof IACCOUNT_VirtualRoleAccount) {
            account_AccountService.updateAccountBalance((ACCOUNT_VirtualRoleAccount) event.getSource());
        }          
    }

}
