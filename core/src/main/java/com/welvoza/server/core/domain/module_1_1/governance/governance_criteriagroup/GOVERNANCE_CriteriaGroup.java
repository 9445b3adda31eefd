package com.welvoza.server.core.domain.module_1_1.governance.governance_criteriagroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriagroup.IGOVERNANCE_CriteriaGroup;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;

/**
 * A group of criteria, with its parent group.
 */
@Entity
public class GOVERNANCE_CriteriaGroup extends BASE_Object implements IGOVERNANCE_CriteriaGroup {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_CriteriaGroup parent;

	public GOVERNANCE_CriteriaGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_CriteriaGroup(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_CriteriaGroup getParent() {
		return parent;
	}

	@Override
	public void setParent(IGOVERNANCE_CriteriaGroup parent) {
		this.parent = (GOVERNANCE_CriteriaGroup) parent;
	}
}
