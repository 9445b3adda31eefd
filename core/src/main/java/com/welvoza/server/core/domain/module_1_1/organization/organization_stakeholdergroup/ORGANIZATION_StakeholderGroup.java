package com.welvoza.server.core.domain.module_1_1.organization.organization_stakeholdergroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_stakeholdergroup.IORGANIZATION_StakeholderGroup;

import javax.persistence.Entity;

/**
 * A group of stakeholders of the organization.
 */
@Entity
public class ORGANIZATION_StakeholderGroup extends BASE_Object implements IORGANIZATION_StakeholderGroup {

	private static final long serialVersionUID = 1L;

	public ORGANIZATION_StakeholderGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_StakeholderGroup(boolean initDefaults) {
		super(initDefaults);
	}
}
