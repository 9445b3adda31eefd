package io.promind.adapter.facade.domain.module_1_1.facility.facility_unittype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A type of facility units as a client sends or receives it.
 */
public interface IFACILITYUnitType extends IBASEObjectML {
}
