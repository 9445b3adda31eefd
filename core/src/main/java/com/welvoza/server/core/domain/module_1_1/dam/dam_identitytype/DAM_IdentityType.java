package com.welvoza.server.core.domain.module_1_1.dam.dam_identitytype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identitytype.IDAM_IdentityType;

import javax.persistence.Entity;

/**
 * The type of an identity (a person, a function, a group, a machine …).
 */
@Entity
public class DAM_IdentityType extends BASE_Object implements IDAM_IdentityType {

	private static final long serialVersionUID = 1L;


	public DAM_IdentityType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_IdentityType(boolean initDefaults) {
		super(initDefaults);
	}
}
