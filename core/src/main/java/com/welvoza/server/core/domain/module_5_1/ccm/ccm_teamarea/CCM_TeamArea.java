package com.welvoza.server.core.domain.module_5_1.ccm.ccm_teamarea;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_teamarea.ICCM_TeamArea;

import javax.persistence.Entity;

/**
 * A team area in change and configuration management.
 */
@Entity
public class CCM_TeamArea extends com.welvoza.server.core.domain.module_5_1.ccm.ccm_base.CCM_Base implements ICCM_TeamArea {

	private static final long serialVersionUID = 1L;

	public CCM_TeamArea() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_TeamArea(boolean initDefaults) {
		super(initDefaults);
	}
}
