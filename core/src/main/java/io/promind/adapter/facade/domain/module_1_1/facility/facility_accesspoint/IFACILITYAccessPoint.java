package io.promind.adapter.facade.domain.module_1_1.facility.facility_accesspoint;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * An access point as a client sends or receives it.
 */
public interface IFACILITYAccessPoint extends IBASEObjectML {
}
