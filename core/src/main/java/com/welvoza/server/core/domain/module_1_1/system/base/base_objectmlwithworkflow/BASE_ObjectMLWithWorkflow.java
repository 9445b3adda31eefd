/*
 * Shared persistent fields for multilingual objects that run through a workflow: an item
 * identifier, the current state and its status group, and planned and actual start, end and due
 * dates. As a mapped superclass it has no table of its own, and each entity that extends it gets
 * these columns. Every accessor only reads or writes its own field, so callers keep related fields
 * consistent.
 */
package com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.Date;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The fields of an object that runs through a workflow: its identifier, the group of its current
 * state and its planned and actual dates.
 */
@MappedSuperclass
public abstract class BASE_ObjectMLWithWorkflow extends BASE_ObjectML implements IBASE_ObjectMLWithWorkflow {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	/**
	 * Stored by enum constant name rather than ordinal, so reordering constants is harmless, but
	 * renaming one leaves stored rows holding a name that no longer maps.
	 */
	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	/** The state of its workflow the object is in. */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State currentstate;

	/**
	 * TIMESTAMP keeps both date and time of day. The plan and actual pairs below are independent,
	 * and nothing here checks that a start lies before its end.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date startdateplan;

	@Temporal(TemporalType.TIMESTAMP)
	private Date startdateis;

	@Temporal(TemporalType.TIMESTAMP)
	private Date enddateplan;

	@Temporal(TemporalType.TIMESTAMP)
	private Date enddateis;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dueDate;

	/**
	 * No-argument constructor for the persistence provider, which builds subclass instances
	 * through it; it is protected because the class is abstract.
	 */
	protected BASE_ObjectMLWithWorkflow() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected BASE_ObjectMLWithWorkflow(boolean initDefaults) {
		// Passes initDefaults up through BASE_ObjectML to BASE_Object, where any default setup
		// happens.
		super(initDefaults);
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	/**
	 * Set independently of currentstate: nothing here derives the group from the state, so
	 * changing the state leaves this group as it was unless the caller sets it too.
	 */
	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	/**
	 * Returns the stored Date instance itself, so mutating it changes the entity's value without
	 * going through the setter.
	 */
	@Override
	public Date getStartdateplan() {
		return startdateplan;
	}

	@Override
	public void setStartdateplan(Date startdateplan) {
		this.startdateplan = startdateplan;
	}

	@Override
	public Date getStartdateis() {
		return startdateis;
	}

	@Override
	public void setStartdateis(Date startdateis) {
		this.startdateis = startdateis;
	}

	@Override
	public Date getEnddateplan() {
		return enddateplan;
	}

	@Override
	public void setEnddateplan(Date enddateplan) {
		this.enddateplan = enddateplan;
	}

	@Override
	public Date getEnddateis() {
		return enddateis;
	}

	@Override
	public void setEnddateis(Date enddateis) {
		this.enddateis = enddateis;
	}

	@Override
	public Date getDueDate() {
		return dueDate;
	}

	@Override
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	@Override
	public com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State getCurrentstate() {
		return currentstate;
	}

	/**
	 * Takes the concrete STATE_State that the lazy many-to-one maps; the assigned state is not
	 * checked against any workflow here.
	 */
	@Override
	public void setCurrentstate(com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State currentstate) {
		this.currentstate = currentstate;
	}
}
