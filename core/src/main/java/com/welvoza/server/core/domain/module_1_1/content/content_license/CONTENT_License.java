package com.welvoza.server.core.domain.module_1_1.content.content_license;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_license.ICONTENT_License;

import javax.persistence.Entity;

/**
 * A licence under which content may be used.
 */
@Entity
public class CONTENT_License extends BASE_Object implements ICONTENT_License {

	private static final long serialVersionUID = 1L;


	public CONTENT_License() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CONTENT_License(boolean initDefaults) {
		super(initDefaults);
	}

}
