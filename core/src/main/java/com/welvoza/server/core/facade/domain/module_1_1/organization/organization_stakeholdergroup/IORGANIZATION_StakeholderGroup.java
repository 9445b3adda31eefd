package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_stakeholdergroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A group of stakeholders of the organization.
 */
public interface IORGANIZATION_StakeholderGroup extends IBASE_Object {
}
