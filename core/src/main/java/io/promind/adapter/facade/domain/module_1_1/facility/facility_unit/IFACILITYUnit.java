package io.promind.adapter.facade.domain.module_1_1.facility.facility_unit;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A facility unit as a client sends or receives it.
 */
public interface IFACILITYUnit extends IBASEObjectML {
}
