/*
 * A mailbox is an entry owned by an identity at a technical service. It belongs to an account and
 * holds its addresses as communication entries: one primary address and a list of aliases. Getters
 * return domain classes, and the setters for single links take facade interfaces.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_mailbox;

import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_entrybase.IDAM_EntryBase;

import java.util.List;

/**
 * A mailbox of an account, with its primary and alias addresses.
 */
public interface IDAM_Mailbox extends IDAM_EntryBase {

	DAM_Account getOwnerAccount();

	void setOwnerAccount(IDAM_Account ownerAccount);

	CRM_Communication getPrimaryAddress();

	void setPrimaryAddress(ICRM_Communication primaryAddress);

	/**
	 * The interface declares no rule that keeps the primary address out of this alias list.
	 */
	List<CRM_Communication> getAliasAddresses();

	void setAliasAddresses(List<CRM_Communication> aliasAddresses);
}
