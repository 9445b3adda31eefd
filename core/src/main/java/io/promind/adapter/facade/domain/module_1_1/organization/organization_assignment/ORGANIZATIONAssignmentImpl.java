/*
 * Holds an assignment's person, photo and customer and employee roles as ObjectRef fields behind
 * the IORGANIZATIONAssignment accessors. Each getter returns exactly the reference its setter last
 * stored, null until set.
 */
package io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The plain data of an assignment, as the adapter converter fills it.
 */
public class ORGANIZATIONAssignmentImpl extends BASEObjectMLImpl implements IORGANIZATIONAssignment {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned as stored; no fallback to the person's photo is computed in this class.
	 */
	private ObjectRef primaryImageRef;

	/**
	 * Reference to the person only; the person object itself is not held here.
	 */
	private ObjectRef isPerson;

	@Override
	public ObjectRef getIsPerson() {
		return isPerson;
	}

	@Override
	public void setIsPerson(ObjectRef isPerson) {
		this.isPerson = isPerson;
	}

	@Override
	public ObjectRef getPrimaryImageRef() {
		return primaryImageRef;
	}

	@Override
	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImageRef = primaryImageRef;
	}

	/**
	 * The two role references are independent of each other, so an assignment may carry either,
	 * both or neither.
	 */
	private ObjectRef roleCustomerRef;

	private ObjectRef roleEmployeeRef;

	@Override
	public ObjectRef getRoleCustomerRef() {
		return roleCustomerRef;
	}

	@Override
	public void setRoleCustomerRef(ObjectRef roleCustomerRef) {
		this.roleCustomerRef = roleCustomerRef;
	}

	@Override
	public ObjectRef getRoleEmployeeRef() {
		return roleEmployeeRef;
	}

	@Override
	public void setRoleEmployeeRef(ObjectRef roleEmployeeRef) {
		this.roleEmployeeRef = roleEmployeeRef;
	}
}
