package com.welvoza.server.core.domain.module_5_1.ccm.ccm_teammember;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teammember.ICCM_TeamMember;

import javax.persistence.Entity;

/**
 * A member of a team area in change and configuration management.
 */
@Entity
public class CCM_TeamMember extends BASE_Object implements ICCM_TeamMember {

	private static final long serialVersionUID = 1L;

	public CCM_TeamMember() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_TeamMember(boolean initDefaults) {
		super(initDefaults);
	}
}
