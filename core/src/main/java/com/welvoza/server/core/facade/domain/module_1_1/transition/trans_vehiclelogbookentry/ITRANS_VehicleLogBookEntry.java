package com.welvoza.server.core.facade.domain.module_1_1.transition.trans_vehiclelogbookentry;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An entry of a vehicle log book.
 */
public interface ITRANS_VehicleLogBookEntry extends IBASE_Object {
}
