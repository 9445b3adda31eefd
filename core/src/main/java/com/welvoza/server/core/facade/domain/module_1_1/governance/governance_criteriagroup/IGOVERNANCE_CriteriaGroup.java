/*
 * Declares a base object whose parent is another criteria group, read as the concrete class and
 * set through the facade, so groups can nest.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriagroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriagroup.GOVERNANCE_CriteriaGroup;

/**
 * A group of criteria, with its parent group.
 */
public interface IGOVERNANCE_CriteriaGroup extends IBASE_Object {

	GOVERNANCE_CriteriaGroup getParent();

	void setParent(IGOVERNANCE_CriteriaGroup parent);
}
