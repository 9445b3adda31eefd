/*
 * Maps a mailbox as an owned entry, inheriting owner and techService, that also references an
 * account, one primary address and a list of alias addresses, all CRM_Communication entities.
 * Single references use setters that cast from the facade interfaces. The alias list is created
 * empty at declaration.
 */
package com.welvoza.server.core.domain.module_1_1.dam.dam_mailbox;

import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.domain.module_1_1.dam.dam_entrybase.DAM_EntryBase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_mailbox.IDAM_Mailbox;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A mailbox of an account, with its primary and alias addresses.
 */
@Entity
public class DAM_Mailbox extends DAM_EntryBase implements IDAM_Mailbox {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept independently of the inherited owner identity: setting one leaves the other unchanged.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Account ownerAccount;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Communication primaryAddress;

	/**
	 * Empty rather than null after either constructor; the join table name is fixed.
	 */
	@ManyToMany
	@JoinTable(name = "DAM_Mailbox_aliasAddresses")
	private List<CRM_Communication> aliasAddresses = new ArrayList<>();

	public DAM_Mailbox() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_Mailbox(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DAM_Account getOwnerAccount() {
		return ownerAccount;
	}

	@Override
	public void setOwnerAccount(IDAM_Account ownerAccount) {
		this.ownerAccount = (DAM_Account) ownerAccount;
	}

	@Override
	public CRM_Communication getPrimaryAddress() {
		return primaryAddress;
	}

	@Override
	public void setPrimaryAddress(ICRM_Communication primaryAddress) {
		// Null passes the cast and clears the address; other ICRM_Communication implementations
		// throw ClassCastException.
		this.primaryAddress = (CRM_Communication) primaryAddress;
	}

	@Override
	public List<CRM_Communication> getAliasAddresses() {
		return aliasAddresses;
	}

	@Override
	public void setAliasAddresses(List<CRM_Communication> aliasAddresses) {
		this.aliasAddresses = aliasAddresses;
	}
}
