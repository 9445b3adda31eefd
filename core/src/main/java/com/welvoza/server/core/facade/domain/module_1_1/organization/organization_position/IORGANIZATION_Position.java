package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_position;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A position in the organization.
 */
public interface IORGANIZATION_Position extends IBASE_Object {

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
}
