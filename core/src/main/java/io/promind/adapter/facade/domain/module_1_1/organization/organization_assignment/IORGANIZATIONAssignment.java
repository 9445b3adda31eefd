package io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * A person's assignment in the organization as a client receives it, with the person it is for.
 */
public interface IORGANIZATIONAssignment extends IBASEObjectML {

	ObjectRef getIsPerson();

	void setIsPerson(ObjectRef isPerson);

	/** The photo of the assignment (its person's when it has none). */
	ObjectRef getPrimaryImageRef();

	void setPrimaryImageRef(ObjectRef primaryImageRef);

	/** The customer role the assignment acts in. */
	ObjectRef getRoleCustomerRef();

	void setRoleCustomerRef(ObjectRef roleCustomerRef);

	/** The employee role the assignment acts in. */
	ObjectRef getRoleEmployeeRef();

	void setRoleEmployeeRef(ObjectRef roleEmployeeRef);
}
