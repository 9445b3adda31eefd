/*
 * The record of one access right held by one account, with the dates it was issued and revoked and
 * its follow-up tasks. It extends the multilingual base object with workflow and inherits whatever
 * that base declares. The account and right links pair a domain-typed getter with a facade-typed
 * setter.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accountaccessright;

import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.Date;
import java.util.List;

/**
 * An access right of an account, from its request over its issue to its revocation, with its follow-up tasks.
 */
public interface IDAM_AccountAccessRight extends IBASE_ObjectMLWithWorkflow {

	DAM_Account getForAccount();

	void setForAccount(IDAM_Account forAccount);

	DAM_AccessRight getAccessRight();

	void setAccessRight(IDAM_AccessRight accessRight);

	/**
	 * Both dates are java.util.Date values. The interface declares no ordering between the issue
	 * date and the revoke date.
	 */
	Date getIssueDate();

	void setIssueDate(Date issueDate);

	Date getRevokeDate();

	void setRevokeDate(Date revokeDate);

	/**
	 * The task list is replaced whole, since no add method is declared here, unlike on
	 * IDATA_Object.
	 */
	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);
}
