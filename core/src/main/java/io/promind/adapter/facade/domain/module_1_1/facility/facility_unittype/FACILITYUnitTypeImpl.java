package io.promind.adapter.facade.domain.module_1_1.facility.facility_unittype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a type of facility units, as the adapter converter fills it.
 */
public class FACILITYUnitTypeImpl extends BASEObjectMLImpl implements IFACILITYUnitType {

	private static final long serialVersionUID = 1L;
}
