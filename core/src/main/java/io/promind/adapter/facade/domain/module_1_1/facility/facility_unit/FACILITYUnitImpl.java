package io.promind.adapter.facade.domain.module_1_1.facility.facility_unit;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a facility unit, as the adapter converter fills it.
 */
public class FACILITYUnitImpl extends BASEObjectMLImpl implements IFACILITYUnit {

	private static final long serialVersionUID = 1L;
}
