/*
 * Records one access right held by one account, when it was issued and revoked, and the tasks
 * raised for it, as a JPA entity extending BASE_ObjectMLWithWorkflow. The account and access right
 * are lazy many-to-one references set through casting setters. The task list lives in its own join
 * table and is non-null after construction unless a caller sets null.
 */
package com.welvoza.server.core.domain.module_1_1.dam.dam_accountaccessright;

import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accountaccessright.IDAM_AccountAccessRight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An access right of an account, from its request over its issue to its revocation, with its follow-up tasks.
 */
@Entity
public class DAM_AccountAccessRight extends BASE_ObjectMLWithWorkflow implements IDAM_AccountAccessRight {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Account forAccount;

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_AccessRight accessRight;

	/**
	 * TIMESTAMP keeps date and time of day; this class does not order issueDate against
	 * revokeDate, so either may be null or set in any order.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date issueDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date revokeDate;

	/**
	 * The field initializer runs for both constructors, after the superclass constructor returns,
	 * so even an instance built with initDefaults false holds an empty list. The join table's name
	 * is fixed, so renaming the field keeps that table name.
	 */
	@ManyToMany
	@JoinTable(name = "DAM_AccountAccessRight_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	public DAM_AccountAccessRight() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_AccountAccessRight(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DAM_Account getForAccount() {
		return forAccount;
	}

	@Override
	public void setForAccount(IDAM_Account forAccount) {
		// Casting to the concrete entity lets null through; a different IDAM_Account
		// implementation throws ClassCastException.
		this.forAccount = (DAM_Account) forAccount;
	}

	@Override
	public DAM_AccessRight getAccessRight() {
		return accessRight;
	}

	@Override
	public void setAccessRight(IDAM_AccessRight accessRight) {
		this.accessRight = (DAM_AccessRight) accessRight;
	}

	@Override
	public Date getIssueDate() {
		return issueDate;
	}

	@Override
	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	@Override
	public Date getRevokeDate() {
		return revokeDate;
	}

	@Override
	public void setRevokeDate(Date revokeDate) {
		this.revokeDate = revokeDate;
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	/**
	 * Replaces the list object itself; the getter returns the live list, so callers may also edit
	 * it in place.
	 */
	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}
}
