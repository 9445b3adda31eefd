package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_deputy;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

/**
 * A deputy entry: the assignment (deputy) that stands in for another one (deputyFor) from validfrom until validuntil.
 */
public interface IORGANIZATION_Deputy extends IBASE_Object {

	/** The assignment that stands in. */
	ORGANIZATION_Assignment getDeputy();

	void setDeputy(IORGANIZATION_Assignment deputy);

	/** The assignment stood in for. */
	ORGANIZATION_Assignment getDeputyFor();

	void setDeputyFor(IORGANIZATION_Assignment deputyFor);
}
