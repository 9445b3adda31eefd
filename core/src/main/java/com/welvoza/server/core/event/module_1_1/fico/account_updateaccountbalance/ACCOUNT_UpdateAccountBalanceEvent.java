package com.welvoza.server.core.event.module_1_1.fico.account_updateaccountbalance;

import org.springframework.context.ApplicationEvent;

import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;

/**
 * Asks for the balance of a virtual role account to be recomputed from its booking details; the
 * source is the account.
 */
public class ACCOUNT_UpdateAccountBalanceEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public ACCOUNT_UpdateAccountBalanceEvent(Object source) {
		super(source);
	}

	/** Published by the framework when such an object is saved. */
	public ACCOUNT_UpdateAccountBalanceEvent(IACCOUNT_VirtualRoleAccount source) {
		super(source);
	}
}
