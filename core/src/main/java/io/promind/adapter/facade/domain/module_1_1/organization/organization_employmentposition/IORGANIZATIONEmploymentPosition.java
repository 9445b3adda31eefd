package io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An employment position of the organization as a client receives it.
 */
public interface IORGANIZATIONEmploymentPosition extends IBASEObjectML {

	/** The organization the position is in. */
	io.promind.adapter.facade.model.ObjectRef getInOrganizaitonRef();

	void setInOrganizaitonRef(io.promind.adapter.facade.model.ObjectRef inOrganizaitonRef);

	/** The business unit the position is in. */
	io.promind.adapter.facade.model.ObjectRef getInBusinessUnitRef();

	void setInBusinessUnitRef(io.promind.adapter.facade.model.ObjectRef inBusinessUnitRef);
}
