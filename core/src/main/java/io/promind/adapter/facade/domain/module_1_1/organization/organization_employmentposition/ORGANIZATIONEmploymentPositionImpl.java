/*
 * Records which organization and which business unit an employment position belongs to, as two
 * ObjectRef fields set and read through the interface accessors with no checks. The fully
 * qualified type names mean the same as an imported ObjectRef.
 */
package io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an employment position, as the adapter converter fills it.
 */
public class ORGANIZATIONEmploymentPositionImpl extends BASEObjectMLImpl implements IORGANIZATIONEmploymentPosition {

	private static final long serialVersionUID = 1L;

	/**
	 * Field and accessor names keep this spelling because the accessors implement the interface
	 * methods of the same name; renaming one side breaks the override.
	 */
	private io.promind.adapter.facade.model.ObjectRef inOrganizaitonRef;

	/**
	 * Independent of the organization reference; nothing ties the unit to that organization.
	 */
	private io.promind.adapter.facade.model.ObjectRef inBusinessUnitRef;

	@Override
	public io.promind.adapter.facade.model.ObjectRef getInOrganizaitonRef() {
		return inOrganizaitonRef;
	}

	@Override
	public void setInOrganizaitonRef(io.promind.adapter.facade.model.ObjectRef inOrganizaitonRef) {
		this.inOrganizaitonRef = inOrganizaitonRef;
	}

	@Override
	public io.promind.adapter.facade.model.ObjectRef getInBusinessUnitRef() {
		return inBusinessUnitRef;
	}

	@Override
	public void setInBusinessUnitRef(io.promind.adapter.facade.model.ObjectRef inBusinessUnitRef) {
		this.inBusinessUnitRef = inBusinessUnitRef;
	}
}
