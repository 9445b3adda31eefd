/*
 * Maps a member role on top of ROLE_Base with two lazily fetched many-to-many lists: its business
 * cases and its virtual role accounts. Either list can be null until it is first needed, and the
 * two add methods create it on demand, so they are the way to add entries.
 */
package com.welvoza.server.core.domain.module_1_1.role.role_member;

import javax.persistence.JoinTable;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.role.role_base.ROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_member.IROLE_Member;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A member (e.g. of an association); its role group is the membership type.
 */
@Entity
public class ROLE_Member extends ROLE_Base implements IROLE_Member {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses an explicitly named join table; with no initializer the field stays null until
	 * addBusinesscases first runs.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ROLE_Member_businesscases")
	private List<CASE_BusinessCase> businesscases;


	/** The member's virtual accounts; bookings go to the first. */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ACCOUNT_VirtualRoleAccount> memberAccounts;

	public ROLE_Member() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Member(boolean initDefaults) {
		super(initDefaults);
		// Only the defaults path creates the accounts list; with false or the no-arg constructor
		// it stays null, keeping the instance empty for use as a query example.
		if (initDefaults) {
			this.memberAccounts = new ArrayList<>();
		}
	}


	@Override
	public List<ACCOUNT_VirtualRoleAccount> getMemberAccounts() {
		// May return null, so callers must check before iterating.
		return memberAccounts;
	}

	@Override
	public void addMemberAccounts(IACCOUNT_VirtualRoleAccount memberAccount) {
		if (memberAccounts == null) {
			memberAccounts = new ArrayList<>();
		}
		// Casts to the concrete type, so another IACCOUNT_VirtualRoleAccount implementation throws
		// ClassCastException; duplicates are appended again.
		memberAccounts.add((ACCOUNT_VirtualRoleAccount) memberAccount);
	}

	public List<CASE_BusinessCase> getBusinesscases() {
		return businesscases;
	}

	/**
	 * No duplicate check: adding the same case twice lists it twice.
	 */
	public void addBusinesscases(CASE_BusinessCase value) {
		if (businesscases == null) {
			businesscases = new java.util.ArrayList<>();
		}
		businesscases.add(value);
	}
}
