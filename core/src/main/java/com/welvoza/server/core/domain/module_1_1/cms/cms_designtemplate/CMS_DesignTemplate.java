package com.welvoza.server.core.domain.module_1_1.cms.cms_designtemplate;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_designtemplate.ICMS_DesignTemplate;

import javax.persistence.Entity;

/**
 * A design template of the websites.
 */
@Entity
public class CMS_DesignTemplate extends BASE_Object implements ICMS_DesignTemplate {

	private static final long serialVersionUID = 1L;

	public CMS_DesignTemplate() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CMS_DesignTemplate(boolean initDefaults) {
		super(initDefaults);
	}
}
