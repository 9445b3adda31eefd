package com.welvoza.server.core.factory.module_1_1.fico;

import com.welvoza.server.core.domain.module_1_1.fico.account_entry.ACCOUNT_Entry;
import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;

import org.springframework.stereotype.Component;

/**
 * Makes new finance objects (account entries, booking details, role accounts, payments) with their
 * defaults; they are stored by the caller.
 */
@Component
public class FICO_Factory {

	public ACCOUNT_Entry getNewACCOUNT_Entry() {
		return new ACCOUNT_Entry(true);
	}

	public ACCOUNT_EntryBookingDetail getNewACCOUNT_EntryBookingDetail() {
		return new ACCOUNT_EntryBookingDetail(true);
	}

	public ACCOUNT_VirtualRoleAccount getNewACCOUNT_VirtualRoleAccount() {
		return new ACCOUNT_VirtualRoleAccount(true);
	}

	public ACCOUNT_Payment getNewACCOUNT_Payment() {
		return new ACCOUNT_Payment(true);
	}
}
