/*
 * Declares the member facade on top of IROLE_Base: its virtual role accounts and its business
 * cases. Each can be read as a list and extended by one item through an add method.
 */
package com.welvoza.server.core.facade.domain.module_1_1.role.role_member;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;
import java.util.List;

/**
 * A member (e.g. of an association); its role group is the membership type.
 */
public interface IROLE_Member extends IROLE_Base {


	List<ACCOUNT_VirtualRoleAccount> getMemberAccounts();

	/**
	 * The account is passed as a facade but returned in the list as a domain
	 * ACCOUNT_VirtualRoleAccount. No setter replaces the whole list.
	 */
	void addMemberAccounts(IACCOUNT_VirtualRoleAccount memberAccount);

	List<CASE_BusinessCase> getBusinesscases();

	void addBusinesscases(CASE_BusinessCase value);
}
