/*
 * Adds only an identifier string to the multilingual base data; it is held as passed and is null
 * until set.
 */
package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a category (filed against).
 */
public class CCMCategoryImpl extends BASEObjectMLImpl implements ICCMCategory {

	/**
	 * Fixed so that serialized categories stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private String identifier;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
