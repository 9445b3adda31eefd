package com.welvoza.server.core.domain.module_1_1.transition.trans_vehiclelogbookentry;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.transition.trans_vehiclelogbookentry.ITRANS_VehicleLogBookEntry;

import javax.persistence.Entity;

/**
 * An entry of a vehicle log book.
 */
@Entity
public class TRANS_VehicleLogBookEntry extends BASE_Object implements ITRANS_VehicleLogBookEntry {

	private static final long serialVersionUID = 1L;


	public TRANS_VehicleLogBookEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TRANS_VehicleLogBookEntry(boolean initDefaults) {
		super(initDefaults);
	}

}
