package io.promind.adapter.facade.domain.module_1_1.facility.facility_accesspoint;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an access point, as the adapter converter fills it.
 */
public class FACILITYAccessPointImpl extends BASEObjectMLImpl implements IFACILITYAccessPoint {

	private static final long serialVersionUID = 1L;
}
