package com.welvoza.server.core.domain.module_1_1.process.process_processgroup;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_processgroup.IPROCESS_ProcessGroup;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processgroup.IPROCESS_ProcessGroup;

import javax.persistence.Entity;

/**
 * A group of process descriptions, nested in a tree of groups.
 */
@Entity
@javax.persistence.NamedQuery(name = "process.processgrouproots", query = "SELECT g FROM PROCESS_ProcessGroup g WHERE g.parent IS NULL ORDER BY g.objname")
public class PROCESS_ProcessGroup extends BASE_Object implements IPROCESS_ProcessGroup {

	private static final long serialVersionUID = 1L;

	public PROCESS_ProcessGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ProcessGroup(boolean initDefaults) {
		super(initDefaults);
	}

	/** The group this group is nested in; none for a root group. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessGroup parent;

	@Override
	public PROCESS_ProcessGroup getParent() {
		return parent;
	}

	public void setParent(IPROCESS_ProcessGroup parent) {
		this.parent = (PROCESS_ProcessGroup) parent;
	}
}
