package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_venue;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A venue (a site where events take place).
 */
public interface IFACILITY_Venue extends IBASE_Object {
}
