package io.promind.adapter.facade.domain.module_1_1.organization.organization_employmentposition;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an employment position, as the adapter converter fills it.
 */
public class ORGANIZATIONEmploymentPositionImpl extends BASEObjectMLImpl implements IORGANIZATIONEmploymentPosition {

	private static final long serialVersionUID = 1L;
}
