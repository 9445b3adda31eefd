package com.welvoza.server.core.utils.security;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import org.springframework.stereotype.Service;

/**
 * The checks the modules' ACL beans share. The Boolean checks answer null when they cannot decide, so
 * the bean goes on with its own rules.
 */
@Service
public class CockpitSecurityServiceBase {

	/**
	 * A login without an assignment in the organisation is restricted: it is refused (FALSE). Members
	 * of the organisation are not restricted (null).
	 */
	public Boolean isRestrictedUser(IORGANIZATION_Assignment currentAssignment, AccessFor accessFor) {
		return currentAssignment == null ? Boolean.FALSE : null;
	}

	/**
	 * TRUE for an object not stored yet (it is being created) and, except for DELETE, for an object
	 * the assignment owns; null otherwise.
	 */
	public Boolean isAccessGrantedForNewObject(Object instance, IORGANIZATION_Assignment currentAssignment, AccessFor accessFor) {
		if (instance instanceof IBASE_Object) {
			IBASE_Object object = (IBASE_Object) instance;
			if (!object.isIdSet()) {
				return Boolean.TRUE;
			}
			if (currentAssignment != null && object.getSecownerassignment() != null && !AccessFor.DELETE.equals(accessFor)
					&& currentAssignment.getId() != null && currentAssignment.getId().equals(object.getSecownerassignment().getId())) {
				return Boolean.TRUE;
			}
		}
		return null;
	}

	/** Whether the object is not stored yet, i.e. being created. */
	public boolean isAccessGrantedForNewInstances(IBASE_Object instance) {
		return instance != null && !instance.isIdSet();
	}

	/**
	 * Access through the node the object hangs in: the organisation keeps no aggregation nodes beside
	 * ownership, so the owner's assignment is granted and every other one refused.
	 */
	public boolean isAccessGrantedForAggrNode(IBASE_Object instance, String currentAssignmentId, AccessFor accessFor, boolean inherit,
			CockpitObjectAccessDetails accessDetails) {
		boolean granted = instance != null && currentAssignmentId != null && instance.getSecownerassignment() != null
				&& currentAssignmentId.equals(instance.getSecownerassignment().getId());
		if (accessDetails != null) {
			accessDetails.addDetail("aggregation node (owner) " + accessFor + " -> " + (granted ? "granted" : "denied"));
		}
		return granted;
	}
}
