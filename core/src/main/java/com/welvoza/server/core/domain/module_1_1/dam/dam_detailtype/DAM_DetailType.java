package com.welvoza.server.core.domain.module_1_1.dam.dam_detailtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_detailtype.IDAM_DetailType;

import javax.persistence.Entity;

/**
 * The type of a detail recorded about an identity.
 */
@Entity
public class DAM_DetailType extends BASE_Object implements IDAM_DetailType {

	private static final long serialVersionUID = 1L;


	public DAM_DetailType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_DetailType(boolean initDefaults) {
		super(initDefaults);
	}
}
