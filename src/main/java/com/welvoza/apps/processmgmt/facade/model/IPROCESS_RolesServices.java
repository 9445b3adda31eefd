package com.welvoza.apps.processmgmt.facade.model;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

public interface IPROCESS_RolesServices
{
  /**
   * return true when anyone of the provided roles is assigned to the current
   * assignment.
   * 
   * @param procRoles
   */
  boolean hasCurrentAssignmentAnyRoleOf(List<? extends IPROCESS_Role> procRoles);

  /**
   * return true when anyone of the provided roles is assigned to the current
   * assignment.
   * 
   * @param currentAssignmentId
   * @param procRoles
   * @param accessDetails
   */
  boolean hasCurrentAssignmentAnyRoleOf(String currentAssignmentId, List<? extends IPROCESS_Role> procRoles,
      CockpitObjectAccessDetails accessDetails);

  /**
   * List form of getProcessRolesForAssignment, covering several assignments in one call.
   */
  List<IPROCESS_Role> getProcessRolesForAssignmentList(List<IORGANIZATION_Assignment> assignmentList);
  List<IPROCESS_Role> getProcessRolesForAssignment(IORGANIZATION_Assignment currentAssignment);
  /**
   * Builds assignment objects from their string form.
   */
  List<IORGANIZATION_Assignment> getAssignmentsFromString(String assignmentString);
  /**
   * Accepts a list of any element type and returns the assignments built from it.
   */
  List<IORGANIZATION_Assignment> getAssignmentsFrom(
      List<?> candidateProcessRolesOrRefs);
  /**
   * Takes a single base object and returns its assignments.
   */
  List<IORGANIZATION_Assignment> getAssignmentsForRole(IBASE_Object processRole);
  List<IORGANIZATION_Assignment> getAssignmentsForRoles(List<IPROCESS_Role> processRoleList);
  /**
   * The process roles that may be given to an assignment.
   */
  List<IPROCESS_Role> getAssignableProcessRoles();
  /**
   * The process roles named in a string of role ids, keys or references.
   */
  List<IPROCESS_Role> resolveProcessRolesFromString(String processRolesString);
  /**
   * Gives the process role to the assignment.
   */
  void assignRoleToAssignment(IORGANIZATION_Assignment assignment, IPROCESS_Role processRole);
}
