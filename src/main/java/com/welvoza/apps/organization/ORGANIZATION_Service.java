/*
 * Registered as the Spring service organization_Service, it reads organization data through two
 * repositories and the resolving logic it inherits. It lists every assignment and every business
 * unit returned by the repositories' find calls, retyped to their interface types. It also
 * resolves the process roles linked to an assignment through the inherited getResolvedObjects.
 */
package com.welvoza.apps.organization;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service ("organization_Service")
public class ORGANIZATION_Service extends CockpitMultiLevelResolving

{
    private static final long serialVersionUID = 1L;
    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    @Autowired
    private ORGANIZATION_BusinessUnitRepository oRGANIZATION_BusinessUnitRepository;

    // Delegates to the inherited resolver with IPROCESS_Role as the target type, so only objects
    // of that type linked to the assignment are returned, as base objects.
    public List<IBASE_Object> getProcessRolesForAssignment (
        final ORGANIZATION_Assignment assignment
    )
    {
        return this.getResolvedObjects(IPROCESS_Role.class, assignment);
    }

    // Adds every row from find() without filtering, so the result has the same size and order;
    // copying into a new list widens the element type to the interface.
    public List<IORGANIZATION_Assignment> getAssignableAssignments (
    )
    {
        final List<IORGANIZATION_Assignment> assignableAssignments = Lists.newArrayList();
        final List<ORGANIZATION_Assignment> allAssignments = this.oRGANIZATION_AssignmentRepository.find();
        for (final ORGANIZATION_Assignment assignment : allAssignments) {
            assignableAssignments.add(assignment);
        }
        return assignableAssignments;
    }

    // Same copy as for assignments: every business unit from find() is returned in repository
    // order, typed as the interface.
    public List<IORGANIZATION_BusinessUnit> getAssignableGroups (
    )
    {
        final List<IORGANIZATION_BusinessUnit> assignableBusinessUnits = Lists.newArrayList();
        final List<ORGANIZATION_BusinessUnit> allBusinessUnits = this.oRGANIZATION_BusinessUnitRepository.find();
        for (final ORGANIZATION_BusinessUnit businessUnit : allBusinessUnits) {
            assignableBusinessUnits.add(businessUnit);
        }
        return assignableBusinessUnits;
    }
}
