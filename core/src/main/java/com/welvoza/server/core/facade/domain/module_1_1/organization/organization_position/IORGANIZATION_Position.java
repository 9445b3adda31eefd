package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_position;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A position in the organization.
 */
public interface IORGANIZATION_Position extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	/** The identifier of the position (e.g. ROLE_ADMINISTRATOR). */
	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);
}
