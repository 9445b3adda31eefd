package com.welvoza.server.core.domain.module_5_1.ccm.ccm_requirement;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_base.CCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_requirement.ICCM_Requirement;

import javax.persistence.Entity;

/**
 * A requirement in change and configuration management, often taken from an outside tool. Its due
 * date, item type (and its name), identifier in its tool, iteration, category and team area are
 * kept by CCM_Base.
 */
@Entity
public class CCM_Requirement extends CCM_Base implements ICCM_Requirement {

	private static final long serialVersionUID = 1L;

	public CCM_Requirement() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_Requirement(boolean initDefaults) {
		super(initDefaults);
	}
}
