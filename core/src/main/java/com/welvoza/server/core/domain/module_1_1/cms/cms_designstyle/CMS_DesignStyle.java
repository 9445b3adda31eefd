package com.welvoza.server.core.domain.module_1_1.cms.cms_designstyle;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_designstyle.ICMS_DesignStyle;

import javax.persistence.Entity;

/**
 * A design style of the websites.
 */
@Entity
public class CMS_DesignStyle extends BASE_Object implements ICMS_DesignStyle {

	private static final long serialVersionUID = 1L;

	public CMS_DesignStyle() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_DesignStyle(boolean initDefaults) {
		super(initDefaults);
	}
}
