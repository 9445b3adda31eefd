package com.welvoza.server.core.facade.security;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * Resolves the people (assignments) that may work on an object, e.g. the candidates of a task.
 */
public interface IResolveRoles {

	List<IORGANIZATION_Assignment> resolveCandidates(IBASE_Object instance);

	/** The candidates whose user's name or username holds the name part. */
	List<IORGANIZATION_Assignment> resolveCandidates(IBASE_Object instance, String candidateNamePart);
}
